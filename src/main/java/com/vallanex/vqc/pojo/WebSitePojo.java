package com.vallanex.vqc.pojo;

/**
 * One site of the navigation grid (website/query): its group, name and address.
 */
public class WebSitePojo {
    private String typename;
    private String name;
    private String weburl;

    public String getTypename() {
        return typename;
    }

    public String getName() {
        return name;
    }

    public String getWeburl() {
        return weburl;
    }
}
