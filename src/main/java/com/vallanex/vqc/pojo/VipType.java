/*
 * Read-only; all fields come from parsing the server's JSON.
 */
package com.vallanex.vqc.pojo;

/**
 * A VIP price plan of viptype/query, coupon/customprice and coupon/querycode.
 */
public class VipType {
    private int id;
    private String name;
    /**
     * Kept as text exactly as the server sends it.
     */
    private String money;
    private String info;
    private String remark1;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getInfo() {
        return info;
    }

    public String getRemark1() {
        return remark1;
    }
}
