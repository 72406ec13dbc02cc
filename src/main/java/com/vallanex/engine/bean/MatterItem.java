package com.vallanex.engine.bean;

import java.io.Serializable;

/**
 * A material found by a search engine: its engine label, title, picture, page address, clarity
 * labels (e.g. "4k 1080p") and number.
 */
public class MatterItem implements Serializable {
    private String type;
    private String title;
    private String imgUrl;
    private String itemUrl;
    private String clarity;
    private String number;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    public void setItemUrl(String itemUrl) {
        this.itemUrl = itemUrl;
    }

    public String getClarity() {
        return clarity;
    }

    public void setClarity(String clarity) {
        this.clarity = clarity;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
