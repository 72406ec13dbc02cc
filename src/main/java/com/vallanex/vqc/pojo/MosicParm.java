/*
 * A plain holder of six ints with getters and setters; values are stored as given.
 */
package com.vallanex.vqc.pojo;

/**
 * The mosaic box over a watermark: position and size in video pixels, start and end in seconds.
 */
public class MosicParm {
    private int x;
    private int y;
    private int w;
    private int h;
    /**
     * Whole seconds, so the box's time span cannot hold fractions of a second.
     */
    private int start;
    private int end;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
