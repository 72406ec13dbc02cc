/*
 * Wraps paid-access checks and two payment SDK order flows behind one eagerly created singleton.
 * isThrough gates a Runnable. It runs the Runnable at once inside the free-hour window read from
 * SharedPreferences. Otherwise isVIP asks the server, and its callback either runs the Runnable or
 * opens the pay or login screen. Each order method posts a form request, keeps a main-thread
 * loading tip up while it is pending, and hands the returned order data to the PayTask or IWXAPI
 * SDK. Results reach callers as a Message on their Handler or, for same-style orders, as error
 * text through SameStyleOrderCallback.
 */
package com.vallanex.vqc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.vallanex.sniffings.model.Result;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.vqc.mvp.act.PayActivity;
import com.vallanex.vqc.mvp.act.UserLoginActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;

public class PayHelper {

    /**
     * Log tag shared by both same-style order flows, so their request, response and SDK steps can
     * be filtered together.
     */
    private static final String TAG_SS = "SameStylePay";

    /**
     * Created when the class loads, so getInstance never returns null and its synchronized
     * modifier only guards a plain read.
     */
    private static PayHelper payHelper = new PayHelper();
    /**
     * Message.what values sent to the caller's Handler: 1 carries the PayTask result map, 0
     * carries the server Result from reqWeChatOrderInfo.
     */
    public static final int SDK_PAY_FLAG = 1;
    public static final int SDK_WECHAT_FLAG = 0;
    /**
     * The dialog now shown, or null. It is only read and written inside runnables running on
     * tipMain, so the main thread owns it.
     */
    private QMUITipDialog payTip;
    /**
     * Bound to the main looper, so dialog work runs on the UI thread even when callers or network
     * callbacks run on another thread.
     */
    private final Handler tipMain = new Handler(Looper.getMainLooper());
    // Safety net: auto-dismiss the loading tip if no dismiss call arrives
    // within the timeout.
    private final Runnable tipTimeout = this::dismissPayLoading;

    /**
     * Receives readable text when a same-style order cannot be placed or the SDK cannot be
     * launched; it is not called on success.
     */
    public interface SameStyleOrderCallback {
        void onOrderError(String message);
    }

    private PayHelper() {
    }

    public static synchronized PayHelper getInstance() {
        return payHelper;
    }

    /**
     * Posts to the main thread, so it can be called from any thread; a null context shows nothing.
     * Any dialog already showing is dismissed first, so at most one exists, and the 15-second
     * timeout is re-armed each time. Exceptions while building or showing the dialog are logged
     * rather than thrown.
     */
    private void showPayLoading(Context context) {
        if (context == null) return;
        tipMain.post(() -> {
            try {
                dismissPayLoadingImmediate();
                payTip = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在打开支付...")
                        .create();
                payTip.setCancelable(false);
                payTip.show();
                tipMain.removeCallbacks(tipTimeout);
                tipMain.postDelayed(tipTimeout, 15_000L);
            } catch (Exception e) {
                Log.w("PayHelper", "showPayLoading failed", e);
            }
        });
    }

    /**
     * Defers the dismissal to the main thread. Show and dismiss go through the same handler queue,
     * so a dismiss requested after showPayLoading runs after that dialog was created.
     */
    public void dismissPayLoading() {
        tipMain.post(this::dismissPayLoadingImmediate);
    }

    /**
     * Must run on the main thread. Removing the pending timeout first stops an old timeout from
     * closing a dialog created later, and payTip is cleared even if dismiss throws.
     */
    private void dismissPayLoadingImmediate() {
        tipMain.removeCallbacks(tipTimeout);
        try {
            if (payTip != null && payTip.isShowing()) {
                payTip.dismiss();
            }
        } catch (Exception ignored) {
        }
        payTip = null;
    }

    /**
     * True only for a logged-in user whose account is younger than free_hour hours. It reads
     * isLogin, free_hour (whole hours stored as text) and user_create_time (epoch millis) from
     * SharedPreferences. Any missing, blank, non-numeric or non-positive value gives false.
     */
    public boolean isInFreeHour() {
        String islogin = SPUtils.getInstance().getString("isLogin", null);
        if (!ObjectUtils.isNotEmpty(islogin)) {
            android.util.Log.w("FreeHour", "isInFreeHour: false (not logged in)");
            return false;
        }
        String freeHour = SPUtils.getInstance().getString("free_hour", "");
        long userCreateTime = SPUtils.getInstance().getLong("user_create_time", 0L);
        android.util.Log.i("FreeHour", "isInFreeHour: read SP -> FREE_HOUR='" + freeHour
                + "', USER_CREATE_TIME=" + userCreateTime
                + " (" + new java.util.Date(userCreateTime) + ")");
        if (StringUtils.isBlank(freeHour) || userCreateTime <= 0) {
            android.util.Log.w("FreeHour", "isInFreeHour: false (blank free_hour or no create_time). freeHourBlank="
                    + StringUtils.isBlank(freeHour) + ", createTime<=0=" + (userCreateTime <= 0));
            return false;
        }
        try {
            long freeHourVal = Long.parseLong(freeHour.trim());
            if (freeHourVal <= 0L) {
                android.util.Log.w("FreeHour", "isInFreeHour: false (parsed freeHour<=0): " + freeHourVal);
                return false;
            }
            // Example: free_hour "2" gives freeMs 7,200,000. An account created 90 minutes ago has
            // elapsedMs 5,400,000, so the result is true. At exactly 2 hours the result is false,
            // because the upper bound is exclusive. A creation time ahead of the device clock
            // makes elapsedMs negative, which also gives false.
            long nowMs = System.currentTimeMillis();
            long elapsedMs = nowMs - userCreateTime;
            long freeMs = freeHourVal * 3600L * 1000L;
            boolean inFree = elapsedMs >= 0 && elapsedMs < freeMs;
            android.util.Log.i("FreeHour", "isInFreeHour: now=" + nowMs
                    + ", elapsedMs=" + elapsedMs + " (" + (elapsedMs / 1000 / 60) + " min)"
                    + ", limitMs=" + freeMs + " (" + freeHourVal + " h)"
                    + ", result=" + inFree);
            return inFree;
        } catch (NumberFormatException e) {
            android.util.Log.e("FreeHour", "isInFreeHour: false (NumberFormatException for '" + freeHour + "')", e);
            return false;
        }
    }

    /**
     * Runs runnable only when access is allowed: inside the free-hour window, for a VIP, or in
     * audit mode. Otherwise it opens PayActivity for a logged-in user, or the login screen flagged
     * to continue on to payment. The runnable runs synchronously in the free-hour case and later,
     * from the isVIP callback, in the others.
     */
    public void isThrough(String sourceUrl, Context context, Runnable runnable) {
        Log.i("FreeHour", "isThrough: enter, url=" + sourceUrl);
        // Drops the query string, so "a/b?x=1" becomes "a/b" before it is passed to the pay
        // screen. A null or blank url is left unchanged.
        try {
            if (StringUtils.isNotBlank(sourceUrl)) {
                sourceUrl = sourceUrl.split("\\?")[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isInFreeHour()) {
            Log.i("FreeHour", "isThrough: PASS (in free hour), url=" + sourceUrl);
            runnable.run();
            return;
        }

        Log.i("FreeHour", "isThrough: not in free hour, will check VIP. url=" + sourceUrl);
        // The lambda can only capture an effectively final local, and sourceUrl was reassigned
        // above.
        String finalSourceUrl = sourceUrl;
        PayHelper.getInstance().isVIP(sourceUrl, context, (bvip, result) -> {
            Log.i("FreeHour", "isThrough: isVIP callback bvip=" + bvip + ", code=" + (result == null ? "null" : result.getCode()));
            if (bvip) {
                Log.i("FreeHour", "isThrough: PASS (VIP)");
                runnable.run();
                return;
            }
            // In audit mode nothing is gated.
            if (com.vallanex.sniffings.utils.SPUtils.isAudit()) {
                Log.i("FreeHour", "isThrough: PASS (audit mode)");
                runnable.run();
                return;
            }
            String islogin = SPUtils.getInstance().getString("isLogin", null);
            Log.i("FreeHour", "isThrough: BLOCK -> require pay/login. hasLogin=" + ObjectUtils.isNotEmpty(islogin));
            // The login flag is read again here, inside the callback, rather than reusing the
            // earlier check in isInFreeHour.
            if (ObjectUtils.isNotEmpty(islogin)) {
                SPUtils.getInstance().put("vip_info", "");
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("source_url", finalSourceUrl);
                context.startActivity(intent);
            } else {
                // Started through ActivityUtils rather than through context, unlike the
                // PayActivity branch.
                Intent intent = new Intent(context, UserLoginActivity.class);
                intent.putExtra(UserLoginActivity.TO_PAY_VALUE, UserLoginActivity.TO_PAY);
                ActivityUtils.startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the current user's VIP info; url is not sent. The callback gets true
     * only for a successful Result whose data is non-empty and is not the text "null" or "NULL".
     * Every other outcome passes false together with the Result.
     */
    public void isVIP(String url, Context context, NetWorkHelper.ICallBackByVIP iCallBackByVIP) {
        RequestParams params = NetWorkHelper.getInstance().getXParams("http://203.0.113.9:8080/vqcserver/vip/getvipinfo");
        params.addBodyParameter("user_id", "" + CommonUtils.getUserId());
        NetWorkHelper.getInstance().requestByXutilsNotCheckResultVip(context, params, false, (Result result) -> {
            if (result.isSuccess()) {
                String data = result.getData();
                if (ObjectUtils.isNotEmpty(data) && !data.equals("null") && !data.equals("NULL")) {
                    iCallBackByVIP.onCallBack(true, result);
                } else {
                    iCallBackByVIP.onCallBack(false, result);
                }
            } else {
                // Code 201 stores its data under sub_vip_info before reporting false; other
                // failure codes only report false.
                if (result.getCode() == 201) {
                    SPUtils.getInstance().put("sub_vip_info", result.getData());
                    iCallBackByVIP.onCallBack(false, result);
                } else {
                    iCallBackByVIP.onCallBack(false, result);
                }
            }
        });
    }

    /**
     * Places an order for goodsName and shows the loading tip until the server answers.
     * PayTask.payV2 blocks until the payment UI returns, so it runs on a new thread, and its
     * result map is sent to mHandler with what SDK_PAY_FLAG. context must be an Activity for the
     * cast to succeed.
     */
    public void reqZfbOrderInfo(Context context, String goodsName, final Handler mHandler) {
        RequestParams params = NetWorkHelper.getInstance().getXParams(
                "http://203.0.113.9:8080/vqcserver/alipay/placeOreder");
        params.addBodyParameter("goods_name", goodsName);
        params.addBodyParameter("user_id", "" + CommonUtils.getUserId());
        String pkgUserId = "";
        if (ObjectUtils.isNotEmpty(pkgUserId)) {
            params.addBodyParameter("pkgUserId", pkgUserId);
        } else {
            // The stored redemption code is sent as tcode and may be null when none was saved.
            params.addBodyParameter("tcode", SPUtils.getInstance().getString("use_redemption_code", null));
        }

        showPayLoading(context);
        NetWorkHelper.getInstance().requestByXutils(params, result -> {
            dismissPayLoading();
            Runnable payRunnable = () -> {
                PayTask alipay = new PayTask((Activity) context);
                // With empty order data the thread ends here, and no message reaches mHandler.
                if (ObjectUtils.isEmpty(result.getData())) {
                    return;
                }
                Map<String, String> payResult = alipay.payV2(result.getData(), true);
                android.util.Log.i("msp", payResult.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            };
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        });
    }

    /**
     * Same order endpoint as reqZfbOrderInfo, but with an explicit amount and a biz tag. The
     * request is posted directly through xutils and parsed here with Gson, and each failure path
     * dismisses the tip and reports through errorCb, which may be null.
     */
    public void reqZfbOrderInfoForSameStyle(Context context, String goodsName, double amount, final Handler mHandler, SameStyleOrderCallback errorCb) {
        RequestParams params = NetWorkHelper.getInstance().getXParams(
                "http://203.0.113.9:8080/vqcserver/alipay/placeOreder");
        params.addBodyParameter("goods_name", goodsName);
        params.addBodyParameter("user_id", "" + CommonUtils.getUserId());
        // Locale.US keeps a dot as the decimal separator whatever the device locale: 9.5 becomes
        // "9.50", and 12.345 is rounded to two places.
        params.addBodyParameter("amount", String.format(Locale.US, "%.2f", amount));
        // Tag same-style orders so the server can tell them apart.
        params.addBodyParameter("biz", "same_style");
        String pkgUserId = "";
        if (ObjectUtils.isNotEmpty(pkgUserId)) {
            params.addBodyParameter("pkgUserId", pkgUserId);
        } else {
            params.addBodyParameter("tcode", SPUtils.getInstance().getString("use_redemption_code", null));
        }
        Log.i(TAG_SS, "ZFB request -> " + "http://203.0.113.9:8080/vqcserver/alipay/placeOreder"
                + " goods=" + goodsName + " amount=" + amount + " biz=same_style");
        showPayLoading(context);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG_SS, "ZFB response: " + result);
                try {
                    com.vallanex.sniffings.model.Result r = new com.google.gson.Gson().fromJson(result, com.vallanex.sniffings.model.Result.class);
                    // Success needs code 200 and non-empty data. Anything else, including a null
                    // parse of an empty body, takes the error branch with the server's message or
                    // a default text.
                    if (r != null && r.getCode() == 200 && ObjectUtils.isNotEmpty(r.getData())) {
                        String orderInfo = r.getData();
                        Log.i(TAG_SS, "ZFB invoking SDK PayTask with orderInfo length=" + orderInfo.length());
                        dismissPayLoading();
                        // payV2 blocks, so it runs off the main thread. Its result map reaches
                        // mHandler as SDK_PAY_FLAG, the same as in reqZfbOrderInfo.
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask((Activity) context);
                            Map<String, String> payResult = alipay.payV2(orderInfo, true);
                            Log.i(TAG_SS, "ZFB SDK returned: " + payResult);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = payResult;
                            mHandler.sendMessage(msg);
                        };
                        new Thread(payRunnable).start();
                    } else {
                        dismissPayLoading();
                        String msg = (r != null && r.getMessage() != null) ? r.getMessage() : "下单失败";
                        Log.w(TAG_SS, "ZFB order failed: code=" + (r == null ? "null" : r.getCode()) + " msg=" + msg);
                        if (errorCb != null) errorCb.onOrderError(msg);
                    }
                } catch (Exception e) {
                    dismissPayLoading();
                    Log.e(TAG_SS, "ZFB parse error", e);
                    if (errorCb != null) errorCb.onOrderError("下单响应解析失败");
                }
            }

            // Each terminal callback dismisses the tip itself, since onFinished does nothing.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissPayLoading();
                Log.e(TAG_SS, "ZFB network error", ex);
                if (errorCb != null) errorCb.onOrderError("网络错误,请稍后重试");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                dismissPayLoading();
                Log.w(TAG_SS, "ZFB cancelled");
                if (errorCb != null) errorCb.onOrderError("已取消");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Places the same-style order for the IWXAPI flow. The response data is a JSON object string
     * whose fields fill a PayReq passed to sendReq. Only failures are reported through errorCb.
     */
    public void reqWeChatOrderInfoForSameStyle(Context context, String goodsName, double amount, SameStyleOrderCallback errorCb) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        RequestParams params = NetWorkHelper.getInstance().getXParams(
                "http://203.0.113.9:8080/vqcserver/wechat/apppay");
        params.addBodyParameter("viptype", goodsName);
        params.addBodyParameter("user_id", "" + CommonUtils.getUserId());
        params.addBodyParameter("amount", String.format(Locale.US, "%.2f", amount));
        // Tag same-style orders, as in reqZfbOrderInfoForSameStyle.
        params.addBodyParameter("biz", "same_style");
        String pkgUserId = "";
        if (ObjectUtils.isNotEmpty(pkgUserId)) {
            params.addBodyParameter("pkgUserId", pkgUserId);
        } else {
            params.addBodyParameter("tcode", SPUtils.getInstance().getString("use_redemption_code", null));
        }
        Log.i(TAG_SS, "WX request -> " + "http://203.0.113.9:8080/vqcserver/wechat/apppay"
                + " goods=" + goodsName + " amount=" + amount + " biz=same_style");
        showPayLoading(context);
        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i(TAG_SS, "WX response: " + result);
                try {
                    com.vallanex.sniffings.model.Result r = new com.google.gson.Gson().fromJson(result, com.vallanex.sniffings.model.Result.class);
                    if (r != null && r.getCode() == 200 && ObjectUtils.isNotEmpty(r.getData())) {
                        String data = r.getData();
                        // Gson maps JSON numbers to Double, so every field must be a JSON string.
                        // A numeric value makes the String cast below throw ClassCastException,
                        // which lands in the catch block.
                        Map map = new com.google.gson.Gson().fromJson(data, Map.class);
                        if (map != null) {
                            String appId = (String) map.get("appid");
                            String partnerId = (String) map.get("partnerid");
                            String prepayId = (String) map.get("prepayid");
                            String packageValue = (String) map.get("package");
                            String nonceStr = (String) map.get("noncestr");
                            String timeStamp = (String) map.get("timestamp");
                            String extData = (String) map.get("extdata");
                            String sign = (String) map.get("sign");
                            PayReq request = new PayReq();
                            request.appId = appId;
                            request.partnerId = partnerId;
                            request.prepayId = prepayId;
                            request.packageValue = packageValue;
                            request.nonceStr = nonceStr;
                            request.timeStamp = timeStamp;
                            request.extData = extData;
                            request.sign = sign;
                            Log.i(TAG_SS, "WX invoking SDK sendReq appId=" + request.appId + " partnerId=" + request.partnerId + " prepayId=" + request.prepayId);
                            // A false return means the request was not dispatched, and it is
                            // reported through errorCb as a launch failure.
                            boolean sent = msgApi.sendReq(request);
                            Log.i(TAG_SS, "WX sendReq returned " + sent);
                            // Dismiss once sendReq has returned.
                            dismissPayLoading();
                            if (!sent && errorCb != null) {
                                errorCb.onOrderError("拉起微信支付失败,请确认已安装微信");
                            }
                            return;
                        } else {
                            dismissPayLoading();
                            Log.w(TAG_SS, "WX order data parse null");
                            if (errorCb != null) errorCb.onOrderError("下单响应异常");
                        }
                    } else {
                        dismissPayLoading();
                        String msg = (r != null && r.getMessage() != null) ? r.getMessage() : "下单失败";
                        Log.w(TAG_SS, "WX order failed: code=" + (r == null ? "null" : r.getCode()) + " msg=" + msg);
                        if (errorCb != null) errorCb.onOrderError(msg);
                    }
                } catch (Exception e) {
                    dismissPayLoading();
                    Log.e(TAG_SS, "WX parse error", e);
                    if (errorCb != null) errorCb.onOrderError("下单响应解析失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissPayLoading();
                Log.e(TAG_SS, "WX network error", ex);
                if (errorCb != null) errorCb.onOrderError("网络错误,请稍后重试");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                dismissPayLoading();
                Log.w(TAG_SS, "WX cancelled");
                if (errorCb != null) errorCb.onOrderError("已取消");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Order flow without amount. The server Result reaches mHandler as SDK_WECHAT_FLAG in every
     * case the callback covers: sendReq true or false, a null map, or an unsuccessful response.
     * The receiver therefore has to inspect obj to tell these apart.
     */
    public void reqWeChatOrderInfo(Context context, String goodsName, final Handler mHandler) {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        RequestParams params = NetWorkHelper.getInstance().getXParams(
                "http://203.0.113.9:8080/vqcserver/wechat/apppay");
        params.addBodyParameter("viptype", goodsName);
        params.addBodyParameter("user_id", "" + CommonUtils.getUserId());
        String pkgUserId = "";
        if (ObjectUtils.isNotEmpty(pkgUserId)) {
            params.addBodyParameter("pkgUserId", pkgUserId);
        } else {
            params.addBodyParameter("tcode", SPUtils.getInstance().getString("use_redemption_code", null));
        }

        // A single Message is created before the request and filled inside the callback; each path
        // sends it once.
        Message msg = new Message();
        showPayLoading(context);
        NetWorkHelper.getInstance().requestByXutilsNotCheckResultVip(context, params, false, (Result result) -> {
            dismissPayLoading();
            if (result.isSuccess()) {
                String data = result.getData();
                // The casts below need every field to be a JSON string, as in the same-style flow.
                Map map = new com.google.gson.Gson().fromJson(data, Map.class);
                if (map != null) {
                    String appId = (String) map.get("appid");
                    String partnerId = (String) map.get("partnerid");
                    String prepayId = (String) map.get("prepayid");
                    String packageValue = (String) map.get("package");
                    String nonceStr = (String) map.get("noncestr");
                    String timeStamp = (String) map.get("timestamp");
                    String extData = (String) map.get("extdata");
                    String sign = (String) map.get("sign");

                    PayReq request = new PayReq();
                    request.appId = appId;
                    request.partnerId = partnerId;
                    request.prepayId = prepayId;
                    request.packageValue = packageValue;
                    request.nonceStr = nonceStr;
                    request.timeStamp = timeStamp;
                    request.extData = extData;
                    request.sign = sign;
                    boolean sendReq = msgApi.sendReq(request);
                    android.util.Log.e("lxy_t", "" + sendReq);
                    if (sendReq) {
                        msg.what = SDK_WECHAT_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                        return;
                    }
                }
            }
            msg.what = SDK_WECHAT_FLAG;
            msg.obj = result;
            mHandler.sendMessage(msg);
        });
    }

}
