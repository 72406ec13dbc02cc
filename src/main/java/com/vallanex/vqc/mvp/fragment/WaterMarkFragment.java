/*
 * Takes a link from the "key_url" extra, from typing or from pasting, extracts its first URL with
 * FFCmdTool.extractUrls, resets the shared WaterMarkHelper and asks it to parse. Results come back
 * as Messages on this fragment's handler. The handler relays them as VmMessageEvents on EventBus
 * to the pages in the pager (a video page and a text page) and refreshes the tab labels through
 * initMagicIndicator. Douyin, Kuaishou and TikTok links are routed to a confirm dialog that opens
 * BrowAct instead. mainUrl, mImgList and taskList are shared between the handler, the parse path
 * and the tab builder; initData queues the first start one second after setup.
 */
package com.vallanex.vqc.mvp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.dewatermark.analysis.WaterMarkHelper;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.DialogUtils;
import com.vallanex.sniffings.utils.LogcatHelper;
import com.vallanex.sniffings.utils.OSUtils;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.view.BrowAct;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentWaterMarkBinding;
import com.vallanex.vqc.mvp.act.BearingActivity;
import com.vallanex.vqc.mvp.act.DetailActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.MyPageAdapter;
import com.vallanex.vqc.utils.FFCmdTool;
import com.vallanex.vqc.view.PagerTitleView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@UserEvent
public class WaterMarkFragment extends BasisFragment<FragmentWaterMarkBinding> {

    /**
     * This field and the two below are filled from the binding in initData and must be set before
     * initMagicIndicator runs.
     */
    MagicIndicator magicIndicator;
    QMUIViewPager viewPager;
    /**
     * Tab labels read by the navigator adapter; after a rebuild index 0 is the video label and
     * index 1 the text label, matching the page order.
     */
    List<String> taskList = new ArrayList<>();
    LinearLayout contentLayout;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper singleton so a parse still running does not post to this fragment's
        // handler after it is gone, and drops what is already queued there (the delayed start).
        WaterMarkHelper.getInstance().destroy();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns a new fragment on each call, not a shared one.
     */
    public static WaterMarkFragment getInstance() {
        return new WaterMarkFragment();
    }

    /**
     * Link currently being handled; set from the intent in initData, replaced in parser, and read
     * by the handler branches and the "load_data_url" event.
     */
    private String mainUrl;
    /**
     * Grows by one URL per IMAGE_WHAT message and is emptied only when parser starts a new parse.
     */
    private List<String> mImgList = new ArrayList<>();
    /**
     * Receives WaterMarkHelper results: VIDEO_WHAT parse finished, NULL_WHAT no result, IMAGE_WHAT
     * one image URL, 0x1088 deferred start from initData.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WaterMarkHelper.VIDEO_WHAT) {
                // A video result shows the result area and hides the history section.
                mBinding.contentLayout.setVisibility(View.VISIBLE);
                mBinding.histLin.setVisibility(View.GONE);
                List<String> urls = (List<String>) msg.obj;
                VmMessageEvent event = new VmMessageEvent();
                event.setMessage("set_son_video");
                if (ObjectUtils.isEmpty(urls)) {
                    // A null or empty result becomes an empty list, so the size passed to
                    // initMagicIndicator below is 0.
                    urls = new ArrayList<>();
                    EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                    // The NULL_WHAT branch also reads mainUrl without a null check, so both branches
                    // expect a parse to have set it first.
                    if (mainUrl.contains("kuaishou.com")) {
                        DetailActivity.startBrow(getActivity(), mainUrl, true);
                    }
                }
                String textData = msg.getData().getString("textData");
                event.setObj(urls);
                event.setAttrs(textData);
                // A xiaohongshu link whose text result contains the checked phrase opens
                // BearingActivity with "key_fragment" 3 and the link. The event below is still
                // posted.
                if (ObjectUtils.isNotEmpty(mainUrl) && ObjectUtils.isNotEmpty(textData) && mainUrl.contains("xiaohongshu.com") && textData.contains("滑块验证")) {
                    Intent intent = new Intent(getActivity(), BearingActivity.class);
                    intent.putExtra("key_fragment", 3);
                    intent.putExtra("key_url", mainUrl);
                    ActivityUtils.startActivity(intent);
                }
                // Subscribers get "set_son_video" with the URL list as obj and the text result as
                // attrs.
                EventBus.getDefault().post(event);
                // The helper is released once its result has been delivered; start and the search
                // action call init again before the next parse.
                WaterMarkHelper.getInstance().destroy();
                LogcatHelper.getInstance().log("已经加载到内容");
                // Example: two URLs give labels "video(2)" and "text(1)".
                initMagicIndicator(urls.size(), 0, 1);
            } else if (msg.what == WaterMarkHelper.NULL_WHAT) {
                EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                // obj is unboxed to boolean. A false status on a kuaishou link shows the
                // parse_failed toast and opens DetailActivity with the link.
                boolean status = (boolean) msg.obj;
                if (!status) {
                    if (mainUrl.contains("kuaishou.com")) {
                        ToastUtils.showShort(getString(R.string.parse_failed));
                        DetailActivity.startBrow(getActivity(), mainUrl, true);
                    }
                }
            } else if (msg.what == WaterMarkHelper.IMAGE_WHAT) {
                String url = (String) msg.obj;
                LogcatHelper.getInstance().log(url);
                mImgList.add(url);
                // Posts the whole accumulated list each time, not just the new URL.
                VmMessageEvent event = new VmMessageEvent("set_son_IMG", mImgList);
                EventBus.getDefault().post(event);
                // The image count only feeds the image label, which is not added back, so this
                // call resets both tabs to their bare labels.
                initMagicIndicator(0, mImgList.size(), 0);
            }
            else if (msg.what == 0x1088) {
                // Deferred start queued by initData; obj may be null when no "key_url" was passed,
                // and start treats that as no link.
                String url = (String) msg.obj;
                start(url);
            }
        }
    };

    @Override
    public void initData() {
        contentLayout = mBinding.contentLayout;
        magicIndicator = mBinding.magicIndicator;
        viewPager = mBinding.viewPager;
        if (SPUtils.isAudit()) {
            // In audit mode the history section stays hidden from the start.
            mBinding.histLin.setVisibility(View.GONE);
        }
        mainUrl = getIntent().getStringExtra("key_url");
        mBinding.edName.setText(mainUrl);

        // parse the passed-in link after a short delay
        Message messageOne = Message.obtain();
        messageOne.what = 0x1088;
        messageOne.obj = mainUrl;
        // Started one second later through the handler; onDestroy removes it if the fragment goes
        // away first.
        handler.sendMessageDelayed(messageOne, 1000);

        List<Fragment> fgs = new ArrayList<>();
        // Page order, video then text, must match the label order built in initMagicIndicator,
        // because a title click selects the page with its own index.
        fgs.add(ChildVideoFragment.getInstance());
        fgs.add(SonTextFragment.getInstance());
        MyPageAdapter myPageAdapter = new MyPageAdapter(getChildFragmentManager(), fgs);
        // Counts of zero give the bare labels before any result arrives.
        initMagicIndicator(0, 0, 0);
        viewPager.setAdapter(myPageAdapter);
        try {
            viewPager.setOffscreenPageLimit(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager.setCurrentItem(0);

        if (ObjectUtils.isEmpty(mainUrl)) {
            // With no passed link, the keyboard opens on the input field.
            OSUtils.showInput(mBinding.edName);
        }
        mBinding.waterBack.setOnClickListener(v -> getActivity().finish());

        mBinding.edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The action label toggles between paste and clear. The click handler below
                // chooses its action by comparing this label, so the two must use the same
                // strings.
                if (s.toString().isEmpty()) {
                    mBinding.waterPAndCTv.setText(getString(R.string.paste));
                } else {
                    mBinding.waterPAndCTv.setText(getString(R.string.clear));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBinding.waterPAndCTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBinding.waterPAndCTv.getText().equals(getString(R.string.paste))) {
                    mBinding.edName.setText(SPUtils.paste());
                } else if (mBinding.waterPAndCTv.getText().equals(getString(R.string.clear))) {
                    mBinding.edName.setText("");
                }
            }
        });
        mBinding.edName.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's search key runs the same steps as start; it returns true to consume
            // the key, and any other action returns false so default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                List<String> urlList = FFCmdTool.extractUrls(mBinding.edName.getText().toString().trim());
                if (ObjectUtils.isEmpty(urlList)) {
                    ToastUtils.showShort(getString(R.string.search_content_no_link));
                    return true;
                }
                String url = urlList.get(0);
                WaterMarkHelper.getInstance().destroy();
                WaterMarkHelper.getInstance().init(getActivity());
                parser(url);
                return true;
            }
            return false;
        });
        mBinding.btnStart.setOnClickListener(v -> start(mBinding.edName.getText().toString().trim()));
    }

    public void start(String input) {
        // Null input and text without a URL both end in the no-link toast, and only the first
        // extracted URL is parsed.
        List<String> urlList = input == null ? null : FFCmdTool.extractUrls(input);
        if (ObjectUtils.isEmpty(urlList)) {
            ToastUtils.showShort(getString(R.string.search_content_no_link));
            return;
        }
        String url = urlList.get(0);
        // The shared helper is torn down and set up again before each parse, so a parse already
        // running does not report into the new one.
        WaterMarkHelper.getInstance().destroy();
        WaterMarkHelper.getInstance().init(getActivity());
        parser(url);
    }

    public void parser(String url) {
        // These hosts are not parsed here: a dialog offers to continue in BrowAct (cancel does
        // nothing), and the return skips every reset below, so mainUrl and the tabs keep their
        // earlier state.
        if (url.contains("douyin.com") || url.contains("kuaishou.com") || url.contains("tiktok.com")) {
            DialogUtils.getCommonDialog(getActivity(), "#999999", true, false, getString(R.string.dialog_douyin_parse_message), getString(R.string.dialog_cancel), getString(R.string.dialog_continue), () -> {

            }, () -> BrowAct.startBrow(getActivity(), url, true)).show();
            return;
        }
        // Clears the earlier result state before a new parse: tabs back to bare labels, images
        // emptied, input unfocused, history and keyboard hidden.
        initMagicIndicator(0, 0, 0);
        mImgList.clear();
        mBinding.edName.clearFocus();
        mBinding.histLin.setVisibility(View.GONE);
        KeyboardUtils.hideSoftInput(getActivity());
        BaiduMTJUtils.add(context, "qsy_tj", "去水印解析");
        // Set before the parse starts, so the handler branches and a later "load_data_url" event
        // see this link.
        mainUrl = url;
        WaterMarkHelper.getInstance().setTmpUrl(url);
        // Tells subscribers to drop the previous video before the new result comes in.
        EventBus.getDefault().post(new VmMessageEvent("video_destroy", null));
        // Results arrive asynchronously as VIDEO_WHAT, NULL_WHAT or IMAGE_WHAT messages on this
        // fragment's handler.
        WaterMarkHelper.getInstance().getVideoUrl(url, getActivity(), handler);
    }

    /**
     * Rebuilds the tab titles from counts; a zero count shows the bare label, e.g. videoCount 2
     * shows "video(2)".
     */
    private void initMagicIndicator(int videoCount, int imgCount, int textCount) {
        try {
            String bt_images = getString(R.string.image);
            if (imgCount != 0) {
                bt_images = getString(R.string.image) + "(" + imgCount + ")";
            } else {
                // With imgCount 0, any earlier label at index 1 is read, but only the video and
                // text labels are added back after the clear.
                if (taskList.size() > 1) {
                    bt_images = taskList.get(1);
                }
            }
            if (imgCount + videoCount + textCount == 0) {
                getString(R.string.image);
            }
            // Rebuilt from scratch each call, so the label list never holds more than the two
            // entries added below.
            taskList.clear();
            String bt_video = getString(R.string.video);
            if (videoCount != 0) {
                bt_video = getString(R.string.video) + "(" + videoCount + ")";
            }
            taskList.add(bt_video);

            String bt_text = getString(R.string.text);
            if (textCount != 0) {
                bt_text = getString(R.string.text) + "(" + textCount + ")";
            }

            taskList.add(bt_text);

            CommonNavigator commonNavigator = new CommonNavigator(getActivity());
            // Adjust mode lets the titles share the indicator's width evenly rather than
            // scrolling.
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public int getCount() {
                    return taskList == null ? 0 : taskList.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    SimplePagerTitleView simplePagerTitleView = new PagerTitleView(context);
                    simplePagerTitleView.setText(taskList.get(index));
                    simplePagerTitleView.setTextSize(20);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#4AA6E7"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#4AA6E7"));
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            viewPager.setCurrentItem(index);
                        }
                    });
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // MODE_EXACTLY draws the line at the fixed 12dp width set below, not at the
                    // title's width.
                    indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    indicator.setLineHeight(UIUtil.dip2px(context, 6));
                    indicator.setLineWidth(UIUtil.dip2px(context, 12));
                    indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                    indicator.setStartInterpolator(new AccelerateInterpolator());
                    indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    indicator.setColors(Color.parseColor("#4AA6E7"));
                    return indicator;
                }

            });
            // A fresh navigator is set on every rebuild. onPageSelected with the pager's current
            // item keeps the highlight on the shown page instead of the first tab, and binding
            // again ties the new navigator to the pager.
            magicIndicator.setNavigator(commonNavigator);
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
            ViewPagerHelper.bind(magicIndicator, viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(VmMessageEvent event) {
        String message = event.getMessage();
        // "load_data_url" runs parser again on the current mainUrl without resetting the helper,
        // unlike start.
        if (ObjectUtils.equals(message, "load_data_url")) {
            parser(mainUrl);
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_water_mark;
    }
}
