package com.vallanex.vqc.mvp.dialog;

/**
 * A progress update handed from MdPlanDialog's callers to its handler: the text and the percent.
 */
public class ParmsMessage {
    private String text;
    private float value;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
