/*
 * Wraps a format name, fixed at construction and only readable afterwards.
 */
package com.vallanex.sniffings.model;

public class VideoFormat {
    private String name;

    public VideoFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
