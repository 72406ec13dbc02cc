package com.vallanex.vqc.pojo;

/**
 * A local video file row of VideoAdapter.
 */
public class VideoBean {
    private String name;
    private String path;
    private long size;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }
}
