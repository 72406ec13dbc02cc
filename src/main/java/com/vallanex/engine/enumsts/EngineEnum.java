package com.vallanex.engine.enumsts;

/**
 * The material sources that EnginesHelper can search.
 */
public enum EngineEnum {
    xiaohongshu("xiaohongshu");

    private final String name;

    EngineEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
