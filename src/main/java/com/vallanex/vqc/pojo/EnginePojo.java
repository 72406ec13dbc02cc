package com.vallanex.vqc.pojo;

/**
 * One material search engine name of the stored "engine" list.
 */
public class EnginePojo {
    private String engine;

    public String getEngine() {
        return engine;
    }
}
