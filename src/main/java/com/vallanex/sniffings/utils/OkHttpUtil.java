package com.vallanex.sniffings.utils;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads run on the caller's thread: the callback has run when downloadFile returns. */
public class OkHttpUtil {

    /**
     * Fetches a file that is appended to file: what is already there is asked for no more (Range), and a server
     * that sends the whole file anyway has it written from the start. An HTTP error throws.
     */
    public static void downloadFile(String url, String referer, File file, Callback cb) throws IOException {
        long have = file.length();
        Request.Builder builder = HttpRequestUtil.request(url, referer);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(builder.build());
        try (Response response = call.execute()) {
            if (response.code() == 416 && have > 0) {
                return;
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            if (response.code() != 206 && have > 0) {
                try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                    raf.setLength(0);
                }
            }
            cb.onResponse(call, response);
        }
    }

    /**
     * Fetches one segment; tsFrag (the last segment URL the page asked for) lends its query to a segment URL of
     * the same host that has none. The callback gets the response whatever its code, or onFailure.
     */
    public static void downloadFile(String url, String tsFrag, String referer, Callback cb) {
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl frag = StringUtils.isBlank(tsFrag) ? null : HttpUrl.parse(tsFrag);
        if (target != null && frag != null && target.query() == null && frag.query() != null
                && target.host().equals(frag.host())) {
            url = target.newBuilder().encodedQuery(frag.encodedQuery()).build().toString();
        }
        Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(HttpRequestUtil.request(url, referer).build());
        try (Response response = call.execute()) {
            cb.onResponse(call, response);
        } catch (IOException e) {
            cb.onFailure(call, e);
        }
    }
}
