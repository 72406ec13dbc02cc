/*
 * Binds MatterItem cards: a rounded image, a type label, a clarity badge inside llAttr, a title
 * and a source label. The type and clarity text come from the item's clarity string split on
 * spaces when that string is non-empty. Otherwise both are guessed by scanning the title for fixed
 * keywords, where the first match in a fixed order wins. The source label text is chosen from the
 * item's engine type.
 */
package com.vallanex.vqc.mvp.fit;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.CommonUtils;

import java.util.List;

public class MatterAdapter extends BaseQuickAdapter<MatterItem, BaseViewHolder> {

    public MatterAdapter(List<MatterItem> data) {
        super(R.layout.matter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MatterItem item) {
        // The holder is made non-recyclable, so visibility changes made here stay on this card's
        // views.
        holder.setIsRecyclable(false);
        ImageView imageView = holder.getView(R.id.matterIv);
        RelativeLayout llAttr = holder.getView(R.id.llAttr);
        // Both branches below issue the same load, center crop then 16 px corners, whether or not
        // dimensions are found.
        int[] widthHeight = CommonUtils.getWidthHeight(item.getImgUrl());
        if (ObjectUtils.isEmpty(widthHeight)) {
            Glide.with(mContext).load(item.getImgUrl())
                    .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16))).into(imageView);
        } else {
            int w = widthHeight[0];
            int h = widthHeight[1];

            Glide.with(mContext).load(item.getImgUrl()).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(16))).into(imageView);
        }
        // This raw type is only a starting value, and each branch below replaces it.
        holder.setText(R.id.tvType, item.getType());
        if (ObjectUtils.isNotEmpty(item.getClarity())) {
            // The clarity string is split on single spaces, e.g. "MP4 1080p" gives titles[0]="MP4"
            // and titles[1]="1080p".
            String[] titles = item.getClarity().split(" ");
            // For "引擎3" the first token becomes the clarity text and the type label is fixed to
            // "视频".
            if (ObjectUtils.equals("引擎3", item.getType())) {
                if (ObjectUtils.isNotEmpty(titles[0])) {
                    holder.setText(R.id.tvClarity, titles[0]);
                    llAttr.setVisibility(View.VISIBLE);
                }
                holder.setText(R.id.tvType, "视频");
            } else {
                // For other types a non-empty first token is the type label. Otherwise the title
                // is checked, case-sensitively, for "ae", then "pr", then "EDIUS模板", with "视频" as
                // the fallback.
                if (ObjectUtils.isNotEmpty(titles[0])) {
                    holder.setText(R.id.tvType, titles[0]);
                    llAttr.setVisibility(View.VISIBLE);
                } else if (item.getTitle().contains("ae")) {
                    holder.setText(R.id.tvType, "ae");
                } else if (item.getTitle().contains("pr")) {
                    holder.setText(R.id.tvType, "pr");
                } else if (item.getTitle().contains("EDIUS模板")) {
                    holder.setText(R.id.tvType, "EDIUS模板");
                } else {
                    holder.setText(R.id.tvType, "视频");
                }
                // A second token, when present and non-empty, becomes the clarity text. With only
                // one token the title keyword scan decides it instead.
                if (titles.length > 1) {
                    if (ObjectUtils.isNotEmpty(titles[1])) {
                        llAttr.setVisibility(View.VISIBLE);
                        holder.setText(R.id.tvClarity, titles[1]);
                    }
                } else {
                    // Order decides ties: a title holding both "4K" and "1080P" shows "4k",
                    // because 2k and 4k are tested before 720p and 1080p.
                    if (item.getTitle().contains("2k") || item.getTitle().contains("2K")) {
                        holder.setText(R.id.tvClarity, "2k");
                        llAttr.setVisibility(View.VISIBLE);
                    } else if (item.getTitle().contains("4k") || item.getTitle().contains("4K")) {
                        holder.setText(R.id.tvClarity, "4k");
                        llAttr.setVisibility(View.VISIBLE);
                    } else if (item.getTitle().contains("高清")) {
                        holder.setText(R.id.tvClarity, "高清");
                        llAttr.setVisibility(View.VISIBLE);
                    } else if (item.getTitle().contains("超清")) {
                        holder.setText(R.id.tvClarity, "超清");
                        llAttr.setVisibility(View.VISIBLE);
                    } else if (item.getTitle().contains("720p") || item.getTitle().contains("720P")) {
                        holder.setText(R.id.tvClarity, "720p");
                        llAttr.setVisibility(View.VISIBLE);
                    } else if (item.getTitle().contains("1080p") || item.getTitle().contains("1080P")) {
                        holder.setText(R.id.tvClarity, "1080p");
                        llAttr.setVisibility(View.VISIBLE);
                    } else {
                        // If no keyword matches, both the badge container and the clarity text are
                        // hidden.
                        llAttr.setVisibility(View.GONE);
                        holder.setVisible(R.id.tvClarity, false);
                    }
                }
            }
        } else {
            // With no clarity string, the same keyword scans set the clarity from the title first
            // and then the type label.
            if (item.getTitle().contains("2k") || item.getTitle().contains("2K")) {
                holder.setText(R.id.tvClarity, "2k");
                llAttr.setVisibility(View.VISIBLE);
            } else if (item.getTitle().contains("4k") || item.getTitle().contains("4K")) {
                holder.setText(R.id.tvClarity, "4k");
                llAttr.setVisibility(View.VISIBLE);
            } else if (item.getTitle().contains("高清")) {
                holder.setText(R.id.tvClarity, "高清");
                llAttr.setVisibility(View.VISIBLE);
            } else if (item.getTitle().contains("超清")) {
                holder.setText(R.id.tvClarity, "超清");
                llAttr.setVisibility(View.VISIBLE);
            } else if (item.getTitle().contains("720p") || item.getTitle().contains("720P")) {
                holder.setText(R.id.tvClarity, "720p");
                llAttr.setVisibility(View.VISIBLE);
            } else if (item.getTitle().contains("1080p") || item.getTitle().contains("1080P")) {
                holder.setText(R.id.tvClarity, "1080p");
                llAttr.setVisibility(View.VISIBLE);
            } else {
                llAttr.setVisibility(View.GONE);
                holder.setVisible(R.id.tvClarity, false);
            }
            if (item.getTitle().contains("ae")) {
                holder.setText(R.id.tvType, "ae");
            } else if (item.getTitle().contains("pr")) {
                holder.setText(R.id.tvType, "pr");
            } else if (item.getTitle().contains("EDIUS模板")) {
                holder.setText(R.id.tvType, "EDIUS模板");
            } else {
                holder.setText(R.id.tvType, "视频");
            }
        }
        TextView classifyTv = holder.getView(R.id.tvSource);
        holder.setText(R.id.tvTitle, item.getTitle());
        // Both branches set tvSource to GONE, so the mapped text below goes onto a hidden view.
        if (ObjectUtils.isEmpty(item.getType())) {
            classifyTv.setVisibility(View.GONE);
        } else {
            classifyTv.setVisibility(View.GONE);
            // Known engine names map to short codes, and any other non-empty type maps to "px".
            if (ObjectUtils.equals("引擎2", item.getType())) {
                classifyTv.setText("ds");
            } else if (ObjectUtils.equals("引擎1", item.getType())) {
                classifyTv.setText("万图");
            } else if (ObjectUtils.equals("引擎4", item.getType())) {
                classifyTv.setText("gpx");
            } else if (ObjectUtils.equals("引擎5", item.getType())) {
                classifyTv.setText("hs");
            } else {
                classifyTv.setText("px");
            }
        }
    }


}
