/*
 * A mutable description of one found video: its URL, file name, source page URL and title, a
 * VideoFormat, a size, a duration and a tsFrag string. Every field keeps its Java default (null, 0
 * or 0.0) until a setter fills it, so readers should expect a null videoFormat and a zero size or
 * duration when nothing was set.
 */
package com.vallanex.sniffings.model;

public class VideoInfo {
    private String url;
    private String fileName;
    private String sourcePageUrl;
    private String sourcePageTitle;
    private VideoFormat videoFormat;
    private long size;
    private double duration;
    private String tsFrag;

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getSourcePageUrl() { return sourcePageUrl; }
    public void setSourcePageUrl(String sourcePageUrl) { this.sourcePageUrl = sourcePageUrl; }
    public String getSourcePageTitle() { return sourcePageTitle; }
    public void setSourcePageTitle(String sourcePageTitle) { this.sourcePageTitle = sourcePageTitle; }
    public VideoFormat getVideoFormat() { return videoFormat; }
    public void setVideoFormat(VideoFormat videoFormat) { this.videoFormat = videoFormat; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public double getDuration() { return duration; }
    public void setDuration(double duration) { this.duration = duration; }
    public String getTsFrag() { return tsFrag; }
    public void setTsFrag(String tsFrag) { this.tsFrag = tsFrag; }
}
