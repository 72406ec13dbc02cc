/*
 * Holds one URL seen on a page, that page's URL and title, and a flag that marks the entry as a
 * page sentinel.
 */
package com.vallanex.sniffings.model;

/** A candidate URL queued for VideoSniffer; a page sentinel only carries its page for the page resolvers. */
public class DetectedVideoInfo {
    private String url;
    private String sourcePageUrl;
    private String sourcePageTitle;
    private boolean pageSentinel;

    /**
     * The three-argument form always builds an ordinary candidate, never a sentinel.
     */
    public DetectedVideoInfo(String url, String sourcePageUrl, String sourcePageTitle) {
        this(url, sourcePageUrl, sourcePageTitle, false);
    }

    public DetectedVideoInfo(String url, String sourcePageUrl, String sourcePageTitle, boolean pageSentinel) {
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
        this.pageSentinel = pageSentinel;
    }

    public String getUrl() { return url; }
    /**
     * The URL is the only field with a setter; page URL, title and the sentinel flag are fixed at
     * construction.
     */
    public void setUrl(String url) { this.url = url; }
    public String getSourcePageUrl() { return sourcePageUrl; }
    public String getSourcePageTitle() { return sourcePageTitle; }
    public boolean isPageSentinel() { return pageSentinel; }
}
