package com.vallanex.vqc.pojo;

/**
 * A parsed image of a share link, with its checked state in SonPhotoFragment.
 */
public class ImgPojo {
    private String url;
    private boolean checked;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
