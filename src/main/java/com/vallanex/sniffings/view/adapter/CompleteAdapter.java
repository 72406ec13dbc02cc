/*
 * Binds the list of finished downloads to RecyclerView rows showing name, type, size and time,
 * with a day header above the first row of each day. The adapter keeps its own list, filled by the
 * constructor and replaced by reload. Tapping a row opens the image or play detail screen for that
 * task. Row buttons post the playback URL on EventBus, copy the source URL, or open the in-app
 * player.
 */
package com.vallanex.sniffings.view.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ObjectUtils;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.DateUtils;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.view.ImgDetailAct;
import com.vallanex.sniffings.view.PlayAct;
import com.vallanex.sniffings.view.PlayDetailAct;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class CompleteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<DownloadInfo> mData = new ArrayList<>();
    private Context mContext;

    public CompleteAdapter(Context contextValue, List<DownloadInfo> data){
        this.mContext = contextValue;
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list show only after reload.
        this.mData.addAll(data);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single item_complete layout, so one view type is enough.
        return super.getItemViewType(position);
    }

    /**
     * Replaces the whole list and asks the RecyclerView to rebind every row.
     */
    public void reload(List<DownloadInfo> data){
        mData.clear();
        mData.addAll(data);
        CompleteAdapter.this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complete, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ViewHolder) holder).setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTv;
        TextView item_complete_title;
        Button btnQc;
        TextView typeTv;
        TextView sizeTv;
        TextView timeTv;
        TextView mPlayTv;
        LinearLayout mMenuLin;
        RelativeLayout mRl;
        LinearLayout item_download_copy_lin;
        LinearLayout item_download_play_lin;
        LinearLayout item_download_redownload_lin;

        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.downloadingItemTitle);
            btnQc = itemView.findViewById(R.id.d_c_b);
            item_complete_title = itemView.findViewById(R.id.item_complete_title);
            typeTv = itemView.findViewById(R.id.downloadingItemVideoType);
            sizeTv = itemView.findViewById(R.id.downloadingItemDownloadedSize);
            timeTv = itemView.findViewById(R.id.downloadingItemDownloadInfo);
            mMenuLin = itemView.findViewById(R.id.item_download_menu_lin);
            mPlayTv = itemView.findViewById(R.id.item_download_play_tv);
            item_download_copy_lin = itemView.findViewById(R.id.item_download_copy_lin);
            item_download_play_lin = itemView.findViewById(R.id.item_download_play_lin);
            item_download_redownload_lin = itemView.findViewById(R.id.item_download_redownload_lin);
            mRl = itemView.findViewById(R.id.item_downloading_rl);
            // 重新下载按钮不可见
            item_download_redownload_lin.setVisibility(View.GONE);
        }

        public void setData(final int position){
            final DownloadInfo downloadInfo = mData.get(position);
            mPlayTv.setText("本地播放");
            // For "video_f" entries the file name is preferred over the page title; every other
            // type prefers the page title and falls back to the file name.
            if(ObjectUtils.equals(downloadInfo.getFileExtension(),"video_f")){
                nameTv.setText(TextUtils.isEmpty(downloadInfo.getFileName())?downloadInfo.getSourcePageTitle():downloadInfo.getFileName());
            }else{
                nameTv.setText(TextUtils.isEmpty(downloadInfo.getSourcePageTitle())?downloadInfo.getFileName():downloadInfo.getSourcePageTitle());
            }
            String fileExtension = downloadInfo.getFileExtension();
            // HLS downloads are labelled as MP4, and the label is upper-cased, e.g. "m3u8" becomes
            // "MP4".
            if(fileExtension.toLowerCase(Locale.ROOT).equals("m3u8")){
                fileExtension = "MP4";
            }
            typeTv.setText(fileExtension.toUpperCase(Locale.ROOT));
            long fileSize = downloadInfo.getFileSize();
            // For M3U8 tasks the downloaded total is shown instead of the stored file size.
            if(downloadInfo.isM3U8()){
                fileSize = downloadInfo.getTotalDownloaded();
            }
            sizeTv.setText(FileUtil.getFormatedFileSize(fileSize));
            try {
                // The timestamp is split on "日": the part before it plus "日" is the day key, and
                // the trimmed rest is the time shown in the row. A timestamp without "日" throws at
                // updateTime[1] and is caught, so this row's time and header are not updated.
                String[] updateTime = downloadInfo.getUpdateTime().split("日");
                String updateYMd = updateTime[0] + "日";
                String updateHMs = updateTime[1].trim();
                timeTv.setText(updateHMs);
                String todayYmd = DateUtils.getTodayDate();
                // The header reads "今天" when today's date string contains the day key.
                if(todayYmd.contains(updateYMd)){
                    updateYMd = "今天";
                }
                // The list is newest first, so an item whose previous item is of another day is
                // the first of its day and gets the header, whatever order the rows are bound in.
                if(position > 0 && mData.get(position - 1).getUpdateTime().startsWith(updateTime[0] + "日")){
                    item_complete_title.setVisibility(View.GONE);
                }else{
                    item_complete_title.setVisibility(View.VISIBLE);
                    item_complete_title.setText(updateYMd);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mRl.setOnClickListener((View v) -> {
                // The task id is read from the list when the row is tapped, while the image check
                // uses the item captured at bind time.
                String taskId = mData.get(position).getTaskId();
                if(downloadInfo.isImg()){
                    ImgDetailAct.startAct(mContext, taskId);
                }else{
                    PlayDetailAct.startAct(mContext, taskId);
                }
            });

            btnQc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String playUrl = DataParseTools.getUrlByTaskInfo(downloadInfo);
                    // The resolved playback URL is posted under the "web_qc" key for whichever
                    // EventBus subscriber handles it.
                    EventBus.getDefault().post(new MessageEvent("web_qc",playUrl));
                }
            });
            item_download_copy_lin.setOnClickListener((View v) -> {
                try {
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    // 创建普通字符编辑模式的ClipData
                    ClipData mClipData = ClipData.newPlainText("Label", downloadInfo.getUrl());
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
                    // 将ClipDate内容放到系统剪贴板里。
                    cm.setPrimaryClip(mClipData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            item_download_play_lin.setOnClickListener((View v) -> {
                try {
                    String path = DataParseTools.getUrlByTaskInfo(downloadInfo);
                    // This action always opens the in-app player with the resolved path, even
                    // though the file is complete.
                    PlayAct.startAct(mContext, path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });

        }
    }
}
