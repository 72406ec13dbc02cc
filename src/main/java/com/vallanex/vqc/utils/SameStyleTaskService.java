/*
 * Drives a locally stored same-style generation task through remote submission and status polling,
 * and turns a finished result into an entry in the repeat list. submitIfNeeded takes an
 * "UPLOADING" row to a remote task id: it fetches a key, uploads the reference video unless an OSS
 * URL is already stored, and creates the task. poll then refreshes the status with a fresh key
 * and, once the task has succeeded with an output URL, calls syncHomeWorkIfNeeded. Both paths
 * re-read the row from LitePal on a background thread, save the outcome and deliver callbacks on
 * the main thread. Two static sets stop overlapping submissions per row id and overlapping polls
 * per remote task id.
 */
package com.vallanex.vqc.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

public class SameStyleTaskService {

    /**
     * Main-looper handler used by postDone and postError, so callbacks run on the UI thread even
     * though the work runs on plain threads.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Row ids with a submission in flight. Each callback branch below removes the id again, so a
     * later call can retry.
     */
    private static final Set<Integer> SUBMITTING_IDS = Collections.synchronizedSet(new HashSet<>());
    /**
     * Remote task ids with a status query in flight. These are strings because polling is keyed by
     * the remote id, not the row id.
     */
    private static final Set<String> POLLING_IDS = Collections.synchronizedSet(new HashSet<>());

    /**
     * Callbacks posted through MAIN arrive on the main thread. The already-submitted shortcut in
     * submitIfNeeded instead calls onDone directly on the caller's thread.
     */
    public interface TaskCallback {
        void onDone(SameStyleTaskBean task);

        void onError(SameStyleTaskBean task, String message);
    }

    /**
     * Submits only when the stored row has no remote task id and is still "UPLOADING". A row that
     * already has a task id is reported done at once. Missing rows, other statuses and a
     * concurrent submission return silently with no callback.
     */
    public static void submitIfNeeded(Context context, SameStyleTaskBean task, TaskCallback callback) {
        if (task == null || task.getId() <= 0) {
            return;
        }
        // Re-reads the row so the decision uses persisted state rather than the caller's copy.
        SameStyleTaskBean current = LitePal.find(SameStyleTaskBean.class, task.getId());
        if (current == null) {
            return;
        }
        if (!TextUtils.isEmpty(current.getTaskId())) {
            if (callback != null) {
                callback.onDone(current);
            }
            return;
        }
        if (!"UPLOADING".equals(current.getStatus())) {
            return;
        }
        // The add doubles as the check, so two near-simultaneous calls for the same id cannot both
        // reach the network.
        if (!SUBMITTING_IDS.add(current.getId())) {
            return;
        }
        SameStyleApi.fetchAliKey(context.getApplicationContext(), new SameStyleApi.SimpleCallback<String>() {
            @Override
            public void onSuccess(String aliKey) {
                // Upload and creation are blocking calls, so they run on a new thread instead of
                // inside the key callback.
                new Thread(() -> {
                    SameStyleTaskBean targetTask = LitePal.find(SameStyleTaskBean.class, current.getId());
                    if (targetTask == null) {
                        SUBMITTING_IDS.remove(current.getId());
                        return;
                    }
                    try {
                        // A stored OSS URL is reused, so a retry after a failed createTask skips
                        // uploading the reference video again.
                        String ossUrl = TextUtils.isEmpty(targetTask.getOssUrl())
                                ? SameStyleApi.uploadVideo(aliKey, targetTask.getReferencePath())
                                : targetTask.getOssUrl();
                        // Set before createTask, so if creation throws, the catch branch still
                        // saves this URL for the next attempt.
                        targetTask.setOssUrl(ossUrl);
                        SameStyleApi.CreateTaskResult result = SameStyleApi.createTask(aliKey, ossUrl, targetTask);
                        targetTask.setTaskId(result.taskId);
                        // A blank status from the create call is stored as "PENDING".
                        targetTask.setStatus(TextUtils.isEmpty(result.status) ? "PENDING" : result.status);
                        targetTask.setUpdatedAt(System.currentTimeMillis());
                        // Clears any message left by an earlier failed attempt.
                        targetTask.setErrorMessage("");
                        targetTask.save();
                        SUBMITTING_IDS.remove(targetTask.getId());
                        postDone(callback, targetTask);
                    } catch (Exception e) {
                        targetTask.setStatus("FAILED");
                        targetTask.setErrorMessage(shortMessage(e));
                        targetTask.setUpdatedAt(System.currentTimeMillis());
                        targetTask.save();
                        SUBMITTING_IDS.remove(targetTask.getId());
                        postError(callback, targetTask, targetTask.getErrorMessage());
                    }
                }).start();
            }

            @Override
            public void onError(String message) {
                // The key fetch failed before any work thread started. If the row was deleted
                // meanwhile, the callback receives null as the task.
                SameStyleTaskBean targetTask = LitePal.find(SameStyleTaskBean.class, current.getId());
                if (targetTask != null) {
                    targetTask.setStatus("FAILED");
                    targetTask.setErrorMessage(message);
                    targetTask.setUpdatedAt(System.currentTimeMillis());
                    targetTask.save();
                }
                SUBMITTING_IDS.remove(current.getId());
                postError(callback, targetTask, message);
            }
        });
    }

    /**
     * Runs one query per call; repeating it is left to the caller. Needs a remote task id and an
     * active task, and skips when a query for the same remote id is already running.
     */
    public static void poll(Context context, SameStyleTaskBean task, TaskCallback callback) {
        if (task == null || TextUtils.isEmpty(task.getTaskId()) || !task.isActive()) {
            return;
        }
        String taskId = task.getTaskId();
        if (!POLLING_IDS.add(taskId)) {
            return;
        }
        SameStyleApi.fetchAliKey(context.getApplicationContext(), new SameStyleApi.SimpleCallback<String>() {
            @Override
            public void onSuccess(String aliKey) {
                new Thread(() -> {
                    // Looked up by row id, while the query uses the remote id captured before the
                    // asynchronous hop.
                    SameStyleTaskBean targetTask = LitePal.find(SameStyleTaskBean.class, task.getId());
                    if (targetTask == null) {
                        POLLING_IDS.remove(taskId);
                        return;
                    }
                    try {
                        SameStyleApi.TaskStatusResult result = SameStyleApi.queryTask(aliKey, taskId);
                        targetTask.setStatus(result.status);
                        // An empty video URL does not erase an output URL saved earlier.
                        if (!TextUtils.isEmpty(result.videoUrl)) {
                            targetTask.setOutputUrl(result.videoUrl);
                        }
                        if ("FAILED".equals(result.status)) {
                            // For failures the message is preferred, with the code as fallback
                            // when the message is empty.
                            targetTask.setErrorMessage(TextUtils.isEmpty(result.message) ? result.code : result.message);
                        }
                        targetTask.setUpdatedAt(System.currentTimeMillis());
                        targetTask.save();
                        // Checks the saved bean rather than the raw result, so an output URL kept
                        // from an earlier poll also qualifies.
                        if ("SUCCEEDED".equals(targetTask.getStatus())
                                && !TextUtils.isEmpty(targetTask.getOutputUrl())) {
                            syncHomeWorkIfNeeded(context.getApplicationContext(), targetTask);
                        }
                        POLLING_IDS.remove(taskId);
                        postDone(callback, targetTask);
                    } catch (Exception e) {
                        // A query error leaves the stored row as it was and only informs the
                        // callback, so a later poll can try again.
                        POLLING_IDS.remove(taskId);
                        postError(callback, targetTask, shortMessage(e));
                    }
                }).start();
            }

            @Override
            public void onError(String message) {
                POLLING_IDS.remove(taskId);
                // Passes the caller's bean, since no row was re-read on this path.
                postError(callback, task, message);
            }
        });
    }

    /**
     * Mirrors a finished task into a RepeatBean of type 1 whose resource is the row id,
     * downloading the output video into app storage when possible. It returns early when an
     * existing entry already points at a non-empty local file that is neither the reference video
     * nor an http URL. Otherwise it updates or creates the entry and posts a refresh event. All
     * exceptions are swallowed.
     */
    public static void syncHomeWorkIfNeeded(Context context, SameStyleTaskBean task) {
        if (context == null || task == null || TextUtils.isEmpty(task.getOutputUrl())) {
            return;
        }
        try {
            List<RepeatBean> repeatList = LitePal.where("resource = ? and type = ?", String.valueOf(task.getId()), "1")
                    .find(RepeatBean.class);
            RepeatBean item = repeatList == null || repeatList.isEmpty() ? null : repeatList.get(0);
            // This is the already-synced test: a size above zero and a local path other than the
            // reference path.
            if (item != null && item.getSize() > 0
                    && item.getPath() != null
                    && !item.getPath().equals(task.getReferencePath())
                    && !item.getPath().startsWith("http")) {
                return;
            }

            String localOutputPath = task.getOutputUrl();
            try {
                File dir = new File(context.getFilesDir(), "same_style");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File localFile = new File(dir, "same_style_" + task.getId() + ".mp4");
                // A non-empty file from an earlier run is reused rather than downloaded again.
                if (!localFile.exists() || localFile.length() <= 0) {
                    SameStyleApi.downloadVideo(task.getOutputUrl(), localFile);
                }
                // Switches to the local path only when the file has content; otherwise the remote
                // URL stays as the path.
                if (localFile.exists() && localFile.length() > 0) {
                    localOutputPath = localFile.getAbsolutePath();
                }
            } catch (Exception ignored) {
                // On any download or file error, the entry falls back to the remote URL.
                localOutputPath = task.getOutputUrl();
            }

            File outputFile = new File(localOutputPath);
            // When the path is a remote URL the File does not exist, so size stays 0 and a later
            // call passes the check above and retries.
            long size = outputFile.exists() ? outputFile.length() : 0;
            String name = "同款生成-" + task.getDuration() + "秒-"
                    + DateUtil.getDate8(task.getCreatedAt(), "MM-dd HH:mm:ss");
            if (item != null) {
                item.setName(name);
                item.setPath(localOutputPath);
                // Stored in milliseconds: a 15-second task becomes 15000.
                item.setDuration(task.getDuration() * 1000L);
                item.setSize(size);
                item.setTimestamp(task.getCreatedAt());
                item.save();
            } else {
                RepeatBean newItem = new RepeatBean();
                newItem.setName(name);
                newItem.setPath(localOutputPath);
                newItem.setDuration(task.getDuration() * 1000L);
                newItem.setSize(size);
                newItem.setType(1);
                newItem.setResource(task.getId());
                newItem.setTimestamp(task.getCreatedAt());
                newItem.save();
            }

            // Posted only after the entry is saved, so subscribers to "REFRESH_REPEAT_LIST" read
            // the new data.
            MessageEvent event = new MessageEvent();
            event.setMessage("REFRESH_REPEAT_LIST");
            EventBus.getDefault().post(event);
        } catch (Exception ignored) {
        }
    }

    /**
     * Counts down from the creation time for active tasks and returns an empty string for others.
     * Example: an estimate of 360 s with 100 s elapsed leaves 260 s, which is shown as 4 minutes
     * 20 seconds. Once past the estimate, the "almost done" text is shown.
     */
    public static String remainText(SameStyleTaskBean task) {
        if (task == null || !task.isActive()) {
            return "";
        }
        // 未给出预估时长时默认按 360 秒计算
        long estimate = task.getEstimatedSeconds() > 0 ? task.getEstimatedSeconds() : 360;
        // Clamped at zero so a creation time in the future cannot push the remaining time above
        // the estimate.
        long elapsed = Math.max(0, (System.currentTimeMillis() - task.getCreatedAt()) / 1000L);
        long remain = Math.max(0, estimate - elapsed);
        if (remain <= 0) {
            return "预计即将完成";
        }
        // For example, 45 remaining seconds give min 0, so only the seconds form is returned.
        long min = remain / 60L;
        long sec = remain % 60L;
        if (min > 0) {
            return "预计剩余 " + min + "分" + sec + "秒";
        }
        return "预计剩余 " + sec + "秒";
    }

    /**
     * Any unrecognised or null status falls through to the same label as "RUNNING".
     */
    public static String statusText(SameStyleTaskBean task) {
        if (task == null) {
            return "";
        }
        String status = task.getStatus();
        if ("UPLOADING".equals(status)) {
            return "准备生成";
        }
        if ("PENDING".equals(status)) {
            return "排队中";
        }
        if ("RUNNING".equals(status)) {
            return "生成中";
        }
        if ("SUCCEEDED".equals(status)) {
            return "已完成";
        }
        if ("FAILED".equals(status)) {
            return "生成失败";
        }
        return "生成中";
    }

    private static void postDone(TaskCallback callback, SameStyleTaskBean task) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> callback.onDone(task));
    }

    private static void postError(TaskCallback callback, SameStyleTaskBean task, String message) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> callback.onError(task, message));
    }

    /**
     * A 300-character message keeps its first 120 characters, and a missing or empty one becomes
     * the generic failure text.
     */
    private static String shortMessage(Exception e) {
        if (e == null || TextUtils.isEmpty(e.getMessage())) {
            return "任务处理失败";
        }
        String message = e.getMessage();
        return message.length() > 120 ? message.substring(0, 120) : message;
    }
}
