/*
 * A ListView adapter that shows download tasks as rows with a title, a type label, downloaded and
 * total size, a progress bar and a status line. getView reuses row views through a ViewHolder kept
 * in the view tag. It fills the row from one DownloadInfo, maps its status string to text in
 * downloadStateView, and then calls listener to wire the row's buttons. Those buttons change the
 * item's status and hand it to DownloadInit.downloadManager: pause/resume, open details, copy URL
 * and re-download. The list passed to the constructor is held by reference, so reload and the
 * click handlers work on the caller's objects.
 */
package com.vallanex.sniffings.view.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.sniffings.view.ImgDetailAct;
import com.vallanex.sniffings.view.PlayDetailAct;
import com.vallanex.sniffings.view.view.PlayView;
import com.vector.update_app.view.NumberProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class DownloadingInfoAdapter extends BaseAdapter {
    List<DownloadInfo> mData = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context context;
    private boolean mJxState;

    public DownloadingInfoAdapter(Context context, List<DownloadInfo> data) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        mData = data;
    }

    /**
     * Clears and refills the same list object the constructor received, so the caller's list is
     * changed too; then every row is rebound.
     */
    public void reload(List<DownloadInfo> data) {
        mData.clear();
        mData.addAll(data);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * The id is the item's hashCode, so two items with equal hash codes report the same id.
     */
    @Override
    public long getItemId(int position) {
        return mData.get(position).hashCode();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row pays for the inflate and findViewById lookups; a recycled row gets its
        // cached holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_downloading, null);
            holder.downloadingItemTitle = convertView.findViewById(R.id.downloadingItemTitle);
            holder.mRl = convertView.findViewById(R.id.item_downloading_rl);
            holder.downloadingItemVideoType = convertView.findViewById(R.id.downloadingItemVideoType);
            holder.mPb = convertView.findViewById(R.id.item_download_detail_pb);
            holder.downloadingItemDownloadedSize = convertView.findViewById(R.id.downloadingItemDownloadedSize);
            holder.downloadingItemDownloadInfo = convertView.findViewById(R.id.downloadingItemDownloadInfo);
            holder.mDownloadBtn = convertView.findViewById(R.id.item_pause_btn);
            holder.item_download_copy_lin = convertView.findViewById(R.id.item_download_copy_lin);
            holder.item_download_redownload_lin = convertView.findViewById(R.id.item_download_redownload_lin);
            holder.mMenuLin = convertView.findViewById(R.id.item_download_menu_lin);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadInfo downloadInfo = mData.get(position);
        // A null entry returns the row without binding it, so a recycled row keeps whatever the
        // previous item put there.
        if (downloadInfo == null) {
            return convertView;
        }
        // The status must be non-null here. Every status other than "pause" (for example "error"
        // or "ready") shows the toggle as checked.
        if (downloadInfo.getStatus().equals("pause")) {
            holder.mDownloadBtn.setChecked(false);
        } else {
            holder.mDownloadBtn.setChecked(true);
        }

        // 更新界面
        //判断加载名字
        String videoType = downloadInfo.getFileExtension();

        // The title uses the source page title if there is one, otherwise the file name, plus the
        // raw extension. For example, page title "Clip" with extension "m3u8" gives "Clip.m3u8",
        // while the type label below reads "MP4".
        holder.downloadingItemTitle.setText(TextUtils.isEmpty(downloadInfo.getSourcePageTitle()) ? (downloadInfo.getFileName() + "." + videoType) : (downloadInfo.getSourcePageTitle() + "." + videoType));
        if (videoType.toLowerCase(Locale.ROOT).equals("m3u8")) {
            videoType = "MP4";
        }
        holder.downloadingItemVideoType.setText(videoType);
        //已经下载大小
        long totalDownloaded = downloadInfo.getTotalDownloaded();
        long fileSize = downloadInfo.getFileSize();
        // For non-M3U8 items the shown count is capped at the file size: 12 MB downloaded of a 10
        // MB file shows "10 MB/10 MB". M3U8 items show the raw downloaded count.
        String totalDownloadedText = downloadInfo.isM3U8() ? FileUtil.getFormatedFileSize(totalDownloaded) : FileUtil.getFormatedFileSize(totalDownloaded > fileSize ? fileSize : totalDownloaded);
        String total = FileUtil.getFormatedFileSize(fileSize);
        holder.downloadingItemDownloadedSize.setText(totalDownloadedText + "/" + total);
        holder.mPb.setProgress(downloadInfo.getProgress());
        holder.mPb.setReachedBarColor(Color.BLUE);
        downloadStateView(holder, downloadInfo);
        // A re-download tap hides its button until the row is bound again, so a recycled row shows
        // it for the item it now holds
        holder.item_download_redownload_lin.setVisibility(View.VISIBLE);

        // Listeners are set again on every bind and capture this item, so a recycled row acts on
        // the item it now shows.
        listener(holder,downloadInfo);
        return convertView;
    }

    /**
     * Sets the click handlers for one bound row. Each handler mutates the captured DownloadInfo
     * before passing it to the download manager.
     */
    public void listener(ViewHolder holder, DownloadInfo downloadInfo) {
        holder.mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle's checked state at click time decides the action. Checked marks the
                // item "loading" and queues it. Unchecked marks it "pause", saves it through
                // DBDownloadHelper, then cancels the running task by its id.
                if (holder.mDownloadBtn.isChecked()) {
                    //开启
                    downloadInfo.setStatus("loading");
                    DownloadInit.downloadManager.addTask(downloadInfo);
                } else {
                    //暂停
                    downloadInfo.setStatus("pause");
                    DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
                    DownloadInit.downloadManager.cancelTask(downloadInfo.getTaskId());
                }
            }
        });

        //点击
        holder.mRl.setOnClickListener(view -> {
            // The task id is what the detail screens receive: image items open ImgDetailAct,
            // everything else opens PlayDetailAct.
            String taskId = downloadInfo.getTaskId();
            if (downloadInfo.isImg()) {
                ImgDetailAct.startAct(context, taskId);
            } else {
                PlayDetailAct.startAct(context, taskId);
            }
        });

        //复制链接
        holder.item_download_copy_lin.setOnClickListener(v -> {
            // Any exception from the clipboard call is caught and printed, so a failure does not
            // escape the click handler.
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", downloadInfo.getUrl());
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        //重新下载
        holder.item_download_redownload_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新下载
                v.setVisibility(View.GONE);
                ToastUtil.showToast(context, "开始下载");
                downloadInfo.setStatus("loading");
                DownloadInit.downloadManager.addTask(downloadInfo);
            }
        });
    }

    /**
     * Sets the status line from the status string, starting from "--", which stays for any status
     * not matched below. The checks are independent ifs, not else-ifs; each exact match sets its
     * text, and the "merge" check runs after them.
     */
    public void downloadStateView(ViewHolder holder, DownloadInfo downloadInfo) {
        //准备状态
        holder.downloadingItemDownloadInfo.setText("--");
        if ("ready".equals(downloadInfo.getStatus())) {
            holder.downloadingItemDownloadInfo.setText("等待中");
        }
        if ("loading".equals(downloadInfo.getStatus())) {
            //加载中，两种省略号交替显示
            if (holder.downloadingItemDownloadInfo.getTag().equals("0")) {
                holder.downloadingItemDownloadInfo.setText("加载中..");
                holder.downloadingItemDownloadInfo.setTag("1");
            } else {
                holder.downloadingItemDownloadInfo.setText("加载中...");
                holder.downloadingItemDownloadInfo.setTag("0");
            }
        }
        if ("running".equals(downloadInfo.getStatus())) {
            // Speed is formatted like a file size with "/s" appended, for example a formatted "1.2
            // MB" becomes "1.2 MB/s".
            String formatedFileSize = FileUtil.getFormatedFileSize(downloadInfo.getCurrentSpeed());
            String text = formatedFileSize + "/s";
            holder.downloadingItemDownloadInfo.setText(text);
        }
        if ("pause".equals(downloadInfo.getStatus())) {
            holder.downloadingItemDownloadInfo.setText("已暂停");
        }
        if ("saving".equals(downloadInfo.getStatus())) {
            holder.downloadingItemDownloadInfo.setText("保存中");
        }
        // Any status containing "merge" matches, and the rest of the string is taken as a
        // percentage: "merge45" shows "合并中45%", while a bare "merge" shows "合并中".
        if (downloadInfo.getStatus().contains("merge")) {
            String percent = downloadInfo.getStatus().replace("merge", "");
            holder.downloadingItemDownloadInfo.setText(StringUtils.isNotBlank(percent) ? ("合并中" + percent + "%") : "合并中");
        }
        if ("download_voice".equals(downloadInfo.getStatus())) {
            holder.downloadingItemDownloadInfo.setText("音频下载中..");
        }

        // The failure reason is appended as given, so an unset reason appears as "null" after
        // "失败:".
        if ("error".equals(downloadInfo.getStatus())) {
            holder.downloadingItemDownloadInfo.setText("失败:" + downloadInfo.getFailedReason());
        }
    }


    /**
     * Holds the row's child views once they are looked up; it is stored as the row view's tag and
     * reused when the row is recycled.
     */
    private static class ViewHolder {
        TextView downloadingItemTitle; //标题
        TextView downloadingItemDownloadInfo; //下载信息
        TextView downloadingItemVideoType; //文件类型
        TextView downloadingItemDownloadedSize; //已下载大小
        RelativeLayout mRl;
        NumberProgressBar mPb;
        PlayView mDownloadBtn;
        LinearLayout item_download_copy_lin;
        LinearLayout item_download_redownload_lin;
        LinearLayout mMenuLin;
    }
}
