/*
 * Shows the videos whose file paths arrive in the launching intent. Each path is resolved to a
 * stored RepeatBean when one matches, or to a transient one otherwise. The screen then shows
 * either an empty state or a two-column grid whose taps open MainPlayAct.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fit.BatchResultAdapter;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.utils.StatusTitleTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * 多选导入后的结果页：以两列网格展示传入的所有视频。
 * <p>
 * 数据来源：Intent 中的 {@code paths}。
 * 每项封装为 {@link RepeatBean}（path + name）交给 {@link BatchResultAdapter}。
 * <p>
 * 点击 item → 透传该视频路径去播放。
 */
public class BatchResultActivity extends AppCompatActivity {

    /**
     * Callers must put the paths as a String ArrayList extra under this key; any other type or key
     * is read as absent.
     */
    public static final String EXTRA_PATHS = "paths";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_result);
        StatusTitleTool.setDefaultNavigationBar(this);

        // 返回按钮 + 标题
        View backBtn = findViewById(R.id.title_left_iv);
        backBtn.setOnClickListener(v -> finish());
        TextView titleTv = findViewById(R.id.title_name_tv);
        titleTv.setText(getString(R.string.batch_result_title));

        // 取 paths
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing extra is treated as an empty list, which leads to the empty-state view below.
        if (paths == null) paths = new ArrayList<>();
        List<RepeatBean> list = new ArrayList<>();
        for (String p : paths) {
            // Null and empty entries are skipped, but repeated paths are not removed, so each
            // repeat gets its own grid cell.
            if (p == null || p.isEmpty()) continue;
            // 优先按 path 在库里查现有对象，没有则即时构造（不入库，仅作列表 bean 使用）
            RepeatBean rb = LitePal.where("path = ?", p).findFirst(RepeatBean.class);
            if (rb == null) {
                rb = new RepeatBean();
                rb.setPath(p);
                // The fallback name is the last path segment, so "/sdcard/a/b.mp4" becomes
                // "b.mp4".
                rb.setName(new File(p).getName());
            }
            list.add(rb);
        }

        TextView emptyTv = findViewById(R.id.tvEmpty);
        TextView subtitleTv = findViewById(R.id.tvSubtitle);
        RecyclerView rv = findViewById(R.id.rvBatchResult);

        // Returning here leaves the grid without a layout manager or adapter, because only the
        // empty text is visible.
        if (list.isEmpty()) {
            emptyTv.setVisibility(View.VISIBLE);
            subtitleTv.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            return;
        }
        emptyTv.setVisibility(View.GONE);
        subtitleTv.setVisibility(View.VISIBLE);
        subtitleTv.setText(getString(R.string.batch_result_subtitle, list.size()));
        rv.setVisibility(View.VISIBLE);

        GridLayoutManager lm = new GridLayoutManager(this, 2);
        rv.setLayoutManager(lm);
        BatchResultAdapter adapter = new BatchResultAdapter(list);
        rv.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, position) -> {
            // list is not modified after the adapter is built, so this bounds check guards against
            // positions that do not map to an item.
            if (position < 0 || position >= list.size()) return;
            Intent playIt = new Intent(BatchResultActivity.this, MainPlayAct.class);
            // The player receives the file path under the "url" key.
            playIt.putExtra("url", list.get(position).getPath());
            startActivity(playIt);
        });
    }
}
