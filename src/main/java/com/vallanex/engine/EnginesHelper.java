package com.vallanex.engine;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.sniffings.utils.AppConfig;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Searches a material source by keyword, a page at a time (page 1 first). Blocking: callers run it on an io thread.
 */
public class EnginesHelper {
    private static final String SEARCH_URL = "http://203.0.113.10:8080/material/search";
    private static EnginesHelper instance;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public static synchronized EnginesHelper getInstance() {
        if (instance == null) {
            instance = new EnginesHelper();
        }
        return instance;
    }

    public List<MatterItem> getListData(Context ctx, String engineName, String keyword, int page) throws IOException {
        HttpUrl url = HttpUrl.get(AppConfig.serverUrl(SEARCH_URL)).newBuilder()
                .addQueryParameter("engine", engineName)
                .addQueryParameter("keyword", keyword)
                .addQueryParameter("page", String.valueOf(page))
                .build();
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("material search answered " + response.code());
            }
            JsonObject result = gson.fromJson(response.body().string(), JsonObject.class);
            if (result.get("code").getAsInt() != 200) {
                throw new IOException("material search failed: " + result);
            }
            return gson.fromJson(result.get("data").getAsString(), new TypeToken<List<MatterItem>>() {
            }.getType());
        }
    }
}
