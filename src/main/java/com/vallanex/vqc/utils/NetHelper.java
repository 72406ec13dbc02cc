/*
 * Wraps xUtils HTTP calls to the app's server behind one eagerly built singleton. getXParams
 * builds the request for a path with an encrypted common_data field carrying a timestamp, a device
 * id, the app version and the channel. Callers then pass those params to one of the request
 * methods, which post (or, in one case, get) asynchronously and hand the reply to a callback. The
 * Result-based methods parse the body with DataTools.gson and call ICallBackByResult, while the
 * others give ICallBack the raw string. Methods taking bShowDialog share the tipDialog field as a
 * loading indicator, and failures are logged, toasted or both.
 */
package com.vallanex.vqc.utils;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.pojo.ReqParams;
import com.vallanex.vqc.pojo.Result;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetHelper {
    /**
     * Built at class load, so getInstance needs no locking and every caller shares the one
     * tipDialog field.
     */
    private static NetHelper instance = new NetHelper();
    /**
     * Shared across all request methods and built from the Context of a call with bShowDialog true
     * when no dialog is showing; calls while it shows reuse it, so overlapping requests show and
     * dismiss the same dialog.
     */
    QMUITipDialog tipDialog;

    private NetHelper() {
    }

    public static NetHelper getInstance() {
        return instance;
    }

    /**
     * Raw-string callback used by the three methods that skip Result parsing; onCallBack may
     * throw, and any exception it throws is caught there, toasted and turned into an onError call,
     * so a handler can parse freely inside it.
     */
    public interface ICallBack {
        void onCallBack(String result) throws Exception;

        void onError();
    }

    public RequestParams getXParams(String url) {
        // A fresh Gson is built on each call; the pattern only matters for any Date values inside
        // ReqParams, which it writes with milliseconds after a colon.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss:SSS").create();
        String deviceId = "";
        // SPUtils returns the default "0" when the key is absent, so the real device id is sent
        // only once the stored value is exactly "1"; any other value sends the fixed string below.
        if (SPUtils.getData("one_opne_app", "0").equals("1")) {
            deviceId = CommonUtils.getDevice_id();
        } else {
            deviceId = "notaccpri";
        }
        // The timestamp is taken when the params are built, not when they are sent, so params
        // reused later still carry the original millisecond value.
        String jsonReq = gson.toJson(new ReqParams(System.currentTimeMillis(), deviceId, AppUtils.getAppVersionName(), CommonUtils.getChannel()));
        // The path goes through AppConfig.serverUrl to get the full address; callers add their own
        // body parameters to the returned object before passing it to a request method.
        RequestParams xRequestParams = new RequestParams(com.vallanex.sniffings.utils.AppConfig.serverUrl(url));
        // The whole common JSON travels as a single RSA-encrypted body field rather than as
        // separate parameters.
        xRequestParams.addBodyParameter("common_data", RSAEncrypt.encrypt(jsonReq));
        return xRequestParams;
    }

    /**
     * Posts and parses the reply into Result, then calls back whatever code says, so the callback
     * must check getCode itself. Network failures only log and toast: callBack is never told, and
     * context is not used.
     */
    public void requestByXutils(Context context, RequestParams params, ICallBackByResult callBack) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Result res = DataTools.gson.fromJson(result, Result.class);
                    // Both branches make the same call, so a non-200 code is not treated as an
                    // error here.
                    if (res.getCode() == 200) {
                        if (callBack != null)
                            callBack.onCallBack(res);
                    } else {
                        if (callBack != null)
                            callBack.onCallBack(res);
                    }
                } catch (Exception e) {
                    // Reached on malformed JSON, on a null Result (Gson returns null for an empty
                    // body, so getCode throws), or on any exception from the callback; the raw
                    // body is logged to tell these apart.
                    Log.e("NetErr", "POST parse fail url=" + (params == null ? "?" : params.getUri())
                            + " body=" + result, e);
                    ToastUtils.showShort("网络出错");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("NetErr", "POST fail url=" + (params == null ? "?" : params.getUri()) + " err="
                        + (ex == null ? "null" : ex.getClass().getSimpleName() + ":" + ex.getMessage()), ex);
                ToastUtils.showShort("网络出错");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same as requestByXutils but without reading code, so a null Result from an empty body
     * reaches the callback instead of failing here.
     */
    public void requestByXutilsNoCheck(Context context, RequestParams params, ICallBackByResult callBack) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Result res = DataTools.gson.fromJson(result, Result.class);
                    if (callBack != null)
                        callBack.onCallBack(res);
                } catch (Exception e) {
                    Log.e("NetErr", "NoCheck parse fail url=" + (params == null ? "?" : params.getUri())
                            + " body=" + result, e);
                    ToastUtils.showShort("网络出错");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("NetErr", "NoCheck fail url=" + (params == null ? "?" : params.getUri()) + " err="
                        + (ex == null ? "null" : ex.getClass().getSimpleName() + ":" + ex.getMessage()), ex);
                ToastUtils.showShort("网络出错");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts with an optional loading dialog and, unlike the two methods above, reports each
     * failure through onErrors: an unparseable body or a throwing callback, a network error, and
     * cancellation.
     */
    public void requestByXutilsNotCheckResultVip(Context context, RequestParams params, boolean bShowDialog, ICallBackByResult callBack) {
        if (bShowDialog) {
            // A showing dialog is reused; otherwise a new one is built from this call's context,
            // so a dialog tied to an earlier screen is not shown again.
            if (ObjectUtils.isEmpty(tipDialog) || !tipDialog.isShowing()) {
                tipDialog = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在请求中")
                        .create();
            }
            tipDialog.show();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the dialog closes even if parsing or the callback
                // throws.
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                try {
                    Result res = DataTools.gson.fromJson(result, Result.class);
                    if (callBack != null)
                        callBack.onCallBack(res);
                } catch (Exception e) {
                    // If the exception came from onCallBack, the callback has already partly run
                    // and now also gets onErrors.
                    ToastUtils.showShort("连接异常");
                    if (callBack != null)
                        callBack.onErrors();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Logs the url and the exception's type and message; ex may be null, in which case
                // the text "null" is logged.
                Log.e("NetErr", "POST fail url=" + (params == null ? "?" : params.getUri()) + " err="
                        + (ex == null ? "null" : ex.getClass().getSimpleName() + ":" + ex.getMessage()), ex);
                ToastUtils.showShort("网络出错");
                if (callBack != null)
                    callBack.onErrors();
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation is reported like a failure, but with no toast.
                if (callBack != null)
                    callBack.onErrors();
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Sends params with get instead of post and passes the body to ICallBack unparsed; otherwise
     * it behaves like requestByXutilsNotCheckResult.
     */
    public void requestByXutilsNotCheckResultGet(Context context, RequestParams params, boolean bShowDialog, ICallBack callBack) {
        if (bShowDialog) {
            if (ObjectUtils.isEmpty(tipDialog) || !tipDialog.isShowing()) {
                tipDialog = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在请求中")
                        .create();
            }
            tipDialog.show();
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                try {
                    if (callBack != null)
                        callBack.onCallBack(result);
                } catch (Exception e) {
                    // Also catches exceptions thrown by the callback, so ICallBack.onError can
                    // follow a partly run onCallBack.
                    e.printStackTrace();
                    ToastUtils.showShort("连接异常");
                    if (callBack != null)
                        callBack.onError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络出错");
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                if (callBack != null)
                    callBack.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // Cancellation only logs; the callback gets neither onCallBack nor onError.
                LogUtils.d("onCancelled");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Posts and hands the raw reply string to ICallBack, leaving all parsing and code checks to
     * the caller.
     */
    public void requestByXutilsNotCheckResult(Context context, RequestParams params, boolean bShowDialog, ICallBack callBack) {
        if (bShowDialog) {
            if (ObjectUtils.isEmpty(tipDialog) || !tipDialog.isShowing()) {
                tipDialog = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在请求中")
                        .create();
            }
            tipDialog.show();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                try {
                    if (callBack != null)
                        callBack.onCallBack(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("连接异常");
                    if (callBack != null)
                        callBack.onError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络出错");
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                if (callBack != null)
                    callBack.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d("onCancelled");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same flow as requestByXutilsNotCheckResult: post, dismiss the dialog, then pass the raw
     * string on, with errors toasted and sent to onError.
     */
    public void requestByXutilsProxyResult(Context context, RequestParams params, boolean bShowDialog, ICallBack callBack) {
        if (bShowDialog) {
            if (ObjectUtils.isEmpty(tipDialog) || !tipDialog.isShowing()) {
                tipDialog = new QMUITipDialog.Builder(context)
                        .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                        .setTipWord("正在请求中")
                        .create();
            }
            tipDialog.show();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                try {

                    if (callBack != null)
                        callBack.onCallBack(result);

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("连接异常");
                    if (callBack != null)
                        callBack.onError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showShort("网络出错");
                if (bShowDialog) {
                    tipDialog.dismiss();
                }
                if (callBack != null)
                    callBack.onError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                LogUtils.d("onCancelled");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Callback for parsed replies; it has one abstract method, so it can be written as a lambda.
     */
    public interface ICallBackByResult {
        void onCallBack(Result result) throws Exception;

        /**
         * Empty by default, so callers that ignore failures need not override it; requestByXutils
         * and requestByXutilsNoCheck never call it.
         */
        default void onErrors() {
        }
    }

    /**
     * Lets callers implement onSuccess, which declares no checked exceptions, instead of
     * onCallBack; onSuccess is its only abstract method, so it also fits a lambda.
     */
    public interface CallBack extends ICallBackByResult {
        void onSuccess(Result result);

        /**
         * Redeclared without a throws clause, so a call to onCallBack through a CallBack reference
         * needs no try.
         */
        default void onCallBack(Result result) {
            onSuccess(result);
        }
    }
}
