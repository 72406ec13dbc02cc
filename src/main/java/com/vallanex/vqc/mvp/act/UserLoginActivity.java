/*
 * Runs third-party sign-in for the app. A WeChat tap sends an auth request whose code comes back
 * as a "wxentry" event on the event bus. A QQ tap opens the QQ SDK login, whose result reaches
 * BaseUiListener through onActivityResult. Both paths end in Wechatlogin, which posts the
 * provider's profile to the app server, stores the returned user in shared preferences, posts a
 * VIP-query event and finishes the activity once a VIP lookup answers. initEvent must run first,
 * since it registers with the event bus, creates both SDK handles and reads the reqCode extra that
 * later picks the event message.
 */
package com.vallanex.vqc.mvp.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.AppConfig;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.SPUtils;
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

public class UserLoginActivity extends BasisActivity {
    /**
     * NO_PAY and TO_PAY are the values of the TO_PAY_VALUE intent extra; only TO_PAY makes a
     * successful login call PayHelper.isThrough.
     */
    public static  int NO_PAY=0;
    public static  int TO_PAY=1;
    public static  String TO_PAY_VALUE="TO_PAY_VALUE";
    ImageView lineWechat;
    ImageView lineQq;
    private IWXAPI iwxapi;
    private UserInfo mUserInfo;
    /**
     * Holds this activity so the QQ click lambda can pass it to the SDK login call.
     */
    Activity activity=null;
    Tencent mQQTencent;
    /**
     * Read from the "reqCode" intent extra in initEvent, defaulting to 0; only the value 136
     * changes which event a successful login posts.
     */
    int reqCode=0;

    /**
     * Handles only the "wxentry" and "test_login" messages on the main thread; any other message
     * falls through both branches and is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeChatLogin(VmMessageEvent vmMessageEvent) {
        String message = vmMessageEvent.getMessage();
        if (ObjectUtils.equals(message, "wxentry")) {
            WeiXin weiXin = (WeiXin) vmMessageEvent.getObj();
            // The app's server holds the app secret and exchanges the code with WeChat; its answer is WeChat's.
            String getTokenUrl = AppConfig.serverUrl("https://203.0.113.9:8080/vqcserver/wechat/accesstoken") + "?code=" + weiXin.getCode();
            RequestParams requestParams = new RequestParams(getTokenUrl);
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String token) {
                    try {
                        Log.w("WeChatLogin", "onSuccess: 微信返回值");
                        Gson gson = new Gson();
                        WeChatToken weChatToken = gson.fromJson(token, WeChatToken.class);
                        if (weChatToken.getErrcode() == 0) {
                            // The second request asks WeChat's userinfo endpoint for the profile,
                            // using the access token and openid returned by the first.
                            String getTokenUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + weChatToken.getAccess_token() + "&openid=" + weChatToken.getOpenid();
                            RequestParams requestParams = new RequestParams(getTokenUrl);
                            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String token) {
                                    try {
                                        Log.w("WeChatLogin", "onSuccess: 获取用户信息---->" + token);
                                        // Reuses the outer Gson instance; a blank openid in the
                                        // profile counts as a failed login rather than an error.
                                        WeChatInfo weChatInfo = gson.fromJson(token, WeChatInfo.class);
                                        if(!StringUtils.isBlank(weChatInfo.getOpenid())){

                                           Wechatlogin(weChatInfo);

                                        }else{
                                            ToastUtils.showShort( "登录失败");
                                        }

                                    } catch (Exception e) {
                                        // Any exception here, such as a parse failure, ends the
                                        // flow with a toast, and nothing is stored.
                                        ToastUtils.showShort( "连接异常");
                                    }

                                }
                                @Override
                                public void onError( Throwable arg0,  boolean arg1) {
                                    ToastUtils.showShort( "网络错误");
                                }

                                @Override
                                public void onCancelled(CancelledException arg0) {
                                }

                                @Override
                                public void onFinished() {

                                }
                            });
                        } else {
                            // A non-zero errcode ends the flow here, and the server's errmsg is
                            // shown as the toast text.
                            ToastUtils.showShort( weChatToken.getErrmsg());
                        }
                    } catch (Exception e) {
                        ToastUtils.showShort( "连接异常");
                    }
                }
                @Override
                public void onError( Throwable arg0,  boolean arg1) {
                    ToastUtils.showShort( "网络错误");
                }

                @Override
                public void onCancelled(CancelledException arg0) {
                }

                @Override
                public void onFinished() {

                }
            });
        }else if (ObjectUtils.equals(message,"test_login")){
             // Closes the screen directly without storing a user or posting any event.
             finish();
        }

    }
    /**
     * Shared by both providers; the QQ path builds a WeChatInfo from QQ data. It maps openid to
     * username, unionid to password, sex to remark, and adds the device id and stored OAID. Then
     * it sends them in one request to the app server.
     */
    private void Wechatlogin(WeChatInfo weChatInfo ){
        String loginUrl = "https://203.0.113.9:8080/vqcserver/user/wechatloginByTime";
        RequestParams requestParams = new RequestParams(AppConfig.serverUrl(loginUrl));
        requestParams.addBodyParameter("username",weChatInfo.getOpenid());
        requestParams.addBodyParameter("handImg",weChatInfo.getHeadimgurl());
        requestParams.addBodyParameter("name",weChatInfo.getNickname());
        requestParams.addBodyParameter("remark",weChatInfo.getSex());
        requestParams.addBodyParameter("password",weChatInfo.getUnionid());
        requestParams.addBodyParameter("remark1",CommonUtils.getDevice_id());
        requestParams.addBodyParameter("oaid", SPUtils.getHwOaid());
        NetWorkHelper.getInstance().requestByXutilString(requestParams, result -> {
            Log.i("FreeHour", "UserLoginActivity.Wechatlogin: server response code=" + (result == null ? "null" : result.getCode()) + ", raw='" + (result != null ? result.getData() : "null") + "'");
            if (result.isSuccess()){
                Gson gson = new Gson();
                UserInfoPojo userInfoPojo = gson.fromJson(result.getData(), UserInfoPojo.class);
                LogUtils.d("Wechatlogin: "+userInfoPojo);
                // If the parsed user is empty, storage, the event and the toast are skipped, but
                // the result code and VIP query below still run.
                if (ObjectUtils.isNotEmpty(userInfoPojo)){
                    // "isLogin" keeps the whole user as JSON, and "user_id" keeps just its id as
                    // an int.
                    com.blankj.utilcode.util.SPUtils.getInstance().put("isLogin", gson.toJson(userInfoPojo));
                    com.blankj.utilcode.util.SPUtils.getInstance().put("user_id",userInfoPojo.getId().intValue());
                    Log.i("FreeHour", "UserLoginActivity.Wechatlogin: parsed userId=" + userInfoPojo.getId() + ", createTime=" + userInfoPojo.getCreateTime() + (userInfoPojo.getCreateTime() != null ? " (" + new Date(userInfoPojo.getCreateTime()) + ")" : ""));
                    // When createTime is null nothing is written, so any value saved by an earlier
                    // login stays in place.
                    if (userInfoPojo.getCreateTime() != null) {
                        com.blankj.utilcode.util.SPUtils.getInstance().put("user_create_time", userInfoPojo.getCreateTime().longValue());
                        Log.i("FreeHour", "UserLoginActivity.Wechatlogin: saved USER_CREATE_TIME=" + com.blankj.utilcode.util.SPUtils.getInstance().getLong("user_create_time", 0));
                    } else {
                        Log.w("FreeHour", "UserLoginActivity.Wechatlogin: createTime is NULL — USER_CREATE_TIME not written, free_hour will fail");
                    }
                    // The remark is stored under a key equal to the username, so each account's
                    // remark has its own entry.
                    com.blankj.utilcode.util.SPUtils.getInstance().put(userInfoPojo.getUsername(),userInfoPojo.getRemark());
                    VmMessageEvent vmMessageEvent = new VmMessageEvent();
                    // For example, a caller that launched with reqCode 136 gets "query_type_vip";
                    // a missing extra (0) or any other value gets "query_vip".
                    if(reqCode==136){
                        vmMessageEvent.setMessage("query_type_vip");
                    }else {
                        vmMessageEvent.setMessage("query_vip");
                    }
                    EventBus.getDefault().post(vmMessageEvent);
                    try {
                        // The callback can arrive after the activity has started finishing, so the
                        // toast is shown only while it is still alive.
                        if (!isFinishing() && !isDestroyed()) {
                            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Result code 153 is set whenever the server reports success, even if the parsed
                // user was empty.
                setResult(153);

                // For example, an extra of 1 (TO_PAY) starts the pay check with an empty callback;
                // 0 or a missing extra skips it.
                if (getIntent().getIntExtra(TO_PAY_VALUE,NO_PAY)==TO_PAY) {
                    PayHelper.getInstance().isThrough(null,this,()->{});
                }

                // vip_info gets the server's data on success and an empty string otherwise. The
                // activity finishes only inside this callback, so it stays open until the VIP
                // query answers.
                PayHelper.getInstance().isVIP(null, this, (isSuccess, result1) -> {
                    if (isSuccess){
                        com.blankj.utilcode.util.SPUtils.getInstance().put("vip_info",result1.getData());
                    }else {
                        com.blankj.utilcode.util.SPUtils.getInstance().put("vip_info","");
                    }
                    finish();
                });
            }else{
                ToastUtils.showShort("登录失败");
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the QQ SDK's login result to mBaseUiListener; without this, onComplete would
        // never see the QQ authorization.
        Tencent.onActivityResultData(requestCode, resultCode, data, mBaseUiListener);
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration done in initEvent, so no more events reach this activity after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }
    BaseUiListener mBaseUiListener;
    @Override
    public void initEvent() {
        StatusBarUtil.setStatusBarDarkTheme(this,!CommonUtils.isDarkMode(this));
        lineWechat = findViewById(R.id.line_weichat);
        lineQq = findViewById(R.id.line_qq);
        // Registered here so that the "wxentry" event from the WeChat callback can reach
        // onEventWeChatLogin.
        EventBus.getDefault().register(this);
        BarUtils.transparentStatusBar(this);
        reqCode=getIntent().getIntExtra("reqCode",0);
        try {

            // Creation failures are only logged, and setup continues with the WeChat handle.
            mQQTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this, "com.vallanex.vqc.provider");
        } catch (Exception e) {
            LogUtils.w("QQ 登录异常error: " + e.getMessage());
        }
        Tencent.setIsPermissionGranted(true);
        mBaseUiListener = new BaseUiListener();
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        activity = this;
        lineWechat.setOnClickListener(view -> {
            // The snsapi_userinfo scope requests profile access; WeChat's reply is not handled
            // here but returns as the "wxentry" event.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "test";
            iwxapi.sendReq(req);
        });
        lineQq.setOnClickListener(view -> {
            HashMap<String, Object> qqlogin = new HashMap<>();
            // Asks the QQ SDK to restore landscape, request the full "all" scope, and show neither
            // a QR code nor a download link.
            qqlogin.put(Constants.KEY_RESTORE_LANDSCAPE, true);
            qqlogin.put(Constants.KEY_SCOPE, "all");
            qqlogin.put(Constants.KEY_QRCODE, false);
            qqlogin.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);
            mQQTencent.login(activity, mBaseUiListener, qqlogin);
        });
        // Applies the stored "LANGUAGE_KEY" choice, falling back to "system" when none is saved.
        setAppLocale(com.blankj.utilcode.util.SPUtils.getInstance().getString("LANGUAGE_KEY", "system"));
    }
    /**
     * With "system", the language comes from the first device locale. Otherwise the stored code is
     * used as is, so "en" becomes new Locale("en"). It sets the JVM default and updates this
     * activity's resource configuration.
     */
    private void setAppLocale(String languageCode) {
        String actualLanguage = "";
        if (languageCode.equals("system")) {
            Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            actualLanguage = systemLocale.getLanguage();
        } else {
            actualLanguage = languageCode;
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(actualLanguage);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
    @Override
    public int getRootViewId() {
        return R.layout.activity_login;
    }

    /**
     * Receives the QQ login result. On success it copies openid, token and expiry into mQQTencent,
     * then uses that token to fetch the QQ profile before calling Wechatlogin.
     */
    private class BaseUiListener implements IUiListener{
        @Override
        public void onComplete(Object o) {
            ToastUtils.showShort("授权成功");
            final JSONObject object = (JSONObject) o;
            try {
                final String openID = object.getString("openid");
                String access_token = object.getString("access_token");
                String expires = object.getString("expires_in");
                mQQTencent.setOpenId(openID);
                mQQTencent.setAccessToken(access_token, expires);
                QQToken qqToken = mQQTencent.getQQToken();
                // Built from the application context and the token just set, so the profile
                // request uses this login's credentials.
                mUserInfo = new UserInfo(getApplicationContext(), qqToken);
                mUserInfo.getUserInfo(new IUiListener() {//用获取到的token获取用户信息
                    @Override
                    public void onComplete(Object arg0) {
                        JSONObject jsonObject = (JSONObject) arg0;
                        try {
                            // The QQ profile goes into a WeChatInfo so it can share Wechatlogin:
                            // gender goes into sex, and figureurl_qq_2 becomes the avatar.
                            WeChatInfo weChatInfo = new WeChatInfo();
                            String name = jsonObject.getString("nickname");
                            String sex = jsonObject.getString("gender");
                            String iconurl = jsonObject.getString("figureurl_qq_2");
                            weChatInfo.setNickname(name);
                            weChatInfo.setHeadimgurl(iconurl);
                            weChatInfo.setSex(sex);
                            weChatInfo.setOpenid(openID);
                            // The openid is also used as unionid, so for QQ users the server's
                            // password parameter equals the openid.
                            weChatInfo.setUnionid(openID);
                            Wechatlogin(weChatInfo);

                        } catch (Exception e) {
                            // A missing profile field is only logged; no toast is shown and no
                            // login request is sent.
                            LogUtils.d("授权失败");
                        }
                    }

                    @Override
                    public void onWarning(int arg0) {

                    }
                    @Override
                    public void onError(UiError arg0) {
                        LogUtils.d("用户消息获取失败");
                    }

                    @Override
                    public void onCancel() {
                        LogUtils.d("用户消息获取取消");
                    }
                });
            } catch (Exception e) {
                // Reached when the authorization JSON lacks openid, access_token or expires_in, or
                // when the SDK calls fail.
                ToastUtils.showShort("授权失败");
            }

        }

        @Override
        public void onWarning(int arg0) {

        }

        @Override
        public void onCancel() {
            // The user backed out of QQ authorization, and nothing is stored.
            ToastUtils.showShort("取消授权");
        }

        @Override
        public void onError(UiError arg0) {
            ToastUtils.showShort("授权失败");
        }

    }
}
