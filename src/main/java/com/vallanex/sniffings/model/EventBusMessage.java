/*
 * Wraps one int code, set once at construction and only read afterwards.
 */
package com.vallanex.sniffings.model;

public class EventBusMessage {
    private int what;

    public EventBusMessage(int what) {
        this.what = what;
    }

    public int getWhat() { return what; }
}
