/*
 * Binds each same-style generation task to a list row with a fixed title, a parameter line, a
 * status label from SameStyleTaskService and a first-frame thumbnail of the reference file. Rows
 * take one of three looks: active, SUCCEEDED, or anything else shown as failed. Each look sets
 * progress and play visibility, the status colors and the remaining-text line. Delete taps are
 * sent out as child clicks so the owning screen handles removal.
 */
package com.vallanex.vqc.mvp.fit;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.SameStyleTaskService;

import java.util.List;

public class SameStyleTaskAdapter extends BaseQuickAdapter<SameStyleTaskBean, BaseViewHolder> {
    public SameStyleTaskAdapter(List<SameStyleTaskBean> datas) {
        super(R.layout.item_same_style_task, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, SameStyleTaskBean item) {
        ImageView thumb = holder.getView(R.id.ivThumb);
        ImageView play = holder.getView(R.id.ivPlay);
        ImageView delete = holder.getView(R.id.ivDelete);
        ProgressBar progress = holder.getView(R.id.progress);
        TextView status = holder.getView(R.id.tvStatus);
        holder.setText(R.id.tvTitle, "同款生成作品");
        // Parts are joined with a middle dot and a seconds suffix, e.g. resolution 720p, ratio
        // 9:16 and duration 5 give "720p · 9:16 · 5秒".
        holder.setText(R.id.tvParams, item.getResolution() + " · " + item.getRatio() + " · " + item.getDuration() + "秒");
        holder.setText(R.id.tvStatus, SameStyleTaskService.statusText(item));
        // frame(0) asks Glide for the first frame of the reference file; an exception during setup
        // is logged and swallowed so one bad path does not break the row.
        try {
            Glide.with(mContext).asBitmap().load(item.getReferencePath())
                    .apply(new RequestOptions().frame(0).centerCrop()).into(thumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Active is tested first, so an active task shows progress whatever its status string is.
        // Each branch sets both progress and play visibility because row views are recycled
        // between items.
        if (item.isActive()) {
            progress.setVisibility(View.VISIBLE);
            play.setVisibility(View.GONE);
            status.setBackgroundResource(R.drawable.bg_same_status_active);
            status.setTextColor(Color.parseColor("#9A6500"));
            holder.setText(R.id.tvRemain, SameStyleTaskService.remainText(item));
        } else if ("SUCCEEDED".equals(item.getStatus())) {
            progress.setVisibility(View.GONE);
            play.setVisibility(View.VISIBLE);
            status.setBackgroundResource(R.drawable.bg_same_status_done);
            status.setTextColor(Color.parseColor("#168A61"));
            holder.setText(R.id.tvRemain, "点击预览生成视频");
        } else {
            progress.setVisibility(View.GONE);
            play.setVisibility(View.GONE);
            status.setBackgroundResource(R.drawable.bg_same_status_failed);
            status.setTextColor(Color.parseColor("#C64040"));
            holder.setText(R.id.tvRemain, item.getErrorMessage() == null ? "请重新发起生成" : item.getErrorMessage());
        }
        delete.setVisibility(View.VISIBLE);
        // Registered as a child click, so it reaches the adapter's item-child click listener
        // rather than the row click listener.
        holder.addOnClickListener(R.id.ivDelete);
    }
}
