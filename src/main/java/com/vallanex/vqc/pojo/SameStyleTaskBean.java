/*
 * Persisted through LitePalSupport. Apart from isActive, which reads only status, the class just
 * holds values through getters and setters. The two time fields are epoch milliseconds; duration
 * and estimatedSeconds are counts of seconds.
 */
package com.vallanex.vqc.pojo;

import org.litepal.crud.LitePalSupport;

/**
 * One "same style" generation task: the reference video, the settings sent with it, the remote
 * task and its outcome. Times in ms, durations in seconds. A LitePal table.
 */
public class SameStyleTaskBean extends LitePalSupport {
    /**
     * Filled in by LitePal on save; RepeatBean.resource holds this id for the video a task
     * produced.
     */
    private int id;
    private String referencePath;
    private String thumbPath;
    private String prompt;
    private String resolution;
    private String ratio;
    private int duration;
    /**
     * Held as free text; isActive recognises three values, and any other value, null included,
     * counts as not active.
     */
    private String status;
    private long createdAt;
    private long updatedAt;
    private int estimatedSeconds;
    private String taskId;
    private String ossUrl;
    private String outputUrl;
    private String errorMessage;

    public int getId() {
        return id;
    }

    public String getReferencePath() {
        return referencePath;
    }

    public void setReferencePath(String referencePath) {
        this.referencePath = referencePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getEstimatedSeconds() {
        return estimatedSeconds;
    }

    public void setEstimatedSeconds(int estimatedSeconds) {
        this.estimatedSeconds = estimatedSeconds;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getOutputUrl() {
        return outputUrl;
    }

    public void setOutputUrl(String outputUrl) {
        this.outputUrl = outputUrl;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A task is active while it is being uploaded, queued or generated.
     */
    public boolean isActive() {
        // Calling equals on the literal means a null status gives false instead of throwing; for
        // example "RUNNING" gives true and "FAILED" gives false.
        return "UPLOADING".equals(status) || "PENDING".equals(status) || "RUNNING".equals(status);
    }
}
