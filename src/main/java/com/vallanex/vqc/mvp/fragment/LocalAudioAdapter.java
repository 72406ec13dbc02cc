/*
 * Binds AudioBean items into local_audio_item rows showing the name, duration, size, date and a
 * 1-based row number. The play button is hidden while the item is playing, and taps on it go
 * through the adapter's child-click listener.
 */
package com.vallanex.vqc.mvp.fragment;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.AudioBean;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.DateUtil;

import java.util.List;

public class LocalAudioAdapter extends BaseQuickAdapter<AudioBean, BaseViewHolder> {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LocalAudioAdapter(List<AudioBean> data) {
        super(R.layout.local_audio_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioBean item) {

        // Keeps bound holders out of the recycled pool, so each row keeps its own view state.
        helper.setIsRecyclable(false);
        ImageView btnPlay = helper.getView(R.id.btnPlay);
        // Play taps reach the adapter's item-child click listener, not the row click listener.
        helper.addOnClickListener(R.id.btnPlay);

        // Shows the play button only when the item is not playing.
        if (item.isPlay()) {
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
        }

        //item 名称
        helper.setText(R.id.tvName, item.getName());

        //item 时长
        helper.setText(R.id.tvLongTime, CommonUtils.convertLongTime(item.getDuration() / 1000));

        //文件大小
        helper.setText(R.id.tvSize, CommonUtils.convertFileSize(item.getSize()));

        //修改时间
        helper.setText(R.id.tvCreateTime, DateUtil.getString(item.getDate(),"yyyy-MM-dd"));

        //Item NO 编号
        helper.setText(R.id.tvNumber, (helper.getPosition() + 1) + "");

    }
}
