/*
 * Lists VIP plans as rows showing name, price, a struck-through original price and a promo hint
 * picked from keywords in the plan name. The adapter acts as the click listener for every row
 * view. Each bind stores the position in the row's tag, and a click reads it back and passes it to
 * the registered OnItemClickListener.
 */
package com.vallanex.vqc.mvp.fit;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.VipType;

import java.util.List;

public class PayTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The list held here is the one the caller passed in, and reload mutates it in place, so
     * changes show up in the caller's list too.
     */
    private List<VipType> mData;
    private Activity activity;
    private OnItemClickListener mOnItemClickListener = null;

    public PayTypeAdapter(List<VipType> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    public List<VipType> getmData() {
        return mData;
    }

    public void setmData(List<VipType> mData) {
        this.mData = mData;
    }

    public void reload(List<VipType> data) {
        // The list is cleared before copying, so passing mData itself leaves the list empty.
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_money, tv_vip_name, ac_vip_old_tv, item_vip_hint;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_vip_name = (TextView) itemView.findViewById(R.id.tv_vip_name);
            ac_vip_old_tv = (TextView) itemView.findViewById(R.id.ac_vip_old_tv3);
            item_vip_hint = (TextView) itemView.findViewById(R.id.item_vip_hint);

        }

        public void setData(int position) {
            // setFlags replaces the paint's whole flag set, leaving the strike-through flag as the
            // only one.
            ac_vip_old_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            VipType vipType = mData.get(position);
            tv_vip_name.setText(vipType.getName());
            tv_money.setText(vipType.getMoney());
            // Remark1 is shown as the original price between the fixed prefix and suffix.
            ac_vip_old_tv.setText("原价" + vipType.getRemark1() + "元");
            // The first match wins, in the order 终, 年, 月, 天; e.g. a name containing both 年 and 月
            // gets "限时特价". A name with none of them gets the same text as 终.
            if (vipType.getName().contains("终")) {
                item_vip_hint.setText("新用户专享");
            } else if (vipType.getName().contains("年")) {
                item_vip_hint.setText("限时特价");
            } else if (vipType.getName().contains("月")) {
                item_vip_hint.setText("单月体验");
            } else if (vipType.getName().contains("天")) {
                item_vip_hint.setText("特惠试用");
            } else {
                item_vip_hint.setText("新用户专享");
            }
        }
    }

    //    设置监听,暴露接口
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //创造视图
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pay_item, parent, false);
        //设置视图的点击事件
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ViewHolder) holder).setData(position);
        //把position赋值给Item的Tag
        holder.itemView.setTag(position);
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onClick(View v) {

        // With no listener set the click is ignored. The tag is unboxed from the Integer stored
        // during binding.
        if (ObjectUtils.isNotEmpty(mOnItemClickListener)) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    //    定义接口
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }


}
