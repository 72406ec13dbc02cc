/*
 * Read-only after it is built: there are no setters, so every value comes from parsing the
 * server's JSON.
 */
package com.vallanex.vqc.pojo;

/**
 * The logged-in user as user/wechatloginByTime returns it; kept as JSON under "isLogin".
 */
public class UserInfoPojo {
    /**
     * Boxed types, so a missing id or createTime stays null instead of becoming 0.
     */
    private Integer id;
    private Long createTime;
    private String username;
    private String name;
    private String handImg;
    private String remark;

    public Integer getId() {
        return id;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public String getUsername() {
        return username;
    }

    public String getName() {
        return name;
    }

    public String getHandImg() {
        return handImg;
    }

    public String getRemark() {
        return remark;
    }

    @Override
    public String toString() {
        // Prints every field; null values appear as the text "null".
        return "UserInfoPojo{id=" + id + ", createTime=" + createTime + ", username='" + username
                + "', name='" + name + "', handImg='" + handImg + "', remark='" + remark + "'}";
    }
}
