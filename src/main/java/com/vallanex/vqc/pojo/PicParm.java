package com.vallanex.vqc.pojo;

import android.widget.ImageView;

/**
 * A video address and the view that shows the frame taken from it.
 */
public class PicParm {
    private String url;
    private ImageView imageView;

    public PicParm(String url, ImageView imageView) {
        this.url = url;
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
