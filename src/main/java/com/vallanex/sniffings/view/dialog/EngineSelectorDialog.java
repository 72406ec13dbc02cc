/*
 * Shows a bottom-anchored, full-width panel that lists the search engines stored in
 * EngineRepository and lets the user switch, reorder, delete and add them. Picking a row makes it
 * current, notifies the listener and closes the panel. Edit mode turns on long-press dragging, and
 * the new order is written back when each drag ends. Deleting removes the row from both the
 * repository and the adapter. The add dialog validates the input and inserts a new engine, then
 * reloads the list. Every list refresh goes through reloadData, which reads all engines and the
 * current id from the repository.
 */
package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.SearchEngineBean;
import com.vallanex.sniffings.utils.EngineRepository;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.sniffings.view.adapter.EngineSelectAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的搜索引擎切换面板。
 * <p>
 * <ul>
 *   <li>快捷切换开关</li>
 *   <li>列表项点击 → 设为当前搜索引擎</li>
 *   <li>新增按钮 → 弹出新增对话框</li>
 *   <li>编辑按钮 → ItemTouchHelper 拖拽排序 + 删除按钮</li>
 * </ul>
 */
public class EngineSelectorDialog extends Dialog {

    /**
     * Callbacks fire on user actions inside the panel; each call site checks for a null listener,
     * so none need be set.
     */
    public interface Listener {
        /**
         * 用户在本弹窗里选定了一个引擎。回调里 SearchEngineBean 已经被设为
         * EngineRepository.getCurrent()。
         */
        void onEngineChanged(SearchEngineBean now);

        /**
         * 快捷切换开关被切换。
         */
        void onQuickSwitchChanged(boolean enabled);
    }

    private final Context mContext;
    private Listener listener;
    /**
     * adapter and editToggle are assigned in onCreate, so setEditMode and reloadData only work
     * once the dialog has been created.
     */
    private EngineSelectAdapter adapter;
    private TextView editToggle;

    public EngineSelectorDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
        mContext = context;
    }

    /**
     * The field is read at event time, so a listener set after show still receives later events.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_engine_selector);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

        RecyclerView engineList = findViewById(R.id.engineList);
        editToggle = findViewById(R.id.engineEditToggle);
        View addRow = findViewById(R.id.engineAddRow);
        SwitchCompat quickSwitch = findViewById(R.id.engineQuickSwitch);

        // ── Adapter ───────────────────────────────────────────────────────
        adapter = new EngineSelectAdapter(new EngineSelectAdapter.Callback() {
            @Override
            public void onPick(SearchEngineBean engine) {
                // The repository is updated before the listener runs and before dismiss, so the
                // callback reads the new current engine; first setup is marked done on every pick.
                EngineRepository.setCurrent(engine.getId());
                EngineRepository.markFirstSetupDone();
                if (listener != null) listener.onEngineChanged(engine);
                dismiss();
            }

            @Override
            public void onDelete(SearchEngineBean engine) {
                // 找到在 adapter 里的位置
                List<SearchEngineBean> list = adapter.getData();
                // removeAt needs a position, so the engine is found by id; if it is not in the
                // adapter list, nothing is deleted.
                int idx = -1;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId() == engine.getId()) {
                        idx = i;
                        break;
                    }
                }
                if (idx < 0) return;
                // Captured before the delete, because afterwards getCurrent may already return a
                // different engine.
                boolean wasCurrent = EngineRepository.getCurrent().getId() == engine.getId();
                EngineRepository.delete(engine.getId());
                adapter.removeAt(idx);
                // 如果列表空了，强制退出编辑模式；删掉的是当前引擎时 current 也变了
                if (adapter.getItemCount() == 0 || wasCurrent) {
                    // Edit mode is left only for an empty list; deleting a non-current engine from
                    // a non-empty list skips this block, with no reload and no callback.
                    if (adapter.getItemCount() == 0) setEditMode(false);
                    // 删完后 current 变了也得同步更新 adapter
                    reloadData();
                    SearchEngineBean nowCurrent = EngineRepository.getCurrent();
                    if (listener != null) listener.onEngineChanged(nowCurrent);
                }
            }
        });

        engineList.setLayoutManager(new LinearLayoutManager(mContext));
        engineList.setAdapter(adapter);

        // ── ItemTouchHelper: 拖拽排序 ─────────────────────────────────────
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(
                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

            @Override
            public boolean isLongPressDragEnabled() {
                // 仅编辑模式下允许拖拽
                return adapter != null && adapter.isEditMode();
            }

            @Override
            public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder src, RecyclerView.ViewHolder dst) {
                // Moves the row in the adapter's in-memory list only; storage is updated once in
                // clearView.
                adapter.onItemMove(src.getAdapterPosition(), dst.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                // 不使用滑动删除
            }

            @Override
            public void clearView(RecyclerView rv, RecyclerView.ViewHolder vh) {
                super.clearView(rv, vh);
                // 拖动结束落库
                List<Long> order = new ArrayList<>();
                for (SearchEngineBean e : adapter.getData()) order.add(e.getId());
                // Sends every id in adapter order, so the stored order matches the list exactly.
                EngineRepository.reorder(order);
            }
        });
        touchHelper.attachToRecyclerView(engineList);

        // ── 新增按钮 ──────────────────────────────────────────────────────
        addRow.setOnClickListener(v -> {
            if (adapter.isEditMode()) return; // 编辑模式下不允许新增
            showAddEngineDialog();
        });

        // ── 编辑按钮 ──────────────────────────────────────────────────────
        editToggle.setOnClickListener(v -> setEditMode(!adapter.isEditMode()));

        // ── 快捷切换开关 ──────────────────────────────────────────────────
        quickSwitch.setOnCheckedChangeListener(null);
        // The listener is detached above, so setting the initial state neither writes back nor
        // notifies.
        quickSwitch.setChecked(EngineRepository.isQuickSwitchEnabled());
        quickSwitch.setOnCheckedChangeListener((cb, isChecked) -> {
            EngineRepository.setQuickSwitchEnabled(isChecked);
            if (listener != null) listener.onQuickSwitchChanged(isChecked);
        });

        // Runs last so that the adapter already exists when setData is called.
        reloadData();
    }

    private void setEditMode(boolean editing) {
        adapter.setEditMode(editing);
        editToggle.setText(editing ? "完成" : "编辑");
    }

    private void reloadData() {
        List<SearchEngineBean> all = EngineRepository.getAll();
        // The current id goes to the adapter with the full list so it can mark the current
        // engine's row.
        long curId = EngineRepository.getCurrent().getId();
        adapter.setData(all, curId);
    }

    private void showAddEngineDialog() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; at density 2.0 this gives 32 px. Bottom padding is 0.
        int pad = (int) (mContext.getResources().getDisplayMetrics().density * 16);
        layout.setPadding(pad, pad, pad, 0);

        final EditText nameEdit = new EditText(mContext);
        nameEdit.setHint("引擎名称，如 Google");
        nameEdit.setSingleLine(true);
        nameEdit.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        layout.addView(nameEdit);

        final EditText urlEdit = new EditText(mContext);
        urlEdit.setHint("搜索地址，用 %s 代表关键词");
        urlEdit.setSingleLine(true);
        urlEdit.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_URI);
        layout.addView(urlEdit);

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("新增搜索引擎")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", null)
                .create();
        // The dialog must be shown before calling getButton, because the buttons exist only after
        // show.
        dialog.show();

        // 阻止默认 dismiss，方便做校验
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = nameEdit.getText().toString().trim();
            String url = urlEdit.getText().toString().trim();
            // Inputs are trimmed, so whitespace-only input counts as empty; on failure a toast
            // appears and the dialog stays open.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
                ToastUtil.showToast(mContext, "名称和搜索地址都不能为空");
                return;
            }
            if (!url.contains("%s")) {
                ToastUtil.showToast(mContext, "搜索地址必须包含 %s 占位符");
                return;
            }
            // 自动补 https 协议头
            if (!url.startsWith("http")) url = "https://" + url;
            // 取「协议 + 主机名」作为站点根地址
            String siteRoot = siteRootOf(url);
            EngineRepository.insert(name, siteRoot, url);
            reloadData();
            dialog.dismiss();
        });
    }

    /**
     * 取 URL 的「协议 + 主机名」部分作为 site 字段。
     * 例：https://www.google.com/search?q=%s → https://www.google.com
     * 失败兜底：原 URL
     */
    private static String siteRootOf(String url) {
        try {
            Uri u = Uri.parse(url);
            String scheme = TextUtils.isEmpty(u.getScheme()) ? "https" : u.getScheme();
            if (TextUtils.isEmpty(u.getHost())) return url;
            return scheme + "://" + u.getHost();
        } catch (Exception e) {
            return url;
        }
    }
}
