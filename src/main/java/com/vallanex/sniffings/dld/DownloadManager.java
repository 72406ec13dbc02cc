package com.vallanex.sniffings.dld;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.EventBusMessage;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.OkHttpUtil;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.UUIDUtil;
import com.vallanex.sniffings.utils.VideoFormatUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import VideoHandle.EpHelper;
import VideoHandle.OnEditorListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Runs the download tasks: NormalFileDownloadTaskThread for plain files, M3u8DownloadTaskThread for HLS, and its own
 * threads for image tasks (a folder of images) and "video%%%audio" tasks (both fetched, then muxed by ffmpeg into
 * "<path>.mp4"); keeps each task's row in DBDownloadHelper current.
 */
public class DownloadManager {

    public interface IDownloadCall {
        void taskFailed();

        void taskFinished();
    }

    public interface IEasyDownloadCall {
        void taskFailed();

        void taskFinished(String audioPath);
    }

    /** The live thread and task of each started task, until it ends. */
    private final Map<String, Thread> threads = new ConcurrentHashMap<>();
    private final Map<String, DownloadInfo> tasks = new ConcurrentHashMap<>();
    /** Tasks cancelled or deleted. */
    private final Set<String> ended = ConcurrentHashMap.newKeySet();

    /** Makes a task of a sniffed video and starts it. */
    public void addTask(Context context, VideoInfo info) {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(UUIDUtil.genUUID());
        task.setUrl(info.getUrl());
        task.setFileName(info.getFileName());
        task.setSourcePageUrl(info.getSourcePageUrl());
        task.setSourcePageTitle(info.getSourcePageTitle());
        task.setTsFrag(info.getTsFrag());
        String format = info.getVideoFormat() == null || info.getVideoFormat().getName() == null ? "" : info.getVideoFormat().getName();
        task.setFileExtension(format);
        task.setVideoType("m3u8".equals(format) ? "m3u8" : "normal");
        task.setFileSize(info.getSize());
        start(context, task);
    }

    /** Stores a task and starts it, unless its status is "pause". */
    public void addTask(DownloadInfo info) {
        start(DownloadInit.globalContext, info);
    }

    /** A task that fetches the images into a folder of their own. */
    public void addImgTask(List<String> urls) {
        DownloadInfo task = new DownloadInfo();
        task.setTaskId(UUIDUtil.genUUID());
        task.setUrl(TextUtils.join("\n", urls));
        task.setFileName("img_" + System.currentTimeMillis());
        task.setSourcePageTitle(task.getFileName());
        task.setFileExtension("jpg");
        task.setVideoType("img");
        start(DownloadInit.globalContext, task);
    }

    /** Stops a running task (pause); its row keeps its status "pause". */
    public void cancelTask(String taskId) {
        ended.add(taskId);
        DownloadInfo info = tasks.remove(taskId);
        if (info != null && !"complete".equals(info.getStatus())) {
            info.setStatus("pause");
            DBDownloadHelper.getInstance().addOrUpdate(info);
        }
        Thread thread = threads.remove(taskId);
        if (thread instanceof M3u8DownloadTaskThread) {
            ((M3u8DownloadTaskThread) thread).interruptM3U8Thread();
        } else if (thread != null) {
            thread.interrupt();
        }
    }

    /** Stops a task and removes its row (the callers delete its files). */
    public void deleteTask(String taskId) {
        Thread thread = threads.get(taskId);
        cancelTask(taskId);
        SPUtils.putData(taskId, "1");
        DBDownloadHelper.getInstance().deleteById(taskId);
        if (thread != null) {
            // the stopping thread may store its row once more: remove it again when the thread is gone
            new Thread(() -> {
                try {
                    thread.join(10_000);
                } catch (InterruptedException ignored) {
                }
                DBDownloadHelper.getInstance().deleteById(taskId);
            }).start();
        }
    }

    public boolean isEnd(String taskId) {
        return ended.contains(taskId);
    }

    /** On return to the foreground: every HLS task that is merging checks whether its merge stalled. */
    public void recoverStuckM3u8MergesOnForeground() {
        for (Thread thread : threads.values()) {
            if (thread instanceof M3u8DownloadTaskThread) {
                ((M3u8DownloadTaskThread) thread).scheduleMergeRecoveryOnForeground();
            }
        }
    }

    private void start(Context context, DownloadInfo info) {
        if (TextUtils.isEmpty(info.getTaskId())) {
            info.setTaskId(UUIDUtil.genUUID());
        }
        if (TextUtils.isEmpty(info.getFileName())) {
            info.setFileName(info.getTaskId());
        }
        if (TextUtils.isEmpty(info.getFileSavePath())) {
            info.setFileSavePath(savePathOf(info));
        }
        String taskId = info.getTaskId();
        if ("pause".equals(info.getStatus())) {
            DBDownloadHelper.getInstance().addOrUpdate(info);
            return;
        }
        if (threads.containsKey(taskId)) {
            cancelTask(taskId);
        }
        ended.remove(taskId);
        SPUtils.putData(taskId, "0");
        info.setStatus("ready");
        info.setFailedReason("");
        DBDownloadHelper.getInstance().addOrUpdate(info);
        TaskCall call = new TaskCall(info);
        Thread thread;
        if (info.isImg()) {
            thread = new Thread(() -> runImgTask(info, call), "img-task");
        } else if (info.isVV()) {
            thread = new Thread(() -> runVVTask(info, call), "vv-task");
        } else if (info.isM3U8()) {
            thread = new M3u8DownloadTaskThread(info, call);
        } else {
            thread = new NormalFileDownloadTaskThread(info, call);
        }
        call.thread = thread;
        tasks.put(taskId, info);
        threads.put(taskId, thread);
        thread.start();
        DownloadInit.ensureForegroundService(context);
    }

    /**
     * A folder for HLS and image tasks, a base path for video%%%audio tasks, else the file itself, at a path no other
     * task's row holds ("name_1", "name_1.mp4"); a file's path is also one no file holds yet.
     */
    private static String savePathOf(DownloadInfo info) {
        String name = info.getFileName().replaceAll("[\\\\/:*?\"<>|\\s]", "_");
        String path = SPUtils.getSavePath() + name;
        if (info.isM3U8() || info.isImg() || info.isVV()) {
            return freePath(path, false);
        }
        String ext = info.getFileExtension() == null ? "" : info.getFileExtension().toLowerCase();
        if (!ext.matches("[a-z0-9]{1,5}") || ext.equals("m3u8")) {
            ext = "mp4";
        }
        return freePath(path.toLowerCase().endsWith("." + ext) ? path : path + "." + ext, true);
    }

    /** The path, or the first with a number after it (before a file's extension) that no row, nor for a file a file, holds. */
    private static String freePath(String path, boolean file) {
        List<DownloadInfo> rows = DBDownloadHelper.getInstance().getDownloadData();
        rows.addAll(DBDownloadHelper.getInstance().getCompleteData());
        Set<String> held = new HashSet<>();
        for (DownloadInfo row : rows) {
            held.add(row.getFileSavePath());
        }
        String free = path;
        for (int n = 1; held.contains(free) || (file && new File(free).exists()); n++) {
            free = file ? path.replaceFirst("(\\.[^.]+)$", "_" + n + "$1") : path + "_" + n;
        }
        return free;
    }

    private class TaskCall implements IDownloadCall {
        final DownloadInfo info;
        volatile Thread thread;

        TaskCall(DownloadInfo info) {
            this.info = info;
        }

        /** Only the thread the task runs on now may end it. */
        private boolean current() {
            return threads.remove(info.getTaskId(), thread);
        }

        @Override
        public void taskFailed() {
            if (!current()) {
                return;
            }
            tasks.remove(info.getTaskId());
            info.setStatus("error");
            if (TextUtils.isEmpty(info.getFailedReason())) {
                info.setFailedReason("下载失败");
            }
            info.setCurrentSpeed(0);
            DBDownloadHelper.getInstance().addOrUpdate(info);
            EventBus.getDefault().post(new EventBusMessage(1101));
        }

        @Override
        public void taskFinished() {
            if (!current()) {
                return;
            }
            tasks.remove(info.getTaskId());
            File file = new File(info.getFileSavePath());
            if (file.isFile()) {
                info.setFileSize(file.length());
            }
            info.setStatus("complete");
            info.setProgress(100);
            info.setCurrentSpeed(0);
            DBDownloadHelper.getInstance().addOrUpdate(info);
            EventBus.getDefault().post(new EventBusMessage(1101));
        }
    }

    private void runImgTask(DownloadInfo info, TaskCall call) {
        info.setStatus("running");
        File dir = new File(info.getFileSavePath());
        dir.mkdirs();
        String[] urls = info.getUrl().split("\n");
        int saved = 0;
        for (int i = 0; i < urls.length; i++) {
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            String ext = VideoFormatUtil.isImg(urls[i]) ? urls[i].split("[?#]")[0].replaceAll(".*\\.", "") : "jpg";
            File file = new File(dir, i + "." + ext);
            file.delete();
            if (fetch(info, urls[i], file)) {
                saved++;
            }
            info.setProgress((i + 1) * 100 / urls.length);
            DBDownloadHelper.getInstance().addOrUpdate(info);
        }
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        if (saved == 0) {
            info.setFailedReason("图片下载失败");
            call.taskFailed();
            return;
        }
        M3U8Util.refMedia(dir.getPath());
        call.taskFinished();
    }

    /** Fetches "<path>1.mp4" (video) and "<path>.mp3" (audio), muxes them into "<path>.mp4" and drops both. */
    private void runVVTask(DownloadInfo info, TaskCall call) {
        info.setStatus("running");
        String base = info.getFileSavePath();
        new File(base).getParentFile().mkdirs();
        String[] urls = info.getUrl().split("%%%");
        String video = base + "1.mp4", audio = base + ".mp3";
        if (!fetch(info, urls[0], new File(video)) || !fetch(info, urls[1], new File(audio))) {
            if (!Thread.currentThread().isInterrupted()) {
                info.setFailedReason("文件下载失败");
                call.taskFailed();
            }
            return;
        }
        info.setStatus("merge");
        DBDownloadHelper.getInstance().addOrUpdate(info);
        EpHelper.execCmd("-i " + video + " -i " + audio + " -map 0:v:0 -map 1:a:0 -c copy " + base + ".mp4", 0L, new OnEditorListener() {
            @Override
            public void onSuccess() {
                FileUtil.deleteFile(video);
                FileUtil.deleteFile(audio);
            }

            @Override
            public void onFailure() {
                Log.e("DownloadManager", "video and audio merge failed, keep both");
                FileUtil.deleteFile(base + ".mp4");
            }

            @Override
            public void onProgress(float progress) {
            }
        });
        M3U8Util.refMedia(new File(base + ".mp4").exists() ? base + ".mp4" : video);
        call.taskFinished();
    }

    /** Fetches url into file (appending to what is there); false on failure or when stopped. */
    private boolean fetch(DownloadInfo info, String url, File file) {
        try {
            final boolean[] done = {false};
            String referer = NetWorkHelper.getInstance().getReferer(TextUtils.isEmpty(info.getSourcePageUrl()) ? url : info.getSourcePageUrl());
            OkHttpUtil.downloadFile(url, referer, file, new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                }

                @Override
                public void onResponse(Call c, Response response) throws IOException {
                    byte[] buffer = new byte[8192];
                    try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file, true)) {
                        for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                            if (Thread.currentThread().isInterrupted()) {
                                return;
                            }
                            out.write(buffer, 0, read);
                            info.addTotalDownloaded(read);
                        }
                    }
                    done[0] = true;
                }
            });
            // no callback when the file was complete already (416)
            return done[0] || (!Thread.currentThread().isInterrupted() && file.length() > 0);
        } catch (IOException e) {
            Log.e("DownloadManager", "fetch failed " + url, e);
            return false;
        }
    }
}
