/*
 * Lists hint strings as tappable text rows and hands the tapped string to the NetHelper callback
 * given at construction.
 */
package com.vallanex.vqc.mvp.fit;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.utils.NetHelper;

import java.util.List;

public class HintAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    List<String> data;
    NetHelper.ICallBack iCallBack;

    public HintAdapter(List<String> data, NetHelper.ICallBack iCallBack) {
        super(R.layout.item_search_adapter, data);
        this.data = data;
        this.iCallBack = iCallBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.item_search_tv);
        textView.setText(item);
        // A new listener is set on every bind, so a recycled row always reports its current item.
        // Anything the callback throws is caught and printed, so it does not propagate out of the
        // click.
        textView.setOnClickListener(v -> {
            try {
                iCallBack.onCallBack(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
