/*
 * RecyclerView adapter over its own copy of FileListInfo rows. Each row inflates item_dl_detail
 * and writes the file's name, size text and type into three TextViews, which are found once per
 * holder. reload replaces the whole copy and redraws every row.
 */
package com.vallanex.sniffings.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.FileListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a task's files: name, pre-formatted size and type.
 */
public class DlDetailAdapter extends RecyclerView.Adapter<DlDetailAdapter.Holder> {
    /**
     * The adapter owns this list: later changes to the caller's list do not show until reload is
     * called with it.
     */
    private final List<FileListInfo> mData = new ArrayList<>();
    private final Context mContext;

    public DlDetailAdapter(List<FileListInfo> data, Context context) {
        mData.addAll(data);
        mContext = context;
    }

    /**
     * Clears, then copies, so the new rows fully replace the old ones, and notifyDataSetChanged
     * rebinds every visible row without item animations.
     */
    public void reload(List<FileListInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_dl_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        FileListInfo info = mData.get(position);
        holder.name.setText(info.getFileName());
        // Size is shown exactly as stored, with no formatting here.
        holder.size.setText(info.getFileSize());
        holder.type.setText(info.getFileType());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView size;
        final TextView type;

        /**
         * The three lookups happen once when the holder is created and are reused on every bind.
         */
        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tvDlFileName);
            size = view.findViewById(R.id.tvDlFileSize);
            type = view.findViewById(R.id.tvDlFileType);
        }
    }
}
