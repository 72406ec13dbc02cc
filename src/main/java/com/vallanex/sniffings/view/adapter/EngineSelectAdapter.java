/*
 * A RecyclerView adapter for a search-engine picker, keeping its own copy of the engine list.
 * Normal mode checks the engine whose id equals currentId and reports a row tap as onPick. Edit
 * mode hides the check, shows a delete button that reports onDelete, and makes rows unclickable.
 * onItemMove and removeAt change the internal list and notify the view, and getData hands out that
 * same live list so callers see the reordered or shortened result.
 */
package com.vallanex.sniffings.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.SearchEngineBean;
import com.vallanex.sniffings.utils.EngineIconLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EngineSelectAdapter extends RecyclerView.Adapter<EngineSelectAdapter.VH> {

    /**
     * Receives user actions. The adapter does not remove an engine on onDelete; the receiver must
     * call removeAt or setData.
     */
    public interface Callback {
        void onPick(SearchEngineBean engine);

        void onDelete(SearchEngineBean engine);
    }

    private final List<SearchEngineBean> data = new ArrayList<>();
    private long currentId;
    private boolean editMode;
    private final Callback callback;

    public EngineSelectAdapter(Callback callback) {
        this.callback = callback;
    }

    /**
     * Copies the entries into the internal list, so later changes to the caller's list are not
     * seen. A null list leaves the picker empty.
     */
    public void setData(List<SearchEngineBean> list, long currentId) {
        data.clear();
        if (list != null) data.addAll(list);
        this.currentId = currentId;
        notifyDataSetChanged();
    }

    public List<SearchEngineBean> getData() {
        return data;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        // Switching to the mode already in effect does nothing, avoiding a full rebind.
        if (this.editMode == editMode) return;
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Any index outside the list makes this a no-op. Otherwise the two entries swap places and the
     * view is told one item moved.
     */
    public void onItemMove(int from, int to) {
        if (from < 0 || to < 0 || from >= data.size() || to >= data.size()) return;
        Collections.swap(data, from, to);
        notifyItemMoved(from, to);
    }

    /**
     * Only drops the entry from this adapter's list. No callback fires, and an out-of-range
     * position is ignored.
     */
    public void removeAt(int position) {
        if (position < 0 || position >= data.size()) return;
        data.remove(position);
        notifyItemRemoved(position);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_engine_select, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        SearchEngineBean bean = data.get(position);
        holder.name.setText(bean.getName());
        EngineIconLoader.load(holder.itemView.getContext(), bean, holder.logo);

        // The selected engine is matched by id, not by position, so it stays checked after a
        // reorder.
        boolean current = (bean.getId() == currentId);
        if (editMode) {
            holder.check.setVisibility(View.GONE);
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(v -> {
                if (callback != null) callback.onDelete(bean);
            });
            // 编辑模式下点整行不触发任何动作
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
        } else {
            // Both branches set visibility and clickability explicitly, because a recycled holder
            // may have been bound in the other mode.
            holder.delete.setVisibility(View.GONE);
            holder.check.setVisibility(current ? View.VISIBLE : View.GONE);
            holder.itemView.setClickable(true);
            holder.itemView.setOnClickListener(v -> {
                if (callback != null) callback.onPick(bean);
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's logo, name, check mark and delete button, looked up once when the row is
     * created.
     */
    static class VH extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        final ImageView check;
        final ImageView delete;

        VH(@NonNull View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.engineLogo);
            name = itemView.findViewById(R.id.engineName);
            check = itemView.findViewById(R.id.engineCheck);
            delete = itemView.findViewById(R.id.engineDeleteBtn);
        }
    }
}
