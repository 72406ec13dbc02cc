package com.vallanex.vqc.pojo;

/**
 * A labelled item of the home grids (CommonUtils.getHomeData and the others).
 */
public class HomePojo {
    private String name;
    private int drawableId;
    private boolean selected;

    public void setName(String name) {
        this.name = name;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
