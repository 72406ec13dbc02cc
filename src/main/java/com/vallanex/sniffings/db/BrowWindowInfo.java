package com.vallanex.sniffings.db;

import android.graphics.Bitmap;

/** One browser window (tab), keyed by the id its fragment was given. */
public class BrowWindowInfo {
    private int id;
    private String url;
    private String title;
    private Bitmap logo;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public Bitmap getLogo() { return logo; }
    public void setLogo(Bitmap logo) { this.logo = logo; }
}
