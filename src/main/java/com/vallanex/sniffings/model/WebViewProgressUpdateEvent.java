/*
 * Carries one int progress value, fixed at construction, for subscribers to read.
 */
package com.vallanex.sniffings.model;

public class WebViewProgressUpdateEvent {
    private int progress;

    public WebViewProgressUpdateEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() { return progress; }
}
