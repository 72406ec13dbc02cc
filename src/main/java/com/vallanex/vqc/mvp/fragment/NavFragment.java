/*
 * Home navigation screen: binds the toolbar, a search bar that opens a separate search screen, a
 * files icon, four shortcut cards and a vertical list of website groups. initData fetches the site
 * list once. The network callback parses the JSON into WebSitePojo items and posts them to a
 * Handler as message 24, or posts 40 when parsing throws. The handler regroups the flat list by
 * type name into webSiteTypes, the list already given to SiteItemAdapter, and refreshes the
 * adapter.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.vallanex.sniffings.utils.DataParseTools;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.DownloadAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentNavBinding;
import com.vallanex.vqc.mvp.act.BatchDownloadActivity;
import com.vallanex.vqc.mvp.act.BrowSearchActivity;
import com.vallanex.vqc.mvp.act.HistActivity;
import com.vallanex.vqc.mvp.act.WaterMarkAct;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.fit.SiteItemAdapter;
import com.vallanex.vqc.pojo.WebSitePojo;
import com.vallanex.vqc.pojo.WebSiteType;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;

public class NavFragment extends BasisFragment<FragmentNavBinding> {
    public static NavFragment newInstance() {
        return new NavFragment();
    }

    EditText editText;
    ImageView deleteIV;
    RecyclerView recyclerView;
    SiteItemAdapter siteItemAdapter;
    Toolbar toolbar;

    /**
     * Grouped rows for the list; on each successful load they are cleared and refilled in place
     * rather than replaced.
     */
    List<WebSiteType> webSiteTypes = new ArrayList<>();

    @Override
    public int getRootViewId() {
        return R.layout.fragment_nav;
    }

    LinearLayout llEmpty;
    /**
     * Views are cached into fields and the adapter attached before requestSiteData runs, so the
     * handler always finds siteItemAdapter, llEmpty and recyclerView set.
     */
    @Override
    public void initData() {
        mBinding.setFragment(this);
        toolbar = mBinding.toolbar;
        editText = mBinding.editSearch;
        deleteIV = mBinding.deleteIV;
        recyclerView = mBinding.ticketList;
        llEmpty = mBinding.llEmpty;
        mBinding.ivFiles.setOnClickListener(v -> {
            DownloadAct.startAct(getContext());
        });
        mBinding.cardWatermark.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), WaterMarkAct.class));
        });
        mBinding.cardBatch.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), BatchDownloadActivity.class));
        });
        mBinding.cardBookmark.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), HistActivity.class));
        });
        mBinding.cardHistory.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), HistActivity.class));
        });
        super.setSupportActionBarBackground(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        BarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.barColor));
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
        siteItemAdapter = new SiteItemAdapter(webSiteTypes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(siteItemAdapter);

        // The clear button stays hidden; the field and its enclosing bar share one listener that
        // opens BrowSearchActivity.
        deleteIV.setVisibility(View.GONE);
        View.OnClickListener onClickListener = v -> startActivity(new Intent(getContext(), BrowSearchActivity.class));
        editText.setOnClickListener(onClickListener);
        mBinding.lineSearch.setOnClickListener(onClickListener);

        requestSiteData();
    }

    // what 24: site list loaded, grouped by type name; what 40: loading failed
    private Handler handler = new Handler() {
        // The no-argument Handler binds to the looper of the thread that built the fragment, so
        // these view changes run there whatever thread the network callback uses.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 24) {
                // Cleared first so a repeated load does not append to earlier groups.
                webSiteTypes.clear();
                List<WebSitePojo> websites = (List<WebSitePojo>) msg.obj;
                if (ObjectUtils.isNotEmpty(websites)) {
                    // The first pass collects distinct type names in first-seen order: items typed
                    // A, B, A give [A, B].
                    List<String> list_type = new ArrayList<>();
                    for (WebSitePojo item : websites) {
                        if (!list_type.contains(item.getTypename())) {
                            list_type.add(item.getTypename());
                        }
                    }
                    // The second pass builds one group per name, holding its items in their
                    // original order, so A gets the first and third items and B the second; a null
                    // type name forms its own group.
                    for (String typename : list_type) {
                        WebSiteType webSiteType = new WebSiteType();
                        for (WebSitePojo item : websites) {
                            if (ObjectUtils.equals(item.getTypename(), typename)) {
                                webSiteType.setName(typename);
                                webSiteType.getList().add(item);
                            }
                        }
                        webSiteTypes.add(webSiteType);
                    }
                    // A null or empty result never reaches the adapter, though webSiteTypes has
                    // already been cleared above.
                    siteItemAdapter.setNewData(webSiteTypes);
                }
            } else if (msg.what == 40) {
                // The success branch never touches visibility, so once shown the empty view stays
                // for this fragment.
                llEmpty.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    };

    private void requestSiteData() {
        String url = "http://203.0.113.10:8080/byzsserver//website/query";
        RequestParams params = NetHelper.getInstance().getXParams(url);
        NetHelper.getInstance().requestByXutils(getActivity(), params, object -> {
            try {
                Type listType = new TypeToken<ArrayList<WebSitePojo>>() {}.getType();
                List<WebSitePojo> list = DataParseTools.gson.fromJson(object.getData(), listType);
                // In audit mode, or for one particular channel value, the list is emptied, so no
                // sites appear; a null channel throws here and is reported as message 40.
                if (CommonUtils.isAudit() || CommonUtils.getChannel().equals("oppo")) {
                    list.clear();
                }
                // Pooled message; the list rides in obj and the handler casts it back.
                Message msg = Message.obtain();
                msg.what = 24;
                msg.obj = list;
                handler.sendMessage(msg);
            } catch (Exception exception) {
                exception.printStackTrace();
                Message msg = Message.obtain();
                msg.what = 40;
                handler.sendMessage(msg);
            }
        });
    }
}
