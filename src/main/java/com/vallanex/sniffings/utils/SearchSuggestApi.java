/*
 * Fetches search-keyword suggestions for typed text. fetch cancels any pending request,
 * URL-encodes the text and queries a primary endpoint through the shared OkHttp client. When that
 * request fails, cannot be parsed or returns nothing, it falls back to a second endpoint. Each
 * non-cancelled path ends in exactly one ICallback.onResult posted to the main thread, carrying
 * the original keyword and at most ten suggestions or an empty list. lastCall holds only the
 * newest request, so cancel() together with the isCanceled checks stops a superseded fetch from
 * reporting.
 */
package com.vallanex.sniffings.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchSuggestApi {

    private static final String BAIDU_URL =
            "https://suggestion.baidu.com/su?action=opensearch&wd=";

    private static final String SO360_URL =
            "https://sug.so.360.cn/suggest?encodein=utf-8&encodeout=utf-8&format=json&word=";

    /**
     * Both parsers stop at this index, so one callback never carries more than ten suggestions.
     */
    private static final int MAX_ITEMS = 10;

    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Newest request, whether primary or fallback. fetch sets it on the caller's thread, and the
     * fallback sets it from an OkHttp callback thread.
     */
    private Call lastCall;

    public interface ICallback {
        void onResult(String keyword,List<String> items);
    }

    /** 取消上一条请求，避免重复回调 */
    public void cancel() {
        if (lastCall != null && !lastCall.isCanceled()) {
            lastCall.cancel();
        }
    }

    /**
     * 拉取联想关键词
     * @param kw 用户输入
     * @param cb 回调（主线程）
     */
    public void fetch(final String kw, final ICallback cb) {
        // Cancelling first makes an older pending fetch go silent, since all of its callbacks
        // check isCanceled before reporting.
        cancel();
        if (kw == null || kw.isEmpty()) {
            // Even empty input answers through the main thread, so callers always get results on
            // the same thread.
            main.post(() -> cb.onResult(kw, Collections.emptyList()));
            return;
        }
        String enc;
        try {
            enc = URLEncoder.encode(kw, "UTF-8");
        } catch (Exception e) {
            // UTF-8 is always available in Java, so this branch only satisfies the checked
            // exception; it answers with an empty list.
            main.post(() -> cb.onResult(kw, Collections.<String>emptyList()));
            return;
        }

        // 1) 首选：百度
        Request req = new Request.Builder()
                .url(BAIDU_URL + enc)
                .addHeader("User-Agent", IOSUATool.getRandomUserAgent())
                .build();
        lastCall = NetWorkHelper.getInstance().getOkHttpClient().newCall(req);
        lastCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call stops here; any other network failure moves on to the fallback
                // endpoint with the same encoded keyword.
                if (call.isCanceled()) return;
                // 2) 备用：360
                fetch360(kw, enc, cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // 先按 UTF-8 尝试读取
                    byte[] bytes = response.body().bytes();
                    String s = new String(bytes, "UTF-8");
                    // 如果出现替换字符，则再尝试 GBK
                    if (s.indexOf('\ufffd') >= 0) {
                        s = new String(bytes, "GBK");
                    }
                    List<String> list = parseBaidu(s);
                    // A fetch cancelled while its answer was read neither calls back nor falls
                    // back to 360.
                    if (call.isCanceled()) return;
                    if (!list.isEmpty()) {
                        main.post(() -> cb.onResult(kw, list));
                    } else {
                        fetch360(kw, enc, cb);
                    }
                } catch (Exception e) {
                    // Parse errors, and a null body (which throws NullPointerException), also move
                    // to the fallback unless the fetch was cancelled.
                    if (!call.isCanceled()) fetch360(kw, enc, cb);
                } finally {
                    // Closing in finally releases the connection on every path, including the
                    // early return after cancellation.
                    try { response.close(); } catch (Exception ignore) {}
                }
            }
        });
    }

    /**
     * Last stage, with no further fallback: apart from cancellation, each outcome posts one
     * callback, with the parsed words or an empty list.
     */
    private void fetch360(String kw, String enc, final ICallback cb) {
        Request req = new Request.Builder()
                .url(SO360_URL + enc)
                .addHeader("User-Agent", IOSUATool.getRandomUserAgent())
                .build();
        lastCall = NetWorkHelper.getInstance().getOkHttpClient().newCall(req);
        lastCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                main.post(() -> cb.onResult(kw, Collections.<String>emptyList()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // string() decodes with the charset from the response's Content-Type, or UTF-8
                    // when none is given.
                    String s = response.body().string();
                    List<String> list = parse360(s);
                    if (call.isCanceled()) return;
                    main.post(() -> cb.onResult(kw, list));
                } catch (Exception e) {
                    if (!call.isCanceled()) main.post(() -> cb.onResult(kw, Collections.<String>emptyList()));
                } finally {
                    try { response.close(); } catch (Exception ignore) {}
                }
            }
        });
    }

    /* ===================== 解析 ===================== */

    private static List<String> parseBaidu(String body) {
        // Parses the text from the first '[' to the last ']', so anything outside the brackets is
        // ignored, then reads element 1 as the suggestion array. For example, ["ab",["abc","abd"]]
        // gives [abc, abd]. Empty entries are skipped but still count toward MAX_ITEMS, and a
        // structural parse error yields an empty list.
        List<String> out = new ArrayList<>();
        if (body == null) return out;
        try {
            int i = body.indexOf('[');
            int j = body.lastIndexOf(']');
            if (i >= 0 && j > i) {
                JSONArray arr = new JSONArray(body.substring(i, j + 1)); // ["kw",["s1","s2"],...]
                if (arr.length() >= 2) {
                    JSONArray sug = arr.getJSONArray(1);
                    for (int k = 0; k < sug.length() && k < MAX_ITEMS; k++) {
                        String s = sug.optString(k);
                        if (s != null && !s.isEmpty()) out.add(s);
                    }
                }
            }
        } catch (Exception ignore) {}
        return out;
    }

    // 360 返回形如：{"result":[{"word":"..."},...]}
    private static List<String> parse360(String body) {
        List<String> out = new ArrayList<>();
        if (body == null) return out;
        try {
            // Uses the same bracket trimming, with braces instead of square brackets. Items that
            // are not objects, or whose word is missing or empty, are skipped but still count
            // toward MAX_ITEMS.
            int i = body.indexOf('{');
            int j = body.lastIndexOf('}');
            if (i >= 0 && j > i) {
                JSONObject o = new JSONObject(body.substring(i, j + 1));
                JSONArray arr = o.optJSONArray("result");
                if (arr != null) {
                    for (int k = 0; k < arr.length() && k < MAX_ITEMS; k++) {
                        JSONObject item = arr.optJSONObject(k);
                        if (item != null) {
                            String w = item.optString("word");
                            if (w != null && !w.isEmpty()) out.add(w);
                        }
                    }
                }
            }
        } catch (Exception ignore) {}
        return out;
    }
}
