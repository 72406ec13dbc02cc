/*
 * Lets the user paste many links, one per line or separated by "%%%", and shows a live count of
 * the usable ones while they type. Pressing start parses the text again and runs PayHelper's
 * isThrough check. Its callback turns each link into a paused DownloadInfo task on
 * DownloadInit.downloadManager. The screen closes only when at least one task was added.
 */
package com.vallanex.vqc.mvp.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.PayHelper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量下载页：每行一条链接，解析、去重后经付费校验加入下载队列。
 */
public class BatchDownloadActivity extends BasisActivity {

    private EditText editUrls;
    private TextView tvCount;

    @Override
    public int getRootViewId() {
        return R.layout.activity_batch_download;
    }

    @Override
    public void initEvent() {
        editUrls = findViewById(R.id.edit_urls);
        tvCount = findViewById(R.id.tv_count);

        View ivBack = findViewById(R.id.iv_back);
        View btnClear = findViewById(R.id.btn_clear);
        View btnStart = findViewById(R.id.btn_start);

        ivBack.setOnClickListener(v -> finish());
        btnClear.setOnClickListener(v -> editUrls.setText(""));
        btnStart.setOnClickListener(v -> startBatch());

        editUrls.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshCount();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Called once after wiring so the counter shows the value for the initial text, for
        // example 0 when the box starts empty.
        refreshCount();
    }

    private void refreshCount() {
        // Uses the same parser as startBatch, so the shown number matches the number of tasks that
        // would be attempted.
        int n = parseUrls(editUrls.getText().toString()).size();
        tvCount.setText(getString(R.string.batch_download_count, n));
    }

    private void startBatch() {
        String raw = editUrls.getText().toString();
        List<String> urls = parseUrls(raw);
        Log.d("WebDownloadFlow", "BatchDownloadActivity.startBatch parsed=" + urls.size());
        if (urls.isEmpty()) {
            ToastUtils.showShort(getString(R.string.batch_download_empty));
            return;
        }
        // enqueueBatch is only passed as a callback here and is called nowhere else in this class.
        // The captured list is the one parsed at click time, so later edits to the box do not
        // change it.
        PayHelper.getInstance().isThrough(null, this, () -> enqueueBatch(urls));
    }

    private void enqueueBatch(List<String> urls) {
        int added = 0;
        for (String url : urls) {
            // Each link gets its own try, so a link whose addTask throws is logged and skipped
            // while the rest continue. The variable added counts only successful links.
            try {
                DownloadInfo dl = new DownloadInfo();
                dl.setUrl(url);
                // No separate page exists for a pasted link, so the link itself serves as the
                // source page.
                dl.setSourcePageUrl(url);
                dl.setSourcePageTitle(safeFileName(url));
                dl.setFileName(safeFileName(url));
                dl.setFileExtension(guessExtension(url));
                // This test is case-sensitive and matches "m3u8" anywhere, including inside the
                // query string; anything else is typed "normal".
                dl.setVideoType(url.contains(".m3u8") || url.contains("m3u8") ? "m3u8" : "normal");
                dl.setStatus("pause");
                DownloadInit.downloadManager.addTask(dl);
                Log.d("WebDownloadFlow", "BatchDownloadActivity.addTask url=" + url);
                added++;
            } catch (Exception e) {
                Log.e("WebDownloadFlow", "BatchDownloadActivity.addTask threw url=" + url, e);
            }
        }
        Log.d("WebDownloadFlow", "BatchDownloadActivity.startBatch enqueued=" + added);
        ToastUtils.showShort(getString(R.string.batch_download_added, added));
        // If every link failed, the text is kept and the screen stays open so the user can retry.
        if (added > 0) {
            editUrls.setText("");
            finish();
        }
    }

    /**
     * 解析输入：按换行或 %%% 拆分，保留 http(s) 开头且去重，忽略空行。
     */
    private List<String> parseUrls(String raw) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(raw)) return list;
        String[] parts = raw.split("\\r?\\n|%%%");
        // LinkedHashSet removes exact duplicates after trimming and keeps them in first-seen
        // order. The comparison is case-sensitive.
        Set<String> seen = new LinkedHashSet<>();
        for (String p : parts) {
            String s = p == null ? "" : p.trim();
            if (s.isEmpty()) continue;
            if (s.startsWith("http://") || s.startsWith("https://")) {
                seen.add(s);
            }
        }
        list.addAll(seen);
        return list;
    }

    private String safeFileName(String url) {
        try {
            int idx = url.lastIndexOf('/');
            int q = url.indexOf('?', idx);
            String name = q > idx ? url.substring(idx + 1, q) : url.substring(idx + 1);
            // A link ending in '/' gives an empty name, so the current time in milliseconds is
            // used instead.
            return TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name;
        } catch (Exception e) {
            return String.valueOf(System.currentTimeMillis());
        }
    }

    private String guessExtension(String url) {
        // Checks run in a fixed order and the first substring hit wins. So "x.mp4?src=a.m3u8"
        // yields "m3u8", and a link with no match defaults to "mp4".
        String u = url.toLowerCase();
        if (u.contains(".m3u8")) return "m3u8";
        if (u.contains(".mp4")) return "mp4";
        if (u.contains(".flv")) return "flv";
        if (u.contains(".mkv")) return "mkv";
        if (u.contains(".webm")) return "webm";
        if (u.contains(".mov")) return "mov";
        return "mp4";
    }
}
