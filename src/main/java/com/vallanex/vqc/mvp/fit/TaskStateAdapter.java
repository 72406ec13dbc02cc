/*
 * Shows each task's name with either a failure card or a completion card depending on isFail;
 * completed tasks also make an image view visible.
 */
package com.vallanex.vqc.mvp.fit;

import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.TaskBean;

import java.util.List;

public class TaskStateAdapter extends BaseQuickAdapter<TaskBean, BaseViewHolder> {
    /**
     * The same list reference that is passed to the base adapter.
     */
    List<TaskBean> datas;
    public TaskStateAdapter(List<TaskBean> data) {
        super(R.layout.task_item,data);
        datas=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskBean item) {
        ImageView matterIv=helper.getView(R.id.matterIv);
        CardView compCard=helper.getView(R.id.cardComp);
        CardView failCard=helper.getView(R.id.cardFail);
        if(item.isComplete()){
            matterIv.setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.tvTitle,item.getTaskName());
        // The failure card repeats the task name in its own title; after each bind exactly one of
        // the two cards is visible.
        if(item.isFail()){
            helper.setText(R.id.tvFailTitle,item.getTaskName());
            failCard.setVisibility(View.VISIBLE);
            compCard.setVisibility(View.GONE);
        }else{
            failCard.setVisibility(View.GONE);
            compCard.setVisibility(View.VISIBLE);
        }
    }
}
