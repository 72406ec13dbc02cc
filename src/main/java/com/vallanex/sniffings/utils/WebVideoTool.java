/*
 * Loads a page in an off-screen X5 WebView, watches every resource request it makes, and hands the
 * first media address that VideoSniffer reports to the download manager and to the caller, all
 * within an overall time limit. getVideoUrl builds a fresh WebView, and its WebViewClient feeds
 * candidate URLs into a queue that is given to VideoSniffer. Whichever comes first, a sniffer hit
 * or the timer, runs stopTask on the UI thread. stopTask tears down the sniffer, the WebView and
 * the timer, then reports the end to the caller. The view, sniffer, timer and page fields are
 * instance state that each getVideoUrl call rewrites.
 */
package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;

import com.vallanex.sniffings.db.DBYoutubeHelper;
import com.vallanex.sniffings.model.DetectedVideoInfo;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 用于联网解析视频地址，带有整体超时机制
 */
public class WebVideoTool {
    private WebView mWv;
    /**
     * Message.what codes passed to iCall: VIDEO_WHAT carries the found DetectedVideoInfo in obj,
     * while END_WHAT has no obj and is sent after the task has been torn down.
     */
    public static final int VIDEO_WHAT = 2184;
    public static final int END_WHAT = 2153;
    /**
     * Runs stopTask TIMEOUT_MS after getVideoUrl starts; destroy cancels it, so a hit that ends
     * the task first stops it from firing later.
     */
    private Timer timer;

    private VideoSniffer videoSniffer;
    /**
     * currentTitle and currentUrl are written by the UI-thread page callbacks and read in
     * shouldInterceptRequest to label each detected URL.
     */
    private String currentTitle = "";
    //当前的页面地址
    private String currentUrl = "";
    /**
     * Holds the url of the last task that stopTask ended; a new task clears it. The hit path and
     * the timer path both call stopTask, and this check makes only the first one tear down and
     * send END_WHAT.
     */
    private String stoppedUrl = "";
    private Activity mActivity;

    /**
     * 超时设置（超过则本次请求被丢弃）
     */
    private static final long TIMEOUT_MS = 8000L;

    /**
     * Runs on every getVideoUrl call: it releases the view, sniffer and timer of a task still
     * running (that task then sends no END_WHAT) and replaces mActivity and mWv; mActivity must be
     * set before initWv, which reads it to find the storage directories.
     */
    private void init(Activity activity) {
        destroy();
        this.mActivity = activity;
        mWv = new WebView(activity);
        initWv(mWv);
    }

    private void initWv(WebView wv) {
        WebViewThemeUtils.applyX5WebViewDark(wv);
        wv.clearCache(true);
        wv.requestFocus();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebSettings settings = wv.getSettings();
        // File URLs may not read other file URLs or other origins, while plain file access stays
        // enabled.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        // Cache, database and geolocation stores go in app-private directories from getDir, which
        // is why init sets mActivity first.
        settings.setAppCachePath(mActivity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(mActivity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(mActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
    }

    /**
     * 获取视频地址
     */
    public void getVideoUrl(final String url, final Activity activity, final iCall call) {
        init(activity);
        // The user agent is set after init because the settings object belongs to the new view
        // that init just created.
        mWv.getSettings().setUserAgentString(getUa());

        DBYoutubeHelper.getInstance().delete();
        currentTitle = "";
        currentUrl = url;
        stoppedUrl = "";

        //检测出来的地址
        LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();
        // The queue declared just above is the only link between the WebView callbacks, which add
        // to it, and the VideoSniffer that is given it; both closures capture the same instance.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWv.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        super.onReceivedTitle(view, title);
                        currentTitle = title;
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        String rawUrl = view.getUrl();
                        // When the page URL changes, for example through navigation or a redirect,
                        // detections still queued for the previous page are dropped rather than
                        // reported under the new one.
                        if (rawUrl != null && !rawUrl.equals(currentUrl)) {
                            currentUrl = rawUrl;
                            detectedTaskUrlQueue.clear();
                        }
                    }
                });
                mWv.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // Only URLs that VideoFormatUtil marks for checking and not as images are
                        // queued, each tagged with the page URL and title known at request time.
                        // The request itself always continues unchanged through the super call.
                        if (VideoFormatUtil.isCheckUrl(url) && !VideoFormatUtil.isImg(url)) {
                            M3U8Util.saveKeyBytes(url, NetWorkHelper.getInstance().getReferer(currentUrl));
                            detectedTaskUrlQueue.add(new DetectedVideoInfo(url, currentUrl, currentTitle));
                        }
                        return super.shouldInterceptRequest(view, url);
                    }
                });
                mWv.loadUrl(url);
            }
        });

        // A one-element array lets the lambda flip it. Because the callback body runs on the UI
        // thread, only the first hit reaches the download manager and the caller, and later hits
        // return at once.
        boolean[] handled = {false};
        videoSniffer = new VideoSniffer(detectedTaskUrlQueue,
                (info) -> activity.runOnUiThread(() -> {
                    if (handled[0]) {
                        return;
                    }
                    handled[0] = true;

                    try {
                        // The download manager and the caller are both optional; an exception from
                        // either is printed and stopTask still runs.
                        if (DownloadInit.downloadManager != null)
                            DownloadInit.downloadManager.addTask(activity, info);

                        if (call != null) {
                            Message msg = new Message();
                            msg.what = VIDEO_WHAT;
                            msg.obj = info;
                            call.onCall(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d("WebVideoTool", "speed download hit: " + currentTitle);

                    stopTask(url, detectedTaskUrlQueue, call);
                }));
        videoSniffer.startSniffer();

        // 启动超时定时器
        timer = new Timer();
        // After 8000 ms with no hit, the task is ended from the UI thread. If a hit has already
        // run stopTask for this url, the stoppedUrl check makes this call return without doing anything.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(() -> stopTask(url, detectedTaskUrlQueue, call));
            }
        }, TIMEOUT_MS);
    }

    /**
     * 终止任务
     */
    private void stopTask(String url, LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue, iCall call) {
        try {
            // The second caller for the same url leaves here and so also skips the END_WHAT
            // message.
            if (this.stoppedUrl.equals(url))
                return;
            this.stoppedUrl = url;
            detectedTaskUrlQueue.clear();
            // END_WHAT is sent after destroy, even when teardown throws, because the send sits
            // outside the try.
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (call != null) {
            Message msg = new Message();
            msg.what = WebVideoTool.END_WHAT;
            call.onCall(msg);
        }
    }

    private void destroy() {
        if (videoSniffer != null) {
            videoSniffer.stopSniffer();
        }
        // mWv is set to null after destroy, so a later teardown skips it.
        if (mWv != null) {
            mWv.destroy();
            mWv = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * The OPEN_PC_WEB preference, false by default, selects a desktop browser agent; otherwise an
     * iPhone agent is sent.
     */
    private String getUa() {
        return (SPUtils.getData(SPUtils.OPEN_PC_WEB, false)) ?
                "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.6261.95 Safari/537.36" :
                "Mozilla/5.0 (iPhone; CPU iPhone OS 16_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.5 Mobile/15E148 Safari/604.1";
    }

    /**
     * Receives at most one VIDEO_WHAT message followed by END_WHAT, or only END_WHAT on timeout;
     * both arrive on the UI thread.
     */
    public interface iCall {
        void onCall(Message msg);
    }
}
