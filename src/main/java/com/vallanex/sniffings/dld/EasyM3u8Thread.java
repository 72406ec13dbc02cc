/*
 * Downloads an HLS stream described by an m3u8 URL and turns it into one MP4 file in the save
 * directory. run() calls parseM3u8, which fetches the playlist and follows the first variant of a
 * master playlist. It queues one task map per segment, and one per init map, on the shared queue.
 * It records each segment's output path in filePathList in playlist order. startDownloadThread
 * then drains the queue with up to 15 worker threads, each downloading, optionally decrypting and
 * writing one file per task. mergeTs writes a local playlist over the files that were kept and
 * hands it to VideoProcessManager for the MP4 conversion. interruptThread can stop the work at any
 * point through the volatile flag and the worker list.
 */
package com.vallanex.sniffings.dld;

import android.util.Log;

import com.jeffmony.m3u8library.VideoProcessManager;
import com.jeffmony.m3u8library.listener.IVideoTransformListener;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.HttpRequestUtil;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.OkHttpUtil;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class EasyM3u8Thread extends Thread {

    private final DownloadManager.IEasyDownloadCall downloadCall;
    private final String videoName;

    private final String savePath;
    private final String m3u8Url;
    /**
     * Each task map carries the keys url, key, iv, method and downloadPath; parseM3u8 fills the
     * queue and the worker threads remove from it concurrently.
     */
    private final LinkedBlockingQueue<Map<String, String>> mDownloadQueue;
    /**
     * Output paths without the "yqdata_de" marker, in playlist order. Paths are added even when
     * the file already exists, so mergeTs sees every segment of a resumed download.
     */
    private final ArrayList<String> filePathList;
    /**
     * Filled by startDownloadThread and joined there; interruptThread interrupts every thread in
     * it.
     */
    private final List<Thread> workerThread;
    /**
     * Each segment may be retried until this much time has passed since its first attempt; after
     * that its worker gives up.
     */
    private static final long SEGMENT_RETRY_WINDOW_MS = 60_000L;

    /**
     * Set from another thread by interruptThread; the retry loop, run() before merging, and the
     * transform-finished callback all read it.
     */
    private volatile boolean isInterrupt = false;

    public EasyM3u8Thread(String savePath, String m3u8Url, DownloadManager.IEasyDownloadCall downloadCall) {
        // A random name that becomes both the MP4 file name and the name passed to
        // FileUtil.deleteTsFile when cleaning up.
        this.videoName = UUIDUtil.genUUID();
        mDownloadQueue = new LinkedBlockingQueue<>();
        workerThread = new ArrayList<>(15);
        filePathList = new ArrayList<>();
        this.savePath = savePath;
        this.m3u8Url = m3u8Url;
        this.downloadCall = downloadCall;
    }

    /**
     * Only the worker threads are interrupted, not this thread. Once their joins return, run()
     * sees the flag and skips mergeTs.
     */
    public void interruptThread() {
        isInterrupt = true;
        ThreadUtil.interruptThreadList(workerThread);
    }


    @Override
    public void run() {
        super.run();
        //创建下载目录
        File saveDir = new File(savePath);
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }

        // A parse failure, including an empty playlist after three tries, is the only path here
        // that reports taskFailed; segment failures simply leave files out of the merge.
        try {
            //解析M3U8文件
            parseM3u8(m3u8Url, "index.m3u8", savePath, "");
        } catch (Exception e) {
            e.printStackTrace();
            downloadCall.taskFailed();
            return;
        }
        // Cleared so that only the workers created by the following call are joined and
        // interrupted.
        workerThread.clear();
        startDownloadThread("");
        if (isInterrupt) {
            return;
        }
        //将下载好的分片合并成mp4文件
        mergeTs(savePath);
    }

    /**
     * Every segment gets a fixed EXTINF of 2.083 seconds and TARGETDURATION stays 4, whatever the
     * real lengths are. If init.mp4 exists it is referenced as the EXT-X-MAP, so fragmented-MP4
     * segments keep their header.
     */
    public void mergeTs(String videoDownloadPath) {
        //把所有分片文件按新顺序拼接到一起作为一个m3u8文件
        StringBuilder tsBuild = new StringBuilder();
        tsBuild.append("#EXTM3U\n");
        tsBuild.append("#EXT-X-VERSION:3\n");//版本号固定写3就好
        tsBuild.append("#EXT-X-TARGETDURATION:4\n");//长度需大于最大ts文件长度 如果转换有错误 可以适当增大
        tsBuild.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        tsBuild.append("#EXT-X-MEDIA-SEQUENCE:0\n");
        String key;

        String initPath = videoDownloadPath + File.separator + "init.mp4";
        File initFile = new File(initPath);
        if (initFile.exists()) {
            key = "#EXT-X-MAP:URI=\"" + initPath + "\"";
            tsBuild.append(key).append("\n");
        }
        for (String filePath : filePathList) {
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            // Files under 5120 bytes (5 × 1024) are left out of the merged playlist along with
            // missing ones.
            if (file.length() < 1024L * 5) {
                continue;
            }
            key = "#EXTINF:2.083,\n";
            tsBuild.append(key);
            tsBuild.append(filePath).append("\n");
        }
        String tsBuildString = tsBuild.append("#EXT-X-ENDLIST").toString();
        String tsPath = videoDownloadPath + File.separator + "merge.m3u8";
        // The playlist lists absolute local paths, so the converter reads the segments straight
        // from disk.
        FileUtil.stringToFile(tsBuildString, tsPath);

        String audioSavePath = videoDownloadPath + File.separator + videoName + ".mp4";
        VideoProcessManager.getInstance().transformM3U8ToMp4(tsPath, audioSavePath, new IVideoTransformListener() {
            @Override
            public void onTransformProgress(float v) {
                Log.w("EasyM3u8Thread", "音频合并进度 " + v);
            }

            @Override
            public void onTransformFailed(Exception e) {
                // A partial MP4 left by a failed conversion is removed before failure is reported.
                File file = new File(audioSavePath);
                if (file.exists()) {
                    file.delete();
                }

                Log.e("EasyM3u8Thread", "音频合并错误", e);
                downloadCall.taskFailed();
            }

            @Override
            public void onTransformFinished() {
                // A stop during conversion suppresses both the finished callback and the cleanup
                // of segment files.
                if (isInterrupt) return;
                downloadCall.taskFinished(audioSavePath);
                FileUtil.deleteTsFile(videoDownloadPath, videoName, () -> {
                    M3U8Util.refMedia();
                });
            }
        });
    }

    /**
     * @param m3u8Url          地址
     * @param fileName         相对路径
     * @param saveDir          存放视频总路径
     * @param referer          源页面的 Referer
     */
    private void parseM3u8(String m3u8Url, String fileName, String saveDir, String referer) throws IOException {
        //读取原始m3u8文件内容
        if (Thread.currentThread().isInterrupted()) return;
        // Up to three fetches are made; the first non-blank body wins.
        String m3u8Str = null;
        //如果请求失败尝试请求3次,防止失败
        for (int i = 0; i < 3; i++) {
            m3u8Str = HttpRequestUtil.getResponseM3U8String(m3u8Url, referer);
            if (StringUtils.isNotBlank(m3u8Str)) {
                break;
            }
        }
        if (StringUtils.isBlank(m3u8Str)) {
            throw new IOException("m3u8 content is empty: " + m3u8Url);
        }
        String[] m3u8Lines = m3u8Str.split("\n");
        String currentKey = "";//秘钥
        String currentKeyIV = "";//偏移量
        String keyMethod = "";//加密方式
        String localM3u8Text = "";//m3u8原样保存
        boolean isMasterPlaylist = false;

        for (String s : m3u8Lines) {
            if (StringUtils.isBlank(s)) {
                continue;
            }
            if (s.startsWith("#EXT-X-STREAM-INF")) {
                isMasterPlaylist = true;
            }
            if (s.startsWith("#")) {
                if (s.startsWith("#EXT-X-KEY:")) {//如果含有定义key
                    // Attributes are split on commas, so a quoted value containing a comma would
                    // be cut. Values are taken after the first "=" only, which keeps any "="
                    // inside a URI.
                    String[] params = s.split(",");
                    // Each EXT-X-KEY line replaces the previous key state, and the new state
                    // applies to every segment that follows it.
                    currentKey = "";
                    currentKeyIV = "";
                    keyMethod = "";
                    for (String p : params) {
                        if (p.contains("URI")) {
                            String key = p.split("=", 2)[1];
                            currentKey = key;
                            // For an empty URI or a line containing NONE, currentKey keeps the raw
                            // text after "=". That text is not cleaned or resolved.
                            if (StringUtils.isBlank(key) || p.contains("NONE")) {
                                continue;
                            }
                            key = key.replaceAll("\"", "").replaceAll("\r", "");
                            //从中获取key的网络请求地址
                            if (!key.contains("http")) {
                                key = new URL(new URL(m3u8Url), key).toString();
                            }
                            currentKey = key;
                        } else if (p.contains("METHOD")) {//获取加密算法
                            keyMethod = p.split("=", 2)[1];
                        } else if (p.contains("IV")) {//获取加密偏移量
                            currentKeyIV = p.split("=", 2)[1];
                        }
                    }
                }

                if (s.startsWith("#EXT-X-MAP:URI=")) {
                    try {
                        // The init segment uses the same marker convention as segments: raw data
                        // goes to "inityqdata_de.mp4" and the downloader writes the result to
                        // "init.mp4", which mergeTs looks for.
                        String fileTsPath = saveDir + File.separator + "inityqdata_de.mp4";
                        String mapUrl = s.trim().replace("\"", "");
                        mapUrl = mapUrl.replace("#EXT-X-MAP:URI=", "");
                        if (!mapUrl.startsWith("http://") && !mapUrl.startsWith("https://")) {
                            mapUrl = new URL(new URL(m3u8Url), mapUrl).toString();
                        }

                        HashMap<String, String> taskMap = new HashMap<>();
                        taskMap.put("url", mapUrl);
                        taskMap.put("key", currentKey);
                        taskMap.put("iv", currentKeyIV);
                        taskMap.put("method", keyMethod);
                        taskMap.put("downloadPath", fileTsPath);
                        // The raw file carries the marker like a segment's, so the downloader
                        // writes init.mp4 beside it. An existing init.mp4 is not fetched again, so
                        // a resumed download skips it.
                        if (!M3U8Util.isExistsFile(fileTsPath.replace("yqdata_de", ""))) {
                            mDownloadQueue.add(taskMap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //原样保存m3u8
                localM3u8Text += s + "\n";
            } else {
                // Used only for the path written into the parent playlist when this line is a
                // variant URI.
                String tmpId = UUIDUtil.genUUID();
                String segmentUrl = s.trim();
                if (!segmentUrl.startsWith("http://") && !segmentUrl.startsWith("https://")) {
                    segmentUrl = new URL(new URL(m3u8Url), segmentUrl).toString();
                }
                //如果是master的m3u8，这里单独处理 通常只包含一个
                if (isMasterPlaylist) {
                    //这里很小概率存在多个，只处理第一个
                    String variantUri = DataParseTools.getSource(m3u8Str);
                    if (StringUtils.isBlank(variantUri)) variantUri = s.trim();
                    String subM3u8Url;
                    if (!variantUri.startsWith("http://") && !variantUri.startsWith("https://")) {
                        subM3u8Url = new URL(new URL(m3u8Url), variantUri).toString();
                    } else {
                        subM3u8Url = variantUri;
                    }
                    //原样保存 实际播放在m3u8内容中
                    localM3u8Text += "/" + videoName + "/" + tmpId + ".m3u8\n";
                    //递归请求解析mu8
                    parseM3u8(subM3u8Url, UUIDUtil.genUUID() + ".m3u8", saveDir, referer);
                    //子m3u8生成完毕，直接跳出父m3u8
                    break;
                } else {
                    // The index of the next path names the file, so the fourth segment downloads
                    // to "3yqdata_de.ts_tmp" and ends up as "3.ts_tmp".
                    int count = filePathList.size();
                    String fileTsPath = saveDir + File.separator + count + "yqdata_de.ts_tmp";
                    HashMap<String, String> taskMap = new HashMap<>();
                    taskMap.put("url", segmentUrl);
                    taskMap.put("key", currentKey);
                    taskMap.put("iv", currentKeyIV);
                    taskMap.put("method", keyMethod);
                    taskMap.put("downloadPath", fileTsPath);
                    filePathList.add(fileTsPath.replace("yqdata_de", ""));
                    // The check is on the decrypted output: a raw file left by a stop is
                    // fetched again.
                    if (!M3U8Util.isExistsFile(fileTsPath.replace("yqdata_de", ""))) {
                        mDownloadQueue.add(taskMap);
                    }
                    localM3u8Text += fileTsPath.replace("yqdata_de", "") + "\n";
                }
            }
        }
        //原样保存m3u8文件
        String newM3U8Path = saveDir + File.separator + fileName;
        // Each playlist level, master and media alike, is saved under the given file name in
        // saveDir.
        FileUtil.stringToFile(localM3u8Text, newM3U8Path);
    }

    /**
     * Blocks until every started worker ends. The loop starts at most 15 workers and stops
     * creating them as soon as the queue looks empty.
     */
    private void startDownloadThread(String referer) {
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        for (int i = 0; i < 15; i++) {
            if (mDownloadQueue.size() == 0) break;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // A worker keeps taking tasks until the queue is empty, it is interrupted, or
                    // one of its segments fails for the whole retry window.
                    while (!Thread.currentThread().isInterrupted()) {
                        Map<String, String> download_map;
                        try {
                            // remove() rather than take(), so an empty queue ends the worker
                            // instead of blocking it.
                            download_map = mDownloadQueue.remove();
                        } catch (NoSuchElementException e) {
                            // Queue 在另一个并发 worker 拿到最后一个任务后变空，正常退出即可
                            return;
                        }
                        if (Thread.currentThread().isInterrupted()) {
                            return;
                        }
                        boolean downloaded = false;
                        long deadline = System.currentTimeMillis() + SEGMENT_RETRY_WINDOW_MS;
                        int attempt = 0;
                        while (!Thread.currentThread().isInterrupted() && !isInterrupt) {
                            if (downloadFile(download_map, referer)) {
                                downloaded = true;
                                break;
                            }
                            attempt++;
                            if (System.currentTimeMillis() >= deadline) {
                                break;
                            }
                            // The waits between attempts grow by one second each time up to a cap:
                            // 1 s, 2 s, 3 s, 4 s, then 5 s until the deadline passes.
                            long backoffMs = Math.min(5_000L, attempt * 1_000L);
                            try {
                                Thread.sleep(backoffMs);
                            } catch (InterruptedException e) {
                                // The interrupt status is restored so the outer loop sees it and
                                // the worker exits.
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                        // This worker stops after a failed segment; the remaining tasks are left
                        // to the other workers.
                        if (!downloaded) {
                            return;
                        }
                    }
                }

                private boolean downloadFile(Map<String, String> download_map, String referer) {
                    try {
                        // Any exception from the download or the decryption counts as a failed
                        // attempt, so the retry loop treats it like an unsuccessful response.
                        return okHttpSaveFile(download_map, referer);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }

                private boolean okHttpSaveFile(Map<String, String> download_map, String referer) throws IOException {
                    String downloadPath = download_map.get("downloadPath");
                    // A one-element array lets the anonymous callback set the value this method
                    // returns.
                    boolean[] result = new boolean[]{false};
                    String url = download_map.get("url");
                    OkHttpUtil.downloadFile(url, "", referer, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            //手动删除目标，防止文件不完整
                            File deleteFile = new File(downloadPath);
                            if (deleteFile.exists()) {
                                deleteFile.delete();
                            }

                            InputStream is = null;
                            byte[] buf = new byte[1024];
                            int read;
                            FileOutputStream outTSFMP4 = null;
                            FileOutputStream fileOutMP4 = null;
                            InputStream fileInputStream = null;

                            if (response == null) return;

                            try {
                                is = response.body().byteStream();
                                //根据响应状态码判断响应是否成功
                                int responseCode = response.code();
                                // A response code above 200 marks the attempt as failed and
                                // nothing is written.
                                if (responseCode <= 200) {
                                    result[0] = true;
                                } else {
                                    result[0] = false;
                                    return;
                                }

                                try {
                                    //如果文件名不存在,则会在目录下生成文件
                                    outTSFMP4 = new FileOutputStream(new File(downloadPath));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                while ((read = is.read(buf)) != -1) {
                                    //根据线程中断状态决定是否取消该线程
                                    if (Thread.currentThread().isInterrupted()) {
                                        return;
                                    }
                                    outTSFMP4.write(buf, 0, read);
                                }

                                outTSFMP4.flush();
                                is.close();
                                File fileTs = new File(downloadPath);
                                fileInputStream = new FileInputStream(fileTs);

                                // The whole raw file is read into memory in one buffer. Files of
                                // 1024 bytes or less reuse the 1024-byte read buffer, and the
                                // length passed on stays the actual file size.
                                int fileMp4SaveLength = fileInputStream.available();
                                byte[] bufferMp4 = fileMp4SaveLength > 1024 ? new byte[fileMp4SaveLength] : buf;
                                fileInputStream.read(bufferMp4);

                                // The output path is the raw path with the marker removed. That
                                // file is the one the existence checks in parseM3u8 and mergeTs
                                // look for.
                                File decodeFile = new File(downloadPath.replace("yqdata_de", ""));
                                fileOutMP4 = new FileOutputStream(decodeFile);

                                String key = download_map.get("key");
                                if (StringUtils.isNotBlank(key)) {
                                    // M3U8Util.decrypt receives the key URI, IV, method and
                                    // segment URL exactly as they came from the playlist.
                                    byte[] decryptBytes = M3U8Util.decrypt(bufferMp4, fileMp4SaveLength, key, download_map.get("iv"), download_map.get("method"), url);
                                    // When decryption returns null the output file is deleted and
                                    // the segment counts as failed, so it is tried again.
                                    if (decryptBytes == null) {
                                        result[0] = false;
                                        FileUtil.deleteFile(decodeFile.getPath());
                                    } else {
                                        fileOutMP4.write(decryptBytes);
                                    }
                                } else {
                                    fileOutMP4.write(bufferMp4, 0, fileMp4SaveLength);
                                }
                                // The raw file is deleted even when decryption failed, so the next
                                // attempt downloads it again.
                                FileUtil.deleteFile(fileTs.getPath());
                            } finally {
                                if (outTSFMP4 != null) {
                                    outTSFMP4.flush();
                                    outTSFMP4.close();
                                }

                                if (fileOutMP4 != null) {
                                    fileOutMP4.flush();
                                    fileOutMP4.close();
                                }

                                if (is != null) {
                                    is.close();
                                }

                                if (fileInputStream != null) {
                                    fileInputStream.close();
                                }
                            }
                        }
                    });
                    return result[0];
                }
            });

            workerThread.add(thread);

            thread.start();
        }

        try {
            for (Thread thread : workerThread) {
                thread.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // If this thread is interrupted while waiting, the workers are interrupted too and the
            // method returns without waiting for them to end.
            ThreadUtil.interruptThreadList(workerThread);
        }
    }

}
