package com.vallanex.vqc.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the navigation grid: its name and its sites.
 */
public class WebSiteType {
    private String name;
    private List<WebSitePojo> list = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<WebSitePojo> getList() {
        return list;
    }
}
