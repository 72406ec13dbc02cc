/*
 * Binds a list of VipInfo records to item_promote_record rows. setData replaces the whole list,
 * and each row shows the VIP type, a time and an amount chosen with a fallback.
 */
package com.vallanex.vqc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.vallanex.vqc.model.VipInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion records: the plan bought through the user's code, when it was paid and the income.
 */
public class PromoteRecordAdapter extends RecyclerView.Adapter<PromoteRecordAdapter.Holder> {
    private final Context context;
    /**
     * The adapter owns this list. setData clears it and copies the caller's list, so later changes
     * to that list only show after the next setData. A null argument leaves it empty.
     */
    private final List<VipInfo> data = new ArrayList<>();

    public PromoteRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<VipInfo> list) {
        data.clear();
        if (list != null) data.addAll(list);
        // No per-item diff is computed, so every row is rebound.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_promote_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VipInfo info = data.get(position);
        holder.type.setText(info.getVipType());
        // Shows the pay time when present, otherwise the creation time. If both are null, the
        // TextView shows empty text.
        holder.time.setText(info.getPayTime() != null ? info.getPayTime() : info.getCreateTime());
        // Likewise, the paid amount is shown when income is null.
        holder.income.setText(info.getIncome() != null ? info.getIncome() : info.getPaymoney());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView time;
        final TextView income;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.tvRecordType);
            time = view.findViewById(R.id.tvRecordTime);
            income = view.findViewById(R.id.tvRecordIncome);
        }
    }
}
