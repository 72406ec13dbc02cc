package com.vallanex.vqc.pojo;

/**
 * A local audio file row of LocalAudioAdapter: duration in ms, date in seconds.
 */
public class AudioBean {
    private String name;
    private long duration;
    private long size;
    private long date;
    private boolean play;

    public String getName() {
        return name;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public long getDate() {
        return date;
    }

    public boolean isPlay() {
        return play;
    }
}
