/*
 * Exposes onMediaUrl to page JavaScript and forwards each reported page and media URL pair to an
 * IUrlSink. Anything the sink throws is swallowed, so a failure never reaches the page's script
 * call, and a null sink makes every call a no-op.
 */
package com.vallanex.sniffings.utils;

import android.webkit.JavascriptInterface;

/**
 * Bridges JavaScript calls so the page can report media URLs.
 */
public class WebVideoUrlBridge {

    public interface IUrlSink {
        void onUrl(String pageUrl, String mediaUrl);
    }

    private final IUrlSink sink;

    public WebVideoUrlBridge(IUrlSink sink) {
        this.sink = sink;
    }

    @JavascriptInterface
    public void onMediaUrl(String pageUrl, String mediaUrl) {
        if (sink != null) {
            try {
                sink.onUrl(pageUrl, mediaUrl);
            } catch (Throwable ignored) {
            }
        }
    }
}
