/*
 * Binds saved CollectBean entries to history rows showing a remark line, a short engine label, a
 * title and a rounded image. The label comes from matching the bean's type against four fixed
 * engine names, and it is hidden when the type is empty.
 */
package com.vallanex.vqc.mvp.fit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.CollectBean;

import java.util.List;

public class HistoryAdapter extends BaseQuickAdapter<CollectBean, BaseViewHolder> {

    List<CollectBean> datas;

    public HistoryAdapter(List<CollectBean> data) {
        super(R.layout.history_item, data);
        this.datas = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectBean item) {
        ImageView imageView = helper.getView(R.id.matterIv);
        // An empty remark empties the clarity text, so a recycled row keeps no previous value.
        if (ObjectUtils.isNotEmpty(item.getRemark())){
            helper.setText(R.id.tvClarity,item.getRemark());
        } else {
            helper.setText(R.id.tvClarity,"");
        }
        TextView classifyTv = helper.getView(R.id.tvType);
        // An empty type hides the label. A non-empty type shows it and, for the four listed engine
        // names, sets the matching short code.
        if (ObjectUtils.isEmpty(item.getType())) {
            classifyTv.setVisibility(View.GONE);
        } else {
            classifyTv.setVisibility(View.VISIBLE);
            if (ObjectUtils.equals("引擎2",item.getType())){
                classifyTv.setText("ds");
            }else if (ObjectUtils.equals("引擎1",item.getType())){
                classifyTv.setText("wtj");
            }else if (ObjectUtils.equals("引擎3",item.getType())){
                classifyTv.setText("pax");
            }else if (ObjectUtils.equals("引擎4",item.getType())){
                classifyTv.setText("gpx");
            }
        }
        helper.setText(R.id.tvTitle, item.getName());
        // Center crop runs first and the 8 px corner rounding second, so the corners are cut on
        // the cropped bounds.
        Glide.with(mContext).load(item.getImgUrl()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(8))).into(imageView);
    }

}
