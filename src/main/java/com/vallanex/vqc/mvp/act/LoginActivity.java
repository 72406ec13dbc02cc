/*
 * Signs the user in through QQ or WeChat and then registers that identity with the app's own
 * server. Both paths end in login(): the QQ path runs through BaseUiListener, which fetches the QQ
 * profile once authorization succeeds. The WeChat path runs through onEventWeChatLogin, which
 * receives the authorization code as an EventBus message, trades it for a token via the app
 * server, then fetches the WeChat profile. login() stores the returned user in SPUtils, posts
 * refresh events, checks VIP status and finishes with result code 153. initEvent must run before
 * any click, since it creates the SDK clients, registers the EventBus subscriber and reads the
 * OAID that login sends.
 */
package com.vallanex.vqc.mvp.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.widget.ImageView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.utils.AppConfig;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.pojo.UserInfoPojo;
import com.vallanex.vqc.pojo.WeChatInfo;
import com.vallanex.vqc.pojo.WeChatToken;
import com.vallanex.vqc.pojo.WeiXin;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.PayHelper;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录界面
 */
public class LoginActivity extends BasisActivity {
    ImageView lineWechat;
    /**
     * Set to this activity in initEvent and handed to PayHelper.isVIP in login as the activity for
     * the VIP check.
     */
    Activity activity = null;
    /**
     * Read from the launching intent, and 0 when the extra is absent; the value 136 makes login
     * post query_type_vip instead of query_vip.
     */
    int reqCode = 0;
    /**
     * Sent as the oaid body field in login; starts as "0" and is replaced at the end of initEvent
     * by the stored value.
     */
    String oaid = "0";
    /**
     * Time of the last accepted WeChat tap; it moves only when a tap is accepted, so a burst of
     * taps yields at most one request per 1.5 s.
     */
    private long lastClickTime = 0;
    ImageView line_qq;
    Tencent mQQTencent;
    BaseUiListener mBaseUiListener;
    private UserInfo mUserInfo;
    private IWXAPI api;
    /**
     * Kept apart from lastClickTime so a QQ tap right after a WeChat tap is not swallowed by the
     * other button's throttle.
     */
    private long lastQQClickTime = 0;

    @Override
    public void initEvent() {

        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
        lineWechat = findViewById(R.id.line_weichat);
        line_qq = findViewById(R.id.line_qq);
        EventBus.getDefault().register(this);
        BarUtils.transparentStatusBar(this);
        reqCode = getIntent().getIntExtra("reqCode", 0);
        try {
            // A failure here is only logged, so the rest of initEvent still runs and the WeChat
            // button is still wired.
            mQQTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.vallanex.compare.fileprovider");

        } catch (Exception e) {
            LogUtils.w("QQ 登录异常error: " + e.getMessage());
        }
        // Sets the QQ SDK's permission-granted flag before any login call is made through it.
        Tencent.setIsPermissionGranted(true);
        mBaseUiListener = new BaseUiListener();
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Registers the app ID with the WeChat client so the later sendReq can reach it.
        api.registerApp("YOUR_WECHAT_APP_ID");
        activity = this;
        lineWechat.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            // Example: a tap 1000 ms after the last accepted one gives 1000 > 1500 false and is
            // dropped; one at 1600 ms passes and becomes the new reference.
            if (clickTime - lastClickTime > 1500L) {
                lastClickTime = clickTime;
                SendAuth.Req req = new SendAuth.Req();
                // Requests the profile scope, which the later sns/userinfo call in
                // onEventWeChatLogin depends on.
                req.scope = "snsapi_userinfo";
                req.state = "test";
                // The result does not come back here; onEventWeChatLogin picks up the code when a
                // MessageEvent with message "wxentry" is posted.
                api.sendReq(req);
            }
        });

        line_qq.setOnClickListener(v -> {
            long clickTime = System.currentTimeMillis();
            if (clickTime - lastQQClickTime > 1500L) {
                lastQQClickTime = clickTime;
                HashMap<String, Object> optionMap = new HashMap<>();
                // Options ask the SDK to restore landscape, request the "all" scope, skip the
                // QR-code login and hide the download link.
                optionMap.put(Constants.KEY_RESTORE_LANDSCAPE, true);
                optionMap.put(Constants.KEY_SCOPE, "all");
                optionMap.put(Constants.KEY_QRCODE, false);
                optionMap.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
                // The outcome reaches mBaseUiListener, either directly or through onActivityResult
                // when the SDK returns via another activity.
                mQQTencent.login(LoginActivity.this, mBaseUiListener, optionMap);
            }

        });

        // The stored language key defaults to "system", which setAppLocale maps to the device
        // language.
        String languageKey= SPUtils.getInstance().getString("LANGUAGE_KEY", "system");
        setAppLocale(languageKey);

        oaid = com.vallanex.sniffings.utils.SPUtils.getHwOaid();
    }

    /**
     * Applies a language to this activity's Resources and to the JVM default locale. For "system"
     * it takes the language of the first system locale, so a device set to German yields "de"; any
     * other key is used as the language code as it is, so a stored "en" becomes new Locale("en").
     */
    private void setAppLocale(String languageCode) {
        String langCode = languageCode;
        if (languageCode.equals("system")) {
            Configuration systemConfig = Resources.getSystem().getConfiguration();
            langCode = systemConfig.getLocales().get(0).getLanguage();
        }
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        Locale locale = new Locale(langCode);
        Locale.setDefault(locale);
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Receives the QQ login result. On success it copies openid, token and expiry into the Tencent
     * instance so the following UserInfo request is authorized, fetches the profile, maps it into
     * WeChatInfo and hands it to login, the same call the WeChat path uses. Error and cancel both
     * show the authorization-failure toast.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            Log.e("test1w","1");
            ToastUtils.showShort(getString(R.string.authorization_success));
            JSONObject jsonResponse = (JSONObject) response;
            try {
                String openId = jsonResponse.getString(Constants.PARAM_OPEN_ID);
                String accessToken = jsonResponse.getString(Constants.PARAM_ACCESS_TOKEN);
                String expires = jsonResponse.getString(Constants.PARAM_EXPIRES_IN);
                // Both must be set before getQQToken so the token it returns carries these
                // credentials.
                mQQTencent.setOpenId(openId);
                mQQTencent.setAccessToken(accessToken, expires);
                QQToken qqToken = mQQTencent.getQQToken();
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                Log.e("test1w","2");
                mUserInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Log.e("test1w","3");
                        JSONObject jsonResponse = (JSONObject) response;
                        try {
                            // The QQ profile is packed into WeChatInfo so login needs one input
                            // type; openid fills both openid and unionid, which login sends as
                            // username and password.
                            WeChatInfo wci = new WeChatInfo();
                            String nickname = jsonResponse.getString("nickname");
                            // QQ's gender string travels as the sex field and ends up in the
                            // remark body parameter.
                            String sex = jsonResponse.getString("gender");
                            String headPic = jsonResponse.getString("figureurl_qq_2");
                            wci.setNickname(nickname);
                            wci.setHeadimgurl(headPic);
                            wci.setSex(sex);
                            wci.setOpenid(openId);
                            wci.setUnionid(openId);
                            Log.e("test1w","4");
                            login(wci);
                        } catch (Exception e1) {
                            LogUtils.d("授权失败");
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        LogUtils.d("用户消息获取失败");

                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("用户消息获取取消");
                    }

                    @Override
                    public void onWarning(int i) {
                    }
                });
            } catch (Exception e) {
                ToastUtils.showShort(getString(R.string.authorization_failure));
            }
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.showShort(getString(R.string.authorization_failure));
        }

        @Override
        public void onCancel() {
            ToastUtils.showShort(getString(R.string.authorization_failure));
        }

        @Override
        public void onWarning(int i) {
        }
    }

    /**
     * Runs on the main thread. "wxentry" carries a WeiXin with the WeChat authorization code and
     * starts the token exchange; "test_login" just closes the screen; any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeChatLogin(MessageEvent result) {
        String msg = result.getMessage();
        if (ObjectUtils.equals(msg, "wxentry")) {
            WeiXin msgObj = (WeiXin) result.getObj();
            // The app's server holds the app secret and exchanges the code with WeChat; its answer is WeChat's.
            String url = AppConfig.serverUrl("https://203.0.113.9:8080/vqcserver/wechat/accesstoken")
                    + "?code=" + msgObj.getCode();
            // The code goes in the query string, and the request is sent as a POST with no body
            // parameters.
            RequestParams params = new RequestParams(url);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        Log.w("Lxh", "onSuccess: 微信返回值");
                        Gson gson = new Gson();
                        // errcode 0 continues to the profile request; any other value shows
                        // WeChat's errmsg instead.
                        WeChatToken token = gson.fromJson(result, WeChatToken.class);
                        if (token.getErrcode() == 0) {
                            // The profile request is built from the access token and openid that
                            // the token answer returns.
                            String wxInfoUrl = "https://api.weixin.qq.com/sns/userinfo?" + "access_token=" + token.getAccess_token() + "&openid=" + token.getOpenid();
                            RequestParams params1 = new RequestParams(wxInfoUrl);
                            x.http().post(params1, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result1) {
                                    try {
                                        Log.w("Lxh", "onSuccess: 获取用户信息---->" + result1);
                                        WeChatInfo result = gson.fromJson(result1, WeChatInfo.class);
                                        // A blank openid counts as failure, because login sends it
                                        // as the username.
                                        if (!StringUtils.isBlank(result.getOpenid()))
                                            login(result);
                                        else
                                            ToastUtils.showShort(getString(R.string.login_failure));
                                    } catch (Exception ep) {
                                        // Any parse failure of the profile JSON ends in the
                                        // connection-exception toast.
                                        ToastUtils.showShort(getString(R.string.connection_exception));
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    ToastUtils.showShort(getString(R.string.network_error));
                                }

                                @Override
                                public void onCancelled(CancelledException cex) {
                                }

                                @Override
                                public void onFinished() {
                                }
                            });
                        } else {
                            ToastUtils.showShort(token.getErrmsg());
                        }
                    } catch (Exception e) {
                        // Malformed token JSON lands here as well as failures while starting the
                        // second request.
                        ToastUtils.showShort(getString(R.string.connection_exception));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    ToastUtils.showShort(getString(R.string.network_error));
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        } else if (ObjectUtils.equals(msg, "test_login")) {
            //项目启动测试登录成功后关闭login页面
            finish();
        }
    }

    /**
     * Registers or signs in the third-party identity with the app server. Fields map as: openid to
     * username, unionid to password, avatar to handImg, nickname to name, sex to remark, device id
     * to remark1, plus oaid. On success it stores the user and create time, posts the VIP query
     * and RELOAD_STATE events, checks VIP status, and finishes with result 153 once that check
     * answers.
     */
    private void login(WeChatInfo result) {
        RequestParams params = new RequestParams(AppConfig.serverUrl("https://203.0.113.9:8080/vqcserver/user/wechatloginByTime"));
        params.addBodyParameter("username", result.getOpenid());
        params.addBodyParameter("handImg", result.getHeadimgurl());
        params.addBodyParameter("name", result.getNickname());
        params.addBodyParameter("remark", result.getSex());
        params.addBodyParameter("password", result.getUnionid());
        params.addBodyParameter("remark1", CommonUtils.getDevice_id());
        params.addBodyParameter("oaid", oaid);
        NetWorkHelper.getInstance().requestByXutilString(params, asResult -> {
            Log.i("FreeHour",
                    "LoginActivity.login: server response code="
                            + (asResult == null ? "null" : asResult.getCode())
                            + ", raw='" + (asResult != null ? asResult.getData() : "null") + "'");
            // A non-success answer shows the login-failure toast and leaves the screen open.
            if (asResult.isSuccess()) {
                Gson gson = new Gson();
                UserInfoPojo userInfo = gson.fromJson(asResult.getData(), UserInfoPojo.class);
                LogUtils.d("Wechatlogin: " + userInfo);
                // An empty parsed user does nothing at all, so the screen stays open with no
                // message.
                if (ObjectUtils.isNotEmpty(userInfo)) {
                    // isLogin holds the whole user as JSON; MangeAct clears it to "" on logout.
                    SPUtils.getInstance().put("isLogin", gson.toJson(userInfo));
                    SPUtils.getInstance().put("user_id", userInfo.getId().intValue());
                    Log.i("FreeHour",
                            "LoginActivity.login: parsed userId=" + userInfo.getId()
                                    + ", createTime=" + userInfo.getCreateTime()
                                    + (userInfo.getCreateTime() != null
                                    ? " (" + new Date(userInfo.getCreateTime().longValue()) + ")" : ""));
                    // The create time is written only when present; a null leaves any earlier
                    // stored value untouched.
                    if (userInfo.getCreateTime() != null) {
                        SPUtils.getInstance().put("user_create_time", userInfo.getCreateTime().longValue());
                        Log.i("FreeHour",
                                "LoginActivity.login: saved USER_CREATE_TIME="
                                        + SPUtils.getInstance().getLong("user_create_time", 0));
                    } else {
                        Log.w("FreeHour",
                                "LoginActivity.login: createTime is NULL — USER_CREATE_TIME not written, free_hour will fail");
                    }
                    SPUtils.getInstance().put(userInfo.getUsername(), userInfo.getRemark());
                    MessageEvent messageEvent = new MessageEvent();
                    // Example: reqCode 0 posts query_vip, while reqCode 136 posts query_type_vip.
                    if (reqCode != 136) {
                        messageEvent.setMessage("query_vip");
                    } else {
                        messageEvent.setMessage("query_type_vip");
                    }
                    EventBus.getDefault().post(messageEvent);
                    MessageEvent messageEvent_refresh = new MessageEvent();
                    messageEvent_refresh.setMessage("RELOAD_STATE");
                    EventBus.getDefault().post(messageEvent_refresh);
                    ToastUtils.showShort(getString(R.string.login_success));
                    // The screen closes only inside this callback, so it stays open until the VIP
                    // check replies; non-VIP users get "", which MangeAct treats as no VIP.
                    PayHelper.getInstance().isVIP(null, activity, (isVip, vipInfo) -> {
                        if (isVip) {
                            SPUtils.getInstance().put("vip_info", vipInfo.getData());
                        }else{
                            SPUtils.getInstance().put("vip_info", "");
                        }
                        // Returns the launching intent with result code 153 to the caller.
                        setResult(153, getIntent());
                        finish();
                    });
                }
            } else {
                ToastUtils.showShort(getString(R.string.login_failure));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands QQ login results that come back through activity results to mBaseUiListener;
        // without it onComplete would not fire on that route.
        Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEvent so a finished screen receives no more events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_login;
    }
}
