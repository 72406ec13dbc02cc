/*
 * Opens for a task id, loads that task's record from DBDownloadHelper and shows the files at its
 * save path as a two-column grid of Glide-loaded images. initData fills the images list, and
 * initView hands that same list to the adapter, so it relies on initData running first. An unknown
 * task or a null save path leaves the grid empty.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The image counterpart of PlayDetailAct: shows the pictures saved in an image task's folder.
 */
public class ImgDetailAct extends BaseActivity {

    /**
     * Filled once in initData and read by the adapter as its data, with no later reload.
     */
    final List<String> images = new ArrayList<>();

    public static void startAct(Context context, String taskId) {
        Intent intent = new Intent(context, ImgDetailAct.class);
        intent.putExtra("taskId", taskId);
        // Starting from a context that is not an activity, such as the application, needs the
        // new-task flag.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.ac_img_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        DownloadInfo info = DBDownloadHelper.getInstance().getDataById(getIntent().getStringExtra("taskId"));
        if (info == null || info.getFileSavePath() == null) return;
        File dir = new File(info.getFileSavePath());
        // A save path that is a single file gives a one-image grid. listFiles returns null when
        // the folder cannot be read, which the next line handles.
        File[] files = dir.isDirectory() ? dir.listFiles() : new File[]{dir};
        if (files == null) return;
        // Files sort by path name, so images appear in name order, for example 10.jpg before
        // 2.jpg.
        Arrays.sort(files);
        for (File file : files) {
            // Subfolders are skipped, and every regular file is listed whatever its extension.
            if (file.isFile()) images.add(file.getAbsolutePath());
        }
    }

    @Override
    public void initView() {
        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new GridLayoutManager(this, 2));
        rv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_img_detail, images) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                // Each cell loads its picture from the file's absolute path.
                Glide.with(mContext).load(new File(item)).into((ImageView) helper.getView(R.id.ivImg));
            }
        });
    }

    @Override
    public void initListen() {
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
    }

    @Override
    public void processLogic() {
    }
}
