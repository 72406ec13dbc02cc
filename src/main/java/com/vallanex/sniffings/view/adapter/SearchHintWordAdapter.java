/*
 * A RecyclerView adapter that shows search suggestions for a fixed keyword as HintData rows. Each
 * row has a key to show, and a value that is either empty, for a suggestion, or OPEN_URL, for the
 * open-URL row. The constructor seeds the keyword row, plus an open-URL row when the keyword
 * contains a dot. updateData replaces the rows with the suggestions, puts the keyword first if it
 * is missing and adds the open-URL row last. A tap sends open-URL rows to onResponse and
 * suggestions to onSuggestClick, and buildDisplay grays the part of each row after the keyword.
 */
package com.vallanex.sniffings.view.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.HintData;

import java.util.ArrayList;
import java.util.List;

public class SearchHintWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** value 约定：空串=搜索建议；"打开网址"=打开网址行。 */
    private List<HintData> mData;
    private final ICallBack iCallBack;
    private final String keyword;

    /**
     * Opaque gray (alpha FF) used for every grayed suffix.
     */
    private static final int SUFFIX_COLOR = 0xFF9AA0A6;
    private static final String OPEN_URL = "打开网址";

    public interface ICallBack {
        void onResponse(HintData hintData);
        void onSuggestClick(String text);
    }

    public SearchHintWordAdapter(String keyword, ICallBack iCallBack) {
        // A null keyword is treated as empty, and an empty keyword seeds no rows at all.
        this.keyword = keyword == null ? "" : keyword;
        this.iCallBack = iCallBack;
        mData = new ArrayList<>();
        // 首行为关键词本身；关键词含"."时末行追加"打开网址"
        if (!this.keyword.isEmpty()) {
            mData.add(new HintData(this.keyword, ""));
            if (this.keyword.contains(".")) {
                mData.add(new HintData(this.keyword, OPEN_URL));
            }
        }
    }

    // 用联想词更新列表
    public void updateData(List<String> list) {
        // A null or empty suggestion list keeps the current rows unchanged.
        if (list == null || list.isEmpty()) return;
        List<HintData> filtered = new ArrayList<>();
        boolean prefixEqualsSeed = false;
        for (String s : list) {
            if (TextUtils.isEmpty(s)) continue;
            filtered.add(new HintData(s, ""));
            // Tracks whether the keyword itself came back. With keyword "abc", the list ["abcd"]
            // becomes ["abc", "abcd"], while ["abcd", "abc"] stays as given. Duplicate suggestions
            // are kept.
            if (s.equals(keyword)) prefixEqualsSeed = true;
        }
        // 联想词中没有关键词本身时补到首行
        if (!prefixEqualsSeed && !keyword.isEmpty()) {
            filtered.add(0, new HintData(keyword, ""));
        }
        if (keyword.contains(".")) {
            filtered.add(new HintData(keyword, OPEN_URL));
        }
        // The result is empty only when the keyword is empty and every suggestion was empty; the
        // old rows then stay.
        if (filtered.isEmpty()) return;
        mData = filtered;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hint_word, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hintText;
        RelativeLayout mLin;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            hintText = itemView.findViewById(R.id.item_hint_0);
            mLin = itemView.findViewById(R.id.item_lin);
        }

        public void setData(int position) {
            HintData data = mData.get(position);
            // A row counts as open-URL only when its value equals OPEN_URL exactly; every other
            // value is handled as a suggestion.
            boolean isOpenUrl = OPEN_URL.equals(data.getValue());
            hintText.setText(buildDisplay(data, isOpenUrl));
            mLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (iCallBack == null) return;
                        if (isOpenUrl) {
                            iCallBack.onResponse(data);
                        } else {
                            iCallBack.onSuggestClick(data.getKey());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /** 打开网址行的"打开网址"及联想词中关键词之后的部分以灰色显示。 */
    private CharSequence buildDisplay(HintData data, boolean isOpenUrl) {
        // For key "a.com" this shows "a.com  打开网址", with the span covering 5 to 11, so the two
        // spaces and the label are gray.
        if (isOpenUrl) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(data.getKey());
            int start = ssb.length();
            ssb.append("  ").append(OPEN_URL);
            ssb.setSpan(new ForegroundColorSpan(SUFFIX_COLOR), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }
        String run = data.getKey();
        if (run == null) return "";
        // The text is left plain when there is no keyword, when the run does not start with it, or
        // when the run is no longer than it. Otherwise, keyword "ab" with run "abcd" grays
        // characters 2 to 4, which is "cd".
        if (keyword.isEmpty() || !run.startsWith(keyword) || run.length() <= keyword.length()) {
            return run;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(run);
        ssb.setSpan(new ForegroundColorSpan(SUFFIX_COLOR), keyword.length(), run.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
