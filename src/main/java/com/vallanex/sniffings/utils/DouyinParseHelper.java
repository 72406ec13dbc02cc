/*
 * Resolves a direct video play URL from a Douyin-style share link or page and wraps it in a
 * VideoInfo. getUrlByHtml first tries the Douyin route: it finds the item's numeric id in the
 * link, the redirected URL or the fetched page, then queries a fixed list of endpoints in order.
 * Each reply is parsed as JSON, then as HTML. If that yields nothing usable, a legacy share-page
 * scrape runs with up to three attempts. Every candidate passes through normalizePlayUrl and
 * isUsableVideoUrl. All members are static with no shared state, and network calls block the
 * calling thread.
 */
package com.vallanex.sniffings.utils;

import android.util.Log;

import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class DouyinParseHelper {
    private static final String TAG = "DouyinParseHelper";

    private DouyinParseHelper() {
    }

    /**
     * Returns null for a blank link or when every route fails, and exceptions from either route
     * are logged and also end in null. The Douyin-route result is kept only if it passes
     * isUsableVideoInfo; otherwise the legacy route runs. Links that isDouyinUrl rejects go
     * straight to the legacy route.
     */
    public static VideoInfo getUrlByHtml(String originUrl) {
        try {
            if (StringUtils.isBlank(originUrl)) {
                return null;
            }
            if (isDouyinUrl(originUrl)) {
                VideoInfo info = getDouyinVideoInfo(originUrl);
                if (isUsableVideoInfo(info, originUrl)) {
                    return info;
                }
            }
            return getUrlByHtmlLegacy(originUrl);
        } catch (Exception e) {
            e.printStackTrace();
            LogcatHelper.getInstance().log(e);
        }
        return null;
    }

    /**
     * Matches by plain substring anywhere in the string, not by host, so a link that only mentions
     * one of these domains in its query string also counts.
     */
    public static boolean isDouyinUrl(String url) {
        return url != null && (url.contains("douyin.com") || url.contains("iesdouyin.com") || url.contains("amemv.com"));
    }

    private static VideoInfo getUrlByHtmlLegacy(String originUrl) {
        // Only links containing douyin.com or ixigua.com are handled here; anything else returns
        // null at once.
        if (originUrl.contains("douyin.com") || originUrl.contains("ixigua.com")) {
            int maxTime = 2;
            int beginTime = 0;
            // beginTime runs 0, 1, 2, so there are at most three attempts, and each failed one is
            // followed by a one-second pause. The id is worked out again on every pass.
            while (beginTime <= maxTime) {
                // Takes the first run of 10 to 50 digits in the link as the id. Short links
                // without one need the page fetched and a /video/<digits> path found in it.
                String videoId = DataParseTools.getStringByRegular("(\\d){10,50}", originUrl);
                if (StringUtils.isBlank(videoId)) {
                    String html = NetWorkHelper.getInstance().requestByOkhttpGet(originUrl);
                    if (StringUtils.isBlank(html)) {
                        return null;
                    }
                    String videoPath = DataParseTools.getStringByRegular("\\/video\\/[0-9]+", html);
                    if (StringUtils.isBlank(videoPath)) {
                        return null;
                    }
                    videoId = videoPath.replace("/video/", "");
                }
                VideoInfo response = getVideoUrlByNew("https://www.iesdouyin.com/share/video/" + videoId + "/", originUrl);
                if (isUsableVideoInfo(response, originUrl)) {
                    return response;
                }

                try {
                    Thread.sleep(1000);
                    beginTime++;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
            return null;
        }
        return null;
    }

    private static VideoInfo getVideoUrlByNew(String url, String originUrl) {
        try {
            String response = NetWorkHelper.getInstance().requestByOkhttpGet(url);
            if (StringUtils.isBlank(response)) {
                return null;
            }
            // The lazy match runs from url_list up to the first closing "], so each hit covers one
            // url_list array. Only arrays mentioning video_id or snssdk.com are considered, and
            // the first one that normalizes to a usable URL wins.
            List<String> urlList = DataParseTools.getListByRegular("url_list.*?\"]", response);
            if (urlList == null) {
                return null;
            }
            for (String item : urlList) {
                if (item.contains("video_id") || item.contains("snssdk.com")) {
                    // Strips the url_list":[" prefix and the trailing "] so the array's content is
                    // left as the URL.
                    String videoUrl = normalizePlayUrl(item.replaceAll("url_list\":\\[\"", "").replaceAll("\"]", ""));
                    if (!isUsableVideoUrl(videoUrl, originUrl)) {
                        continue;
                    }
                    Log.d(TAG, "getVideoUrlByNew " + videoUrl);
                    return createVideoInfo(videoUrl, originUrl, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static VideoInfo getDouyinVideoInfo(String originUrl) {
        // The first fetch runs even when the link already holds the id, because its final
        // redirected URL and body are the next sources for the id and the last fallback for
        // parsing. If that fetch throws, fetchResult stays null, and the endpoint loop runs only
        // when the link itself held an id.
        String awemeId = extractAwemeId(originUrl);
        FetchResult fetchResult = null;
        try {
            fetchResult = requestByOkHttp(originUrl, getDouyinHeaders("https://www.douyin.com/"));
            if (StringUtils.isBlank(awemeId)) {
                awemeId = extractAwemeId(fetchResult.finalUrl);
            }
            if (StringUtils.isBlank(awemeId)) {
                awemeId = extractAwemeId(fetchResult.body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogcatHelper.getInstance().log(e);
        }

        if (StringUtils.isNotBlank(awemeId)) {
            // Endpoints are tried in this order, and the first reply that parses to a non-blank
            // URL is returned. A failure on one endpoint is logged and the next one is tried. The
            // parsers only build a VideoInfo after isUsableVideoUrl accepts the URL.
            String[] apis = new String[]{
                    "https://www.iesdouyin.com/web/api/v2/aweme/iteminfo/?item_ids=" + awemeId,
                    "https://www.douyin.com/web/api/v2/aweme/iteminfo/?item_ids=" + awemeId,
                    "https://www.douyin.com/aweme/v1/web/aweme/detail/?aweme_id=" + awemeId + "&aid=1128&device_platform=webapp&version_name=23.5.0",
                    "https://api3-normal-c-lf.amemv.com/aweme/v1/aweme/detail/?aweme_id=" + awemeId + "&aid=1128&app_name=aweme&version_code=270400&device_platform=android&os_version=10",
                    "https://aweme.snssdk.com/aweme/v1/aweme/detail/?aweme_id=" + awemeId + "&aid=1128&app_name=aweme&version_code=270400&device_platform=android&os_version=10",
                    "https://www.iesdouyin.com/share/video/" + awemeId + "/"
            };
            for (String api : apis) {
                try {
                    FetchResult result = requestByOkHttp(api, getDouyinHeaders(originUrl));
                    VideoInfo info = parseDouyinResult(result.body, originUrl);
                    if (info != null && StringUtils.isNotBlank(info.getUrl())) {
                        return info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogcatHelper.getInstance().log(e);
                }
            }
        }

        // Last resort: parses whatever the first fetch returned, for example a share page whose
        // embedded data already carries play addresses.
        if (fetchResult != null && StringUtils.isNotBlank(fetchResult.body)) {
            return parseDouyinResult(fetchResult.body, originUrl);
        }
        return null;
    }

    /**
     * JSON is tried first because parseDouyinJson returns null for text that is not a JSON object,
     * which lets HTML pages fall through to parseDouyinHtml.
     */
    private static VideoInfo parseDouyinResult(String response, String originUrl) {
        if (StringUtils.isBlank(response)) {
            return null;
        }
        VideoInfo info = parseDouyinJson(response, originUrl);
        if (info != null) {
            return info;
        }
        return parseDouyinHtml(response, originUrl);
    }

    private static VideoInfo parseDouyinJson(String response, String originUrl) {
        try {
            JSONObject root = new JSONObject(response);
            JSONObject item = findAwemeItem(root, 0);
            if (item == null) {
                return null;
            }
            // The title falls back from desc to share_info.share_title. It may stay empty, in
            // which case fillVideoDefaults supplies a default.
            String title = item.optString("desc");
            JSONObject share = item.optJSONObject("share_info");
            if (StringUtils.isBlank(title) && share != null) {
                title = share.optString("share_title");
            }
            JSONObject video = item.optJSONObject("video");
            if (video == null) {
                return null;
            }

            // Candidates are gathered in priority order: play_addr_h264, play_addr, each bit_rate
            // entry's play_addr in array order, then download_addr. The first one that normalizes
            // to a usable URL is returned, and each candidate without a video keyword may cost a
            // HEAD request.
            List<String> candidates = new ArrayList<>();
            collectUrlList(video.optJSONObject("play_addr_h264"), candidates);
            collectUrlList(video.optJSONObject("play_addr"), candidates);
            JSONArray bitRates = video.optJSONArray("bit_rate");
            if (bitRates != null) {
                for (int i = 0; i < bitRates.length(); i++) {
                    JSONObject rate = bitRates.optJSONObject(i);
                    if (rate != null) {
                        collectUrlList(rate.optJSONObject("play_addr"), candidates);
                    }
                }
            }
            collectUrlList(video.optJSONObject("download_addr"), candidates);

            for (String candidate : candidates) {
                String videoUrl = normalizePlayUrl(candidate);
                if (isUsableVideoUrl(videoUrl, originUrl)) {
                    return createVideoInfo(videoUrl, originUrl, title);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    private static VideoInfo parseDouyinHtml(String response, String originUrl) {
        try {
            // The RENDER_DATA script holds URL-encoded JSON, so it is decoded before being handed
            // to parseDouyinJson. DOTALL lets the script content span several lines.
            Pattern renderPattern = Pattern.compile("<script[^>]+id=[\"']RENDER_DATA[\"'][^>]*>(.*?)</script>", Pattern.DOTALL);
            Matcher matcher = renderPattern.matcher(response);
            if (matcher.find()) {
                String decoded = URLDecoder.decode(matcher.group(1), "UTF-8");
                VideoInfo info = parseDouyinJson(decoded, originUrl);
                if (info != null) {
                    return info;
                }
            }

            // Second pass: scans every url_list array in the page text and takes the first
            // video-looking, usable URL from any of them.
            List<String> urlLists = DataParseTools.getListByRegular("\"url_list\"\\s*:\\s*\\[[^\\]]+\\]", response);
            if (urlLists != null) {
                for (String item : urlLists) {
                    String url = firstVideoUrl(item);
                    if (StringUtils.isNotBlank(url)) {
                        VideoInfo info = createVideoInfoIfVideo(url, originUrl, "");
                        if (info != null) {
                            return info;
                        }
                    }
                }
            }

            // Final pass: takes the first video-looking URL anywhere in the page, which still has
            // to pass isUsableVideoUrl.
            String firstUrl = firstVideoUrl(response);
            if (StringUtils.isNotBlank(firstUrl)) {
                return createVideoInfoIfVideo(firstUrl, originUrl, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogcatHelper.getInstance().log(e);
        }
        return null;
    }

    /**
     * Searches depth-first for the object describing one item, and stops descending past depth 12.
     * At each object it prefers aweme_detail, then the first element of item_list, then the object
     * itself if it has video plus aweme_id, desc or share_info. Only after that does it recurse
     * into the object's values in key iteration order. Arrays are searched in index order.
     */
    private static JSONObject findAwemeItem(Object node, int depth) {
        if (node == null || depth > 12) {
            return null;
        }
        try {
            if (node instanceof JSONObject) {
                JSONObject obj = (JSONObject) node;
                JSONObject direct = obj.optJSONObject("aweme_detail");
                if (direct != null) {
                    return direct;
                }

                JSONArray itemList = obj.optJSONArray("item_list");
                // Only the first element of item_list is looked at. If that element is not an
                // object, the search carries on with the checks below.
                if (itemList != null && itemList.length() > 0) {
                    JSONObject firstItem = itemList.optJSONObject(0);
                    if (firstItem != null) {
                        return firstItem;
                    }
                }
                if (obj.has("video") && (obj.has("aweme_id") || obj.has("desc") || obj.has("share_info"))) {
                    return obj;
                }

                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    JSONObject result = findAwemeItem(obj.opt(keys.next()), depth + 1);
                    if (result != null) {
                        return result;
                    }
                }
            } else if (node instanceof JSONArray) {
                JSONArray array = (JSONArray) node;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject result = findAwemeItem(array.opt(i), depth + 1);
                    if (result != null) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Appends each non-blank url_list entry, then uri but only when it already starts with http,
     * so bare identifiers are skipped.
     */
    private static void collectUrlList(JSONObject addr, List<String> output) {
        if (addr == null) {
            return;
        }
        JSONArray urlList = addr.optJSONArray("url_list");
        if (urlList != null) {
            for (int i = 0; i < urlList.length(); i++) {
                String url = urlList.optString(i);
                if (StringUtils.isNotBlank(url)) {
                    output.add(url);
                }
            }
        }
        String uri = addr.optString("uri");
        if (StringUtils.isNotBlank(uri) && uri.startsWith("http")) {
            output.add(uri);
        }
    }

    private static String firstVideoUrl(String text) {
        if (StringUtils.isBlank(text)) {
            return "";
        }
        Matcher matcher = Pattern.compile("https?:\\\\?/\\\\?/(?:\\\\/|\\\\u0026|[^\"'\\\\\\s])+").matcher(text);
        while (matcher.find()) {
            String candidate = normalizePlayUrl(matcher.group());
            String lowerCandidate = candidate.toLowerCase(Locale.ROOT);
            if (isLikelyImageUrl(candidate)) {
                continue;
            }
            if (hasVideoUrlSignal(lowerCandidate)) {
                return candidate;
            }
        }
        return "";
    }

    /**
     * Decodes backslash-u escapes first; a malformed escape leaves the string unchanged. It then
     * unescapes slashes and &amp;, replaces playwm with play and watermark=1 with watermark=0, and
     * prefixes https: to protocol-relative links. Blank input gives an empty string.
     */
    public static String normalizePlayUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return "";
        }
        try {
            url = unicode2String(url);
        } catch (Exception ignored) {
        }
        String normalized = url.replace("\\/", "/")
                .replace("\\u0026", "&")
                .replace("&amp;", "&")
                .replace("playwm", "play")
                .replace("watermark=1", "watermark=0");
        if (normalized.startsWith("//")) {
            return "https:" + normalized;
        }
        return normalized;
    }

    public static VideoInfo createVideoInfo(String videoUrl, String originUrl, String title) {
        VideoInfo info = new VideoInfo();
        info.setUrl(videoUrl);
        fillVideoDefaults(info, originUrl, title);
        return info;
    }

    private static VideoInfo createVideoInfoIfVideo(String candidate, String originUrl, String title) {
        String videoUrl = normalizePlayUrl(candidate);
        return isUsableVideoUrl(videoUrl, originUrl) ? createVideoInfo(videoUrl, originUrl, title) : null;
    }

    public static boolean isUsableVideoInfo(VideoInfo info, String originUrl) {
        return info != null && isUsableVideoUrl(info.getUrl(), originUrl);
    }

    /**
     * A URL is usable when it starts with http, is not image-like, and either has a video keyword
     * or answers a HEAD request with a video Content-Type. That last step is a blocking network
     * call, so each probe can take several seconds.
     */
    public static boolean isUsableVideoUrl(String url, String originUrl) {
        if (StringUtils.isBlank(url) || !url.startsWith("http")) {
            return false;
        }
        if (isLikelyImageUrl(url)) {
            return false;
        }
        String lowerUrl = url.toLowerCase(Locale.ROOT);
        if (hasVideoUrlSignal(lowerUrl)) {
            return true;
        }
        return hasVideoContentType(url, originUrl);
    }

    /**
     * Expects an already lower-cased URL; both callers lower-case with Locale.ROOT first.
     */
    private static boolean hasVideoUrlSignal(String lowerUrl) {
        return lowerUrl.contains("video_id")
                || lowerUrl.contains("mime_type=video")
                || lowerUrl.contains(".mp4")
                || lowerUrl.contains(".m3u8")
                || lowerUrl.contains("/play/")
                || lowerUrl.contains("/playwm/")
                || lowerUrl.contains("/aweme/v1/play")
                || lowerUrl.contains("/video/tos/")
                || lowerUrl.contains("douyinvod.com")
                || lowerUrl.contains("365yg.com");
    }

    public static boolean isLikelyImageUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.contains("douyinpic.com")
                || lower.contains("toutiaoimg.com")
                || lower.contains("byteimg.com")
                || lower.contains("pstatp.com")) {
            return true;
        }
        String path = lower;
        try {
            String uriPath = new URI(url).getPath();
            if (StringUtils.isNotBlank(uriPath)) {
                path = uriPath.toLowerCase(Locale.ROOT);
            }
        } catch (Exception ignored) {
        }
        return path.endsWith(".jpg")
                || path.endsWith(".jpeg")
                || path.endsWith(".png")
                || path.endsWith(".webp")
                || path.endsWith(".gif")
                || path.endsWith(".bmp")
                || path.endsWith(".heic")
                || path.endsWith(".heif");
    }

    /**
     * Sends a HEAD request through a client derived from the shared one, with 4-second connect and
     * read timeouts and redirects followed, carrying the same headers as the page fetches. Any
     * exception, timeouts included, counts as not video. The response is closed in finally.
     */
    private static boolean hasVideoContentType(String url, String originUrl) {
        Response response = null;
        try {
            OkHttpClient client = NetWorkHelper.getInstance().getOkHttpClient().newBuilder()
                    .connectTimeout(4, TimeUnit.SECONDS)
                    .readTimeout(4, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .build();

            Request.Builder builder = new Request.Builder()
                    .url(url)
                    .method("HEAD", null);
            for (Map.Entry<String, String> header : getDouyinHeaders(originUrl).entrySet()) {
                if (StringUtils.isNotBlank(header.getValue())) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            response = client.newCall(builder.build()).execute();
            return isVideoMime(response.header("Content-Type", ""));
        } catch (Exception ignored) {
            return false;
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }

    private static boolean isVideoMime(String contentType) {
        if (StringUtils.isBlank(contentType)) {
            return false;
        }
        String lower = contentType.toLowerCase(Locale.ROOT);
        return lower.startsWith("video/")
                || lower.contains("mpegurl")
                || lower.contains("application/vnd.apple.mpegurl");
    }

    /**
     * Fills only fields that are still blank or null, so values set earlier are kept. The file
     * name is douyin_ plus the current milliseconds, so two calls in the same millisecond get the
     * same name. The format is detected from the URL and falls back to mp4 when detection returns
     * null or there is no URL.
     */
    public static void fillVideoDefaults(VideoInfo info, String originUrl, String title) {
        if (info == null) {
            return;
        }
        if (StringUtils.isBlank(info.getSourcePageUrl())) {
            info.setSourcePageUrl(originUrl);
        }
        if (StringUtils.isBlank(info.getSourcePageTitle())) {
            info.setSourcePageTitle(StringUtils.isNotBlank(title) ? title : "douyin_video");
        }
        if (StringUtils.isBlank(info.getFileName())) {
            info.setFileName("douyin_" + System.currentTimeMillis());
        }
        if (info.getVideoFormat() == null) {
            VideoFormat videoFormat = StringUtils.isNotBlank(info.getUrl())
                    ? VideoFormatUtil.detectVideoFormat(info.getUrl(), "")
                    : null;
            info.setVideoFormat(videoFormat == null ? new VideoFormat("mp4") : videoFormat);
        }
    }

    public static String extractAwemeId(String text) {
        if (StringUtils.isBlank(text)) {
            return "";
        }
        String[] patterns = new String[]{
                "/video/(\\d{10,30})",
                "aweme_id=(\\d{10,30})",
                "modal_id=(\\d{10,30})",
                "item_ids=(\\d{10,30})",
                "\"aweme_id\"\\s*:\\s*\"?(\\d{10,30})",
                "\"group_id\"\\s*:\\s*\"?(\\d{10,30})",
                "\"itemId\"\\s*:\\s*\"?(\\d{10,30})"
        };
        for (String pattern : patterns) {
            Matcher matcher = Pattern.compile(pattern).matcher(text);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    /**
     * Builds a fresh map on every call with a mobile Safari User-Agent. The Referer is the given
     * link, or the Douyin home page when that link is blank.
     */
    private static Map<String, String> getDouyinHeaders(String originUrl) {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", "Mozilla/5.0 (iPhone; CPU iPhone OS 16_0 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/16.0 Mobile/15E148 Safari/604.1");
        headers.put("Accept", "application/json,text/plain,*/*");
        headers.put("Accept-Language", "zh-CN,zh;q=0.9");
        headers.put("Referer", StringUtils.isNotBlank(originUrl) ? originUrl : "https://www.douyin.com/");
        headers.put("Connection", "keep-alive");
        return headers;
    }

    /**
     * Uses a client derived from the shared one, with a 6-second connect timeout and an 8-second
     * read timeout, and follows redirects. Headers with blank values are skipped. The HTTP status
     * is not checked, so an error page's body is returned like any other.
     */
    private static FetchResult requestByOkHttp(String url, Map<String, String> headers) throws IOException {
        OkHttpClient client = NetWorkHelper.getInstance().getOkHttpClient().newBuilder()
                .connectTimeout(6, TimeUnit.SECONDS)
                .readTimeout(8, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .build();

        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (StringUtils.isNotBlank(header.getValue())) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }

        Response response = client.newCall(builder.build()).execute();
        try {
            ResponseBody body = response.body();
            // The final URL comes from the last request after redirects. The body is read in full
            // before the close in finally, and a null body becomes an empty string.
            return new FetchResult(response.request().url().toString(), body == null ? "" : body.string());
        } finally {
            response.close();
        }
    }

    /**
     * Replaces each backslash-u escape and its four hex digits with that char. For example, in the
     * 8-char string a, backslash, u, 0026, b, the escape starts at index 1, hex 0026 parses to
     * '&', and scanning resumes at index 7, giving a&b. An escape too near the end to hold four
     * digits is copied unchanged, and non-hex digits throw NumberFormatException.
     */
    private static String unicode2String(String input) {
        if (StringUtils.isBlank(input)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int start = 0;
        while (true) {
            int index = input.indexOf("\\u", start);
            if (index == -1 || index + 5 >= input.length()) {
                break;
            }
            builder.append(input, start, index);
            String unicode = input.substring(index + 2, index + 6);
            builder.append((char) Integer.parseInt(unicode, 16));
            start = index + 6;
        }
        builder.append(input.substring(start));
        return builder.toString();
    }

    /**
     * Pairs the URL reached after redirects with the response body text.
     */
    private static class FetchResult {
        final String finalUrl;
        final String body;

        FetchResult(String finalUrl, String body) {
            this.finalUrl = finalUrl;
            this.body = body;
        }
    }
}
