/*
 * Holds the state of one download task: its source URL and page, file naming, type, save path,
 * size, progress counters, status and failure text. The type lives in the videoType string, which
 * isM3U8 and isImg test, while isVV looks only at the URL. Most fields have plain unsynchronized
 * getters and setters. The two byte counters go through synchronized methods only, so download
 * threads can add to them while another thread reads or resets them.
 */
package com.vallanex.sniffings.model;

/** One download task; a row of DBDownloadHelper's table, keyed by taskId. */
public class DownloadInfo {
    private String taskId;
    private String url;
    private String fileName;
    private String sourcePageUrl;
    private String sourcePageTitle;
    /**
     * Starts as "" so a task built with the no-argument constructor has a non-null extension until
     * a setter changes it.
     */
    private String fileExtension = "";
    /** "m3u8", "normal", "img" or "video" */
    private String videoType = "normal";
    private String fileSavePath;
    private long fileSize;
    private long totalDownloaded;
    private long lastDurationDownloadSize;
    private long lastClearSpeedTime;
    private long currentSpeed;
    private int progress;
    /**
     * Every task starts as "ready", whichever constructor built it, since neither constructor sets
     * status.
     */
    private String status = "ready";
    private String failedReason;
    private String tsFrag;
    private String updateTime;

    public DownloadInfo() {
    }

    /**
     * Only the naming, type, URL, page and size fields are set here, so status stays "ready" and
     * progress and counters stay 0. A null videoType passed in replaces the "normal" default,
     * after which isM3U8 and isImg both return false.
     */
    public DownloadInfo(String taskId, String fileName, String videoType, String fileExtension, String url,
                        String sourcePageUrl, String sourcePageTitle, long fileSize) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.videoType = videoType;
        this.fileExtension = fileExtension;
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
        this.fileSize = fileSize;
    }

    /**
     * The constant comes first in equals, so a null videoType gives false rather than an
     * exception.
     */
    public boolean isM3U8() {
        return "m3u8".equals(videoType);
    }

    public boolean isImg() {
        return "img".equals(videoType);
    }

    /** A video and an audio URL joined by "%%%". */
    public boolean isVV() {
        // Only the URL decides this, whatever videoType says; for "v.mp4%%%a.m4a" it is true.
        return url != null && url.contains("%%%");
    }

    /**
     * Both adders lock the task object, so chunks added from several threads are not lost; each
     * call takes an int and adds it to a long.
     */
    public synchronized void addTotalDownloaded(int size) { totalDownloaded += size; }
    public synchronized void addLastDurationDownloadSize(int size) { lastDurationDownloadSize += size; }

    public String getTaskId() { return taskId; }
    public void setTaskId(String taskId) { this.taskId = taskId; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getSourcePageUrl() { return sourcePageUrl; }
    public void setSourcePageUrl(String sourcePageUrl) { this.sourcePageUrl = sourcePageUrl; }
    public String getSourcePageTitle() { return sourcePageTitle; }
    public void setSourcePageTitle(String sourcePageTitle) { this.sourcePageTitle = sourcePageTitle; }
    public String getFileExtension() { return fileExtension; }
    public void setFileExtension(String fileExtension) { this.fileExtension = fileExtension; }
    public String getVideoType() { return videoType; }
    public void setVideoType(String videoType) { this.videoType = videoType; }
    public String getFileSavePath() { return fileSavePath; }
    public void setFileSavePath(String fileSavePath) { this.fileSavePath = fileSavePath; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public synchronized long getTotalDownloaded() { return totalDownloaded; }
    public synchronized void setTotalDownloaded(long totalDownloaded) { this.totalDownloaded = totalDownloaded; }
    public synchronized long getLastDurationDownloadSize() { return lastDurationDownloadSize; }
    public synchronized void setLastDurationDownloadSize(long size) { this.lastDurationDownloadSize = size; }
    public long getLastClearSpeedTime() { return lastClearSpeedTime; }
    public void setLastClearSpeedTime(long lastClearSpeedTime) { this.lastClearSpeedTime = lastClearSpeedTime; }
    public long getCurrentSpeed() { return currentSpeed; }
    public void setCurrentSpeed(long currentSpeed) { this.currentSpeed = currentSpeed; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public String getStatus() { return status; }
    public void setStatus(String status) { this.status = status; }
    public String getFailedReason() { return failedReason; }
    public void setFailedReason(String failedReason) { this.failedReason = failedReason; }
    public String getTsFrag() { return tsFrag; }
    public void setTsFrag(String tsFrag) { this.tsFrag = tsFrag; }
    public String getUpdateTime() { return updateTime; }
    public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
}
