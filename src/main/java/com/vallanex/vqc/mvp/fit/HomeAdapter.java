/*
 * Binds RepeatBean records to home-list rows with a title, a formatted time and a preview image,
 * and registers the delete icon for child clicks. When a bean's resource is positive, it is looked
 * up as a SameStyleTaskBean row through LitePal. That task can add a status suffix to the title
 * and can supply the preview path instead of the bean's own path. The chosen path is then loaded
 * by Glide as a local File or a remote string, using a video frame when the path does not end in
 * an image extension.
 */
package com.vallanex.vqc.mvp.fit;

import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.DateUtil;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

public class HomeAdapter extends BaseQuickAdapter<RepeatBean, BaseViewHolder> {
    List<RepeatBean> datas;
    public HomeAdapter(List<RepeatBean> data) {
        super(R.layout.home_r_item, data);
        datas = data;
    }

    @Override
    protected void convert(BaseViewHolder holder, RepeatBean item) {
        ImageView ivThumb = holder.getView(R.id.matterIv);
        String title = item.getName();
        String previewPath = item.getPath();
        // This database lookup runs on every bind of a row whose resource is positive. A missing
        // row leaves the bean's own name and path unchanged.
        if (item.getResource() > 0) {
            SameStyleTaskBean task = LitePal.find(SameStyleTaskBean.class, item.getResource());
            if (task != null) {
                // An active task takes priority over a FAILED status, so only one suffix is ever
                // added.
                if (task.isActive()) {
                    title += "（生成中）";
                } else if ("FAILED".equals(task.getStatus())) {
                    title += "（失败）";
                }
                // The thumbnail wins only if its file exists on disk. Otherwise a non-empty
                // reference path is used, and if neither applies the bean's path stays.
                if (!TextUtils.isEmpty(task.getThumbPath()) && new File(task.getThumbPath()).exists()) {
                    previewPath = task.getThumbPath();
                } else if (!TextUtils.isEmpty(task.getReferencePath())) {
                    previewPath = task.getReferencePath();
                }
            }
        }
        holder.setText(R.id.tvTitle, title);
        holder.setText(R.id.tvTime, DateUtil.getDate8(item.getTimestamp(), "yyyy/MM/dd HH:mm:ss"));
        // The old bitmap is cleared first, so a recycled row shows nothing until the new load
        // finishes or if it fails.
        ivThumb.setImageDrawable(null);
        try {
            boolean localPreview = !TextUtils.isEmpty(previewPath)
                    && !previewPath.startsWith("http://")
                    && !previewPath.startsWith("https://");
            // The extension test is case-sensitive: "a.JPG" counts as non-image and gets the frame
            // option below.
            boolean imagePreview = !TextUtils.isEmpty(previewPath)
                    && (previewPath.endsWith(".jpg")
                    || previewPath.endsWith(".jpeg")
                    || previewPath.endsWith(".png")
                    || previewPath.endsWith(".webp"));
            Object model = previewPath;
            if (localPreview) {
                File previewFile = new File(previewPath);
                model = previewFile;
                Log.i("HomeAdapter", "load preview file=" + previewPath
                        + " exists=" + previewFile.exists()
                        + " size=" + (previewFile.exists() ? previewFile.length() : 0)
                        + " isImage=" + imagePreview);
            } else {
                Log.i("HomeAdapter", "load preview remote=" + previewPath);
            }
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            if (!imagePreview) {
                // 1_000_000 µs picks the frame one second into a video.
                options = options.frame(1_000_000L);
            }
            Glide.with(mContext)
                    .asBitmap()
                    .load(model)
                    .apply(options)
                    .into(ivThumb);
        } catch (Exception e) {
            Log.e("HomeAdapter", "load preview failed path=" + previewPath, e);
        }
        holder.addOnClickListener(R.id.delIv);
    }
}
