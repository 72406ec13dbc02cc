package com.vallanex.vqc.pojo;

/**
 * Coupon answer of coupon/query: its kind (tname) and code (tcode).
 */
public class CouponCode {
    private String tname;
    private String tcode;

    public String getTname() {
        return tname;
    }

    public String getTcode() {
        return tcode;
    }
}
