/*
 * Runs a keyword search screen. A search starts from the keyboard's search action, a tapped hint
 * chip or a tapped history entry, and every such path goes through startSearch. startSearch checks
 * the keyword, may record it in history, and fetches one page of results on an IO thread. The
 * result comes back to the main thread as a Message to handler, which replaces or extends
 * matterItems depending on isClear and switches between the loading, empty and result panels.
 * Load-more raises page and clears isClear so the next batch is appended, and tapping a result
 * opens BearingActivity with that item.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.engine.EnginesHelper;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.engine.enumsts.EngineEnum;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.MatterActivityBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.HintAdapter;
import com.vallanex.vqc.mvp.fit.MatterAdapter;
import com.vallanex.vqc.pojo.SearchHistoryBean;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;
import com.vallanex.vqc.utils.OSUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

@UserEvent
public class SearchActivity extends BasisActivity<MatterActivityBinding> {
    TextView tvClear;
    TextView tvEmptys;
    RecyclerView historyRv,rvTaskList;
    EditText editText;
    ImageView imageView;
    RelativeLayout relativeLayout;
    LinearLayout llEmpty,acSearchDataLin,acSearchLoadLin;
    /**
     * Backing list for every MatterAdapter this screen creates; handler changes it in place, and
     * item clicks index into it by position.
     */
    List<MatterItem> matterItems =new ArrayList<>();
    MatterAdapter adapter;
    SmartRefreshLayout smartRefreshLayout;
    /**
     * Keyword that load-more reuses; initEvent overwrites the default with the intent extra, which
     * may be null, and each submitted search overwrites it again.
     */
    String  searchContent="海洋";
    /**
     * One-based number of the last requested batch; each new search resets it to 1 and each
     * load-more raises it by one.
     */
    int page=1;
    /**
     * True when the next batch should replace the list (a new search) and false when it should be
     * appended (load-more); it also decides how an empty batch is shown.
     */
    boolean isClear=true;
    @Override
    public int getRootViewId() {
        return R.layout.matter_activity;
    }

    @Override
    public void initEvent() {
        tvClear=mBinding.tvClear;
        tvEmptys=mBinding.tvEmptys;
        historyRv=mBinding.historyRv;
        editText=mBinding.editSearch;
        imageView=mBinding.deleteIV;
        relativeLayout=mBinding.lineSearch;
        rvTaskList=mBinding.rvTaskList;
        acSearchDataLin=mBinding.acSearchDataLin;
        acSearchLoadLin=mBinding.acSearchLoadLin;
        smartRefreshLayout=mBinding.refreshLayout;
        llEmpty=mBinding.llEmpty;

        // Only pull-up loading is used, so pull-down refresh is switched off.
        smartRefreshLayout.setEnableRefresh(false);
        StatusBarUtil.setTranslucentStatus(this);

        initHintRv();
        initHistRv();
        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
        OSUtils.showInput(mBinding.editSearch);
        // The extra only fills the search box; no search runs until the user submits it.
        searchContent=getIntent().getStringExtra("searchContent");
        editText.setText(searchContent);

        adapter=new MatterAdapter(matterItems);
        StaggeredGridLayoutManager gridLayoutManager=new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvTaskList.setLayoutManager(gridLayoutManager);
        rvTaskList.setAdapter(adapter);

        // This listener belongs to the first adapter only; handler builds a new adapter for each
        // fresh search and attaches the same click behaviour again.
        adapter.setOnItemClickListener((baseQuickAdapter,view,i)->{
            MatterItem item = matterItems.get(i);
            Intent intent = new Intent(this, BearingActivity.class);
            intent.putExtra("pojo", item);
            intent.putExtra("key_fragment", 16);
            ActivityUtils.startActivity(intent);
        });

        tvClear.setOnClickListener(view -> {
            // Removes every stored history row and then rebuilds the history list, which hides
            // itself and the clear button because the query now returns nothing.
            LitePal.deleteAll(SearchHistoryBean.class);
            initHistRv();
            ToastUtils.showShort("已清除");
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if(CommonUtils.isNetworkConnected(context)){
                // With no keyword (for example a null intent extra and nothing submitted) there is
                // nothing to page through, so the loading footer is closed at once.
                if(ObjectUtils.isEmpty(searchContent)){
                    smartRefreshLayout.finishLoadMore();
                    return;
                }
                page++;
                // Switches to appending mode, so handler adds the next batch after the existing
                // items instead of replacing them.
                isClear=false;
                startSearch(searchContent,page);
            }else {
                ToastUtils.showShort("网络异常，请检查网络");
            }

        });
        imageView.setOnClickListener(view -> {
            // Clearing the box also hides the empty-result view left over from a search with no
            // hits.
            llEmpty.setVisibility(View.GONE);
            editText.setText("");});
        mBinding.lineBack.setOnClickListener(view -> finish());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                //当EditText的文本为空的时候隐藏删除键
                if (charSequence.toString().isEmpty()) {
                    llEmpty.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                } else imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        editText.setOnEditorActionListener((view, actionId, event) -> {
            // Only the keyboard's search action starts a search; returning false for other actions
            // leaves their default handling in place.
            if(actionId== EditorInfo.IME_ACTION_SEARCH){
                // 处理软键盘搜索键
                isClear=true;
                page=1;
                // The whole box content becomes the keyword; only the copy saved to history is
                // trimmed, in startSearch.
                searchContent=editText.getText().toString();
                startSearch(searchContent,1);
                BaiduMTJUtils.add(context,"use_md","搜索素材");
                BaiduMTJUtils.add(context,"search_data",searchContent);
                return true;
            }
            return false;

        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        event.getMessage();
    }

    /**
     * Receives search outcomes on the main thread: what 24 carries a non-empty result list in obj,
     * and what 8 means the fetch returned nothing.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==24){
                List<MatterItem> items = (List<MatterItem>) msg.obj;
                if(ObjectUtils.isNotEmpty(items)){
                    // A fresh search drops the old rows before adding the new batch; with
                    // load-more, 20 rows already shown plus 20 fetched gives 40.
                    if(isClear){
                        matterItems.clear();
                    }
                    matterItems.addAll(items);
                    if(isClear){
                        // A fresh search gets a new adapter over the same list, so the item click
                        // listener has to be attached again.
                        adapter=new MatterAdapter(matterItems);
                        rvTaskList.setAdapter(adapter);
                        adapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                            MatterItem parsedBean = matterItems.get(i);
                            Intent intent = new Intent(context, BearingActivity.class);
                            intent.putExtra("pojo", parsedBean);
                            intent.putExtra("key_fragment", 16);
                            ActivityUtils.startActivity(intent);
                        });
                    }else {
                        // For an appended batch, the existing adapter is handed the grown list to
                        // redraw.
                        adapter.setNewData(matterItems);
                    }

                    acSearchLoadLin.setVisibility(View.GONE);
                    mBinding.acSearchHintLin.setVisibility(View.GONE);
                    mBinding.acHistLin.setVisibility(View.GONE);
                    acSearchDataLin.setVisibility(View.VISIBLE);
                    smartRefreshLayout.finishLoadMore();

                }
                // The load-more footer is closed even when the batch was empty, so it does not
                // stay spinning.
                smartRefreshLayout.finishLoadMore();
            }else if(msg.what==8){
                // During load-more an empty batch just means there are no further pages; only an
                // empty fresh search shows the empty view.
                if(!isClear){
                    smartRefreshLayout.finishLoadMore();
                    return;
                }
                llEmpty.setVisibility(View.VISIBLE);
                acSearchLoadLin.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Entry point for every search: keys is the keyword and page is the one-based batch number,
     * which shadows the field.
     */
    public void startSearch(String keys,int page){
        // Keywords that CommonUtils.isShield flags are rejected with a toast before any history is
        // written or any fetch is started.
        if(CommonUtils.isShield(keys)){
            ToastUtils.showShort("该关键词暂无资源");
            return;
        }
        // Keywords already in the hint list are not added to history.
        if(!hotData.contains(keys)){
            CommonUtils.addHistory(keys.trim());
            initHintRv();
        }
        if(isClear){
            acSearchLoadLin.setVisibility(View.VISIBLE);
            mBinding.acSearchDataLin.setVisibility(View.GONE);
        }

        mBinding.acSearchHintLin.setVisibility(View.GONE);
        mBinding.acHistLin.setVisibility(View.GONE);
        mBinding.acSearchDataLin.setVisibility(View.VISIBLE);
        // Hides the soft keyboard so the result panel can be seen.
        KeyboardUtils.hideSoftInput(this);

        // Emits exactly one list, and any exception from getListData becomes an empty list, so
        // every failure ends on the empty-result path.
        Observable.create(emitter -> {
            List<MatterItem> dataList=null;
            try {
                // This blocking fetch runs on an IO thread because of subscribeOn, and the result
                // is delivered on the main thread because of observeOn.
                dataList = EnginesHelper.getInstance().getListData(this,EngineEnum.xiaohongshu.getName(),keys, page);
            }catch (Exception e){
                dataList=new ArrayList<>();
            }
            // RxJava rejects null items, so an empty list stands for "no results"
            emitter.onNext(dataList==null?new ArrayList<MatterItem>():dataList);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(data->{
                    // An empty list is turned into message 8; otherwise message 24 carries the
                    // list in obj.
                    if(ObjectUtils.isEmpty(data)){
                        Message msg = Message.obtain();
                        msg.what = 8;
                        handler.sendMessage(msg);
                    }else {
                        Message msg = Message.obtain();
                        msg.what = 24;
                        msg.arg1 = 2;
                        msg.obj = data;
                        handler.sendMessage(msg);
                    }
                });

    }

    /**
     * Hint keywords from CommonUtils.getHotData; they are shown as chips, and startSearch uses
     * them to decide which keywords stay out of history.
     */
    List<String> hotData=new ArrayList<>();
    /**
     * Builds the hint chips. Tapping one runs the same fresh-search reset as the keyboard action,
     * fills the box and places the cursor at the end.
     */
    public void initHintRv(){
        hotData.addAll(CommonUtils.getHotData());
        HintAdapter adapter=new HintAdapter(hotData, new NetHelper.ICallBack() {
            @Override
            public void onCallBack(String text) throws Exception {
                isClear=true;
                page=1;
                searchContent=text;
                editText.setText(text);
                editText.setSelection(text.length());
                startSearch(text,1);
            }
            @Override
            public void onError() {

            }
        });
        // Two-column staggered grid with vertical scrolling disabled, so the chip list never
        // scrolls on its own.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mBinding.acSearchHintRv.setLayoutManager(layoutManager);
        mBinding.acSearchHintRv.setAdapter(adapter);
    }

    /**
     * Loads stored searches newest first by timestamp and shows at most ten. When there are no
     * rows, both the list and the clear button are hidden.
     */
    private void initHistRv(){
        List<SearchHistoryBean> his = LitePal.order("timestamp desc").find(SearchHistoryBean.class);
        if (ObjectUtils.isEmpty(his)) {
            tvClear.setVisibility(View.GONE);
            historyRv.setVisibility(View.GONE);
        }else {

            List<SearchHistoryBean> searchHistories=null;
            // subList is a view of the first ten rows, so 15 stored entries show the 10 most
            // recent.
            if(his.size()>10){
                searchHistories=his.subList(0,10);
            }else {
                searchHistories=his;
            }

            // Once any history exists, the empty-history text is hidden.
            tvEmptys.setVisibility(View.GONE);
            tvClear.setVisibility(View.VISIBLE);
            historyRv.setVisibility(View.VISIBLE);
            List<String> data=new ArrayList<>();
            for(SearchHistoryBean bean:searchHistories){
                data.add(bean.getName());
            }
            // Tapping a history entry starts a fresh search from page 1, just as a hint chip does.
            HintAdapter adapter=new HintAdapter(data, new NetHelper.ICallBack() {
                @Override
                public void onCallBack(String text) throws Exception {
                    isClear=true;
                    page=1;
                    searchContent=text;
                    editText.setText(text);
                    editText.setSelection(text.length());
                    startSearch(text,1);
                }
                @Override
                public void onError() {

                }
            });
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            historyRv.setLayoutManager(layoutManager);
            historyRv.setAdapter(adapter);
        }
    }

}
