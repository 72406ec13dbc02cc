package com.vallanex.sniffings.db;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.utils.EngineRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The browser's window list, popped up above the bottom bar. Rows come from the window table in
 * id order, which is the order of BrowAct's window list, so a row's position is the index BrowAct
 * expects. Tapping a row posts "cut" (Integer index), its close button "delete" ("index%%%dbId")
 * and the new-window button "add" (the address to open); BrowAct handles all three.
 */
public class PopHelper {

    private static PopHelper instance;

    private PopupWindow mPop;
    private final List<BrowWindowInfo> mWindows = new ArrayList<>();

    public static synchronized PopHelper getInstance() {
        if (instance == null) {
            instance = new PopHelper();
        }
        return instance;
    }

    public void showWindowPop(Activity activity, int anchorViewId) {
        View anchor = activity.findViewById(anchorViewId);
        if (anchor == null) {
            return;
        }
        if (mPop != null && mPop.isShowing()) {
            mPop.dismiss();
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.pop_brow_window, null);
        TextView countTv = content.findViewById(R.id.popWindowCount);
        ListView list = content.findViewById(R.id.popWindowList);
        WindowAdapter adapter = new WindowAdapter(activity, countTv);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            mPop.dismiss();
            EventBus.getDefault().post(new MessageEvent("cut", position));
        });
        content.findViewById(R.id.popWindowAdd).setOnClickListener(v -> {
            mPop.dismiss();
            EventBus.getDefault().post(new MessageEvent("add", EngineRepository.getCurrent().getSiteUrl()));
        });
        adapter.load();

        mPop = new PopupWindow(content, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPop.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.barColor)));
        mPop.setOutsideTouchable(true);
        content.measure(View.MeasureSpec.makeMeasureSpec(anchor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        mPop.showAtLocation(anchor, Gravity.TOP | Gravity.START, location[0],
                location[1] - content.getMeasuredHeight());
    }

    private class WindowAdapter extends BaseAdapter {
        private final Activity activity;
        private final TextView countTv;

        WindowAdapter(Activity activity, TextView countTv) {
            this.activity = activity;
            this.countTv = countTv;
        }

        void load() {
            mWindows.clear();
            mWindows.addAll(DbWindowHelper.getInstance().getAll());
            Collections.sort(mWindows, (a, b) -> Integer.compare(a.getId(), b.getId()));
            countTv.setText("窗口（" + mWindows.size() + "）");
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mWindows.size();
        }

        @Override
        public BrowWindowInfo getItem(int position) {
            return mWindows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mWindows.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_brow_window, parent, false);
            }
            BrowWindowInfo info = mWindows.get(position);
            ((TextView) convertView.findViewById(R.id.itemWindowTitle)).setText(info.getTitle());
            ImageView logo = convertView.findViewById(R.id.itemWindowLogo);
            if (info.getLogo() != null) {
                logo.setImageBitmap(info.getLogo());
            } else {
                logo.setImageDrawable(null);
            }
            convertView.findViewById(R.id.itemWindowClose).setOnClickListener(v -> {
                // BrowAct finishes when its last window is closed; otherwise the list is read again.
                EventBus.getDefault().post(new MessageEvent("delete", position + "%%%" + info.getId()));
                if (activity.isFinishing() || mWindows.size() <= 1) {
                    mPop.dismiss();
                } else {
                    load();
                }
            });
            return convertView;
        }
    }
}
