/*
 * Takes pasted share text, pulls the first http(s) link out of it, resolves that link to media on
 * a worker thread, and shows the result in a three-tab pager of video, image and text fragments.
 * triggerParse extracts the link and resets WaterMarkHelper, and parser clears image state and
 * then runs a chain of resolvers off the main thread. Each hit reaches the main thread as a
 * Message on handler. handler forwards it to the fragments as a VmMessageEvent on the default
 * EventBus and relabels the tabs with counts through initMagicIndicator.
 */
package com.vallanex.vqc.mvp.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallanex.dewatermark.analysis.WaterMarkHelper;
import com.vallanex.engine.bean.VmMessageEvent;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.fit.MyPageAdapter;
import com.vallanex.vqc.mvp.fragment.ChildVideoFragment;
import com.vallanex.vqc.mvp.fragment.SonPhotoFragment;
import com.vallanex.vqc.mvp.fragment.SonTextFragment;
import com.vallanex.vqc.utils.OSUtils;
import com.vallanex.vqc.view.PagerTitleView;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class WaterMarkAct extends BasisActivity {
    /**
     * Tab titles, read by the navigator adapter when it builds title views; initMagicIndicator
     * refills it with exactly three entries in video, image, text order, matching the pager's
     * fragment order.
     */
    private final List<String> titles = new ArrayList<>();
    /**
     * Image URLs gathered from IMAGE_WHAT messages for the current link; parser empties it at the start
     * of every run, so counts never carry over from one link to the next.
     */
    private final List<String> mImgList = new ArrayList<>();
    private ImageView waterBack;
    private EditText edName;
    private TextView btnStart, waterPAndCTv;
    private QMUILinearLayout histLin;
    private MagicIndicator magicIndicator;
    private QMUIViewPager viewPager;
    private LinearLayout contentLayout;
    /**
     * Matches http or https followed by a run of URL characters from a fixed ASCII set; the match
     * ends at the first whitespace or non-ASCII character, so a link embedded in surrounding share
     * text is cut out on its own.
     */
    private static final Pattern URL_PATTERN = Pattern.compile(
            "https?://[A-Za-z0-9_\\-.+/?=&%#:@!$'()*,;]+");
    /**
     * Counts the parses started; a worker thread whose number is no longer the latest stops and
     * posts nothing, so a slow earlier link never shows as the new link's result.
     */
    private volatile int parseRun;

    // 消息处理：页面已结束时忽略消息
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (isFinishing() || isDestroyed()) return;
            // Any exception inside a branch is logged and swallowed, so one malformed message
            // never propagates out of handleMessage.
            try {
                Log.i("WMFlow", "Act.handler what=" + msg.what + " obj="
                        + (msg.obj == null ? "null" : msg.obj.getClass().getSimpleName()));
                // 视频结果
                if (msg.what == WaterMarkHelper.VIDEO_WHAT) {
                    // Every branch shows the results area and hides the history panel, whichever
                    // kind of result arrives.
                    if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
                    if (histLin != null) histLin.setVisibility(View.GONE);

                    // msg.obj is read as a List<VideoInfo>, the shape sendIfPlayable builds; a
                    // null obj leaves mData null and falls into the empty case below.
                    List<VideoInfo> mData;
                    try {
                        mData = (List<VideoInfo>) msg.obj;
                    } catch (Exception e) {
                        mData = null;
                    }
                    Log.i("WMFlow", "Act.handler VIDEO_WHAT mData.size=" + (mData == null ? "null" : mData.size()));
                    if (mData != null) {
                        for (int i = 0; i < mData.size(); i++) {
                            VideoInfo vi = mData.get(i);
                            Log.i("WMFlow", "Act.handler VIDEO_WHAT[" + i + "] url=" + (vi == null ? "null" : vi.getUrl()));
                        }
                    }
                    VmMessageEvent vmMessageEvent = new VmMessageEvent();
                    vmMessageEvent.setMessage("set_son_video");
                    // An empty or null result still posts set_son_video, carrying a fresh empty
                    // list right after video_NULL, so the video tab always receives a list and
                    // never null.
                    if (ObjectUtils.isEmpty(mData)) {
                        //1、默认情况下，视频为空
                        mData = new ArrayList<>();
                        EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                    }
                    vmMessageEvent.setObj(mData);
                    Log.i("WMFlow", "Act.handler post SET_SON_VIDEO size=" + mData.size());
                    EventBus.getDefault().post(vmMessageEvent);
                    // The helper is torn down once a video arrives; a failure here is ignored so
                    // the tab relabelling below still runs.
                    try {
                        WaterMarkHelper.getInstance().destroy();
                    } catch (Exception ignore) {
                    }
                    // Only the video count is shown; the image and text labels reset to plain.
                    // Example: one VideoInfo gives titles 视频(1), 图片, 文案.
                    initMagicIndicator(mData.size(), 0, 0);
                }
                // 无结果
                if (msg.what == WaterMarkHelper.NULL_WHAT) {
                    Log.i("WMFlow", "Act.handler NULL_WHAT post VIDEO_NULL");
                    EventBus.getDefault().post(new VmMessageEvent("video_NULL", null));
                    if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
                    if (histLin != null) histLin.setVisibility(View.GONE);
                }
                // 图片结果
                if (msg.what == WaterMarkHelper.IMAGE_WHAT) {
                    // Each message adds at most one URL. The event carries mImgList itself rather
                    // than a copy, so the receiver holds the same list that later messages keep
                    // growing.
                    if (msg.obj != null) mImgList.add((String) msg.obj);
                    Log.i("WMFlow", "Act.handler IMGAGE_WHAT total=" + mImgList.size());
                    VmMessageEvent vmMessageEvent = new VmMessageEvent("set_son_IMG", mImgList);
                    EventBus.getDefault().post(vmMessageEvent);
                    if (contentLayout != null) contentLayout.setVisibility(View.VISIBLE);
                    if (histLin != null) histLin.setVisibility(View.GONE);
                    // The image tab shows the running total, for example 图片(3) after three image
                    // messages, while the video label resets to plain.
                    initMagicIndicator(0, mImgList.size(), 0);
                }
            } catch (Exception e) {
                Log.e("WMFlow", "Act.handler exception", e);
            }
        }
    };

    @Override
    public int getRootViewId() {
        return R.layout.activity_watermark;
    }

    @Override
    public void initEvent() {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, R.color.homeColor));
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // Views are bound first because the pager and initMagicIndicator below both use them.
        contentLayout = findViewById(R.id.contentLayout);
        histLin = findViewById(R.id.histLin);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        edName = findViewById(R.id.edName);
        waterPAndCTv = findViewById(R.id.waterPAndCTv);
        btnStart = findViewById(R.id.btnStart);
        waterBack = findViewById(R.id.waterBack);

        // Fragment order fixes tab order: index 0 video, 1 image, 2 text, matching the three
        // titles built in initMagicIndicator.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(ChildVideoFragment.getInstance());
        fragmentList.add(SonPhotoFragment.getInstance());
        fragmentList.add(SonTextFragment.getInstance());
        MyPageAdapter pagerAdapter = new MyPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(pagerAdapter);
        // With three pages, a limit of 3 keeps every fragment alive, so switching tabs never tears
        // one down.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        initMagicIndicator(0, 0, 0);
        waterBack.setOnClickListener(v -> finish());

        edName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the side button's label in step with the field: an empty field shows 粘贴,
                // anything else shows 清空. The click handler below branches on these exact strings.
                waterPAndCTv.setText(s.toString().isEmpty() ? "粘贴" : "清空");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        waterPAndCTv.setOnClickListener(v -> {
            // Paste replaces the field only when the clipboard holds non-empty text; otherwise the
            // field and label stay as they are.
            if ("粘贴".contentEquals(waterPAndCTv.getText())) {
                String value = readClipboard();
                if (!TextUtils.isEmpty(value)) {
                    edName.setText(value);
                    edName.setSelection(edName.getText().length()); // 光标移到末尾
                }
            } else {
                edName.setText("");
            }
        });

        // The keyboard's search action and the start button both go through triggerParse, so they
        // share the same link check.
        edName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                triggerParse();
                return true;
            }
            return false;
        });

        btnStart.setOnClickListener(v -> triggerParse());
        OSUtils.showInput(edName);//自动弹出键盘
        // Posted to the pager's queue so it runs after this setup returns, giving the video tab an
        // initial empty state.
        viewPager.post(() -> EventBus.getDefault().post(new VmMessageEvent("video_NULL", null)));
    }

    /* 统一入口：从输入框取值 → 提取 URL → 交给解析 */
    private void triggerParse() {
        // Only the first URL found is parsed. Input with no URL just shows a toast and leaves
        // WaterMarkHelper untouched. Destroy then init run before every parse so helper state from
        // an earlier link is not reused.
        try {
            String value = edName != null && edName.getText() != null ? edName.getText().toString().trim() : "";
            List<String> urls = extractUrls(value);
            if (ObjectUtils.isEmpty(urls)) {
                ToastUtils.showShort("搜索内容不包含链接，请重新输入");
                return;
            }
            String url = urls.get(0);
            WaterMarkHelper.getInstance().destroy();
            WaterMarkHelper.getInstance().init(WaterMarkAct.this);
            parser(url);
        } catch (Exception exception) {
            exception.printStackTrace();
            ToastUtils.showShort("解析失败，请重试");
        }
    }

    /**
     * Resets the UI on the main thread, then tries resolvers in order on a new thread and stops at
     * the first playable result.
     */
    private void parser(String url) {
        try {
            // Clearing images and relabelling the tabs first means stale counts from an earlier
            // link never show while this one resolves.
            mImgList.clear();
            initMagicIndicator(0, 0, 0);
            if (edName != null) edName.clearFocus();
            if (histLin != null) histLin.setVisibility(View.GONE);
            try {
                KeyboardUtils.hideSoftInput(WaterMarkAct.this);
            } catch (Exception ignore) {
            }
            // setTmpUrl and the video_destroy event are issued before the thread starts, so they
            // always precede any result message for this URL.
            WaterMarkHelper.getInstance().setTmpUrl(url);
            EventBus.getDefault().post(new VmMessageEvent("video_destroy", null));
            final int run = ++parseRun;
            new Thread(() -> {
                try {
                    Log.i("WMFlow", "Act.parser thread start url=" + url);
                    // For URLs containing either host string, two extra resolvers run first,
                    // parseDouyinNoWaterMark and then getDyByWv. Every other URL goes straight to
                    // resolveByApi.
                    boolean isDou = url.contains("douyin.com") || url.contains("ixigua.com");
                    boolean posted = false;
                    if (isDou) {
                        VideoInfo videoInfo = WaterMarkHelper.parseDouyinNoWaterMark(url);
                        Log.i("WMFlow", "Act.parser html-parse result=" + (videoInfo == null ? "null" : videoInfo.getUrl()));
                        posted = sendIfPlayable(run, videoInfo);
                        if (posted) return;
                        // Ends the chain once the activity is finishing or destroyed, or a newer
                        // parse has started, so no further resolver starts for a stale link.
                        if (!isActivityAlive() || run != parseRun) return;
                        videoInfo = WaterMarkHelper.getInstance().getDyByWv(url);
                        Log.i("WMFlow", "Act.parser hidden-wv result=" + (videoInfo == null ? "null" : videoInfo.getUrl()));
                        posted = sendIfPlayable(run, videoInfo);
                        if (posted) return;
                        if (!isActivityAlive() || run != parseRun) return;
                    }
                    // Example: for a URL without those hosts, resolveByApi runs first; if the URL
                    // it returns ends in .jpg, sendIfPlayable rejects it and the fallback below
                    // runs.
                    VideoInfo videoInfo = WaterMarkHelper.resolveByApi(url);
                    Log.i("WMFlow", "Act.parser api result=" + (videoInfo == null ? "null" : videoInfo.getUrl()));
                    posted = sendIfPlayable(run, videoInfo);
                    if (posted) return;
                    if (!isActivityAlive() || run != parseRun) return;
                    //兜底走 WebView 嗅探
                    Log.w("WMFlow", "Act.parser fallback to WebView sniffer");
                    // As a last resort, this activity and handler are passed to getVideoUrl; this
                    // thread ends once that call returns.
                    WaterMarkHelper.getInstance().getVideoUrl(url, WaterMarkAct.this, handler);
                } catch (Exception e) {
                    Log.e("WMFlow", "Act.parser exception", e);
                }
            }).start();
        } catch (Exception ignore) {
        }
    }

    /**
     * Returns true when the caller should stop trying further resolvers, either because a message
     * was sent or because the activity is already gone or run is no longer the latest parse.
     * Returns false only for a null, empty or non-playable URL.
     */
    private boolean sendIfPlayable(int run, VideoInfo videoInfo) {
        if (videoInfo == null || TextUtils.isEmpty(videoInfo.getUrl())
                || !isPlayableVideoUrl(videoInfo.getUrl())) {
            return false;
        }
        if (!isActivityAlive() || run != parseRun) return true;
        // The single result is wrapped in a one-element list because the VIDEO_WHAT branch of handler
        // reads msg.obj as a List<VideoInfo>.
        Message message = Message.obtain();
        message.what = WaterMarkHelper.VIDEO_WHAT;
        List<VideoInfo> mData = new ArrayList<>();
        mData.add(videoInfo);
        message.obj = mData;
        handler.sendMessage(message);
        return true;
    }

    private boolean isPlayableVideoUrl(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return false;
        String lower = url.toLowerCase();
        int queryIndex = lower.indexOf('?');
        if (queryIndex >= 0) lower = lower.substring(0, queryIndex);
        if (lower.endsWith(".mp3") || lower.endsWith(".m4a") || lower.endsWith(".aac")
                || lower.endsWith(".wav") || lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                || lower.endsWith(".png") || lower.endsWith(".webp")) {
            return false;
        }
        return true;
    }

    /**
     * Called from the worker thread between resolver steps as well as from sendIfPlayable.
     */
    private boolean isActivityAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Rebuilds the whole tab strip on each call rather than editing titles in place. A zero count
     * shows the bare label, and any other count is appended in parentheses.
     */
    private void initMagicIndicator(int videoCount, int imageCount, int textCount) {
        try {
            String videoTitle = videoCount == 0 ? "视频" : "视频(" + videoCount + ")";
            String imageTitle = imageCount == 0 ? "图片" : "图片(" + imageCount + ")";
            String textTitle = textCount == 0 ? "文案" : "文案(" + textCount + ")";
            // titles is refilled before the new navigator is created, so the adapter never sees
            // a mix of old and new titles.
            titles.clear();
            titles.add(videoTitle);
            titles.add(imageTitle);
            titles.add(textTitle);
            CommonNavigator commonNavigator = new CommonNavigator(this);
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    SimplePagerTitleView simplePagerTitleView = new PagerTitleView(context);
                    simplePagerTitleView.setText(titles.get(index));
                    simplePagerTitleView.setTextSize(18.f);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#666666"));
                    simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.app_def));
                    // Each title view captures its own index, so clicking a tab moves the pager to
                    // that tab's page.
                    simplePagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                    return simplePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                    linePagerIndicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                    linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 5));
                    linePagerIndicator.setLineWidth(UIUtil.dip2px(context, 12));
                    linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 3));
                    linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                    linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                    linePagerIndicator.setColors(getResources().getColor(R.color.app_def));
                    return linePagerIndicator;
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            // Syncs the fresh navigator with the page already showing before binding, so a rebuild
            // while the image tab is open keeps that tab highlighted.
            magicIndicator.onPageSelected(viewPager.getCurrentItem());
            ViewPagerHelper.bind(magicIndicator, viewPager);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the trimmed text of the first clip item. It returns an empty string when there is no
     * clip, no item, no text or any exception, so callers test only for emptiness, never null.
     */
    private String readClipboard() {
        String value = "";
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cmb != null && cmb.hasPrimaryClip()) {
                ClipData clipData = cmb.getPrimaryClip();
                if (clipData == null || clipData.getItemCount() == 0) return value;
                ClipData.Item item = clipData.getItemAt(0);
                CharSequence txt = item.getText();
                if (txt != null) value = txt.toString().trim();
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    private List<String> extractUrls(String text) {
        List<String> out = new ArrayList<>();
        if (TextUtils.isEmpty(text)) return out;
        Matcher m = URL_PATTERN.matcher(text);
        while (m.find()) {
            out.add(m.group());
        }
        return out;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroy failures are swallowed so the pending handler messages below are still removed.
        try {
            WaterMarkHelper.getInstance().destroy();
        } catch (Exception ignore) {
        }
        // 清空 Handler 消息队列
        handler.removeCallbacksAndMessages(null);
    }
}
