package com.vallanex.engine.bean;

/**
 * EventBus message between the app's screens: a message name, an object, a text and a type
 * (1 head clip, 2 tail clip for "SET_TITLES_PATH").
 */
public class VmMessageEvent {
    private String message;
    private Object obj;
    private String attrs;
    private int type;

    public VmMessageEvent() {
    }

    public VmMessageEvent(String message, Object obj) {
        this.message = message;
        this.obj = obj;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public String getAttrs() {
        return attrs;
    }

    public void setAttrs(String attrs) {
        this.attrs = attrs;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
