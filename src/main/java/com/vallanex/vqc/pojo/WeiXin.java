package com.vallanex.vqc.pojo;

/**
 * The code of a WeChat authorisation, carried by the "wxentry" event.
 */
public class WeiXin {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
