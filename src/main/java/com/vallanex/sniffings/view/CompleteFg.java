/*
 * List of completed downloads, read from DBDownloadHelper.getCompleteData. The list reloads when
 * the view is built, on every resume, when the page becomes visible, and on an EventBus message
 * with what == 1101. An empty result hides the list and shows the hint layout instead. The adapter
 * is created once and reloaded afterwards.
 */
package com.vallanex.sniffings.view;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.EventBusMessage;
import com.vallanex.sniffings.view.adapter.CompleteAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Desciption: 已完成
 */
public class CompleteFg extends BaseFragment {

    private CompleteAdapter mAdapter;

    @BindView(R.id.rv)
    RecyclerView mRv;

    @BindView(R.id.hint_li)
    LinearLayout mHintLin;

    @Override
    protected int getContentId() {
        return R.layout.fg_complete;
    }

    @Override
    public void initView() {
        // No spare holders are kept in the pool for view type 0.
        mRv.getRecycledViewPool().setMaxRecycledViews(0,0);
        setListData();
    }

    @Override
    public void initListen() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void processLogic() throws Exception {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && mAdapter != null){
            setListData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setListData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新消息时重新加载已完成列表
     * @param messageEvent 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReloadRv(EventBusMessage messageEvent) {
        // Only message 1101 triggers a reload, and other values are ignored. ThreadMode.MAIN lets
        // the reload touch the views.
        if (messageEvent.getWhat() == 1101){
            setListData();
        }
    }

    /**
     * 设置列表
     */
    public void setListData(){
        // The whole list is read from the database again on every call.
        List<DownloadInfo> completeData = DBDownloadHelper.getInstance().getCompleteData();
        if (completeData.size() == 0){
            mRv.setVisibility(View.GONE);
            mHintLin.setVisibility(View.VISIBLE);
        }else {
            mRv.setVisibility(View.VISIBLE);
            mHintLin.setVisibility(View.GONE);
        }
        // The first call creates and attaches the adapter, and later calls reuse it with fresh
        // data.
        if(mAdapter == null){
            mAdapter = new CompleteAdapter(getContext(), completeData);
            mRv.setAdapter(mAdapter);
        }else {
            mAdapter.reload(completeData);
        }
    }

}
