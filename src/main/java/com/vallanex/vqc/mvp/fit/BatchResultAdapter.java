/*
 * Binds each RepeatBean to a row that shows its name and a bitmap thumbnail taken from its path,
 * center-cropped.
 */
package com.vallanex.vqc.mvp.fit;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.RepeatBean;

import java.util.List;

public class BatchResultAdapter extends BaseQuickAdapter<RepeatBean, BaseViewHolder> {

    public BatchResultAdapter(List<RepeatBean> data) {
        super(R.layout.item_batch_result, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, RepeatBean item) {
        ImageView ivThumb = holder.getView(R.id.ivThumb);
        holder.setText(R.id.tvName, item.getName());
        try {
            // frame(500L) asks for the video frame 500 µs into the file. Load errors are printed
            // and the row still shows its name.
            Glide.with(mContext)
                    .asBitmap()
                    .load(item.getPath())
                    .apply(new RequestOptions().frame(500L).centerCrop())
                    .into(ivThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
