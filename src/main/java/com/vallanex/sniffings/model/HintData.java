/*
 * An immutable pair of key and value strings, fixed by the constructor with no setters.
 */
package com.vallanex.sniffings.model;

public class HintData {
    private String key;
    private String value;

    public HintData(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }
    public String getValue() { return value; }
}
