/*
 * Binds MDBean records to rows that show the old and new md5 values, a formatted time and a
 * rounded thumbnail loaded from the item's path.
 */
package com.vallanex.vqc.mvp.fit;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.MDBean;
import com.vallanex.vqc.utils.DateUtil;

import java.util.List;

public class MdItemAdapter extends BaseQuickAdapter<MDBean, BaseViewHolder> {
    public MdItemAdapter(List<MDBean> data) {
        super(R.layout.md_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MDBean item) {
        ImageView imageView = holder.getView(R.id.ivIcon);
        holder.setText(R.id.tvOldName, "原md5:" + item.getOldName());
        holder.setText(R.id.tvNewName, "新md5:" + item.getNewName());
        // The timestamp is divided by 1000 before formatting, e.g. 1,700,000,000,000 becomes
        // 1,700,000,000.
        holder.setText(R.id.tvCreateTime, DateUtil.getString(item.getTimestamp()/1000, "yyyy/MM/dd HH:mm:ss"));

        // These options skip the memory cache, cache all data on disk and take the frame at
        // 1,000,000 µs, i.e. one second in.
        RequestOptions options = new RequestOptions();
        options
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .frame(1_000_000L)
                .centerCrop();
        // The options become the defaults of the RequestManager for mContext, so later loads made
        // through that manager also pick them up. Center crop and 8 px corners are then applied to
        // this request on top.
        Glide.with(mContext)
                .setDefaultRequestOptions(options)
                .load(item.getPath())
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8))).into(imageView);

    }
}
