/*
 * Runs a pool of worker threads that take queued candidate URLs, check each with a HEAD request
 * and format detection, and report playable media through a callback. startSniffer replaces the
 * workers with five new ones on the shared queue, and stopSniffer empties the queue and interrupts
 * them. Workers share three page-state maps so that only one thread at a time runs the page
 * resolvers for a given source page; a successful resolution clears the whole queue. Image URLs go
 * into a shared list, and a detected video sets the isData flag, which startSniffer resets.
 */
package com.vallanex.sniffings.utils;

import android.net.Uri;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.vallanex.sniffings.model.DetectedVideoInfo;
import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;
import com.yausername.youtubedl_android.YoutubeDLRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;

public class VideoSniffer {

    /**
     * Lower bound in bytes: a reported Content-Length from 1 to 1023 marks a response as too
     * small, while 0 (unknown or unparsable) passes.
     */
    private static final long MIN_VALID_MEDIA_SIZE_BYTES = 1024L;

    private List<Thread> threadList = new ArrayList<>();
    /**
     * Set to true by a worker after a video passes detection, even if isShowVideo hides it;
     * cleared when startSniffer runs.
     */
    private boolean isData = false;
    /**
     * Source pages whose resolver returned a URL; later tasks from these pages are dropped without
     * a request.
     */
    private final Map<String, Boolean> resolvedPages = new ConcurrentHashMap<>();
    /**
     * Pages already run through the resolvers once, whether or not that produced a URL.
     */
    private final Map<String, Boolean> attemptedPages = new ConcurrentHashMap<>();
    /**
     * Pages a worker is resolving right now; putIfAbsent on this map acts as a per-page claim,
     * released in a finally block.
     */
    private final Map<String, Boolean> attemptingPages = new ConcurrentHashMap<>();
    /**
     * Copy-on-write because several workers add to it concurrently while callers read it through
     * getmImageList.
     */
    private List<String> mImageList = new CopyOnWriteArrayList<>();
    private IDetectedDataCallBack iDetectedDataCallBack;
    private IFailCallBack iFailCallBack;
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;

    /**
     * With this constructor iFailCallBack stays null, so failed detections trigger no callback.
     */
    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue, IDetectedDataCallBack iDetectedDataCallBack) {
        this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        this.iDetectedDataCallBack = iDetectedDataCallBack;
    }

    public VideoSniffer(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue, IDetectedDataCallBack iDetectedDataCallBack, IFailCallBack iFailCallBack) {
        this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        this.iDetectedDataCallBack = iDetectedDataCallBack;
        this.iFailCallBack = iFailCallBack;
    }

    public interface IDetectedDataCallBack {
        void detectedResult(VideoInfo videoInfo);
    }

    public interface IFailCallBack {
        void onFail();
    }

    public boolean isData() {
        return isData;
    }

    public void setData(boolean data) {
        isData = data;
    }

    public List<String> getmImageList() {
        return mImageList;
    }

    public void clearImg() {
        mImageList.clear();
    }

    /**
     * Forgets which pages were resolved or tried, so their resolvers run again for new tasks.
     */
    public void clearPageState() {
        resolvedPages.clear();
        attemptedPages.clear();
        attemptingPages.clear();
    }

    /**
     * 开始嗅探
     */
    public void startSniffer() {
        // Old workers are interrupted first so they do not compete with the new set on the same
        // queue; a worker blocked in take gets InterruptedException and returns.
        interruptWorkers();
        setData(false);
        threadList = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            threadList.add(new WorkerThread(detectedTaskUrlQueue));
        }

        for (Thread thread : threadList) {
            try {
                thread.start();
            } catch (IllegalThreadStateException e) {
                Log.d("VideoSniffer", "线程已启动, Pass");
            }
        }
    }

    public List<Thread> getThreadList() {
        return threadList;
    }

    public void setThreadList(List<Thread> threadList) {
        this.threadList = threadList;
    }

    public void stopSniffer() {
        // Pending tasks are discarded rather than left for a later set of workers.
        detectedTaskUrlQueue.clear();
        interruptWorkers();
    }

    private void interruptWorkers() {
        for (Thread thread : threadList) {
            try {
                thread.interrupt();
            } catch (Exception e) {
                Log.d("VideoSniffer", "线程已中止, Pass");
            }
        }
    }

    private class WorkerThread extends Thread {
        private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue;

        WorkerThread(LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue) {
            this.detectedTaskUrlQueue = detectedTaskUrlQueue;
        }

        @Override
        public void run() {
            super.run();
            Log.d("WorkerThread1", "thread (" + Thread.currentThread().getId() + ") :start");
            // The interrupt flag is checked before each take; an interrupt during take instead
            // ends the thread through the catch below, skipping the exit log.
            while (true) {
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
                try {
                    DetectedVideoInfo taskUrlInfo = detectedTaskUrlQueue.take();
                    Log.d("video_sniffer_start", "start taskUrl=" + taskUrlInfo.getUrl());
                    // detectUrl returns false only for skipped URLs, a missing HEAD response or
                    // headers, or an exception; every other outcome, including non-video and
                    // dropped tasks, counts as handled.
                    if (!detectUrl(taskUrlInfo) && iFailCallBack != null) {
                        iFailCallBack.onFail();
                    }

                } catch (Exception e) {
                    // Any exception from take or the fail callback ends this worker for good; only
                    // startSniffer creates new ones.
                    e.printStackTrace();
                    return;
                }
            }
            Log.d("WorkerThread1", "thread (" + Thread.currentThread().getId() + ") :exited");
        }


        /**
         * Returns true when the task is consumed (reported, recorded as an image, dropped as
         * duplicate or non-video) and false when it could not be checked. The URL can be replaced
         * by YoutubeDL for certain hosts, by a page resolver, and by the final URL after redirects
         * of the HEAD request.
         */
        private boolean detectUrl(DetectedVideoInfo taskUrlInfo) {
            String taskUrl = taskUrlInfo.getUrl();
            String sourcePageUrl = taskUrlInfo.getSourcePageUrl();
            String sourcePageTitle = taskUrlInfo.getSourcePageTitle();
            if (DataParseTools.isSkippedUrl(taskUrl)) {
                return false;
            }
            // A sentinel task is treated only as a trigger for page resolution: every path that
            // does not resolve the page returns true without a HEAD request.
            boolean isPageApiFallback = taskUrlInfo.isPageSentinel();
            // Ordinary tasks also try page resolution when their URL differs from their source
            // page, such as a media URL sniffed on that page; a task whose URL equals its page is
            // resolved only if it is a sentinel.
            boolean usePageApiIntent = isPageApiFallback || (sourcePageUrl != null && !sourcePageUrl.equals(taskUrl));
            try {
                // For these hosts the queue is emptied and the page is resolved through YoutubeDL
                // instead of the sniffed URLs.
                if (sourcePageUrl.toLowerCase(Locale.ROOT).contains("youtube.com") || sourcePageUrl.toLowerCase(Locale.ROOT).contains("twitter.com")) {
                    detectedTaskUrlQueue.clear();
                    taskUrl = getYoutubeVideoUrl(sourcePageUrl);
                }
                if (usePageApiIntent && VideoExtractApi.isSupportedUrl(sourcePageUrl)) {
                    if (resolvedPages.containsKey(sourcePageUrl)) {
                        Log.d("video_sniffer_page_api", "page resolved already, drop taskUrl=" + taskUrl);
                        return true;
                    }
                    // putIfAbsent claims the page atomically, so only the worker that inserts the
                    // key runs the resolvers. A task arriving while the claim is held is dropped;
                    // once the owner has finished, a non-sentinel task falls through and is
                    // checked as a plain URL.
                    if (attemptedPages.containsKey(sourcePageUrl) || attemptingPages.putIfAbsent(sourcePageUrl, Boolean.TRUE) != null) {
                        if (attemptingPages.containsKey(sourcePageUrl)) {
                            Log.d("video_sniffer_page_api", "another worker is resolving, drop taskUrl=" + taskUrl);
                            return true;
                        }
                        if (isPageApiFallback) {
                            return true;
                        }
                    } else {
                        try {
                            String resolvedUrl = tryResolvePageVideoUrl(sourcePageUrl);
                            // Marked as attempted even when nothing was found, so later tasks for
                            // this page skip the resolvers and are checked directly.
                            attemptedPages.put(sourcePageUrl, Boolean.TRUE);
                            if (StringUtils.isNotBlank(resolvedUrl)) {
                                Log.d("video_sniffer_page_api", "resolved sourcePage=" + sourcePageUrl + " -> " + resolvedUrl);
                                taskUrl = resolvedUrl;
                                resolvedPages.put(sourcePageUrl, Boolean.TRUE);
                                // The resolved URL supersedes everything else waiting, so the
                                // whole queue is emptied.
                                detectedTaskUrlQueue.clear();
                            } else {
                                Log.d("video_sniffer_page_api", "resolve fail sourcePage=" + sourcePageUrl);
                                if (isPageApiFallback) {
                                    return true;
                                }
                            }
                        } finally {
                            // Released in finally so the page never stays marked as in progress
                            // after this attempt.
                            attemptingPages.remove(sourcePageUrl);
                        }
                    }
                } else if (isPageApiFallback) {
                    return true;
                }

                // Image URLs are recorded without a HEAD request.
                if (VideoFormatUtil.isImg(taskUrl)) {
                    mImageList.add(taskUrl);
                    return true;
                }

                // The same referer is used for the HEAD request and for reading an m3u8 playlist.
                String referer = NetWorkHelper.getInstance().getReferer(sourcePageUrl);
                HttpRequestUtil.HeadRequestResponse headRequestResponse =
                        HttpRequestUtil.performHeadRequest(taskUrl, referer);

                Map<String, List<String>> headerMap;
                if (headRequestResponse == null) {
                    // Without a HEAD response the task fails, except for URLs matching the
                    // hard-coded patterns, which get a made-up header map with type video/mp4 and
                    // Content-Length 0, so the size checks treat them as unknown size.
                    if (!taskUrl.contains("cdn.pixabay.com/vimeo") && (!taskUrl.contains("video/tos/cn") || !taskUrl.contains("ixigua.com"))) {
                        return false;
                    }
                    headerMap = new HashMap<>();
                    List<String> megInfo = new ArrayList<>();
                    megInfo.add("video/mp4");
                    headerMap.put("Content-Type",megInfo);
                    List<String> mSize = new ArrayList<>();
                    mSize.add("0");
                    headerMap.put("Content-Length",mSize);
                } else {
                    // The URL after redirects replaces taskUrl and is written back into the task
                    // below.
                    taskUrl = headRequestResponse.getRealUrl();
                    headerMap = headRequestResponse.getHeaderMap();
                }

                if (headerMap == null) {
                    Log.d("WorkerThread", "fail 未找到响应头 taskUrl=" + taskUrl);
                    return false;
                }
                taskUrlInfo.setUrl(taskUrl);

                String mMegType = "";
                if (headerMap.containsKey("Content-Type")) {
                    // The whole header list is turned into text, so for a one-element list
                    // detectVideoFormat sees e.g. "[video/mp4]".
                    mMegType = Objects.requireNonNull(headerMap.get("Content-Type")).toString();
                }
                Log.d("WorkerThread", "Content-Type:" + mMegType + " taskUrl=" + taskUrl);

                VideoFormat format = VideoFormatUtil.detectVideoFormat(taskUrl, mMegType);
                // Non-video responses still count as handled; those with an image type are added
                // to the image list.
                if (format == null) {
                    if (mMegType.toLowerCase().contains("image")) {
                        mImageList.add(taskUrl);
                        Log.d("video_sniffer_img", "img taskUrl=" + taskUrlInfo.getUrl());
                    }
                    Log.d("WorkerThread", "fail not video taskUrl=" + taskUrl);
                    return true;
                }

                VideoInfo aInfo = new VideoInfo();
                if ("m3u8".equals(format.getName())) {
                    // Playlists are judged by total duration instead of size and are kept only
                    // when a positive duration can be computed.
                    double duration = M3U8Util.figureM3U8Duration(taskUrl, referer);
                    if (duration > 0) {
                        aInfo.setDuration(duration);
                    } else {
                        Log.d("WorkerThread", "fail not m3u8 taskUrl=" + taskUrl);
                        return true;
                    }
                } else {
                    Log.d("WorkerThread", JSON.toJSONString(headerMap));
                    long mSize = 0;
                    if (headerMap.containsKey("Content-Length") && headerMap.get("Content-Length").size() > 0) {
                        try {
                            // Only the first Content-Length value is parsed; an unparsable value
                            // leaves size 0, which passes the minimum-size check as unknown.
                            mSize = Long.parseLong(headerMap.get("Content-Length").get(0));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.d("WorkerThread", "NumberFormatException", e);
                        }
                    }
                    // For example 512 bytes drops the task as handled, while 0 or 2048 bytes
                    // continue.
                    if (mSize > 0 && mSize < MIN_VALID_MEDIA_SIZE_BYTES) {
                        Log.d("WorkerThread", "fail size too small(" + mSize + "B) taskUrl=" + taskUrl);
                        return true;
                    }
                    aInfo.setSize(mSize);
                }

                taskUrl = changeYSP(taskUrl);
                aInfo.setUrl(taskUrl);
                // Each detected video gets a fresh random file name.
                aInfo.setFileName(UUIDUtil.genUUID());
                aInfo.setVideoFormat(format);
                // A null title passes through unchanged.
                aInfo.setSourcePageTitle(normalizeSourcePageTitle(sourcePageTitle));
                aInfo.setSourcePageUrl(sourcePageUrl);

                try {
                    // isShowVideo decides only whether the callback fires; isData is set below
                    // either way, and an exception thrown by the callback is logged without
                    // failing the task.
                    if (null != iDetectedDataCallBack && isShowVideo(aInfo, format.getName())) {
                        Log.d("video_sniffer_video_弹窗", "video taskUrl=" + taskUrlInfo.getUrl());
                        iDetectedDataCallBack.detectedResult(aInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isData = true;
                Log.d("video_sniffer_video", "video taskUrl=" + taskUrlInfo.getUrl());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("WorkerThread", "fail IO错误 taskUrl=" + taskUrl);
                return false;
            }
        }
    }

    /**
     * Tries the HTML parser first and then VideoExtractApi, logging any Throwable and moving on.
     * Returns an empty string when neither yields a non-blank URL, which detectUrl treats as a
     * failed resolution.
     */
    private String tryResolvePageVideoUrl(String sourcePageUrl) {
        try {
            VideoInfo htmlInfo = DouyinParseHelper.getUrlByHtml(sourcePageUrl);
            if (htmlInfo != null && StringUtils.isNotBlank(htmlInfo.getUrl())) {
                return htmlInfo.getUrl();
            }
        } catch (Throwable t) {
            Log.d("video_sniffer_page_api", "getUrlByHtml threw", t);
        }

        try {
            VideoInfo apiInfo = VideoExtractApi.resolve(sourcePageUrl);
            if (apiInfo != null && StringUtils.isNotBlank(apiInfo.getUrl())) {
                return apiInfo.getUrl();
            }
        } catch (Throwable t) {
            Log.d("video_sniffer_page_api", "VideoExtractApi.resolve threw", t);
        }
        return "";
    }

    private String normalizeSourcePageTitle(String sourcePageTitle) {
        // A title that is itself an http(s) URL is replaced with the current time in milliseconds,
        // so the result is never a link.
        return isHttpUrl(sourcePageTitle) ? String.valueOf(System.currentTimeMillis()) : sourcePageTitle;
    }

    private boolean isHttpUrl(String url) {
        if (url == null) {
            return false;
        }
        String value = url.trim().toLowerCase(Locale.ROOT);
        return value.startsWith("http://") || value.startsWith("https://");
    }

    /**
     * 是否显示
     */
    public boolean isShowVideo(VideoInfo info, String format) {
        // M3U8 只显示长度要求
        if ("m3u8".equals(format)) {
            // m3u8 items are filtered by duration against the saved SHOW_POP_KEY choice; an
            // unknown or default value shows everything. A duration below the chosen threshold
            // breaks out of the switch and reaches the final return false.
            String popSize = SPUtils.getData("SHOW_POP_KEY", "长度不限");
            switch (popSize) {
                case "大于3秒":
                    if (info.getDuration() >= 2) {
                        return true;
                    }
                    break;
                case "大于5秒":
                    if (info.getDuration() >= 5) {
                        return true;
                    }
                    break;
                case "大于10秒":
                    if (info.getDuration() >= 10) {
                        return true;
                    }
                    break;
                case "大于15秒":
                    if (info.getDuration() >= 15) {
                        return true;
                    }
                    break;
                case "大于60秒":
                    if (info.getDuration() >= 60) {
                        return true;
                    }
                    break;
                case "长度不限":
                default:
                    return true;
            }
        }
        // 其他类型，显示大小要求
        else {
            // 小于该体积则不显示
            if (info.getSize() > 0 && info.getSize() < MIN_VALID_MEDIA_SIZE_BYTES) {
                return false;
            }
            // Size thresholds are in bytes, e.g. the 300kb choice needs at least 307200. A size of
            // 0 (unknown) is shown only under the unlimited choice or an unrecognised value.
            String popSize = SPUtils.getData("SHOW_POP_SIZE_KEY", "大小不限");
            switch (popSize) {
                case "大于100kb":
                    if (info.getSize() >= 100 * 1024) {
                        return true;
                    }
                    break;
                case "大于300kb":
                    if (info.getSize() >= 300 * 1024) {
                        return true;
                    }
                    break;
                case "大于1mb":
                    if (info.getSize() >= 1 * 1024 * 1024) {
                        return true;
                    }
                    break;
                case "大于10mb":
                    if (info.getSize() >= 10 * 1024 * 1024) {
                        return true;
                    }
                    break;
                case "大于20mb":
                    if (info.getSize() >= 20 * 1024 * 1024) {
                        return true;
                    }
                    break;
                case "大小不限":
                default:
                    return true;
            }
        }
        return false;
    }

    /**
     * 央视的域名处理
     */
    public String changeYSP(String url) {
        // Matching m3u8 URLs without vkey are rebuilt from the second-to-last path segment: a path
        // ending /abc123/index.m3u8 puts abc123 between the fixed prefix and suffix. A null or
        // empty path throws inside the try, leaving the URL unchanged.
        if (url.contains(".cntv.") && url.contains("m3u8") && !url.contains("vkey")) {
            try {
                Uri uri = Uri.parse(url);
                String uriPath = uri.getPath();
                String[] segments = uriPath.split("/");
                String startUrl = "https://newcntv.qcloudcdn.com/asp/hls/main/0303000a/3/default/";
                String appendUrl = "/main.m3u8?maxbr=2048";
                url = startUrl + segments[segments.length - 2] + appendUrl;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    public String getYoutubeVideoUrl(String url) throws YoutubeDLException, InterruptedException, YoutubeDL.CanceledException {
        // The last page URL checked is stored in SPUtils, and a repeat request returns the page
        // URL itself instead of calling YoutubeDL again. It is stored before the lookup, so a failed
        // lookup is not retried for the same URL.
        if(url.equals(SPUtils.getData("getYoutubeDataType2",""))){
            return url;
        }

        Log.e("youtu_test",Thread.currentThread().toString() + "开始检测:" + url);
        SPUtils.putData("getYoutubeDataType2",url);
        YoutubeDLRequest request = new YoutubeDLRequest(url);
        // "-f best" asks YoutubeDL for a single best format, so getInfo reports one stream URL.
        request.addOption("-f", "best");
        com.yausername.youtubedl_android.mapper.VideoInfo videoInfo = YoutubeDL.getInstance().getInfo(request);
        Log.e("youtu_test", "检测成功:" + videoInfo.getUrl());
        // Exceptions from getInfo propagate to detectUrl, which logs them and returns false.
        return videoInfo.getUrl();
    }
}
