/*
 * Resolves a page to one playable media address. It loads the page in a shared off-screen WebView,
 * probes each request whose URL contains "video" with a HEAD request, and picks the best result.
 * The singleton needs init(Context) before getVideoUrl. getVideoUrl blocks its calling thread on a
 * latch while the page loads on the UI thread, so it is called off that thread. It then returns
 * JSON for the largest video entry, joined with the largest audio entry by "%%%" when both exist.
 * checkUrl does the probing of each URL and builds its VideoInfo.
 */
package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XiGuaWebUrlHelper {
    /**
     * Built eagerly as the single instance; mWv and mContext are static and so are shared by every
     * caller.
     */
    private static XiGuaWebUrlHelper helper = new XiGuaWebUrlHelper();

    private static WebView mWv;

    private static Context mContext;
    /**
     * Desktop agent that initWv applies to every page this helper loads.
     */
    private static final String PC_UA =
        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.9999.999 Safari/537.36";
    private static final String IPHONE_UA =
        "Mozilla/5.0 (iPhone; CPU iPhone OS 9_1 like Mac OS X) AppleWebKit/601.1.46 (KHTML, like Gecko) Version/9.0 Mobile/13B143 Safari/601.1";
    /**
     * Pool with ten core threads, no upper limit and a hand-off SynchronousQueue, so each execute
     * starts or reuses a thread instead of queueing; extra threads that stay idle for 30 seconds
     * end.
     */
    private ThreadPoolExecutor superThreadPool;
    /**
     * The worker loops check this between URLs; getVideoUrl sets it to true once it stops
     * waiting.
     */
    boolean bStop = false;

    public static XiGuaWebUrlHelper getInstance() {
        return helper;
    }

    /**
     * Must run before getVideoUrl; calling it again replaces the shared view and the pool, and the
     * old pool is shut down so that its idle threads end.
     */
    public void init(Context context) {
        mContext = context;
        mWv = new WebView(mContext);
        if (superThreadPool != null) superThreadPool.shutdown();
        superThreadPool = new ThreadPoolExecutor(10, Integer.MAX_VALUE,
            30L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        initWv(mWv);
    }


    private XiGuaWebUrlHelper() {

    }

    public void initWv(WebView wv) {
        wv.clearCache(true);
        wv.getSettings().setAppCacheEnabled(true);

        wv.requestFocus();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebSettings settings = wv.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setUserAgentString(PC_UA);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 支持内容重新布局

        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);

        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);

        settings.setAppCacheMaxSize(Long.MAX_VALUE);

        settings.setAppCachePath(mContext.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(mContext.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(mContext.getDir("geolocation", Context.MODE_PRIVATE).getPath());

        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        wv.resumeTimers();
    }

    /**
     * 获取视频地址
     */
    public String getVideoUrl(final String url, final Activity activity) {
        // State for this call: bStop is reset, plus a worker counter, a result list, a URL queue
        // and a one-shot latch that any of three triggers can open. Extra countDown calls after
        // the latch has opened do nothing.
        bStop = false;
        final int[] threadCount = {0};
        final List<VideoInfo> resultList = new CopyOnWriteArrayList<>();
        LinkedBlockingQueue<String> detectedTaskUrlQueue = new LinkedBlockingQueue<>();

        CountDownLatch latch = new CountDownLatch(1);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XiGuaWebUrlHelper.mWv.setWebViewClient(new WebViewClient() {
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                        // Every request URL containing "video" is queued. The first such request
                        // runs the loop until ten workers have been started; once threadCount
                        // reaches 10, later requests only add to the queue.
                        if (url.contains("video")) {
                            detectedTaskUrlQueue.add(url);
                            while (threadCount[0] < 10) {

                                int threadNo = threadCount[0];
                                superThreadPool.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Log.e("test1233", "创建了线程" + threadNo);
                                            // Each worker takes URLs one at a time and probes them
                                            // with checkUrl. Results are appended, and the latch
                                            // opens once there are more than three, that is, on
                                            // the fourth result. The wait for a URL is bounded, so
                                            // a worker sees the stop once this call's latch opens.
                                            while (!bStop && latch.getCount() > 0) {
                                                String taskUrl = detectedTaskUrlQueue.poll(1, TimeUnit.SECONDS);
                                                if (taskUrl == null) continue;
                                                checkUrl(taskUrl, new VideoSniffer.IDetectedDataCallBack() {
                                                    @Override
                                                    public void detectedResult(VideoInfo info) {
                                                        resultList.add(info);
                                                        if (resultList.size() > 3) {
                                                            latch.countDown();
                                                        }
                                                    }
                                                });
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                threadCount[0]++;
                            }
                        }
                        return super.shouldInterceptRequest(view, url);
                    }

                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);
                        // Two seconds after each page finish, a side thread opens the latch if at
                        // least one result has arrived. With none, waiting goes on until more
                        // results come or the thirty-second cap is reached.
                        Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    Thread.sleep(2000);
                                    if (resultList.size() > 0) {
                                        latch.countDown();
                                    }
                                } catch (Exception e) {

                                    e.printStackTrace();
                                }

                            }

                        });
                        thread.start();
                    }
                });
                XiGuaWebUrlHelper.mWv.loadUrl(url);
            }
        });
        // Upper bound: thirty seconds after the call, the latch opens even with no results, and
        // getVideoUrl then returns an empty string.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Thread.sleep(1000 * 30);
                    latch.countDown();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        });
        thread.start();


        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Once the wait ends, queued URLs are dropped and the workers are told to stop.
        detectedTaskUrlQueue.clear();
        bStop = true;

        // No results gives an empty string; a single result is returned as JSON whatever its kind.
        if (resultList.size() == 0) {
            return "";
        }
        //只有一个的时候直接返回这个json
        if (resultList.size() == 1) {
            return DataParseTools.gson.toJson(resultList.get(0));
        }

        //优先返回不是音频的链接
        List<VideoInfo> copy = new ArrayList<>();
        copy.addAll(resultList);

        final VideoInfo[] bestVideoInfo = {null};
        //直接给声音做筛选，然后组合后返回出来
        VideoInfo soundInfo = null;

        long bestVideoSize = 0;
        long soundSize = 0;
        // URLs containing "mp4a" count as audio and the rest as video. For each kind the largest
        // size wins, and since the comparison is strict against a start of 0, size-0 entries never
        // win. For example, video sizes of 5 MB and 8 MB with one 1 MB audio entry give the 8 MB
        // URL, then "%%%", then the audio URL.
        for (VideoInfo item : copy) {
            String videoUrl = item.getUrl();
            long videoSize = item.getSize();
            if (!videoUrl.contains("mp4a")) {
                if (videoSize > bestVideoSize) {
                    bestVideoInfo[0] = item;
                    bestVideoSize = videoSize;
                }
            } else {
                if (videoSize > soundSize) {
                    soundInfo = item;
                    soundSize = videoSize;
                }
            }
        }

        // When both kinds exist, the chosen video's URL is rewritten in place as the video URL,
        // "%%%" and the audio URL before serialising. If there are only audio entries, the result
        // is an empty string.
        if (bestVideoInfo[0] != null && soundInfo != null) {
            bestVideoInfo[0].setUrl(bestVideoInfo[0].getUrl() + "%%%" + soundInfo.getUrl());
            return DataParseTools.gson.toJson(bestVideoInfo[0]);
        } else if (bestVideoInfo[0] != null) {
            return DataParseTools.gson.toJson(bestVideoInfo[0]);
        } else {
            return "";
        }

    }

    /**
     * Sends a HEAD request for url, passing url as its second argument too, then asks
     * VideoFormatUtil for a format from the final URL and the Content-Type header. Nothing is
     * reported when the header is absent, the format is unknown, or an m3u8 has no positive
     * duration. Any exception is printed and the callback is skipped.
     */
    public void checkUrl(String url, VideoSniffer.IDetectedDataCallBack iDetectedDataCallBack) {


        try {
            LogcatHelper.getInstance().log(url);
            LogUtils.d("ref:" + url);
            HttpRequestUtil.HeadRequestResponse response = HttpRequestUtil.performHeadRequest(url, url);
            String taskUrl = response.getRealUrl();
            Map<String, List<String>> headerMap = response.getHeaderMap();

            String contentType = "";
            boolean hasContentType = headerMap.containsKey("Content-Type");

            if (hasContentType) {
                // The header's value list is turned into text with List.toString, so the type
                // passed on is wrapped in square brackets.
                contentType = Objects.requireNonNull(headerMap.get("Content-Type")).toString();
            }

            if (headerMap != null && hasContentType) {
                Log.d("WorkerThread", "Content-Type:" + contentType + " taskUrl=" + taskUrl);
                VideoFormat videoFormat = VideoFormatUtil.detectVideoFormat(taskUrl, contentType);
                if (videoFormat == null) {
                    return;
                }

                VideoInfo videoInfo = new VideoInfo();
                if ("m3u8".equals(videoFormat.getName())) {
                    // An m3u8 entry is measured by duration instead of size, and M3U8Util also
                    // gets the original url.
                    double duration = M3U8Util.figureM3U8Duration(taskUrl, url);
                    if (duration <= 0) {
                        //时长不大于0说明不是真正的m3u8，直接丢弃
                        Log.d("WorkerThread", "fail not m3u8 taskUrl=" + taskUrl);
                        return;
                    }
                    videoInfo.setDuration(duration);
                } else {
                    long size = 0;
                    Log.d("WorkerThread", JSON.toJSONString(headerMap));
                    // Other formats take their size from the first Content-Length value; a missing
                    // or unparsable value leaves the size at 0.
                    if (headerMap.containsKey("Content-Length") && headerMap.get("Content-Length").size() > 0) {
                        try {
                            size = Long.parseLong(headerMap.get("Content-Length").get(0));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.d("WorkerThread", "NumberFormatException", e);
                        }
                    }
                    videoInfo.setSize(size);
                }
                // The reported URL is the final one from the response, and each result gets a
                // freshly generated file name from UUIDUtil.
                videoInfo.setUrl(taskUrl);
                videoInfo.setFileName(UUIDUtil.genUUID());
                videoInfo.setVideoFormat(videoFormat);
                iDetectedDataCallBack.detectedResult(videoInfo);
            } else {
                Log.d("WorkerThread", "fail 未找到Content-Type:" + JSON.toJSONString(headerMap) + " taskUrl=" + taskUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds request headers for url: a fixed desktop User-Agent, keep-alive, the Host taken from
     * the URI, and a Referer from NetWorkHelper.getReferer. URI parsing comes first, so an
     * unparsable url yields an empty map.
     */
    public Map<String, String> getHeadMap(String url) {
        Map<String, String> headMap = new HashMap<>();
        try {
            URI uri = new URI(url);
            String referer = NetWorkHelper.getInstance().getReferer(url);
            headMap.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36");
            headMap.put("Connection", "keep-alive");
            headMap.put("Host", uri.getHost());
            headMap.put("Referer", referer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return headMap;
    }
}
