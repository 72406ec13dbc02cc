/*
 * Reads the MatterItem from the "pojo" extra, fills the title and type line, loads the item's page
 * in the web view, then writes a history row and shows the favourite state. The favourite toggle,
 * the report button and the download button are wired afterwards. find and save both key rows on
 * the pair (resource, url), so they depend on item being set first. Each history or favourite
 * write replaces any earlier row for the same pair.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Intent;
import android.view.View;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.vallanex.engine.bean.MatterItem;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.DetailFragmentBinding;
import com.vallanex.vqc.mvp.act.ReportBackAct;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.pojo.CollectBean;
import com.vallanex.vqc.utils.PayHelper;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;

/**
 * Material detail (key_fragment 16): shows the "pojo" MatterItem's page, records it in the browsing
 * history (CollectBean resource 2), collects it into the favourites (resource 1), reports it and
 * opens it for download behind the pay-wall.
 */
public class DetailFragment extends BasisFragment<DetailFragmentBinding> {

    /**
     * Stored in CollectBean.resource to tell favourite rows apart from history rows of the same
     * url.
     */
    static final int FAVOURITE = 1;
    static final int HISTORY = 2;

    /**
     * Set in initData; find, save and the click handlers all read it.
     */
    MatterItem item;

    public static DetailFragment newInstance() {
        return new DetailFragment();
    }

    @Override
    public int getRootViewId() {
        return R.layout.detail_fragment;
    }

    @Override
    public void initData() {
        mBinding.setFragment(this);
        mBinding.titleLeftIv.setOnClickListener(v -> finish());
        item = (MatterItem) getIntent().getSerializableExtra("pojo");
        // Without a material nothing can be shown or saved, so the screen closes before any step
        // that reads item.
        if (item == null) {
            finish();
            return;
        }
        mBinding.titleNameTv.setText(item.getTitle());
        // Example: type "Video" with clarity "1080P" gives "Video 1080P"; with an empty clarity it
        // is just "Video".
        mBinding.tvFl.setText(ObjectUtils.isNotEmpty(item.getClarity()) ? item.getType() + " " + item.getClarity() : item.getType());
        mBinding.player1.setVisibility(View.GONE);
        if (ObjectUtils.isNotEmpty(item.getItemUrl())) {
            mBinding.fgDetailLoadView.setVisibility(View.VISIBLE);
            // The loading view stays up until the first page finishes loading.
            mBinding.playWb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    mBinding.fgDetailLoadView.setVisibility(View.GONE);
                }
            });
            mBinding.playWb.getSettings().setJavaScriptEnabled(true);
            mBinding.playWb.loadUrl(item.getItemUrl());
        } else {
            mBinding.fgDetailLoadView.setVisibility(View.GONE);
            ToastUtils.showShort(getString(R.string.detail_no_video));
        }
        // Writing history first does not affect the favourite check, because the two use different
        // resource values.
        save(HISTORY);
        showCollected(find(FAVOURITE) != null);
        // Tapping the favourite row deletes the favourite row when one exists and adds it
        // otherwise.
        mBinding.collectLin.setOnClickListener(v -> {
            CollectBean old = find(FAVOURITE);
            if (old != null) {
                old.delete();
            } else {
                save(FAVOURITE);
            }
            // old == null means the row was just added, so the new state is "collected" without a
            // second query.
            showCollected(old == null);
            // Tells listeners of "load_data_collect" to reload, since the favourites table has
            // just changed.
            EventBus.getDefault().post(new VmMessageEvent("load_data_collect", null));
        });
        mBinding.reportTv.setOnClickListener(v -> {
            Intent intent = new Intent(context, ReportBackAct.class);
            try {
                // The number is turned into text and then parsed; when that text is not an
                // integer, the exception is swallowed and the report screen opens without a "key"
                // extra.
                intent.putExtra("key", Integer.parseInt(String.valueOf(item.getNumber())));
            } catch (NumberFormatException ignored) {
            }
            startActivity(intent);
        });
        // BrowAct opens the item's url only when PayHelper.isThrough runs the callback it is
        // given.
        mBinding.btnDown.setOnClickListener(v -> PayHelper.getInstance().isThrough(null, getActivity(),
                () -> BrowAct.startBrow(getActivity(), item.getItemUrl())));
    }

    /**
     * Returns the first row whose resource and url match the current item, or null when there is
     * none.
     */
    CollectBean find(int resource) {
        return LitePal.where("resource = ? and url = ?", "" + resource, String.valueOf(item.getItemUrl()))
                .findFirst(CollectBean.class);
    }

    /** A history row is moved to the top by replacing it; a favourite is added once. */
    void save(int resource) {
        // Deleting any earlier match before inserting keeps at most one row per resource and url,
        // and gives a reopened history entry a fresh timestamp.
        LitePal.deleteAll(CollectBean.class, "resource = ? and url = ?", "" + resource, String.valueOf(item.getItemUrl()));
        CollectBean bean = new CollectBean();
        bean.setType(item.getType());
        bean.setName(item.getTitle());
        bean.setImgUrl(item.getImgUrl());
        bean.setUrl(item.getItemUrl());
        bean.setRemark(item.getClarity());
        bean.setNumber(item.getNumber());
        bean.setResource(resource);
        bean.setTimestamp(System.currentTimeMillis());
        bean.save();
    }

    /**
     * Updates both the label and the icon's selected state, so they always change together.
     */
    void showCollected(boolean collected) {
        mBinding.collectTv.setText(getString(collected ? R.string.detail_collected : R.string.detail_collect));
        mBinding.collectIv.setSelected(collected);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding can be null when the view was never built, hence the check before destroying
        // the web view.
        if (mBinding != null) mBinding.playWb.destroy();
    }
}
