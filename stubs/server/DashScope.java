/*
 * Stand-in for the AI video service that SameStyleApi calls (DashScope at its fixed host, with its
 * upload store): not rebuilt, a plain stand-in that lets the app's code run. AppServer serves it on
 * the same port; AppConfig.serverUrl points the code's fixed host at it. It checks the Bearer key
 * against config.json's ali_key, hands out an upload policy whose upload_host is itself, keeps
 * uploaded files in a temporary folder, and runs each task PENDING -> RUNNING -> SUCCEEDED, one step
 * per query. It generates nothing: the succeeded task's video_url is the reference video it was given.
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class DashScope {
    private static final String[] STEPS = {"PENDING", "RUNNING", "SUCCEEDED"};
    private static final Map<String, String[]> tasks = new ConcurrentHashMap<>(); // id -> {step, object key}
    private static File uploads;

    static void register(HttpServer http) throws IOException {
        uploads = Files.createTempDirectory("dashscope").toFile();
        uploads.deleteOnExit();
        http.createContext("/api/v1/", DashScope::handle);
        http.createContext("/oss", DashScope::oss);
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String key = JsonParser.parseString(new String(Files.readAllBytes(new File(AppServer.DATA_DIR, "config.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject().get("ali_key").getAsString();
        if (!("Bearer " + key).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            send(ex, 401, "{\"code\":\"InvalidApiKey\",\"message\":\"Invalid API-key provided.\"}");
            return;
        }
        JsonObject out = new JsonObject();
        JsonObject data = new JsonObject();
        if (path.equals("/api/v1/uploads")) {
            data.addProperty("upload_dir", "same_style/" + UUID.randomUUID());
            data.addProperty("upload_host", "http://" + ex.getRequestHeaders().getFirst("Host") + "/oss");
            for (String field : new String[]{"oss_access_key_id", "signature", "policy"}) {
                data.addProperty(field, "local");
            }
            data.addProperty("x_oss_object_acl", "private");
            data.addProperty("x_oss_forbid_overwrite", "true");
            out.add("data", data);
        } else if (path.equals("/api/v1/services/aigc/video-generation/video-synthesis")) {
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String url = body.getAsJsonObject("input").getAsJsonArray("media").get(0).getAsJsonObject().get("url").getAsString();
            if (!url.startsWith("oss://") || !new File(uploads, url.substring(6)).isFile()) {
                send(ex, 400, "{\"code\":\"InvalidParameter\",\"message\":\"reference video not found\"}");
                return;
            }
            String id = UUID.randomUUID().toString();
            tasks.put(id, new String[]{"0", url.substring(6)});
            data.addProperty("task_id", id);
            data.addProperty("task_status", STEPS[0]);
            out.add("output", data);
        } else if (path.startsWith("/api/v1/tasks/") && tasks.containsKey(path.substring(14))) {
            String[] task = tasks.get(path.substring(14));
            int step = Math.min(STEPS.length - 1, Integer.parseInt(task[0]) + 1);
            task[0] = String.valueOf(step);
            data.addProperty("task_id", path.substring(14));
            data.addProperty("task_status", STEPS[step]);
            if (step == STEPS.length - 1) {
                data.addProperty("video_url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/oss/" + task[1]);
            }
            out.add("output", data);
        } else {
            send(ex, 404, "{\"code\":\"NotFound\",\"message\":\"no such resource\"}");
            return;
        }
        send(ex, 200, out.toString());
    }

    /** The upload store: a multipart POST keeps the file under its key; a GET returns it. */
    private static void oss(HttpExchange ex) throws IOException {
        if ("GET".equals(ex.getRequestMethod())) {
            File file = new File(uploads, ex.getRequestURI().getPath().substring(5));
            if (!file.getCanonicalPath().startsWith(uploads.getCanonicalPath()) || !file.isFile()) {
                send(ex, 404, "not found");
                return;
            }
            byte[] bytes = Files.readAllBytes(file.toPath());
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream o = ex.getResponseBody()) {
                o.write(bytes);
            }
            return;
        }
        // Bytes as ISO-8859-1 chars, so the file part keeps its bytes.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        String key = null;
        String file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4).replaceAll("\r\n$", "");
            if (head.contains("name=\"key\"")) key = value;
            if (head.contains("name=\"file\"")) file = value;
        }
        if (key == null || file == null || key.contains("..")) {
            send(ex, 400, "missing key or file");
            return;
        }
        File target = new File(uploads, key);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), file.getBytes(StandardCharsets.ISO_8859_1));
        send(ex, 200, "");
    }

    private static void send(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }
}
