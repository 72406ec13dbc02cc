package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.view.adapter.LinkInfoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom panel listing the media links sniffed on the page, each with play, download and copy.
 * It keeps its own copy of the lists: callers hand in the same list again to reload(), and
 * LinkInfoAdapter.reload clears the list it holds before refilling it.
 */
public class LinkInfoDialog extends Dialog {

    private final List<VideoInfo> mVideos = new ArrayList<>();
    private final List<String> mImages = new ArrayList<>();
    private LinkInfoAdapter mAdapter;
    private TextView mTitleTv;
    private TextView mImageTv;

    /**
     * @param images the page's image links; may be null
     */
    public LinkInfoDialog(Context context, List<VideoInfo> videos, List<String> images) {
        super(context, R.style.loadingDialogStyle);
        setData(videos, images);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_link_info);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        mTitleTv = findViewById(R.id.linkInfoTitle);
        mImageTv = findViewById(R.id.linkInfoImages);
        findViewById(R.id.linkInfoClose).setOnClickListener(v -> dismiss());
        RecyclerView rv = findViewById(R.id.linkInfoList);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // A download tapped in the list closes the panel.
        mAdapter = new LinkInfoAdapter(new ArrayList<>(mVideos), getContext(), this::dismiss);
        rv.setAdapter(mAdapter);
        showCounts();
    }

    public void reload(List<VideoInfo> videos, List<String> images) {
        setData(videos, images);
        if (mAdapter != null) {
            mAdapter.reload(new ArrayList<>(mVideos));
            showCounts();
        }
    }

    private void setData(List<VideoInfo> videos, List<String> images) {
        List<VideoInfo> v = videos == null ? new ArrayList<>() : new ArrayList<>(videos);
        List<String> i = images == null ? new ArrayList<>() : new ArrayList<>(images);
        mVideos.clear();
        mVideos.addAll(v);
        mImages.clear();
        mImages.addAll(i);
    }

    private void showCounts() {
        mTitleTv.setText("嗅探到 " + mVideos.size() + " 个视频");
        mImageTv.setVisibility(mImages.isEmpty() ? View.GONE : View.VISIBLE);
        mImageTv.setText("本页另有 " + mImages.size() + " 张图片");
    }
}
