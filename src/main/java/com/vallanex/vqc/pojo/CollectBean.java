/*
 * Persisted through LitePalSupport, whose save and delete DetailFragment calls on rows of this
 * class. The pair of resource and url identifies a row there: DetailFragment looks rows up by that
 * pair and deletes any match before saving a new one.
 */
package com.vallanex.vqc.pojo;

import org.litepal.crud.LitePalSupport;

/**
 * A material the user collected (resource 1) or opened (resource 2), with when (ms). A LitePal table.
 */
public class CollectBean extends LitePalSupport {
    /**
     * Filled in by LitePal, not by setters.
     */
    private int id;
    private int resource;
    /**
     * Set to System.currentTimeMillis() at each save in DetailFragment.
     */
    private long timestamp;
    private String type;
    private String name;
    private String imgUrl;
    /**
     * Matched as text together with resource when looking up and replacing rows.
     */
    private String url;
    /**
     * DetailFragment stores the material's clarity here.
     */
    private String remark;
    private String number;

    public int getId() {
        return id;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
