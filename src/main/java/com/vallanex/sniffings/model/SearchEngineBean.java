/*
 * A mutable record of one search engine: id, name, site address, search address, a sort position
 * and a creation stamp, each with a plain getter and setter. Nothing here checks or orders these
 * values; sortOrder and createdAt are stored numbers whose use lies with callers.
 */
package com.vallanex.sniffings.model;

public class SearchEngineBean {
    private long id;
    private String name;
    private String siteUrl;
    private String searchUrl;
    private int sortOrder;
    private long createdAt;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getSiteUrl() { return siteUrl; }
    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }
    public String getSearchUrl() { return searchUrl; }
    public void setSearchUrl(String searchUrl) { this.searchUrl = searchUrl; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public long getCreatedAt() { return createdAt; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
}
