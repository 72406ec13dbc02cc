/*
 * Downloads an HLS (M3U8) stream on its own thread and turns it into one MP4 file. It fetches and
 * rewrites the playlist, following one variant of a master playlist, and queues each segment and
 * any fMP4 init file. Up to 15 worker threads download and optionally decrypt the queued files,
 * and the local segments are then merged with VideoProcessManager. If a separate audio playlist
 * was found, it is downloaded with EasyM3u8Thread and muxed in through EpHelper. run drives these
 * steps in order, while a speed-checker thread updates progress and speed and persists the
 * DownloadInfo each second. Merge callbacks check an attempt id, so only the newest merge attempt
 * can publish the file or fail the task.
 */
package com.vallanex.sniffings.dld;

import VideoHandle.EpHelper;
import VideoHandle.OnEditorListener;

import android.text.TextUtils;
import android.util.Log;

import com.jeffmony.m3u8library.VideoProcessManager;
import com.jeffmony.m3u8library.listener.IVideoTransformListener;
import com.jeffmony.m3u8library.utils.LogUtils;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.HttpRequestUtil;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.OkHttpUtil;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.ThreadUtil;
import com.vallanex.sniffings.utils.UUIDUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class M3u8DownloadTaskThread extends Thread{
    /** 待下载列表 */
    private LinkedBlockingQueue<Map<String, String>> mDownloadQueue = new LinkedBlockingQueue<>();
    /** 合并用的本地分片文件列表 */
    private ArrayList<String> filePathList = new ArrayList<>();
    /** 下载线程 */
    private List<Thread> workerThread = new ArrayList<>(15);
    /** 任务是否已中断 */
    private volatile boolean isInterrupt=false;
    /** 合并尝试编号，用于忽略过期的合并回调 */
    private final AtomicInteger mergeAttemptId = new AtomicInteger(0);
    /** Local in-process recovery guard. */
    private final AtomicBoolean foregroundMergeRecoveryScheduled = new AtomicBoolean(false);
    /** Set once the merge state has been entered. */
    private volatile boolean mergeStarted = false;
    /** Last merge progress/retry activity timestamp for foreground grace detection. */
    private volatile long lastMergeActivityAt = 0L;
    /** Current merge temp output path for conservative progress observation. */
    private volatile String activeMergeOutputPath = null;
    /**
     * Wait, in milliseconds, before an unchanged merge is judged stalled.
     */
    private static final long FOREGROUND_MERGE_RECOVERY_GRACE_MS = 30_000L;
    /**
     * Per-segment retry budget, counted from the first try of that segment, not per attempt.
     */
    private static final long SEGMENT_RETRY_WINDOW_MS = 60_000L;
    /** 本地M3U8文件路径 */
    private String mLocalM3U8Path;
    /** 音频m3u8的路径，或者地址 */
    private String audioM3u8Url="-";
    /** 下载任务数据 */
    private DownloadInfo downloadInfo;
    /** 下载状态管理 */
    private DownloadManager.IDownloadCall downloadCall;
    /** 是否存在失败分片：若存在，禁止合并，避免产出不可播放的“假完成” */
    private final AtomicBoolean anySegmentFailed = new AtomicBoolean(false);

    public M3u8DownloadTaskThread(DownloadInfo downloadInfo, DownloadManager.IDownloadCall call) {
        this.downloadInfo=downloadInfo;
        this.downloadCall=call;
    }
    /**
     * The flag is set before interrupting, so loops and callbacks that wake up see the cancel. The
     * speed checker calls this itself when the manager reports the task ended.
     */
    public void interruptM3U8Thread(){
        isInterrupt=true;
        ThreadUtil.interruptThreadList(workerThread);
        speedCheckerThread.interrupt();
    }

    /** 回到前台时检查合并：宽限期内没有任何进展则重新合并 */
    public boolean scheduleMergeRecoveryOnForeground() {
        if (isInterrupt || !mergeStarted || downloadInfo == null) return false;
        String status = downloadInfo.getStatus();
        if (TextUtils.isEmpty(status) || !status.contains("merge")) return false;
        if (!foregroundMergeRecoveryScheduled.compareAndSet(false, true)) return false;

        // Snapshots taken before the wait. A missing file is recorded as length and modification
        // time -1, so its later creation counts as progress.
        final int observedAttemptId = mergeAttemptId.get();
        final long observedActivityAt = lastMergeActivityAt;
        final String observedOutputPath = activeMergeOutputPath;
        final File observedOutputFile = TextUtils.isEmpty(observedOutputPath) ? null : new File(observedOutputPath);
        final long observedOutputLength = observedOutputFile != null && observedOutputFile.exists()
                ? observedOutputFile.length() : -1L;
        final long observedOutputMtime = observedOutputFile != null && observedOutputFile.exists()
                ? observedOutputFile.lastModified() : -1L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(FOREGROUND_MERGE_RECOVERY_GRACE_MS);
                    // A newer attempt, a finished or failed merge, or a cancel means there is
                    // nothing left to recover.
                    if (isInterrupt || !mergeStarted || mergeAttemptId.get() != observedAttemptId) return;

                    File currentOutputFile = TextUtils.isEmpty(observedOutputPath) ? null : new File(observedOutputPath);
                    long currentOutputLength = currentOutputFile != null && currentOutputFile.exists()
                            ? currentOutputFile.length() : -1L;
                    long currentOutputMtime = currentOutputFile != null && currentOutputFile.exists()
                            ? currentOutputFile.lastModified() : -1L;
                    // Either fresh callback activity or a changed temp file keeps the merge alive.
                    // For example, length going from 0 to 4 MB means the merge is still active.
                    boolean sameAttemptProgressed = lastMergeActivityAt > observedActivityAt;
                    boolean observableOutputProgressed = currentOutputLength != observedOutputLength
                            || currentOutputMtime != observedOutputMtime;
                    boolean mergeStillActive = sameAttemptProgressed || observableOutputProgressed;
                    if (!mergeStillActive) {
                        Log.w("M3U8_MergeRecovery", "merge stalled after foreground grace, retry taskId="
                                + downloadInfo.getTaskId() + " attempt=" + observedAttemptId);
                        // Starting a new attempt increments mergeAttemptId, so any late callbacks
                        // from the stalled attempt are ignored as stale.
                        mergeTs(downloadInfo.getFileSavePath());
                    } else {
                        Log.i("M3U8_MergeRecovery", "merge is active, skip recovery taskId=" + downloadInfo.getTaskId());
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt status swallowed by sleep.
                    Thread.currentThread().interrupt();
                } catch (Throwable t) {
                    Log.e("M3U8_MergeRecovery", "retry merge failed to start taskId=" + downloadInfo.getTaskId(), t);
                } finally {
                    // Always re-armed, even after an error, so a later return to the foreground
                    // can schedule again.
                    foregroundMergeRecoveryScheduled.set(false);
                }
            }
        }, "m3u8-merge-foreground-recovery").start();
        return true;
    }

    /**
     * Runs the whole task: set status loading, create the directory, parse the playlists, start
     * the speed checker, download, then fail, quietly exit or merge. The speed checker starts only
     * after a successful parse; a parse failure fails the task without it.
     */
    @Override
    public void run() {
        super.run();
        Log.e("thread_test",new Date().getTime()+"");
        //开始下载
        downloadInfo.setStatus("loading");
        String fileSavePath=downloadInfo.getFileSavePath();
        File fileDir=new File(fileSavePath);
        //存储路径
        if(!fileDir.exists()){
            fileDir.mkdirs();
        }
        String referer;
        try {
            // The Referer comes from the source page URL, or from the m3u8 URL when the page URL
            // is blank. It is reused for every playlist and segment request.
            String sourcePageUrl = downloadInfo.getSourcePageUrl();
            // 使用源页面URL生成Referer
            // 如果sourcePageUrl为空，则回退到使用M3U8 URL
            if (StringUtils.isBlank(sourcePageUrl)) {
                sourcePageUrl = downloadInfo.getUrl();
            }
            referer = NetWorkHelper.getInstance().getReferer(sourcePageUrl);
            // Fills the queue and filePathList and writes index.m3u8 into the save directory. It
            // throws IOException when three fetches return blank content.
            parseM3u8(downloadInfo.getUrl(),"index.m3u8",fileSavePath,referer);
            speedCheckerThread.start();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("LXY_DOWNLOAD","****************4");
            //下载状况
            downloadInfo.setStatus("error");
            downloadInfo.setFailedReason("解析M3U8文件失败");
            downloadCall.taskFailed();
            return;
        }
        // startDownloadThread blocks until every worker has been joined, so the checks below see
        // the final queue and failure state.
        workerThread.clear();
        //清理多余的工作线程
        workerThread.clear();
        //下载状态
        downloadInfo.setStatus("running");
        //开启多线程下载
        startDownloadThread(referer);

        //如果已取消，直接退出，不要标记失败
        if (isInterrupt) {
            // A cancelled task returns without touching status or calling the callback.
            return;
        }

        // 禁止“有分片失败也合并”的行为
        if (anySegmentFailed.get() || !mDownloadQueue.isEmpty()) {
            // Either condition means at least one segment is missing locally, so merging would
            // produce an incomplete file. The speed checker is stopped here because finishTask
            // will never run.
            Log.e("M3U8_Download", "任务未完成，禁止合并：anySegmentFailed=" + anySegmentFailed.get() + " remainQueue=" + mDownloadQueue.size());
            downloadInfo.setStatus("error");
            downloadInfo.setFailedReason("网络中断，下载未完成");
            speedCheckerThread.interrupt();
            downloadCall.taskFailed();
            return;
        }
        //设置状态为合并
        downloadInfo.setStatus("merge");
        // Marks the merge as started before mergeTs so that a foreground recovery check already
        // sees it.
        mergeStarted = true;
        lastMergeActivityAt = System.currentTimeMillis();
        mergeTs(fileSavePath);
        Log.e("thread_test",new Date().getTime()+"");
    }

    public void mergeTs(String path){
        // The fresh id also goes into the temp file names, so overlapping attempts never write the
        // same files.
        final int currentAttemptId = mergeAttemptId.incrementAndGet();
        // =========================
        // 1. 构造 m3u8 内容（本地 ts）
        // =========================
        StringBuilder builder = new StringBuilder();

        // Fixed header values. TARGETDURATION 4 and the per-segment EXTINF 2.083 are constants,
        // not measured durations.
        builder.append("#EXTM3U\n");
        builder.append("#EXT-X-VERSION:3\n");
        builder.append("#EXT-X-TARGETDURATION:4\n");
        builder.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        builder.append("#EXT-X-MEDIA-SEQUENCE:0\n");

        // 如果有 init.mp4（fMP4），加上 MAP
        String initPath = path + File.separator + "init.mp4";
        // init.mp4 only exists after the init download has written its marker-stripped copy.
        if (new File(initPath).exists()) {
            builder.append("#EXT-X-MAP:URI=\"").append(initPath).append("\"\n");
        }

        for (String filePath : filePathList) {
            File file = new File(filePath);
            // Missing segments and segments under 5120 bytes are left out of the merge playlist.
            // For example, a 4 KB file is skipped.
            if (file.exists() && file.length() >= 5120) {
                builder.append("#EXTINF:2.083,\n" + filePath + "\n");
            }
        }

        builder.append("#EXT-X-ENDLIST");

        // =========================
        // 2. 写入本地 m3u8 文件（必须）
        // =========================
        String m3u8Path = path + File.separator + ".yq_merge_input_" + downloadInfo.getTaskId()
                + "_" + currentAttemptId + ".m3u8";
        // For task 7 on attempt 2, the file is .yq_merge_input_7_2.m3u8. Both outcome callbacks
        // delete it.
        FileUtil.stringToFile(builder.toString(), m3u8Path);

        // =========================
        // 3. 构造输出文件
        // =========================
        String videoName = TextUtils.isEmpty(downloadInfo.getSourcePageTitle())
                ? downloadInfo.getFileName()
                : downloadInfo.getSourcePageTitle();

        // The page title, or the file name when the title is empty, becomes the final file name as
        // it stands.
        String outputPath = path + File.separator + videoName+".mp4";
        String attemptOutputPath = path + File.separator + ".yq_merge_" + downloadInfo.getTaskId()
                + "_" + currentAttemptId + ".mp4";
        File attemptOutputFile = new File(attemptOutputPath);
        // Removes a file left by an earlier run that used the same task and attempt ids, so length
        // and time observations start fresh.
        if (attemptOutputFile.exists()) {
            attemptOutputFile.delete();
        }
        activeMergeOutputPath = attemptOutputPath;
        mergeStarted = true;
        lastMergeActivityAt = System.currentTimeMillis();
        Log.i("M3U8_MergeRecovery", "start merge taskId=" + downloadInfo.getTaskId()
                + " attempt=" + currentAttemptId);

        // =========================
// 4. 调用 VideoProcessManager
// =========================
        VideoProcessManager.getInstance().transformM3U8ToMp4(m3u8Path, attemptOutputPath, new IVideoTransformListener() {
            @Override
            public void onTransformProgress(float progress) {
                // Stale attempts and cancelled tasks change nothing. Otherwise the status becomes,
                // for example, "merge42" for progress 42.7.
                if (currentAttemptId != mergeAttemptId.get() || isInterrupt) {
                    return;
                }
                lastMergeActivityAt = System.currentTimeMillis();
                downloadInfo.setStatus("merge" + (int) progress);
                LogUtils.i("TAG_LXY", "VideoMerge onTransformProgress progress=" + progress);
            }

            @Override
            public void onTransformFailed(Exception e) {
                LogUtils.i("TAG_LXY", "VideoMerge onTransformFailed e=" + e);

                // 删除临时 m3u8
                FileUtil.deleteFile(m3u8Path);

                File attemptFile = new File(attemptOutputPath);
                if (attemptFile.exists()) {
                    attemptFile.delete();
                }

                if (currentAttemptId != mergeAttemptId.get() || isInterrupt) {
                    Log.i("M3U8_MergeRecovery", "ignore stale merge failure taskId=" + downloadInfo.getTaskId()
                            + " attempt=" + currentAttemptId);
                    return;
                }
                // Only the current attempt ends the task as failed.
                mergeStarted = false;
                lastMergeActivityAt = System.currentTimeMillis();

                Log.e("lxy_mrege", "合并错误");
                downloadInfo.setStatus("error");
                downloadInfo.setFailedReason("视频合并失败");
                downloadCall.taskFailed();
            }

            @Override
            public void onTransformFinished() {
                LogUtils.i("TAG_LXY", "VideoMerge onTransformFinished outputPath=" + outputPath);

                // 删除临时 m3u8
                FileUtil.deleteFile(m3u8Path);

                // A stale success deletes its output, so only the newest attempt publishes a file.
                if (currentAttemptId != mergeAttemptId.get() || isInterrupt) {
                    File attemptFile = new File(attemptOutputPath);
                    if (attemptFile.exists()) {
                        attemptFile.delete();
                    }
                    Log.i("M3U8_MergeRecovery", "ignore stale merge success taskId=" + downloadInfo.getTaskId()
                            + " attempt=" + currentAttemptId);
                    return;
                }
                lastMergeActivityAt = System.currentTimeMillis();
                try {
                    // Publishes by renaming the temp output to the final name. A missing or empty
                    // result is treated like a merge failure.
                    FileUtil.safeRename(attemptOutputPath, outputPath);
                    File publishedOutput = new File(outputPath);
                    if (!publishedOutput.exists() || publishedOutput.length() <= 0L) {
                        throw new IOException("merge output is empty");
                    }
                } catch (Throwable t) {
                    mergeStarted = false;
                    File attemptFile = new File(attemptOutputPath);
                    if (attemptFile.exists()) {
                        attemptFile.delete();
                    }
                    downloadInfo.setStatus("error");
                    downloadInfo.setFailedReason("视频合并失败");
                    Log.e("M3U8_MergeRecovery", "publish merge output failed taskId=" + downloadInfo.getTaskId(), t);
                    downloadCall.taskFailed();
                    return;
                }
                // The merge is done, so recovery no longer applies.
                mergeStarted = false;

                // 如果存在音频 m3u8，进行二次下载 + 合并
                if (StringUtils.isNotBlank(audioM3u8Url) && !"-".equals(audioM3u8Url)) {
                    downloadInfo.setStatus("download_voice");

                    // Downloads into an "audio" subfolder of the save path. taskFinished hands
                    // back the local audio file path.
                    new EasyM3u8Thread(
                            downloadInfo.getFileSavePath() + File.separator + "audio",
                            audioM3u8Url,
                            new DownloadManager.IEasyDownloadCall() {
                                @Override
                                public void taskFailed() {
                                    Log.e("M3U8_Download", "audio track download failed, keep video only");
                                    finishTask(path, videoName, outputPath);
                                }

                                @Override
                                public void taskFinished(String audioPath) {
                                    // Muxing runs on a new thread instead of inside the download
                                    // callback.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            downloadInfo.setStatus("D_VOICE_M");

                                            String newPath =
                                                    path + File.separator + videoName + "_1.mp4";

                                            mergeAudio(outputPath, audioPath, newPath, path, videoName);
                                        }
                                    }).start();
                                }
                            }
                    ).start();

                } else {
                    finishTask(path, videoName, outputPath);
                }
            }
        });
    }

    /**
     * Moves the video to a temp name and runs an EpHelper command that copies both streams without
     * re-encoding. On success the muxed file replaces the original video path. On failure or
     * exception the original video is restored, so finishTask always gets the video path.
     */
    private void mergeAudio(String videoPath, String audioPath, String newPath, String saveFilePath, String videoName) {
        //音视频合并（命令行只使用固定的临时文件名，不包含视频标题）
        String tempVideoPath = saveFilePath + File.separator + ".yq_merge_video_" + downloadInfo.getTaskId() + ".mp4";
        String tempOutputPath = saveFilePath + File.separator + ".yq_merge_av_" + downloadInfo.getTaskId() + ".mp4";
        try {
            File tempOutputFile = new File(tempOutputPath);
            // Clears output from an earlier run so the command writes a fresh file.
            if (tempOutputFile.exists()) {
                tempOutputFile.delete();
            }
            FileUtil.safeRename(videoPath, tempVideoPath);
            String cmd="-i "+tempVideoPath+" -i "+audioPath+" -c:v copy -c:a copy "+tempOutputPath;
            EpHelper.execCmd(cmd, 0L, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    //删除原始mp4
                    FileUtil.deleteFile(tempVideoPath);
                    //更改视频名称
                    FileUtil.safeRename(tempOutputPath,videoPath);
                    // The audio file is deleted only after a successful mux.
                    FileUtil.deleteFile(audioPath);
                    finishTask(saveFilePath,videoName, videoPath);
                }

                @Override
                public void onFailure() {
                    Log.e("M3U8_Download", "audio merge failed, keep video only");
                    // Removes the partial output, then moves the untouched video back.
                    File failedOutput = new File(tempOutputPath);
                    if (failedOutput.exists()) {
                        failedOutput.delete();
                    }
                    restoreVideo(tempVideoPath, videoPath);
                    finishTask(saveFilePath,videoName, videoPath);
                }

                @Override
                public void onProgress(float progress) {
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            // The exception may occur before or after the rename; restoreVideo copes with both
            // cases.
            restoreVideo(tempVideoPath, videoPath);
            finishTask(saveFilePath,videoName, videoPath);
        }
    }

    private void restoreVideo(String tempVideoPath, String videoPath) {
        // Renames back only when the temp file exists and the final path is free, so an existing
        // video at the final path is never overwritten.
        if (new File(tempVideoPath).exists() && !new File(videoPath).exists()) {
            FileUtil.safeRename(tempVideoPath, videoPath);
        }
    }

    /**
     * The media refresh and checker stop run even when cancelled. Completion and ts cleanup happen
     * only for a task that was not cancelled.
     */
    private void finishTask(String path,String videoName, String saveFilePathStr) {
        M3U8Util.refMedia(saveFilePathStr);
        speedCheckerThread.interrupt();
        if (isInterrupt) {
            return;
        }
        downloadCall.taskFinished();
        // deleteTsFile receives a callback that refreshes media again once it is done.
        FileUtil.deleteTsFile(path,videoName,()->M3U8Util.refMedia());
    }

    /**
     * Fetches a playlist with up to three tries and reads the audio source from the first one. It
     * then walks the lines, tracking the latest key state. In a master playlist the first URI line
     * triggers recursion into a variant and ends the loop. In a media playlist each URI becomes a
     * queue entry and a local path. The rewritten playlist is saved as saveDir/fileName.
     */
    private void parseM3u8(String path, String fileName, String saveDir,String referer) throws IOException {
        if (Thread.currentThread().isInterrupted()) return;
        //从网络获取
        String m3u8String = null;
        int count = 0;
        // Three tries in total. For example, blank, blank, then content stops on the third try.
        while (count < 3) {
            m3u8String = HttpRequestUtil.getResponseM3U8String(path,referer);
            if(StringUtils.isNotBlank(m3u8String)){
                break;
            }
            count++;
        }
        if(StringUtils.isBlank(m3u8String)){
            throw new IOException("m3u8 content is empty: " + path);
        }
        // After the first assignment the value is no longer "-", so nested variant playlists never
        // replace it. A relative audio URI is resolved against the current playlist URL.
        if ("-".equals(audioM3u8Url)) {
            audioM3u8Url=DataParseTools.getAudioSource(m3u8String);
            //重新生成audioM3u8Url
            if(StringUtils.isNotBlank(audioM3u8Url)){
                if(!audioM3u8Url.startsWith("http://")&&!audioM3u8Url.startsWith("https://")){
                    audioM3u8Url = new URL(new URL(path), audioM3u8Url).toString();
                }
            }
        }
        /** 逐行解析获取到的数据 */
        String[] splits = m3u8String.split("\n");
        String fileSource = "";
        //是否有多个码率的播放链接
        boolean isMasterPlaylist=false;
        String keyData="";
        String ivData="";
        String methodData="";
        // 遍历判断是否是二级M3U8
        for (String str : splits) {
            if (StringUtils.isBlank(str)) {
                continue;
            }
            if (str.startsWith("#")) {
                //加密相关，包含播放密钥，加密算法，加密向量
                if(str.startsWith("#EXT-X-KEY:")){
                    String[] params=str.split(",");
                    keyData="";
                    ivData="";
                    methodData="";
                    for(String data:params){
                        if(data.contains("URI")){
                            // The limit of 2 keeps any '=' inside the value. For example,
                            // URI="k?a=1" keeps "\"k?a=1\"" before the quotes are removed.
                            keyData=data.split("=",2)[1];
                            if(!StringUtils.isBlank(keyData)&&!data.contains("NONE")){
                                keyData=keyData.replaceAll("\"","");
                                keyData=keyData.replaceAll("\r","");
                                //#EXT-X-KEY:METHOD=AES-128,URI="key.key"
                                //获取到的密文的路径为相对路径，拼接为绝对路径
                                if(!keyData.contains("http")) {
                                    keyData=new URL(new URL(path), keyData).toString();
                                }
                            }
                        } else if(data.contains("METHOD")){
                            methodData=data.split("=",2)[1];
                        }else if(data.contains("IV")){
                            ivData=data.split("=",2)[1];
                        }
                    }
                }
                //有的m3u8在一级索引就存在多个码率
                if(str.startsWith("#EXT-X-STREAM-INF")){
                    // Only flags the playlist; the recursion happens at the next URI line.
                    isMasterPlaylist=true;
                }
                //获取init信息--fmp4文件
                if(str.startsWith("#EXT-X-MAP:URI=")) {
                    try {
                        // 原始文件带临时标记，下载后去掉标记得到 init.mp4
                        String initPath = saveDir + File.separator + "inityqdata_de.mp4";
                        //获取到init mp4信息
                        String initVideoUrl = str.trim().replace("\"", "").replace("#EXT-X-MAP:URI=", "");
                        if(!initVideoUrl.startsWith("http://")&&!initVideoUrl.startsWith("https://")){
                            initVideoUrl= new URL(new URL(path), initVideoUrl).toString();
                        }
                        HashMap<String, String> taskMap = new HashMap();
                        taskMap.put("url",initVideoUrl);
                        taskMap.put("key",keyData);
                        taskMap.put("iv",ivData);
                        taskMap.put("method",methodData);
                        taskMap.put("downloadPath", initPath);

                        // Skips queueing when init.mp4 already exists, so a resumed task does not
                        // fetch it again.
                        if (!M3U8Util.isExistsFile(initPath.replace("yqdata_de",""))) {
                            mDownloadQueue.add(taskMap);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Tag lines are copied unchanged into the rewritten playlist.
                fileSource += str + "\n";
            } else {
                String uuidFileName =UUIDUtil.genUUID();
                //拼接绝对路径
                String source=str.trim();
                if(!source.startsWith("http://")&&!source.startsWith("https://")){
                    source= new URL(new URL(path), source).toString();
                }
                //有多个码率播放链接
                if(isMasterPlaylist){
                    // DataParseTools.getSource picks the variant from the whole playlist text,
                    // falling back to the current URI line when it finds none.
                    String nextUrl =DataParseTools.getSource(m3u8String);
                    if(StringUtils.isBlank(nextUrl)){
                        nextUrl=source;
                    }
                    //重新拼接绝对地址
                    if(!nextUrl.startsWith("http://")&&!nextUrl.startsWith("https://")){
                        nextUrl= new URL(new URL(path), nextUrl).toString();
                    }
                    fileSource +=  "/" + downloadInfo.getFileName() + "/" + uuidFileName + ".m3u8\n";
                    // The variant is parsed into the same save directory and queue; the break then
                    // ends this loop.
                    parseM3u8(nextUrl, UUIDUtil.genUUID()+ ".m3u8",saveDir,referer);
                    break;
                }
                int mSize = filePathList.size();
                //将ts文件路径存到本地
                String downloadPath = mSize + "yqdata_de.ts_tmp";
                String localPath = saveDir + File.separator + downloadPath;

                Map<String, String> taskMap = new HashMap();
                taskMap.put("url",source);
                taskMap.put("key",keyData);
                taskMap.put("iv",ivData);
                taskMap.put("method",methodData);
                taskMap.put("downloadPath", localPath);

                // Every segment is listed even if it is already downloaded, so progress and the
                // merge both include it.
                filePathList.add(localPath.replace("yqdata_de",""));

                // 以去掉标记的分片为准：中断时残留的原始文件会重新下载
                if (!M3U8Util.isExistsFile(localPath.replace("yqdata_de",""))) {
                    mDownloadQueue.add(taskMap);
                }
                fileSource += localPath.replace("yqdata_de","") + "\n";
            }
        }
        //保存到本地
        FileUtil.stringToFile(fileSource, saveDir + File.separator + fileName);
    }

    /**
     * 开启多线程下载
     */
    private void startDownloadThread(String referer) {
        // An interrupted task thread starts no workers.
        if(Thread.currentThread().isInterrupted()){
            return;
        }
        // Stops creating workers once the queue is empty, so a small queue may start fewer than
        // 15.
        for (int i = 0; i < 15; i++) {
            if(mDownloadQueue.size()==0){
                break;
            }
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d("M3U8_Download","thread ("+downloadInfo.getTaskId()+") :start");
                    while (!Thread.currentThread().isInterrupted()) {
                        Map<String, String> map;
                        try {
                            // remove() throws on an empty queue; that is how workers end normally.
                            map = mDownloadQueue.remove();
                        } catch (NoSuchElementException e) {
                            Log.d("M3U8_Download","thread ("+downloadInfo.getTaskId()+") :exited");
                            return;
                        }
                        if (Thread.currentThread().isInterrupted()) { // 如果取消，直接结束
                            Log.d("M3U8_Download","download thread ("+downloadInfo.getTaskId()+") :return early");
                            return;
                        }
                        Log.d("M3U8_Download", "start download taskUrl=" + map.get("url"));
                        // The delay grows by a second per failure up to 5 s (1, 2, 3, 4, 5, 5 …)
                        // until the 60 s window ends.
                        long segmentDeadlineMs = System.currentTimeMillis() + SEGMENT_RETRY_WINDOW_MS;
                        boolean success = false;
                        int failureCount = 0;
                        while (!Thread.currentThread().isInterrupted() && !isInterrupt) {
                            if (downloadFile(map, referer)) { success = true; break; }
                            failureCount++;
                            if (System.currentTimeMillis() >= segmentDeadlineMs) break;
                            long delay = Math.min(5_000L, failureCount * 1_000L);
                            try { Thread.sleep(delay); } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        // The worker exits after an unrecoverable segment. The failure flag, or
                        // segments left in the queue, then stop run from merging.
                        if (!success) {
                            if (!isInterrupt && !Thread.currentThread().isInterrupted()) {
                                anySegmentFailed.set(true);
                            }
                            return;
                        }
                    }
                    Log.d("M3U8_Download","thread ("+downloadInfo.getTaskId()+") :interrupted");
                }

                // Exceptions become false, so they count as one failed try.
                private boolean downloadFile(Map<String, String> taskMap,String referer) {
                    try {
                        return okHttpSaveFile(taskMap,referer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("M3U8_Download", "fail IO错误 taskUrl=" + taskMap.get("url"));
                        return false;
                    }
                }

                private boolean okHttpSaveFile(Map<String, String> taskMap,String referer) throws IOException {
                    String downloadPath=taskMap.get("downloadPath");
                    final boolean[] isDownloadSuccess = {false};
                    String url=taskMap.get("url");
                    //这种视频直接返回成功
                    if(url.contains("iqiyi.com/videos/ots")){
                        return true;
                    }
                    String tsFrag=downloadInfo.getTsFrag();
                    OkHttpUtil.downloadFile(url, tsFrag,referer, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }
                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The raw body is written to the marker temp path, read back,
                            // decrypted when a key is present, and written to the marker-stripped
                            // path; then the temp file is deleted.
                            File cacheFile=new File(downloadPath);
                            if(cacheFile.exists()){
                                cacheFile.delete();
                            }
                            byte[] buffer = new byte[1024];
                            FileOutputStream fos=null;
                            FileOutputStream fosAes=null;
                            FileInputStream  fis = null;
                            InputStream inputStream=null;
                            try {
                                if(response!=null){
                                    inputStream=response.body().byteStream();
                                    // Any code above 200, including 206, counts as failure and
                                    // nothing is written.
                                    if(response.code()>200){
                                        isDownloadSuccess[0] =false;
                                        Log.e("test3",response.code()+"");
                                        return;
                                    }else {
                                        isDownloadSuccess[0] =true;
                                    }
                                    try {
                                        fos = new FileOutputStream(cacheFile);
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    while (true) {
                                        int read = inputStream.read(buffer);
                                        if (read == -1) {
                                            break;
                                        }
                                        // On interrupt it returns mid-stream; the finally block
                                        // still closes the streams.
                                        if (Thread.currentThread().isInterrupted()) {
                                            return;
                                        }
                                        // These counts feed the speed checker and the downloaded
                                        // total.
                                        downloadInfo.addLastDurationDownloadSize(read);
                                        downloadInfo.addTotalDownloaded(read);
                                        fos.write(buffer, 0, read);
                                    }
                                    fos.flush();
                                    inputStream.close();

                                    fis = new FileInputStream(cacheFile);
                                    // 将文件保存为字节数组
                                    int size = fis.available();
                                    if(1024<size){
                                        buffer=new byte[size];
                                    }
                                    fis.read(buffer);

                                    // 去掉临时标记得到最终的分片文件
                                    File aesFile = new File(downloadPath.replace("yqdata_de",""));
                                    fosAes = new FileOutputStream(aesFile);

                                    String key = taskMap.get("key");
                                    //执行解密功能
                                    if(StringUtils.isNotBlank(key)){
                                        String iv = taskMap.get("iv");
                                        String method = taskMap.get("method");
                                        // A null result deletes the output file and marks this try
                                        // as failed.
                                        byte[] decrypted = M3U8Util.decrypt(buffer, size, key, iv, method,url);
                                        if(decrypted==null){
                                            Log.e("lxy_decrypt","解密失败"+aesFile.getName());
                                            isDownloadSuccess[0] =false;
                                            FileUtil.deleteFile(aesFile.getPath());
                                        }else {
                                            Log.e("lxy_decrypt","解密成功");
                                            fosAes.write(decrypted);
                                        }
                                    }else {
                                        Log.e("lxy_decrypt","key is null");
                                        fosAes.write(buffer, 0, size);
                                    }
                                    // 删除临时文件
                                    FileUtil.deleteFile(cacheFile.getPath());
                                }
                            } finally {
                                if (fos != null) {
                                    fos.flush();
                                    fos.close();
                                }
                                if (fosAes != null) {
                                    fosAes.flush();
                                    fosAes.close();
                                }
                                if(inputStream!=null){
                                    inputStream.close();
                                }
                                if (fis != null) {
                                    fis.close();
                                }
                            }
                        }
                    });
                    // Returns the flag set inside the callback.
                    return isDownloadSuccess[0];
                }
            });
            workerThread.add(thread);
            thread.start();
        }
        // Waits for every worker. If this thread is interrupted while waiting, all workers are
        // interrupted too.
        try {
            for (Thread thread : workerThread) {
                thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            ThreadUtil.interruptThreadList(workerThread);
        }
    }
    /** 下载速度监听 */
    private Thread speedCheckerThread = new Thread(new Runnable() {
        @Override
        public void run() {
            try {
                while (true) {
                    if(DownloadInit.downloadManager!=null){
                        // A task the manager has ended cancels the workers and this checker too.
                        if(DownloadInit.downloadManager.isEnd(downloadInfo.getTaskId())){
                            M3u8DownloadTaskThread.this.interruptM3U8Thread();
                        }
                    }
                    Thread.sleep(1000L); // 1s check
                    int mSize = filePathList.size();
                    int remain = mDownloadQueue.size();
                    // Queued entries exclude in-flight ones. For example, 200 segments with 50
                    // queued gives 150 / 200 × 100 = 75. With no segments, 0 / 0f is NaN and the
                    // int cast gives 0.
                    int percent=(int)((mSize-remain)/(float) mSize * 100);
                    //进度
                    downloadInfo.setProgress(percent);

                    long preTime=downloadInfo.getLastClearSpeedTime();
                    downloadInfo.setLastClearSpeedTime(System.currentTimeMillis());
                    long lastDurationDownloadSize=downloadInfo.getLastDurationDownloadSize();
                    downloadInfo.setLastDurationDownloadSize(0);
                    // Bytes per second. For example, 524288 bytes over 1024 ms gives 512000. A
                    // non-positive interval skips the rest of this pass, including persistence.
                    long elapsed = System.currentTimeMillis() - preTime;
                    if (elapsed <= 0) continue;
                    long speed = lastDurationDownloadSize * 1000L / elapsed;
                    //设置速度
                    downloadInfo.setCurrentSpeed(speed);
                    //退出下载
                    String isEnd= SPUtils.getData(downloadInfo.getTaskId(), "0");
                    // A stored "1" for this task id ends the checker.
                    if(isEnd.equals("1")){
                        speedCheckerThread.interrupt();
                        break;
                    }
                    // Persisted every pass, so the stored record follows the live progress and
                    // speed.
                    DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
                    if (Thread.currentThread().isInterrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                Log.d("M3U8_Download","thread ("+downloadInfo.getTaskId()+") :Interrupted");
            }
        }
    });
}
