package com.vallanex.vqc.pojo;

import org.litepal.crud.LitePalSupport;

/**
 * A material search keyword and when it was last searched (ms). A LitePal table.
 */
public class SearchHistoryBean extends LitePalSupport {
    private int id;
    private String name;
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

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
