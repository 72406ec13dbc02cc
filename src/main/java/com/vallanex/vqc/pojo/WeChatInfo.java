/*
 * Holds a user's profile fields; the setters let callers fill one by hand from another source's
 * data instead of only by parsing.
 */
package com.vallanex.vqc.pojo;

/**
 * WeChat sns/userinfo answer; also filled by hand from QQ user data.
 */
public class WeChatInfo {
    private String openid;
    private String nickname;
    /**
     * Held as a string, whatever form the source uses.
     */
    private String sex;
    private String headimgurl;
    /**
     * Can be left null when filled by hand, since no setter is required.
     */
    private String unionid;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
