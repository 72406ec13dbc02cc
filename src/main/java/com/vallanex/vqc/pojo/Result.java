package com.vallanex.vqc.pojo;

/**
 * The app server's answer: a code (200 is success) and data, a plain value or JSON text.
 */
public class Result {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
