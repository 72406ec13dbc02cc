/*
 * Holds one record as a serializable bean with a getter and setter per field. The String setters
 * trim surrounding whitespace and pass null through, while the Integer setters store their
 * argument unchanged.
 */
package com.vallanex.vqc.model;

import java.io.Serializable;

public class VipInfo implements Serializable {
    private Integer id;

    private String userId;

    private String vipType;

    /**
     * Times are kept as raw strings; no format is parsed or checked here.
     */
    private String createTime;

    private String payTime;

    private Integer isType;

    private String appVersion;

    private String channel;

    private String tcode;

    /**
     * Amounts are text, so nothing in this class does arithmetic or checks number format.
     */
    private String paymoney;

    private String income;

    private Integer carrystate;

    private String remark;

    private String remark2;

    private Integer state;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        // Trimming only strips the ends, so "  u1 " becomes "u1" and a whitespace-only value
        // becomes the empty string, not null.
        this.userId = userId == null ? null : userId.trim();
    }

    public String getVipType() {
        return vipType;
    }

    public void setVipType(String vipType) {
        this.vipType = vipType == null ? null : vipType.trim();
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime == null ? null : createTime.trim();
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime == null ? null : payTime.trim();
    }

    public Integer getIsType() {
        return isType;
    }

    public void setIsType(Integer isType) {
        // Integer fields accept null and any value; no range is enforced.
        this.isType = isType;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion == null ? null : appVersion.trim();
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel == null ? null : channel.trim();
    }

    public String getTcode() {
        return tcode;
    }

    public void setTcode(String tcode) {
        this.tcode = tcode == null ? null : tcode.trim();
    }

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney == null ? null : paymoney.trim();
    }

    public String getIncome() {
        return income;
    }

    public void setIncome(String income) {
        this.income = income == null ? null : income.trim();
    }

    public Integer getCarrystate() {
        return carrystate;
    }

    public void setCarrystate(Integer carrystate) {
        this.carrystate = carrystate;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark == null ? null : remark.trim();
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2 == null ? null : remark2.trim();
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        // A caller that needs a specific default must set it, because an unset Integer field reads
        // back as null.
        this.state = state;
    }
}
