package com.vallanex.vqc.pojo;

/**
 * A server setting of config/query: {"cValue": ...}.
 */
public class Configs {
    private String cValue;

    public String getcValue() {
        return cValue;
    }
}
