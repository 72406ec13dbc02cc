package com.vallanex.vqc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.vallanex.sniffings.utils.AppConfig;
import com.vallanex.vqc.pojo.SameStyleTaskBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SameStyleApi {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by every blocking call in this class so connections are pooled; connect waits up to
     * 30 seconds, and each read or write may stall for up to 120 seconds before failing, which
     * covers streaming a whole video file in uploadVideo.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();

    private static final String VIDEO_SYNTHESIS_URL =
            "https://dashscope.aliyuncs.com/api/v1/services/aigc/video-generation/video-synthesis";
    private static final String TASK_URL = "https://dashscope.aliyuncs.com/api/v1/tasks/";
    private static final String UPLOADS_URL = "https://dashscope.aliyuncs.com/api/v1/uploads";

    /**
     * Sent both as the model in createTask's request body and as the model query parameter when
     * asking for an upload policy, so the upload and the job refer to the same model.
     */
    public static final String MODEL = "wan2.7-r2v";

    // 差异程度信息
    public static final String DIFF_EXACT = "EXACT";
    /**
     * These values are the keys understood by promptOf; any other value falls through to the
     * small-difference prompt.
     */
    public static final String DIFF_SMALL = "SMALL";
    public static final String DIFF_LARGE = "LARGE";

    // 同款提示词
    public static final String DEFAULT_PROMPT = "请参考视频1的主体、动作、镜头运动、构图、节奏、色彩、场景和整体视觉风格，生成一个与参考视频十分相似的同款视频。保持自然真实、画面稳定、细节清晰，延续参考视频的氛围和表达方式";
    public static final String PROMPT_SMALL_DIFF = "请参考视频1的主体、动作、镜头运动、构图、节奏、色彩、场景和整体视觉风格，生成一个与参考视频高度相似的同款视频。保持自然真实、画面稳定、细节清晰，延续参考视频的氛围和表达方式；可以在不影响整体风格的前提下出现少量细节差异。";
    public static final String PROMPT_EXACT = "请严格参考视频1的主体、动作、镜头运动、构图、节奏、色彩、场景和整体视觉风格，生成一个与参考视频几乎完全一致、高度复刻的同款视频。每一处关键细节都尽量还原，画面稳定、细节清晰，完整保留参考视频的氛围、节奏与表达方式，不要做明显改动。";
    public static final String PROMPT_LARGE_DIFF = "以视频1为创作灵感，借鉴其主体、镜头运动、节奏与整体视觉风格，生成一个风格相近但有明显差异的视频。可在动作、构图、色彩、场景细节上做较大调整，整体保持参考视频的氛围与表达基调即可。";

    /**
     * 根据差异程度等级返回对应的同款提示词。
     *
     * @param diffLevel {@link #DIFF_EXACT} / {@link #DIFF_SMALL} / {@link #DIFF_LARGE}
     */
    public static String promptOf(String diffLevel) {
        // The constant is the receiver of equals, so a null diffLevel is handled and, like SMALL
        // or an unknown value, yields PROMPT_SMALL_DIFF; promptOf never returns DEFAULT_PROMPT,
        // which createTask uses only when the task's prompt is empty.
        if (DIFF_EXACT.equals(diffLevel)) {
            return PROMPT_EXACT;
        } else if (DIFF_LARGE.equals(diffLevel)) {
            return PROMPT_LARGE_DIFF;
        }
        return PROMPT_SMALL_DIFF;
    }

    // ====================== 配置（走服务器） ======================

    public static void fetchAliKey(Context context, SimpleCallback<String> callback) {
        try {
            // The synchronous try/catch only covers building and dispatching the request; failures
            // after dispatch arrive through onError or onCancelled below, each mapped to a fixed
            // message, so the caller never sees the underlying Throwable.
            RequestParams params = NetHelper.getInstance().getXParams("https://203.0.113.1:8080/vqcserver//config/query");
            params.addBodyParameter("key", "ali_key");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // An empty result covers three cases in extractConfigValue: a code other
                        // than 200, a missing or null data field, and a blank cValue; all are
                        // reported as "not configured" rather than as a parse failure.
                        String value = extractConfigValue(result);
                        if (TextUtils.isEmpty(value)) {
                            callback.onError("未配置 ali_key");
                        } else {
                            callback.onSuccess(value);
                        }
                    } catch (Exception e) {
                        callback.onError("解析 ali_key 失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callback.onError("获取 ali_key 失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    callback.onError("获取 ali_key 已取消");
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            callback.onError("获取 ali_key 失败");
        }
    }

    /**
     * 从服务器获取配置 ali_token_num，解析为两个数值后回传；未配置或格式错误则回传错误。
     */
    public static void fetchAliTokenNum(Context context, SimpleCallback<double[]> callback) {
        try {
            RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.1:8080/vqcserver//config/query");
            params.addBodyParameter("key", "ali_token_num");
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        String value = extractConfigValue(result);
                        // The config value is expected as a pair like "(0.5, 0.3)";
                        // parsePriceTuple returns null for a missing, one-part or non-numeric
                        // value, and that null becomes the "not configured or bad format" error.
                        double[] prices = parsePriceTuple(value);
                        if (prices == null) {
                            callback.onError("未配置 ali_token_num 或格式错误");
                        } else {
                            callback.onSuccess(prices);
                        }
                    } catch (Exception e) {
                        callback.onError("解析 ali_token_num 失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callback.onError("获取 ali_token_num 失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    callback.onError("获取 ali_token_num 已取消");
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            callback.onError("获取 ali_token_num 失败");
        }
    }

    /**
     * 解析形如 {@code "(0.5, 0.3)"} 的配置串为两个数值。
     * 解析失败返回 null。
     */
    private static double[] parsePriceTuple(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // Trace for " (0.5, 0.3) ": trim gives "(0.5, 0.3)", the paren strip gives "0.5, 0.3", the
        // split gives ["0.5", " 0.3"], and the result is {0.5, 0.3}. Parentheses are removed only
        // when both are present, and parts beyond the second are ignored.
        String v = raw.trim();
        // 去掉首尾可能的 ( )
        if (v.startsWith("(") && v.endsWith(")")) {
            v = v.substring(1, v.length() - 1);
        }
        String[] parts = v.split(",");
        if (parts.length < 2) {
            return null;
        }
        try {
            // The first number is read as the video price and the second as the image price; a
            // NumberFormatException on either returns null rather than propagating.
            double videoPrice = Double.parseDouble(parts[0].trim());
            double imagePrice = Double.parseDouble(parts[1].trim());
            return new double[]{videoPrice, imagePrice};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 上传本次同款收费计算结果到服务器。
     *
     * @param taskLocalId 本地任务 id
     * @param resolution  分辨率
     * @param ratio       比例
     * @param duration    时长
     * @param price       单价
     * @param consume     本次消耗
     */
    public static void postCharge(Context context, int taskLocalId, String resolution, String ratio,
                                  int duration, double price, double consume, SimpleCallback<String> callback) {
        try {
            RequestParams params = NetHelper.getInstance().getXParams("http://203.0.113.1:8080/vqcserver//samestyle/charge");
            params.addBodyParameter("task_local_id", String.valueOf(taskLocalId));
            // Null resolution or ratio is sent as an empty string so the form field is always
            // present.
            params.addBodyParameter("resolution", resolution == null ? "" : resolution);
            params.addBodyParameter("ratio", ratio == null ? "" : ratio);
            params.addBodyParameter("duration", String.valueOf(duration));
            params.addBodyParameter("unit_price", String.valueOf(price));
            params.addBodyParameter("amount", String.valueOf(consume));
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject obj = new JSONObject(result);
                        // A response without a code field reads as 0 and is treated as failure;
                        // only code 200 succeeds, passing the data field (or "" if absent) to the
                        // callback, and otherwise the server's message is preferred over the
                        // default text.
                        int code = obj.optInt("code", 0);
                        if (code == 200) {
                            callback.onSuccess(obj.optString("data", ""));
                        } else {
                            callback.onError(obj.optString("message", "收费失败"));
                        }
                    } catch (Exception e) {
                        callback.onError("收费响应解析失败");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    callback.onError("收费请求失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    callback.onError("收费请求已取消");
                }

                @Override
                public void onFinished() {
                }
            });
        } catch (Exception e) {
            callback.onError("收费请求失败");
        }
    }

    // ====================== 本地上传（返回 oss://） ======================

    public static String uploadVideo(String apiKey, String videoPath) throws Exception {
        // Blocking network calls are made here and below, so this must run off the Android main
        // thread. The policy supplies the storage host, target directory and signed form fields
        // used in the multipart body.
        JSONObject policy = getUploadPolicy(apiKey);
        File file = new File(videoPath);
        if (!file.exists() || file.length() <= 0) {
            throw new IOException("参考视频文件不存在");
        }

        String fileName = sanitizeFileName(file.getName());
        // The key is upload_dir + "/" + current millis + "_" + sanitized name, e.g.
        // "dir/1234_clip.mp4"; the millis prefix keeps repeated uploads of the same file from
        // colliding, since the policy may forbid overwriting.
        String objectKey = policy.getString("upload_dir") + "/" + System.currentTimeMillis() + "_" + fileName;
        // sanitizeFileName guarantees a .mp4 or .mov suffix, so only these two content types are
        // possible.
        MediaType mediaType = fileName.toLowerCase().endsWith(".mov")
                ? MediaType.parse("video/quicktime")
                : MediaType.parse("video/mp4");

        MultipartBody.Builder body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("OSSAccessKeyId", policy.getString("oss_access_key_id"))
                .addFormDataPart("Signature", policy.getString("signature"))
                .addFormDataPart("policy", policy.getString("policy"))
                .addFormDataPart("x-oss-object-acl", policy.getString("x_oss_object_acl"))
                .addFormDataPart("x-oss-forbid-overwrite", policy.getString("x_oss_forbid_overwrite"))
                .addFormDataPart("key", objectKey)
                .addFormDataPart("success_action_status", "200")
                .addFormDataPart("file", fileName, RequestBody.create(mediaType, file));

        Request request = new Request.Builder()
                .url(policy.getString("upload_host"))
                .post(body.build())
                .build();

        Response response = CLIENT.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Reading the error body with string() also consumes and closes it; on success the
            // body is closed explicitly instead, since nothing is read from it.
            String error = response.body() == null ? "" : response.body().string();
            throw new IOException("上传参考视频失败：" + error);
        }
        if (response.body() != null) {
            response.body().close();
        }
        return "oss://" + objectKey;
    }

    // ====================== 创建任务 ======================

    public static CreateTaskResult createTask(String apiKey, String videoUrl, SameStyleTaskBean task) throws Exception {
        JSONObject media = new JSONObject();
        media.put("type", "reference_video");
        media.put("url", videoUrl);

        JSONArray mediaArray = new JSONArray();
        mediaArray.put(media);

        JSONObject input = new JSONObject();
        // Blank task fields fall back to defaults: DEFAULT_PROMPT, resolution 720P, ratio 16:9,
        // and 5 seconds for any duration of zero or less.
        input.put("prompt", TextUtils.isEmpty(task.getPrompt()) ? DEFAULT_PROMPT : task.getPrompt());
        input.put("media", mediaArray);

        JSONObject parameters = new JSONObject();
        parameters.put("resolution", TextUtils.isEmpty(task.getResolution()) ? "720P" : task.getResolution());
        parameters.put("ratio", TextUtils.isEmpty(task.getRatio()) ? "16:9" : task.getRatio());
        parameters.put("duration", task.getDuration() > 0 ? task.getDuration() : 5);
        parameters.put("prompt_extend", true);
        parameters.put("watermark", false);

        JSONObject requestBody = new JSONObject();
        requestBody.put("model", MODEL);
        requestBody.put("input", input);
        requestBody.put("parameters", parameters);

        Request request = new Request.Builder()
                .url(AppConfig.serverUrl(VIDEO_SYNTHESIS_URL))
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/json")
                .addHeader("X-DashScope-Async", "enable")
                .addHeader("X-DashScope-OssResourceResolve", "enable")
                .post(RequestBody.create(JSON, requestBody.toString()))
                .build();

        JSONObject response = executeJson(request);
        JSONObject output = response.optJSONObject("output");
        // A successful HTTP status is not enough: the reply must also carry a non-empty
        // output.task_id, otherwise the service's message or code becomes the exception text.
        if (output == null || TextUtils.isEmpty(output.optString("task_id"))) {
            throw new IOException(extractError(response, "创建任务失败"));
        }
        return new CreateTaskResult(output.optString("task_id"), output.optString("task_status", "PENDING"));
    }

    // ====================== 查询任务 ======================

    public static TaskStatusResult queryTask(String apiKey, String taskId) throws Exception {
        Request request = new Request.Builder()
                .url(AppConfig.serverUrl(TASK_URL) + URLEncoder.encode(taskId, "UTF-8"))
                .addHeader("Authorization", "Bearer " + apiKey)
                .get()
                .build();

        JSONObject response = executeJson(request);
        JSONObject output = response.optJSONObject("output");
        if (output == null) {
            throw new IOException(extractError(response, "查询任务失败"));
        }
        // Missing fields default to PENDING and empty strings, so callers must check status before
        // trusting videoUrl; code and message carry the service's failure details when a task
        // fails.
        return new TaskStatusResult(
                output.optString("task_status", "PENDING"),
                output.optString("video_url", ""),
                output.optString("code", ""),
                output.optString("message", "")
        );
    }

    // ====================== 内部工具 ======================

    private static JSONObject getUploadPolicy(String apiKey) throws Exception {
        Request request = new Request.Builder()
                .url(AppConfig.serverUrl(UPLOADS_URL) + "?action=getPolicy&model=" + MODEL)
                .addHeader("Authorization", "Bearer " + apiKey)
                .addHeader("Content-Type", "application/json")
                .get()
                .build();

        JSONObject response = executeJson(request);
        // The policy fields are nested under data; a reply without it fails with the service's
        // message or code, or the fallback text.
        JSONObject data = response.optJSONObject("data");
        if (data == null) {
            throw new IOException(extractError(response, "获取上传凭证失败"));
        }
        return data;
    }

    public static void downloadVideo(String videoUrl, File targetFile) throws Exception {
        Request request = new Request.Builder().url(videoUrl).get().build();
        Response response = CLIENT.newCall(request).execute();
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("下载生成视频失败");
        }

        // Missing parent directories are created first so the FileOutputStream can open the
        // target; the mkdirs result is not checked, so a failure there surfaces as an exception
        // from opening the stream.
        File parent = targetFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // The video is streamed in 8 KB chunks rather than loaded into memory, and
        // try-with-resources closes both the file and the response stream even when a write fails.
        try (InputStream inputStream = response.body().byteStream();
             FileOutputStream outputStream = new FileOutputStream(targetFile)) {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, length);
            }
            outputStream.flush();
        }
    }

    private static JSONObject executeJson(Request request) throws Exception {
        Response response = CLIENT.newCall(request).execute();
        // The body is read before the status check so that on failure the service's error text
        // becomes the IOException message; a successful but non-JSON body throws from the
        // JSONObject constructor.
        String body = response.body() == null ? "" : response.body().string();
        if (!response.isSuccessful()) {
            throw new IOException(body);
        }
        return new JSONObject(body);
    }

    private static String extractConfigValue(String response) throws Exception {
        JSONObject root = new JSONObject(response);
        // A missing code reads as 0, so any reply that is not explicitly 200 yields "".
        if (root.optInt("code") != 200) {
            return "";
        }
        Object data = root.opt("data");
        if (data == null || data == JSONObject.NULL) {
            return "";
        }
        // data may arrive as a nested object or as a JSON string; both expose the value under
        // cValue, e.g. data "{\"cValue\":\" (0.5,0.3) \"}" yields "(0.5,0.3)". Any other scalar is
        // returned as its trimmed text.
        if (data instanceof JSONObject) {
            return ((JSONObject) data).optString("cValue", "").trim();
        }
        String text = String.valueOf(data).trim();
        if (text.startsWith("{")) {
            JSONObject inner = new JSONObject(text);
            return inner.optString("cValue", "").trim();
        }
        return text;
    }

    private static String extractError(JSONObject response, String fallback) {
        // message wins over code, and fallback is used only when both are absent or empty.
        String message = response.optString("message", "");
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        String code = response.optString("code", "");
        if (!TextUtils.isEmpty(code)) {
            return code;
        }
        return fallback;
    }

    private static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "reference.mp4";
        }
        // Each character outside letters, digits, dot, underscore and hyphen becomes one
        // underscore, so "我的 clip.MOV" becomes "___clip.MOV" and keeps its suffix because the
        // check is case-insensitive; "a.avi" becomes "a.avi.mp4".
        String sanitized = name.replaceAll("[^a-zA-Z0-9._-]", "_");
        if (!sanitized.toLowerCase().endsWith(".mp4") && !sanitized.toLowerCase().endsWith(".mov")) {
            sanitized += ".mp4";
        }
        return sanitized;
    }

    /**
     * In this class each request calls exactly one of the two methods, once, and error messages
     * are fixed user-facing text rather than exception details.
     */
    public interface SimpleCallback<T> {
        void onSuccess(T data);
        void onError(String message);
    }

    /**
     * Immutable result of createTask; status is the service's initial task status, PENDING when it
     * is not reported.
     */
    public static class CreateTaskResult {
        public final String taskId;
        public final String status;

        public CreateTaskResult(String taskId, String status) {
            this.taskId = taskId;
            this.status = status;
        }
    }

    /**
     * Immutable snapshot from one queryTask call; absent fields are empty strings rather than
     * null.
     */
    public static class TaskStatusResult {
        public final String status;
        public final String videoUrl;
        public final String code;
        public final String message;

        public TaskStatusResult(String status, String videoUrl, String code, String message) {
            this.status = status;
            this.videoUrl = videoUrl;
            this.code = code;
            this.message = message;
        }
    }
}
