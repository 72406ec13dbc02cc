/*
 * Shows one tab as a two-column staggered grid of materials for the search term in type, loading
 * pages in the background and appending them on load-more. lazyLoad fetches the current page
 * through EnginesHelper on an io thread. On the main thread it wraps the result in a Message for
 * handler: code 24 with the list, or 40 when empty. handler updates arrayList and the adapter and
 * switches between the list, the empty view and the loading view. page and isLoadMore are shared
 * by the load-more listener, lazyLoad and handler. Tapping an item opens BearingActivity with that
 * item.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.engine.EnginesHelper;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.engine.enumsts.EngineEnum;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentHomeItemBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.MatterAdapter;
import com.vallanex.vqc.pojo.MatterPojo;
import com.vallanex.vqc.utils.CommonUtils;
import com.mingle.widget.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class ItemFragment extends BasisFragment<FragmentHomeItemBinding> {

    /**
     * Backing list shared with the adapter: handler clears or appends to it, and the click handler
     * indexes it by adapter position.
     */
    List<MatterItem> arrayList = new ArrayList<>();
    List<MatterPojo> matterPojos = new ArrayList<>();
    RecyclerView recyclerView;
    LoadingView loadingView;
    MatterAdapter adapter;
    SmartRefreshLayout smartRefreshLayout;
    LinearLayout llEmpty;
    /**
     * One-based; the first lazyLoad asks for page 1.
     */
    int page = 1;
    /**
     * Nothing in this class sets it back to false. Once a load-more has started, later code-24
     * results append and code-40 results only step the page back.
     */
    boolean isLoadMore = false;
    /**
     * Search term passed to the engine; it is restored from the "GEN_TYPE" argument in initData.
     */
    String type;

    public ItemFragment(List<MatterPojo> matterPojos, String type) {
        this.matterPojos = matterPojos;
        this.type = type;
    }

    /**
     * Empty constructor for the system to recreate the fragment; after that, matterPojos is empty
     * and initData reads type back from the arguments.
     */
    public ItemFragment() {

    }


    /**
     * type is also stored as "GEN_TYPE" in the arguments. matterPojos is kept only
     * in a field, so it is lost if the system rebuilds the fragment.
     */
    public static ItemFragment newInstance(String type, List<MatterPojo> matterPojos) {
        Bundle args = new Bundle();

        ItemFragment fragment = new ItemFragment(matterPojos, type);
        // A String is Serializable, so it can be stored this way; initData reads it back with
        // getSerializable and a cast.
        args.putSerializable("GEN_TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        // When arguments exist, they override the type set by the constructor; with no arguments,
        // the constructor's value stays.
        if (getArguments() != null)
            type = (String) getArguments().getSerializable("GEN_TYPE");
        loadingView = mBinding.fgLoadView;
        recyclerView = mBinding.rvTaskList;
        llEmpty = mBinding.llEmpty;
        smartRefreshLayout = mBinding.refreshLayout;
        // Pull-to-refresh is off, so the footer's load-more is the only trigger for paging.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // When offline, page and isLoadMore stay as they were and only a toast appears.
            if (CommonUtils.isNetworkConnected(context)) {
                isLoadMore = true;
                // The page advances before the request; an empty or failed load-more steps it back
                // (code 40), so the next attempt asks for the same page again.
                page++;
                lazyLoad();
            } else {
                ToastUtils.showShort("网络异常，请检查网络");
            }
        });
        // initUI must run before any result reaches handler, because handler uses the adapter it
        // creates; the views it needs are assigned just above.
        initUI();
        lazyLoad();
    }


    public void initUI() {
        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter is given arrayList itself, so the positions it reports line up with that
        // list.
        adapter = new MatterAdapter(arrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Valid only while arrayList and the adapter's data are the same list, as handler
            // keeps them.
            MatterItem pojo = arrayList.get(position);
            Intent intent = new Intent(getActivity(), BearingActivity.class);
            intent.putExtra("pojo", pojo);
            intent.putExtra("key_fragment", 16);
            ActivityUtils.startActivity(intent);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String message = event.getMessage();


    }

    private void lazyLoad() {
        Observable.create(new ObservableOnSubscribe<List<MatterItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MatterItem>> emitter) throws Exception {
                List<MatterItem> list = null;
                try {
                    // Runs on the io thread and reads page at that moment; the fragment's type is
                    // the search term, so each tab lists its own materials.
                    list = EnginesHelper.getInstance().getListData(getActivity(), EngineEnum.xiaohongshu.getName(), type, page);
                } catch (Exception e) {
                    // The error is only logged; list stays null and is turned into an empty result
                    // below.
                    LogUtils.d(e);
                }

                // RxJava rejects null values, so a failed request is passed on as an empty list
                emitter.onNext(list != null ? list : new ArrayList<>());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> {
                    // An empty result, including a failed request, sends code 40; during load-more
                    // that only finishes the footer and keeps the list.
                    if (ObjectUtils.isEmpty(lists)) {
                        // An empty result is treated like a failure and handled by the code-40
                        // branch.
                        Message message = Message.obtain();
                        message.what = 40;
                        handler.sendMessage(message);
                        LogUtils.d("请求失败");
                        return;
                    }

                    LogUtils.d(lists.size());

                    // Code 24 carries the list in obj; handler reads only what and obj.
                    Message message = Message.obtain();
                    message.what = 24;
                    message.arg1 = 2;
                    message.obj = lists;
                    handler.sendMessage(message);


                });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 24: data loaded, 40: no data, 56: finish load more
    private Handler handler = new Handler() {
        // Runs on the looper of the thread that constructs the fragment, so view changes happen
        // there.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 24) {
                List<MatterItem> list = (List<MatterItem>) msg.obj;
                if (ObjectUtils.isNotEmpty(list)) {
                    // A first load replaces the contents and load-more appends. Example: page 1
                    // returns 20 items and page 2 returns 20 more, so arrayList then holds 40.
                    if (!isLoadMore) {
                        arrayList.clear();
                    }
                    arrayList.addAll(list);
                    // Passes the same arrayList instance back to the adapter.
                    adapter.setNewData(arrayList);
                    // Stops the footer animation; on a first load there is none to stop.
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    smartRefreshLayout.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showShort("暂无数据");
                }
            } else if (msg.what == 40) {
                // A failed load-more leaves the visible list untouched.
                if (isLoadMore) {
                    page--;
                    smartRefreshLayout.finishLoadMore();
                    return;
                }
                // A failed or empty first load replaces both the list and the loading view with
                // the empty view.
                llEmpty.setVisibility(View.VISIBLE);
                smartRefreshLayout.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else if (msg.what == 56) {
                // Only ends the footer animation; the list is not changed.
                smartRefreshLayout.finishLoadMore();
            }

        }
    };

    @Override
    public int getRootViewId() {
        // Layout inflated for this fragment's binding.
        return R.layout.fragment_home_item;
    }
}
