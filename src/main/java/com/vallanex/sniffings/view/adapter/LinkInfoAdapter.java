/*
 * A RecyclerView adapter that lists detected video links, one row per VideoInfo. Each row shows a
 * numbered name, a type label, and either a duration or a size. It also has three actions:
 * download, play and copy link. Download first passes SnifPermissionTool.checkVA; once that is
 * granted it logs a stat, posts an "on_event_download" MessageEvent carrying the VideoInfo on the
 * default EventBus, and runs the runnable given to the constructor. Play sends m3u8 links to
 * ClingUtils and everything else to PlayAct. The data list is held by reference and reload refills
 * it in place.
 */
package com.vallanex.sniffings.view.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.ClingUtils;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.SnifPermissionTool;
import com.vallanex.sniffings.utils.TimeUtil;
import com.vallanex.sniffings.view.PlayAct;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class LinkInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<VideoInfo> mData;
    private final Context context;
    private Runnable iCallBack;

    /**
     * Keeps the caller's list itself. The runnable is called after each granted download, so it
     * must not be null.
     */
    public LinkInfoAdapter(List<VideoInfo> data, Context context, Runnable runnable) {
        this.mData = data;
        this.context = context;
        iCallBack = runnable;
    }

    /**
     * Clears and refills the list passed to the constructor, so the caller's list changes too.
     */
    public void reload(List<VideoInfo> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_link_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one holder type is ever created, so the cast always succeeds.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mNameTv;
        private TextView mSizeTv;
        private TextView mTimeTv;
        private TextView mPlayTv;
        private TextView mDownloadTv;
        private TextView mVideoType;
        private TextView mCopyLink;

        public ViewHolder(@NonNull View view) {
            super(view);
            mNameTv = view.findViewById(R.id.item_link_info_name_tv);
            mSizeTv = view.findViewById(R.id.item_link_info_size_tv);
            mTimeTv = view.findViewById(R.id.item_link_info_time_tv);
            mPlayTv = view.findViewById(R.id.item_link_info_play_tv);
            mDownloadTv = view.findViewById(R.id.item_link_info_download_tv);
            mVideoType = view.findViewById(R.id.downloadingItemVideoType);
            mCopyLink = view.findViewById(R.id.item_link_info_copy_tv);
        }

        public void setData(int position) {
            VideoInfo videoInfo = mData.get(position);
            //解析视频格式
            String videoFormat = videoInfo.getVideoFormat().getName();
            if (StringUtils.isBlank(videoFormat)) {
                videoFormat = "未知";
            }
            // Uses the source page title when present, otherwise the file name, followed by the
            // format. For example, page title "Clip" with format "mp4" gives "Clip.mp4".
            String name = TextUtils.isEmpty(videoInfo.getSourcePageTitle())?(videoInfo.getFileName() + "." + videoFormat):(videoInfo.getSourcePageTitle() + "." + videoFormat);
            String nameText = name;
            // While a row is being bound the list has at least one item, so every row gets the
            // 1-based prefix: position 0 shows "视频1：Clip.mp4".
            if (mData.size() > 0) {
                nameText = "视频" + (position + 1) + "：" + name;
            }
            mNameTv.setText(nameText);
            // The type label reads "MP4" whatever the real format is.
            mVideoType.setText("MP4");
            // Only m3u8 links show a duration, truncated to int, and an unknown size. All other
            // formats show the size and an unknown time.
            if ("m3u8".equals(videoFormat)) {
                mTimeTv.setText("时间：" + TimeUtil.formatTime((int) videoInfo.getDuration()));
                mSizeTv.setText("大小：未知");
            } else {
                mTimeTv.setText("时间：未知");
                mSizeTv.setText("大小：" + FileUtil.getFormatedFileSize(videoInfo.getSize()));
            }
            mDownloadTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("WebDownloadFlow", "LinkInfoAdapter.download clicked url=" + videoInfo.getUrl()
                            + " sourcePage=" + videoInfo.getSourcePageUrl());
                    // The download event and the callback run only inside onGranted; this block
                    // adds nothing for a denied request.
                    SnifPermissionTool.checkVA(context, new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            Log.d("WebDownloadFlow", "LinkInfoAdapter.download permission granted, posting on_event_download");
                            BaiduMTJUtils.add(context, "download_wite", "sc-" + videoInfo.getSourcePageUrl());

                            MessageEvent normalMessage = new MessageEvent("on_event_download", videoInfo);
                            EventBus.getDefault().post(normalMessage);
                            // Runs after the event is posted, with the same runnable for every
                            // row.
                            iCallBack.run();
                        }
                    });
                }
            });

            //播放
            String finalFormatName = videoFormat;
            // The format is copied to a final local so the click listener can capture it. Only the
            // exact lowercase "m3u8" takes the ClingUtils path.
            mPlayTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("m3u8".equals(finalFormatName)) {
                        Log.e("testKey", "1");
                        ClingUtils.startM3U8Play(context, videoInfo.getUrl());
                    } else {
                        PlayAct.startAct(context, videoInfo.getUrl());
                    }
                }
            });

            //复制链接
            mCopyLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exceptions from the clipboard are caught and printed, so the click handler
                    // does not propagate them.
                    try {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", videoInfo.getUrl());
                        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                        clipboard.setPrimaryClip(clip);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
