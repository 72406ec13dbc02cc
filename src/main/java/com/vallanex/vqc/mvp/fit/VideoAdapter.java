/*
 * Lists local videos, each with a rounded thumbnail, its name and a human-readable file size.
 */
package com.vallanex.vqc.mvp.fit;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.VideoBean;
import com.vallanex.vqc.utils.CommonUtils;

import java.util.List;

public class VideoAdapter extends BaseQuickAdapter<VideoBean,BaseViewHolder> {
    public VideoAdapter(List<VideoBean> data) {
        super(R.layout.local_video_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, VideoBean item) {

        ImageView iconView=helper.getView(R.id.ivIcon);
        // Glide loads frame 0 of the video at the path, center-crops it, then rounds the corners
        // with radius 8; the crop runs first so the rounding applies to the cropped bounds.
        Glide.with(mContext).load(item.getPath())
                .apply(new RequestOptions().frame(0).transforms(new CenterCrop(), new RoundedCorners(8)))
                .into(iconView);
        helper.setText(R.id.tvName, item.getName());
        // The raw size is formatted by CommonUtils.convertFileSize before display.
        helper.setText(R.id.tvSize, CommonUtils.convertFileSize(item.getSize()));


    }
}
