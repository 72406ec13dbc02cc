/*
 * Process-wide network access: one OkHttp client shared by the download code for blocking GETs,
 * HEADs and key fetches, helpers for Referer and player headers, and xUtils POSTs to the app's
 * server whose JSON replies are parsed into Result. The three public POST methods all go to post,
 * which hands a parsed Result on asynchronously and calls back nothing on errors, blank replies or
 * cancellations.
 */
package com.vallanex.sniffings.utils;

import android.content.Context;
import android.util.Log;

import com.vallanex.sniffings.model.Result;

import org.apache.commons.lang3.StringUtils;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkHelper {
    private static final NetWorkHelper instance = new NetWorkHelper();
    /**
     * One client for every caller so connections are reused; redirects are followed, including
     * between http and https, which lets performHeadRequest report the final URL.
     */
    private final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .build();

    public static NetWorkHelper getInstance() {
        return instance;
    }

    public interface INetCallBack {
        void onResponse(String s) throws Exception;
    }

    public interface ICallBackByVIP {
        void onCallBack(boolean ok, Result r);
    }

    /** What the server's reply comes back to. */
    public interface ICallBackByResult {
        void onCallBack(Result result);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** The Referer for requests made from a page: the page's origin. */
    public String getReferer(String pageUrl) {
        try {
            URI uri = new URI(pageUrl);
            if (uri.getScheme() != null && uri.getHost() != null) {
                return uri.getScheme() + "://" + uri.getRawAuthority() + "/";
            }
        } catch (Exception e) {
            Log.d("NetWorkHelper", "no referer for " + pageUrl);
        }
        // A URL without scheme or host, or one URI cannot parse, is returned unchanged, and null
        // becomes an empty string.
        return pageUrl == null ? "" : pageUrl;
    }

    /** The body of a GET, "" on failure. */
    public String requestByOkhttpGet(String url) {
        // Unlike HttpRequestUtil.request, no Referer is sent.
        Request request = new Request.Builder().url(url).header("User-Agent", IOSUATool.getRandomUserAgent()).build();
        try (Response response = okHttpClient.newCall(request).execute()) {
            // An error status and an exception both give an empty string, so an empty body cannot
            // be told apart from a failure.
            return response.isSuccessful() && response.body() != null ? response.body().string() : "";
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The headers a player sends for a URL. */
    public Map<String, String> getHeadMap(String url) {
        // A new map per call, with a User-Agent picked afresh each time.
        Map<String, String> headMap = new HashMap<>();
        headMap.put("User-Agent", IOSUATool.getRandomUserAgent());
        headMap.put("Referer", getReferer(url));
        return headMap;
    }

    public RequestParams getXParams(String url) {
        return new RequestParams(AppConfig.serverUrl(url));
    }

    /**
     * requestByXutils and requestByXutilString behave the same, both going straight to post.
     */
    public void requestByXutils(RequestParams params, ICallBackByResult callBack) {
        post(params, callBack);
    }

    public void requestByXutilString(RequestParams params, ICallBackByResult callBack) {
        post(params, callBack);
    }

    /** Posts and hands on the reply whatever its code; no dialog is shown (showDialog is false at every caller). */
    public void requestByXutilsNotCheckResultVip(Context context, RequestParams params, boolean showDialog, ICallBackByResult callBack) {
        post(params, callBack);
    }

    /** Posts the request and parses the reply as a Result; errors are only logged. */
    private void post(RequestParams params, ICallBackByResult callBack) {
        // x.http().post is asynchronous, so this method returns before any callback runs.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A blank reply gives no Result, and a null Result or a null callBack means
                // nothing is handed on.
                Result res = StringUtils.isBlank(result) ? null : DataParseTools.gson.fromJson(result, Result.class);
                if (res != null && callBack != null) {
                    callBack.onCallBack(res);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged and callBack is not told, so a caller cannot count on a
                // reply arriving.
                Log.e("NetWorkHelper", "POST fail url=" + params.getUri(), ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
