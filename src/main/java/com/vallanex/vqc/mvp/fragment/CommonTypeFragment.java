/*
 * Shows search results for one type and search term as a two-column staggered grid, opens
 * BearingActivity for a tapped item, and pages further on pull-up. initData binds the views,
 * restores type and term from the arguments, stops if type is empty, and otherwise wires the
 * adapter and listeners before calling startSearch for page 1. page and isClear are shared between
 * the load-more listener and startSearch: the first load-more turns isClear off, so the loading
 * layout is shown only for the first page.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.CommonTypeFragmentBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.fit.MatterAdapter;
import com.vallanex.vqc.utils.CommonUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class CommonTypeFragment extends BasisFragment<CommonTypeFragmentBinding> {
    MatterAdapter matterAdapter;
    /**
     * The click handler reads the tapped item from this list by adapter position, so it must stay
     * in step with what the adapter displays.
     */
    List<MatterItem> matterItemArrayList = new ArrayList<MatterItem>();
    boolean isClear = true;
    int page = 1;
    String type;
    String searchcontent;
    LinearLayout emptyhint;
    LinearLayout linearLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefreshLayout;
    CoordinatorLayout coordinatorLayout;
    WebView webView;
    /**
     * Leaves type and searchcontent null; initData fills them from the arguments.
     */
    public CommonTypeFragment() {

    }
    public CommonTypeFragment(String type,String content) {
        this.type = type;
        this.searchcontent = content;
        // Kept in the arguments as well: the system gives them back when it recreates the
        // fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("content", content);
        setArguments(args);
    }
    public static CommonTypeFragment newInstance(String type,String content)
    {
        return new CommonTypeFragment(type,content);
    }
    @Override
    public void initData() {
        emptyhint = mBinding.emptyHint;
        linearLayout = mBinding.acSearchLoadLin;
        smartRefreshLayout = mBinding.refreshLayout;
        coordinatorLayout = mBinding.centerLayout;
        recyclerView = mBinding.rvTaskList;
        webView = mBinding.webViewGo;
        if (getArguments() != null) {
            type = getArguments().getString("type");
            searchcontent = getArguments().getString("content");
        }
        // With no type the method returns before any adapter, listener or search is set up, so the
        // list stays empty.
        if (ObjectUtils.isEmpty(type))
            return;
        // Pull-down refresh is off; only pull-up load-more is handled.
        smartRefreshLayout.setEnableRefresh(false);
        matterAdapter = new MatterAdapter(matterItemArrayList);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(matterAdapter);
        matterAdapter.setOnItemClickListener((adapter, view, position) -> {
            MatterItem matterItem = matterItemArrayList.get(position);
            Intent intent = new Intent(getActivity(), BearingActivity.class);
            intent.putExtra("pojo", matterItem);
            intent.putExtra("key_fragment", 16);
            ActivityUtils.startActivity(intent);
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (CommonUtils.isNetworkConnected(context)){
                // With no search term the spinner is closed without advancing page.
                if (null == searchcontent||searchcontent.isEmpty()){
                    smartRefreshLayout.finishLoadMore();
                }else {
                    // Pre-increment: with page at 1, the first load-more stores and requests page
                    // 2.
                    int n = ++page;
                    isClear = false;
                    startSearch(searchcontent,n);
                }
            }else {
                // Toast reads "network error, please check the network"; page is not advanced.
                ToastUtils.showShort("网络异常，请检查网络");
            }
        });
        startSearch(searchcontent,page);


    }

    private void startSearch(String content, int n) {
        // isClear starts true and is set false by the first load-more.
        if (isClear){
            linearLayout.setVisibility(View.VISIBLE);
        }
        List<String> hotData = CommonUtils.getHotData();
        // The hot-term check uses the term as given, while history stores the trimmed term, so "
        // abc " is compared untrimmed but saved as "abc".
        if (content != null && !hotData.contains(content)){
            CommonUtils.addHistory(content.trim());
        }
        KeyboardUtils.hideSoftInput(getActivity());
    }
    @Override
    public int getRootViewId() {
        return R.layout.common_type_fragment;
    }

    /**
     * These lifecycle overrides only call the base class.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }
    @Override
    public void onPause() {
        super.onPause();
      }
}
