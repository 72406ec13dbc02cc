/*
 * Read-only; parsed from the token JSON. errcode is an int, so an answer without it reads as 0.
 */
package com.vallanex.vqc.pojo;

/**
 * WeChat sns/oauth2/access_token answer.
 */
public class WeChatToken {
    private int errcode;
    private String errmsg;
    /**
     * The field name keeps the underscore form, matching the JSON key.
     */
    private String access_token;
    private String openid;

    public int getErrcode() {
        return errcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
