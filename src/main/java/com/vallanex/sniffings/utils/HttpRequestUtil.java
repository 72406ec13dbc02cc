/*
 * Builds the app's outgoing requests and runs two blocking calls on the shared OkHttp client: a
 * GET returning a playlist's text and a HEAD returning the final URL and headers. Both go through
 * request(), which sets a random iPhone or iPad User-Agent and a Referer when one is given;
 * M3U8Util and OkHttpUtil build their requests with it too. Either call prints the stack trace and
 * returns null on failure.
 */
package com.vallanex.sniffings.utils;

import org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Request;
import okhttp3.Response;

public class HttpRequestUtil {

    /**
     * Immutable pair handed out by performHeadRequest; the constructor stores the given map and
     * the getter returns that same map.
     */
    public static class HeadRequestResponse {
        private final String realUrl;
        private final Map<String, List<String>> headerMap;

        HeadRequestResponse(String realUrl, Map<String, List<String>> headerMap) {
            this.realUrl = realUrl;
            this.headerMap = headerMap;
        }

        /** The URL after redirects. */
        public String getRealUrl() {
            return realUrl;
        }

        /** The headers under their usual names ("Content-Type", "Content-Length"). */
        public Map<String, List<String>> getHeaderMap() {
            return headerMap;
        }
    }

    /** The playlist text, null on failure. */
    public static String getResponseM3U8String(String url, String referer) {
        // execute blocks the calling thread until the whole body has been read into the string.
        try (Response response = NetWorkHelper.getInstance().getOkHttpClient().newCall(request(url, referer).build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A HEAD request, null when it fails or the server answers with an error. */
    public static HeadRequestResponse performHeadRequest(String url, String referer) {
        try (Response response = NetWorkHelper.getInstance().getOkHttpClient()
                .newCall(request(url, referer).head().build()).execute()) {
            // An error status gives null just like an exception, so callers cannot tell the two
            // apart.
            if (!response.isSuccessful()) {
                return null;
            }
            // The TreeMap keeps names sorted, and each key is rewritten by canonical, so lookups
            // by the usual capitalised names work even though OkHttp's toMultimap gives
            // lower-cased names.
            Map<String, List<String>> headers = new TreeMap<>();
            for (Map.Entry<String, List<String>> entry : response.headers().toMultimap().entrySet()) {
                headers.put(canonical(entry.getKey()), entry.getValue());
            }
            // response.request() is the last request of the redirect chain, so its URL is where
            // the redirects ended.
            return new HeadRequestResponse(response.request().url().toString(), headers);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Package-private so that M3U8Util and OkHttpUtil send the same headers; header() replaces any
     * earlier value rather than adding a second one.
     */
    static Request.Builder request(String url, String referer) {
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", IOSUATool.getRandomUserAgent());
        // A null or blank referer means no Referer header is sent at all.
        if (StringUtils.isNotBlank(referer)) {
            builder.header("Referer", referer);
        }
        return builder;
    }

    /** "content-type" → "Content-Type". */
    private static String canonical(String name) {
        StringBuilder builder = new StringBuilder();
        // The whole name is lower-cased, then each dash-separated part gets an upper-case first
        // letter, e.g. x-frame-options gives X-Frame-Options; an empty part from a doubled dash
        // stays empty, so a--b gives A--B.
        for (String part : name.toLowerCase(Locale.ROOT).split("-")) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        return builder.toString();
    }
}
