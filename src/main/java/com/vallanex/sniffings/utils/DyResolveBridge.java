/*
 * Receives a play address and page URL from page JavaScript and passes them to the sink given at
 * construction. A null sink, or any Throwable from the sink, is silently dropped.
 */
package com.vallanex.sniffings.utils;

import android.webkit.JavascriptInterface;

/**
 * 供网页 JS 回传播放地址的 JavaScriptInterface，结果转交给 {@link IPlayAddrSink}。
 */
public class DyResolveBridge {

    public interface IPlayAddrSink {
        void onPlayAddr(String playAddr, String pageUrl);
    }

    private final IPlayAddrSink sink;

    public DyResolveBridge(IPlayAddrSink sink) {
        this.sink = sink;
    }

    @JavascriptInterface
    public void onPlayAddr(String playAddr, String pageUrl) {
        if (sink != null) {
            try {
                sink.onPlayAddr(playAddr, pageUrl);
            } catch (Throwable ignore) {
            }
        }
    }
}
