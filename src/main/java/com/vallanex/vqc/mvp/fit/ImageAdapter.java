/*
 * Shows a grid of ImgPojo pictures with rounded corners, each with a checkbox whose state is read
 * from and written back into its ImgPojo.
 */
package com.vallanex.vqc.mvp.fit;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.ImgPojo;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<ImgPojo, BaseViewHolder> {
    @Override
    protected void convert(BaseViewHolder holder, ImgPojo imgPojo) {
        // Marking the holder non-recyclable keeps each row's views tied to one item instead of
        // being reused for others.
        holder.setIsRecyclable(false);
        ImageView imageView = holder.getView(R.id.matterIv);
        CheckBox checkBox = holder.getView(R.id.login_chk);
        // The stored state is applied before this item's listener is attached, so restoring it
        // does not write back through the new listener.
        checkBox.setChecked(imgPojo.isChecked());
        checkBox.setOnCheckedChangeListener((compoundButton, b) -> {
            imgPojo.setChecked(b);
        });
        // Hardware bitmaps are disallowed for this load, and the image is center-cropped before 8
        // px corner rounding.
        Glide.with(mContext).load(imgPojo.getUrl()).disallowHardwareConfig()
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8))).into(imageView);
    }

    public ImageAdapter(List<ImgPojo> data) {
        super(R.layout.picture_item, data);
    }
}
