/*
 * Shows the download table's current entries in a ListView and keeps the list fresh in two ways. A
 * self-reposting main-thread tick reloads it every second between onResume and onPause, and an
 * EventBus subscription reloads it when message 1101 arrives. Every refresh goes through
 * setListData, which queries DBDownloadHelper, switches between the list and the empty view, and
 * creates the adapter on first use or reloads it afterwards. The views are looked up by hand after
 * BaseFragment's hooks have run; of those hooks, only initData does anything here.
 */
package com.vallanex.sniffings.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.EventBusMessage;
import com.vallanex.sniffings.view.adapter.DownloadingInfoAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desciption: 下载中. Lists the unfinished tasks, refreshed every second while shown (the adapter
 * animates the loading text on each bind) and on EventBusMessage 1101.
 */
public class DownloadingFG extends BaseFragment {

    private DownloadingInfoAdapter mAdapter;
    private ListView mListView;
    private View mEmptyView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reloads, then posts itself again 1000 ms later, so one post starts a loop that lasts until
     * removeCallbacks drops the pending post.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            setListData();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getContentId() {
        return R.layout.fg_downloading;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListen() {
    }

    @Override
    public void processLogic() throws Exception {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so initData has already registered with EventBus before these views
        // exist.
        mListView = view.findViewById(R.id.lvDownloading);
        mEmptyView = view.findViewById(R.id.tvDownloadingEmpty);
        setListData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the loop at once, so the list refreshes as soon as the screen returns.
        mHandler.post(mTick);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tick while the fragment is paused, so the database is not queried for a list
        // no one sees.
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTick);
        // Balances the register call in initData.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadRv(EventBusMessage messageEvent) {
        // Other message codes on the same bus are ignored.
        if (messageEvent.getWhat() == 1101) {
            setListData();
        }
    }

    public void setListData() {
        // Covers a call that arrives before onViewCreated has set the views. mEmptyView is set
        // alongside mListView, so it is non-null past this point.
        if (mListView == null) return;
        List<DownloadInfo> data = DBDownloadHelper.getInstance().getDownloadData();
        // An empty result shows only the hint, and any rows show only the list.
        mEmptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);
        if (mAdapter == null) {
            // The adapter gets its own copy of the first result, and later calls pass the fresh
            // list to reload.
            mAdapter = new DownloadingInfoAdapter(getContext(), new ArrayList<>(data));
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.reload(data);
        }
    }
}
