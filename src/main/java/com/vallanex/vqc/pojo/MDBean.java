package com.vallanex.vqc.pojo;

/**
 * One "MD5 changed" record of MdItemAdapter: the file name before and after, its path, and when (ms).
 */
public class MDBean {
    private String oldName;
    private String newName;
    private String path;
    private long timestamp;

    public String getOldName() {
        return oldName;
    }

    public String getNewName() {
        return newName;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
