package com.vallanex.vqc.pojo;

import org.litepal.crud.LitePalSupport;

/**
 * A processed video shown on the home list (type 1); resource is the id of the SameStyleTaskBean
 * that made it, 0 for a local de-duplication. Duration in ms, timestamp in ms. A LitePal table.
 */
public class RepeatBean extends LitePalSupport {
    private int id;
    private String name;
    private String path;
    private long duration;
    private long size;
    private int type;
    private int resource;
    private long timestamp;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
