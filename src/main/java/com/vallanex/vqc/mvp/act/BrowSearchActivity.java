/*
 * Turns typed text into a URL and opens it in BrowAct. While the field is empty the screen shows
 * saved search history; once text is present it hides history and shows hint rows built from the
 * input plus fixed suffixes. A tap on a history row, a tap on a hint row, the action button and
 * the keyboard search key all end in submit. submit resolves the URL, moves the keyword to the
 * front of history, saves it through SPUtils as JSON and finishes the screen. historyList is
 * loaded before its adapter is built, so the list starts with the saved entries.
 */
package com.vallanex.vqc.mvp.act;

import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.utils.BrowUtils;
import com.vallanex.sniffings.utils.EngineRepository;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.utils.CommonUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class BrowSearchActivity extends BasisActivity {

    /**
     * SPUtils key under which the history list is stored as a Gson JSON array.
     */
    private static final String SP_KEY_HISTORY = "brow_search_history";
    /**
     * Upper bound on stored keywords; recordHistory drops everything past the 20th, newest first.
     */
    private static final int MAX_HISTORY = 20;

    private EditText editText;
    private RecyclerView rvHint;
    private View llHistoryWrap;
    private TextView tvEmpty;
    /**
     * Not final, because loadHistory and recordHistory replace the list instance rather than
     * change it in place.
     */
    private List<String> historyList = new ArrayList<>();
    /**
     * Final and cleared in place by rebuildHints; the adapter receives a copy on each rebuild.
     */
    private final List<Hint> hintList = new ArrayList<>();

    private BaseQuickAdapter<String, BaseViewHolder> historyAdapter;
    private BaseQuickAdapter<Hint, BaseViewHolder> hintAdapter;

    /**
     * Each suffix becomes one hint row after the typed keyword, in this order.
     */
    private static final String[] HINT_SUFFIXES = {
            "在线播放", "1080p", "免费观看", "下载", "mp4"
    };

    @Override
    public void initEvent() {

        // 状态栏与主页同色，图标深浅随暗黑模式切换
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.homeColor));
        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));

        editText = findViewById(R.id.edit_search);
        ImageView ivBack = findViewById(R.id.iv_back);
        ImageView ivClear = findViewById(R.id.iv_clear);
        TextView tvAction = findViewById(R.id.tv_action);
        TextView tvClearHistory = findViewById(R.id.tv_clear_history);
        RecyclerView rvHistory = findViewById(R.id.rv_history);
        rvHint = findViewById(R.id.rv_hint);
        llHistoryWrap = findViewById(R.id.ll_history_wrap);
        tvEmpty = findViewById(R.id.tv_empty);

        // Must run before the adapter is built, because the adapter takes the historyList instance
        // that loadHistory assigns.
        loadHistory();
        historyAdapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_brow_search_history, historyList) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_item, item);
            }
        };
        rvHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHistory.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Ignores click positions outside the current list.
            if (position < 0 || position >= historyList.size()) {
                return;
            }
            String keyword = historyList.get(position);
            editText.setText(keyword);
            submit(keyword);
        });

        hintAdapter = new BaseQuickAdapter<Hint, BaseViewHolder>(R.layout.item_brow_search_hint, hintList) {
            @Override
            protected void convert(BaseViewHolder helper, Hint item) {
                helper.setText(R.id.tv_keyword, item.keyword);
                helper.setText(R.id.tv_suffix, item.suffix);
            }
        };
        rvHint.setLayoutManager(new LinearLayoutManager(this));
        rvHint.setAdapter(hintAdapter);
        hintAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (position < 0 || position >= hintList.size()) {
                return;
            }
            Hint h = hintList.get(position);
            String text;
            // A hint with no suffix, or the open-address row, submits the bare keyword; otherwise
            // keyword and suffix are joined by a space, e.g. "abc" and "mp4" give "abc mp4", which
            // submit then sends to the search engine because it contains a space.
            if (TextUtils.isEmpty(h.suffix) || "打开网址".equals(h.suffix)) {
                text = h.keyword;
            } else {
                text = h.keyword + " " + h.suffix;
            }
            editText.setText(text);
            // Moves the cursor to the end of the newly set text.
            editText.setSelection(editText.getText().length());
            submit(text);
        });

        ivBack.setOnClickListener(v -> finish());
        ivClear.setOnClickListener(v -> editText.setText(""));
        tvAction.setOnClickListener(v -> submit(editText.getText().toString()));
        // Clears memory and storage, then rebinds so the list and the empty label change together.
        tvClearHistory.setOnClickListener(v -> {
            historyList.clear();
            saveHistory();
            historyAdapter.setNewData(historyList);
            refreshEmpty();
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed so that whitespace-only input counts as empty: the clear icon hides and
                // history shows instead of hints.
                String raw = s == null ? "" : s.toString().trim();
                ivClear.setVisibility(raw.isEmpty() ? View.GONE : View.VISIBLE);
                if (raw.isEmpty()) {
                    rvHint.setVisibility(View.GONE);
                    llHistoryWrap.setVisibility(View.VISIBLE);
                } else {
                    llHistoryWrap.setVisibility(View.GONE);
                    rvHint.setVisibility(View.VISIBLE);
                    rebuildHints(raw);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Only the keyboard search action submits; returning false leaves other actions to default
        // handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submit(editText.getText().toString());
                return true;
            }
            return false;
        });

        // Sets the empty label for the loaded history, then gives the input focus and opens the
        // keyboard.
        refreshEmpty();
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * An open-address row comes first when the text has a dot, then one row per suffix, so "a.b"
     * yields six rows and "abc" five.
     */
    private void rebuildHints(String key) {
        hintList.clear();
        // 输入含点号时先提供打开网址提示
        if (key.contains(".")) {
            hintList.add(new Hint(key, "打开网址"));
        }
        for (String s : HINT_SUFFIXES) {
            hintList.add(new Hint(key, s));
        }
        hintAdapter.setNewData(new ArrayList<>(hintList));
    }

    /**
     * The empty label shows only when no history exists.
     */
    private void refreshEmpty() {
        tvEmpty.setVisibility(historyList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Blank or whitespace-only input only shows a toast. Otherwise it tries a URL taken from
     * BrowUtils.extractUrl, then dotted text without spaces, then the current engine's search URL.
     * On success it records history, hides the keyboard, opens BrowAct and finishes this screen.
     */
    private void submit(String text) {
        if (text == null || TextUtils.isEmpty(text.trim())) {
            ToastUtils.showShort(getString(R.string.brow_search_empty_input));
            return;
        }
        String keyword = text.trim();
        String url = BrowUtils.extractUrl(keyword);
        if (TextUtils.isEmpty(url)) {
            // 未提取到网址：像域名则补 https:// 打开，否则走当前引擎搜索
            if (keyword.contains(".") && !keyword.contains(" ")) {
                url = "https://" + keyword;
            } else {
                url = EngineRepository.buildSearchUrl(EngineRepository.getCurrent(), keyword);
                if (TextUtils.isEmpty(url)) {
                    // Used when the engine gives no URL; Uri.encode escapes spaces and non-ASCII
                    // characters so the keyword fits in the query.
                    url = "https://www.baidu.com/s?wd=" + Uri.encode(keyword);
                }
            }
        }
        // 记录历史
        recordHistory(keyword);

        KeyboardUtils.hideSoftInput(editText);
        BrowAct.startBrow(this, url);
        finish();
    }

    /**
     * LinkedHashSet keeps insertion order, so adding the keyword first and then every other old
     * entry moves it to the front without duplicates, e.g. [b, a, c] with a gives [a, b, c]. The
     * list is then cut to MAX_HISTORY and saved.
     */
    private void recordHistory(String keyword) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        set.add(keyword);
        for (String old : historyList) {
            if (!old.equals(keyword)) {
                set.add(old);
            }
        }
        historyList = new ArrayList<>(set);
        if (historyList.size() > MAX_HISTORY) {
            // Copies the sublist so the field does not hold a view backed by the longer list.
            historyList = new ArrayList<>(historyList.subList(0, MAX_HISTORY));
        }
        saveHistory();
    }

    /**
     * A missing or empty value, a null parse result or any parse exception all leave an empty
     * list, so historyList is never null afterwards.
     */
    private void loadHistory() {
        String data = SPUtils.getInstance().getString(SP_KEY_HISTORY, "");
        if (TextUtils.isEmpty(data)) {
            historyList = new ArrayList<>();
            return;
        }
        try {
            // The TypeToken carries the generic List<String> type that Gson needs to parse a JSON
            // array of strings.
            Type type = new TypeToken<List<String>>() {
            }.getType();
            historyList = new Gson().fromJson(data, type);
            if (historyList == null) {
                historyList = new ArrayList<>();
            }
        } catch (Exception e) {
            historyList = new ArrayList<>();
        }
    }

    private void saveHistory() {
        // Writes the whole list as JSON on every call, replacing the stored value.
        SPUtils.getInstance().put(SP_KEY_HISTORY, new Gson().toJson(historyList));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_brow_search;
    }

    /**
     * One hint row: the typed keyword and the suffix shown beside it.
     */
    private static class Hint {
        final String keyword;
        final String suffix;

        Hint(String keyword, String suffix) {
            this.keyword = keyword;
            this.suffix = suffix;
        }
    }
}
