/*
 * Shows a strip of video thumbnails, one per path string, ending in an "add" tile wherever the
 * ADD_ITEM marker string sits in the list. convert checks for the marker first: marker rows show
 * only the add container, and real paths show a thumbnail, a play badge, a remove icon and a
 * 1-based index. Clicks on the remove icon and the add container go out through the base adapter's
 * child-click listener.
 */
package com.vallanex.vqc.mvp.fit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;

import java.util.List;

public class BatchPreviewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Marker value placed in the data list to stand for the add tile rather than a real video
     * path.
     */
    public static final String ADD_ITEM = "__batch_add_video__";

    public BatchPreviewAdapter(List<String> data) {
        super(R.layout.item_batch_preview, data);
    }

    public static boolean isAddItem(String path) {
        // Calling equals on the constant means a null path returns false instead of throwing.
        return ADD_ITEM.equals(path);
    }

    @Override
    protected void convert(BaseViewHolder holder, String path) {
        View addContainer = holder.getView(R.id.addContainer);
        ImageView ivThumb = holder.getView(R.id.ivThumb);
        ImageView ivPlayBadge = holder.getView(R.id.ivPlayBadge);
        ImageView ivRemove = holder.getView(R.id.ivRemove);
        TextView tvIndex = holder.getView(R.id.tvIndex);

        // Both click targets are registered before the branch, so marker rows and real rows both
        // report clicks.
        holder.addOnClickListener(R.id.ivRemove);
        holder.addOnClickListener(R.id.addContainer);

        // The marker row returns early, so it never gets an index text or a Glide load.
        if (isAddItem(path)) {
            addContainer.setVisibility(View.VISIBLE);
            ivThumb.setVisibility(View.GONE);
            ivPlayBadge.setVisibility(View.GONE);
            ivRemove.setVisibility(View.GONE);
            tvIndex.setVisibility(View.GONE);
            return;
        }

        addContainer.setVisibility(View.GONE);
        ivThumb.setVisibility(View.VISIBLE);
        ivPlayBadge.setVisibility(View.VISIBLE);
        ivRemove.setVisibility(View.VISIBLE);
        tvIndex.setVisibility(View.VISIBLE);
        // The index is the adapter position plus one, so the first row (position 0) shows "1".
        tvIndex.setText(String.valueOf(holder.getAdapterPosition() + 1));
        try {
            // frame(0L) asks Glide for the video frame at time 0 µs. A failure is only printed,
            // and the image view is left as it was.
            Glide.with(mContext)
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().frame(0L).centerCrop())
                    .into(ivThumb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
