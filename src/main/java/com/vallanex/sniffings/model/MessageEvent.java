/*
 * Pairs a string message with an untyped payload; the no-argument constructor leaves both null
 * until the setters fill them, and readers must cast obj themselves.
 */
package com.vallanex.sniffings.model;

public class MessageEvent {
    private String message;
    private Object obj;

    public MessageEvent() {
    }

    public MessageEvent(String message, Object obj) {
        this.message = message;
        this.obj = obj;
    }

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Object getObj() { return obj; }
    public void setObj(Object obj) { this.obj = obj; }
}
