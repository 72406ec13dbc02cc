/*
 * Downloads a single regular file from the task's URL into its save path, keeping progress and
 * speed on the DownloadInfo and saving it to the database. The Referer comes from the source page
 * URL, or from the file URL when no page is known. Bytes go through OkHttpUtil into a file opened
 * for appending. Each written chunk passes through setDownloadInfo. On success the file is added
 * to the media library and the callback is told the task finished; an exception marks the task as
 * an error.
 */
package com.vallanex.sniffings.dld;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.OkHttpUtil;
import com.vallanex.sniffings.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * 主要用于普通文件的下载
 */
public class NormalFileDownloadTaskThread extends Thread {

    private DownloadInfo taskInfo;
    private DownloadManager.IDownloadCall downloadCall;

    public NormalFileDownloadTaskThread(DownloadInfo mTaskInfo, DownloadManager.IDownloadCall call) {
        taskInfo = mTaskInfo;
        downloadCall = call;
    }

    @Override
    public void run() {
        super.run();

        Log.e("thread_test", "" + new Date().getTime());

        // The status is set to "loading" and then straight to "running", so only "running" is
        // visible once the thread has started.
        taskInfo.setStatus("loading");
        String fileSavePath = taskInfo.getFileSavePath();

        taskInfo.setStatus("running");
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        String sourcePageUrl = taskInfo.getSourcePageUrl();
        if (StringUtils.isBlank(sourcePageUrl)) {
            sourcePageUrl = taskInfo.getUrl();
        }

        //到此处开始下载数据
        try {
            String referer = NetWorkHelper.getInstance().getReferer(sourcePageUrl);
            // Only an exception reaches the failure path; OkHttpUtil throws on an HTTP error.
            okHttpSaveFile(taskInfo.getUrl(), referer, fileSavePath);
        } catch (Exception e) {
            e.printStackTrace();
            taskInfo.setStatus("error");
            taskInfo.setFailedReason("文件下载失败");
            Log.e("lxy_downloadFile", "文件下载失败");
            downloadCall.taskFailed();
            return;
        }

        // An interrupted download returns without calling either taskFailed or taskFinished.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }

        //打开文件添加到媒体库
        M3U8Util.refMedia(fileSavePath);
        Log.e("lxy_downloadFile", "文件下载完成");
        downloadCall.taskFinished();
    }

    private void okHttpSaveFile(String oriUrl, String referer, String filePath) throws IOException {

        File file = new File(filePath);
        // The file is opened for appending below, so any bytes already in an existing file stay in
        // front of the new data.
        if (!file.exists()) {
            file.createNewFile();
        }

        OkHttpUtil.downloadFile(oriUrl, referer, file, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                if (response == null) return;
                try {
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file, true);
                    while ((len = is.read(buf))!= -1) {
                        //根据线程中断状态决定是否取消该下载线程
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        fos.write(buf, 0, len);
                        setDownloadInfo(len);
                        Log.e("testn", "1");
                    }
                    fos.flush();
                } finally {
                    if (fos != null) {
                        fos.close();
                    }

                    if (is != null) {
                        is.close();
                    }
                }
            }
        });
    }

    /**
     * Copies a stream into a new MediaStore video entry under DCIM plus the base folder name from
     * SPUtils. Every chunk is counted through setDownloadInfo like a normal download. A failed
     * insert is only logged, and a write error is caught and printed.
     */
    private void saveFileToDCIM(String fileName, String mimeType, InputStream inPutStream) throws IOException {

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + SPUtils.getBaseMyFileName());
        Uri uri = DownloadInit.globalContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            try (OutputStream outputStream = DownloadInit.globalContext.getContentResolver().openOutputStream(uri)) {
                byte[] buffer = new byte[1024];
                int read;
                while ((read = inPutStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, read);
                    setDownloadInfo(read);
                }
                outputStream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("SaveVideo", "Failed to create MediaStore entry.");
        }
    }

    /**
     * Both byte counters grow on every call and the row is saved each time. Speed is recomputed
     * only when a second or more has passed since the last reset. For example, 3,000,000 bytes
     * over 1,500 ms gives (3,000,000 × 1000) / 1,500 = 2,000,000 bytes per second, and the
     * interval counter then starts again at zero.
     */
    public void setDownloadInfo(int downloadSize) {
        try {
            taskInfo.addLastDurationDownloadSize(downloadSize);
            taskInfo.addTotalDownloaded(downloadSize);
            long lastTime = taskInfo.getLastClearSpeedTime();
            long dTime = System.currentTimeMillis() - lastTime;
            if (dTime < 1000) {
                //更新下载信息到数据库
                DBDownloadHelper.getInstance().addOrUpdate(taskInfo);
            } else {
                //重置初速度时间
                taskInfo.setLastClearSpeedTime(System.currentTimeMillis());
                //获取当前时间段的下载量
                long downSize = taskInfo.getLastDurationDownloadSize();
                //重置当前时间段的下载速度
                taskInfo.setLastDurationDownloadSize(0);
                //计算每秒速度
                taskInfo.setCurrentSpeed((downSize * 1000) / dTime);
                // When interrupted, the new speed is kept in memory but not saved for this chunk.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                //更新下载信息到数据库
                DBDownloadHelper.getInstance().addOrUpdate(taskInfo);
            }
        } catch (Exception e) {
            // Any exception from the counters or the database is only logged, so the copy
            // continues.
            Log.d("DownloadManager", "thread (" + taskInfo.getTaskId() + ") :Interrupted");
        }
    }

}
