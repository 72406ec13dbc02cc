/*
 * Hosts a single browser tab: a WebView that loads typed text as a URL or as a search, and a
 * sniffer that collects video links from the page. Request interception and the AppVideoBridge
 * script both push candidate URLs onto detectedTaskUrlQueue, which VideoSniffer consumes. Its
 * results come back to publishDetectedVideo, which keeps them in mDownloadLinkMap on the main
 * thread and shows LinkInfoDialog. clearMap resets all detection state whenever the page changes.
 * getFg must set the fields before the lifecycle starts, processLogic creates the WebView, and
 * onDestroy releases it and the EventBus registration that initData made.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.BrowWindowInfo;
import com.vallanex.sniffings.db.DBBrowserStarHelper;
import com.vallanex.sniffings.db.DBHistoryHelper;
import com.vallanex.sniffings.db.DBYoutubeHelper;
import com.vallanex.sniffings.db.DbWindowHelper;
import com.vallanex.sniffings.db.PopHelper;
import com.vallanex.sniffings.model.DetectedVideoInfo;
import com.vallanex.sniffings.model.HintData;
import com.vallanex.sniffings.model.SearchEngineBean;
import com.vallanex.sniffings.model.VideoFormat;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.model.WebViewProgressUpdateEvent;
import com.vallanex.sniffings.utils.BrowUtils;
import com.vallanex.sniffings.utils.EngineIconLoader;
import com.vallanex.sniffings.utils.EngineRepository;
import com.vallanex.sniffings.utils.ICallBack;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.NetWorkHelper;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.SearchSuggestApi;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.utils.ToastUtil;
import com.vallanex.sniffings.utils.UIUtils;
import com.vallanex.sniffings.utils.VideoFormatUtil;
import com.vallanex.sniffings.utils.VideoSniffer;
import com.vallanex.sniffings.utils.WebVideoTool;
import com.vallanex.sniffings.utils.WebVideoUrlBridge;
import com.vallanex.sniffings.utils.WebViewThemeUtils;
import com.vallanex.sniffings.view.adapter.SearchHintWordAdapter;
import com.vallanex.sniffings.view.dialog.BrowHintDialog;
import com.vallanex.sniffings.view.dialog.EngineSelectorDialog;
import com.vallanex.sniffings.view.dialog.ItemSelectDialog;
import com.vallanex.sniffings.view.dialog.LinkInfoDialog;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BrowFg extends BaseFragment {

    /**
     * Set by getFg; the long-press menu opens links as new tabs through its addFg.
     */
    public BrowAct mBrowAct;

    @BindView(R.id.ac_brow_link_btn)
    FloatingActionButton mLinkCheckBtn;
    @BindView(R.id.fragmentPlaceHolder)
    FrameLayout mFl;
    @BindView(R.id.pageTitleView)
    TextView pageTitleView;
    @BindView(R.id.pageTitleButton)
    View pageTitleButton;

    @BindView(R.id.fg_brow_window_tv)
    TextView mWindowTv;
    @BindView(R.id.bottomRefreshButton)
    View mWindowBtn;

    @BindView(R.id.bottomNewItemButton)
    View mForwardBtn;

    @BindView(R.id.bottomHomeButton)
    View mMenuBtn;

    @BindView(R.id.textView5)
    TextView mCancelTv;
    @BindView(R.id.headHintSearchIcon_iv)
    ImageView mFinishIv;

    @BindView(R.id.searchInput)
    EditText mEdit;

    @BindView(R.id.ac_hint_rv)
    RecyclerView acHintRv;

    @BindView(R.id.bottomGoBackButton)
    View mBackBtn;

    @BindView(R.id.searchInputPageCancelButton)
    View searchInputPageCancelButton;
    @BindView(R.id.searchInputPage)
    RelativeLayout mHintSearchRe;
    @BindView(R.id.headHintQrButton)
    RelativeLayout mStarRe;
    @BindView(R.id.webViewProgressVIew)
    View webViewProgressVIew;

    @BindView(R.id.imageView8)
    ImageView mSearchInputEngineIcon;
    @BindView(R.id.engineQuickSwitchBar)
    HorizontalScrollView mEngineSwitchBar;
    @BindView(R.id.engineQuickSwitchContent)
    LinearLayout mEngineSwitchContent;
    @BindView(R.id.engineQuickSwitchDivider)
    View mEngineSwitchDivider;

    @BindView(R.id.imageView4)
    ImageView mStarIv;
    /**
     * Filled by InJavaScriptLocalObj.showSource with the page markup that onPageFinished sends
     * back through the java_obj bridge.
     */
    String mCurrentHtmlData;

    /**
     * Only created when SPUtils.isAudit() is true. It is shown in onPageStarted and dismissed 800
     * ms after onPageFinished.
     */
    LoadDialog mLoadDialog;

    /**
     * Read from the hosting activity's OPEN_PC_WEB intent extra in initData. It picks PC_UA over
     * IPHONE_UA as the default, turns zoom on or off, and narrows which requests
     * shouldInterceptRequest examines.
     */
    boolean bPcShow = false;

    /**
     * One dialog reused across detections: publishDetectedVideo reloads it while it is showing,
     * and clearMap dismisses it and sets it to null.
     */
    private LinkInfoDialog mLinkInfoDialog;

    /**
     * Built in code by initWebView rather than bound from the layout, so it stays null until
     * processLogic has run mainInit.
     */
    private WebView mWv;
    /**
     * Default user agent when PC mode is off and no per-host rule in applyUaForUrl applies.
     */
    private static final String IPHONE_UA =
            "Mozilla/5.0 (iPhone; CPU iPhone OS 16_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) "
                    + "Version/16.5 Mobile/15E148 Safari/604.1";
    /**
     * Used when bPcShow is set or when shouldForcePcUaForUrl matches the page host.
     */
    private static final String PC_UA =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/122.0.6261.95 Safari/537.36";
    /**
     * Applied to every isSmCnUrl page; in both applyUaForUrl and onResume it takes precedence over
     * the forced-PC and mode rules.
     */
    private static final String SM_CN_UA =
            "Mozilla/5.0 (Linux; Android 14; SM-A536B Build/UP1A.231005.007) AppleWebKit/537.36 "
                    + "(KHTML, like Gecko) Chrome/122.0.6261.95 Mobile Safari/537.36";
    /**
     * Base URLs whose cookies clearCookiesForSmCn reads and expires; clearSmCnWebStorage also uses
     * them, minus the trailing slash, as storage origins.
     */
    private static final String[] SM_CN_COOKIE_URLS = {
            "https://m.sm.cn/", "https://sm.cn/", "https://quark.sm.cn/"
    };
    /**
     * Each cookie name found gets one expiring write per entry here plus one with no Domain, so
     * seven setCookie calls per name per base URL.
     */
    private static final String[] SM_CN_COOKIE_DOMAINS = {
            "sm.cn", ".sm.cn", "m.sm.cn", ".m.sm.cn", "quark.sm.cn", ".quark.sm.cn"
    };
    /**
     * Holds the asset script after its first successful read, so later page starts inject it
     * without touching assets again.
     */
    private String mCachedVideoHookJs;
    /**
     * Detected videos keyed by video URL. Entries are only put on the main thread in
     * publishDetectedVideo, while enqueueDetectedTask and the bridge callback read it to skip URLs
     * already found.
     */
    Map<String, VideoInfo> mDownloadLinkMap = new ConcurrentHashMap<>();
    /**
     * List copy of mDownloadLinkMap handed to LinkInfoDialog; rebuilt from the map each time a
     * dialog is fed.
     */
    private List<VideoInfo> mData = new ArrayList<>();

    /**
     * Row id of this tab in DbWindowHelper; onPageFinished inserts or updates the row with this
     * id.
     */
    private int dbId = 0;

    /**
     * Last favicon from onReceivedIcon, saved into the tab row only when non-null so an older logo
     * is kept otherwise.
     */
    private Bitmap currentLogo;

    /**
     * Start URL already resolved by getFg. The progress handler shows the placeholder title while
     * the WebView is still on exactly this URL.
     */
    private String mBaseUrl = "";

    /**
     * Shared with VideoSniffer, which takes the work items. onPageStarted adds the page URL
     * itself, and enqueueDetectedTask adds candidate resource URLs.
     */
    private LinkedBlockingQueue<DetectedVideoInfo> detectedTaskUrlQueue = new LinkedBlockingQueue<>();
    /**
     * Page title and URL for the current navigation; detections are tagged with them and compared
     * against currentUrl to drop results from pages already left.
     */
    private String currentTitle = "";
    private String currentUrl = "";

    /**
     * SPUtils key for the most recent request URL containing ".ts"; publishDetectedVideo copies
     * that value into every listed VideoInfo.
     */
    private String tsKey = "tskey";
    /**
     * Last input that was not a URL; re-run against another engine by onQuickSwitchPick and by the
     * engine dialog.
     */
    private String lastSearchKeyword = "";
    /**
     * Engine highlighted in the quick-switch bar; -1 means none chosen, and
     * getQuickSwitchSelectedEngineId then falls back to the current engine.
     */
    private long quickSwitchEngineId = -1L;
    //是否处于搜索结果页（用于快速切换条的显示控制）
    private boolean isOnSearchResultsPage = false;
    /**
     * Main-looper handler that delays suggestion fetches by 280 ms, so only the last of quickly
     * typed inputs is sent.
     */
    private final android.os.Handler hintDebounceHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    private final SearchSuggestApi hintSuggestApi = new SearchSuggestApi();
    /**
     * Replaced on every call to setSearchHint; a late suggestion result updates whichever adapter
     * is current when it arrives.
     */
    private SearchHintWordAdapter hintCurrentAdapter;
    private Runnable hintPendingTask;

    public void setmBrowAct(BrowAct mBrowAct) {
        this.mBrowAct = mBrowAct;
    }

    public void setmBaseUrl(String url) {
        mBaseUrl = url;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public int getDbId() {
        return dbId;
    }

    /**
     * Resolves raw input to the first URL the tab will load. A URL found by extractUrl wins.
     * Otherwise non-HTTP text becomes a search on the current engine, falling back to a fixed
     * search URL with the text appended unencoded. For example, "cats" with no engine URL becomes
     * that fixed URL ending in word=cats. HTTP input with nothing extracted is kept as typed. The
     * result and the tab id are stored in fields instead of fragment arguments.
     */
    public static BrowFg getFg(BrowAct browAct, String url, int dbId) {
        String targetUrl = url;
        try {
            String finalUrl = BrowUtils.extractUrl(url);
            if(!StringUtils.isNotBlank(finalUrl)) {
                if (!BrowUtils.isHttpUrl(url)) {
                    String localReal = EngineRepository.buildSearchUrl(EngineRepository.getCurrent(), url);
                    if (!StringUtils.isNotBlank(localReal)) {
                        localReal = "https://m.baidu.com/from=844b/s?word=" + url;
                    }
                    targetUrl = localReal;
                }
            } else {
                targetUrl = finalUrl;
            }
            URL url1 = new URL(targetUrl);
            String host = url1.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BrowFg fg = new BrowFg();
        fg.setmBaseUrl(targetUrl);
        fg.setmBrowAct(browAct);
        fg.setDbId(dbId);
        return fg;
    }

    @Override
    protected int getContentId() {
        return R.layout.fg_brow;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Read from the activity's intent, so every tab inside that activity shares the same PC
        // mode.
        bPcShow = getActivity().getIntent().getBooleanExtra("OPEN_PC_WEB", false);
        // Needed for onWebViewProgressUpdateEvent; onDestroy must unregister, or the bus keeps
        // this fragment referenced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        // Dark status-bar icons in day mode, light ones in night mode.
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), !StatusBarUtil.isNightMode(getActivity()));
        Glide.with(getContext()).load(R.drawable.ic_action_star_brow).into(mStarIv);
        EngineRepository.migrateIfNeeded();
    }

    @Override
    public void initListen() {
        mFinishIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon has two roles: with the search overlay hidden it closes the activity;
                // otherwise it submits the field text and hides the overlay.
                if (mHintSearchRe.getVisibility() == View.GONE)
                    getActivity().finish();
                else {
                    loadOrSearch(mEdit.getText().toString());
                    hideSearchPage(true);
                }
            }
        });
        mEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every keystroke rebuilds the hint list and restarts the 280 ms suggestion delay.
                setSearchHint(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void processLogic() {
        // mainInit creates the WebView, which the later UA, star and detection code relies on.
        mainInit();
        setupEngineUI();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tab count is re-read on every resume, because tabs may be opened or closed while this
        // one is paused.
        if (mWindowTv != null) mWindowTv.setText(DbWindowHelper.getInstance().getAll().size() + "");
        setupEngineUI();
        //根据当前 URL 切回对应 UA
        if (mWv != null) {
            String curUrl = mWv.getUrl();
            // Same precedence as applyUaForUrl: the search host's UA first, then forced-PC hosts,
            // then the PC-mode default.
            String ua = bPcShow ? PC_UA : IPHONE_UA;
            if (isSmCnUrl(curUrl)) {
                ua = SM_CN_UA;
            } else if (shouldForcePcUaForUrl(curUrl)) {
                ua = PC_UA;
            }
            WebSettings settings = mWv.getSettings();
            String currentUa = settings.getUserAgentString();

            settings.setBuiltInZoomControls(bPcShow);
            settings.setSupportZoom(bPcShow);

            // Reloads only when the UA changes, so the page is fetched again under the new
            // identity; an unchanged UA leaves the page alone.
            if (!currentUa.equals(ua)) {
                settings.setUserAgentString(ua);
                mWv.reload();
            }
        }
    }

    /**
     * Returns the stored OPEN_PC_WEB preference, forced to true when mBaseUrl contains any of
     * three host substrings anywhere in its text.
     */
    public boolean getUA() {
        boolean bWIphone = SPUtils.getData("OPEN_PC_WEB", false);
        if (mBaseUrl.contains("douyin.com")) {
            bWIphone = true;
        }
        if (mBaseUrl.contains("kuaishou.com")) {
            bWIphone = true;
        }
        if (mBaseUrl.contains("ixigua.com")) {
            bWIphone = true;
        }
        return bWIphone;
    }
	
    /**
     * Created in mainInit and started there; stopped in onDestroy.
     */
    private VideoSniffer videoSniffer;
    /**
     * Created with no Looper, so it posts to the thread that built the fragment; it runs the 800
     * ms audit-mode reveal.
     */
    private Handler mHandler = new Handler();

    /**
     * initWebView must run first: every listener wired below and the sniffer start reference mWv.
     */
    private void mainInit() {
        initWebView();

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detections belong to the page being left, so they are cleared before any
                // navigation.
                clearMap();
                if (!mWv.canGoBack()) {
                    // Both branches refresh the back button so its enabled/disabled icon matches
                    // the new history state.
                    refreshGoBackButtonStatus();
                } else {
                    mWv.goBack();
                    refreshGoBackButtonStatus();
                }
            }
        });

        mStarRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Bookmark state is keyed by the full current URL; the icon is switched before the
                // database write.
                String url = mWv.getUrl();
                if (DBBrowserStarHelper.getInstance().isStar(url)) {
                    mStarIv.setImageResource(R.drawable.ic_action_star_brow);
                    DBBrowserStarHelper.getInstance().delete(url);
                    ToastUtil.showToast(getContext(), "取消书签成功");
                } else {
                    mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
                    DBBrowserStarHelper.getInstance().insertStar(mWv.getTitle(), url);
                    ToastUtil.showToast(getContext(), "成功添加书签");
                }
            }
        });

        mLinkCheckBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With detections, shows them in a fresh LinkInfoDialog along with sniffed images;
                // with none, shows the hint dialog with the images only.
                if (mDownloadLinkMap.size() != 0) {
                    mData.clear();
                    for (Map.Entry<String, VideoInfo> entry : mDownloadLinkMap.entrySet()) {
                        mData.add(entry.getValue());
                    }
                    new LinkInfoDialog(getContext(), mData, videoSniffer.getmImageList()).show();
                } else {
                    new BrowHintDialog(getContext(), videoSniffer.getmImageList()).show();
                }
            }
        });

        mWindowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopHelper.getInstance().showWindowPop(getActivity(), R.id.bottomLin);
            }
        });

        mForwardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The DBYoutubeHelper entry is cleared only when a forward step actually happens.
                if (mWv.canGoForward()) {
                    mWv.goForward();
                    DBYoutubeHelper.getInstance().delete();
                }
            }
        });

        // The callback forwards each result with the source page it was found on;
        // publishDetectedVideo works whether it is called on the main thread or not.
        videoSniffer = new VideoSniffer(detectedTaskUrlQueue, new VideoSniffer.IDetectedDataCallBack() {
            @Override
            public void detectedResult(VideoInfo url) {
                publishDetectedVideo(url, url.getSourcePageUrl(), url.getSourcePageTitle());
            }
        });

        pageTitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false means show: tapping the title opens the search overlay.
                hideSearchPage(false);
            }
        });

        searchInputPageCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSearchPage(true);
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearchPage(true);
                try {
                    // getCurrentFocus can be null when nothing holds focus; the empty catch makes
                    // that a no-op after the overlay is already hidden.
                    InputMethodManager imm = (InputMethodManager)getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(
                            getActivity().getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }
        });

        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 前往键或回车键触发搜索
                if (actionId == EditorInfo.IME_ACTION_GO ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loadOrSearch(v.getText().toString());
                    hideSearchPage(true);
                    return true;
                }
                return false;
            }
        });

        // One-element arrays let the anonymous touch listener store the last press point for the
        // long-click listener to read.
        final int[] webX = new int[1];
        final int[] webY = new int[1];
        final float density = getResources().getDisplayMetrics().density;

        mWv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Converts the press from screen pixels to CSS pixels for elementFromPoint.
                    // For example, x = 300 px with density 3, no scroll and left 0 gives 100.
                    webX[0] = (int) ((event.getX() + mWv.getScrollX() - mWv.getLeft()) / density);
                    webY[0] = (int) ((event.getY() + mWv.getScrollY() - mWv.getTop()) / density);
                }
                // Returning false leaves the event to the WebView, so scrolling and long-press
                // detection still work.
                return false;
            }
        });

        mWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按时通过脚本取触点处链接的 href
                mWv.evaluateJavascript(buildLinkProbeJs(webX[0], webY[0]), new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {
                        // The result arrives JSON-encoded: "null" for no value and a quoted string
                        // otherwise, so an empty href arrives as two quote characters.
                        if (StringUtils.isBlank(s) || "null".equals(s)) {
                            return;
                        }
                        // Strips the JSON quotes; an empty result becomes "" and is rejected by
                        // the next check.
                        final String targetUrl = s.replaceAll("\"", "");
                        if (StringUtils.isBlank(targetUrl) || !targetUrl.startsWith("http")) {
                            return;
                        }
                        List<String> items = new ArrayList<>();
                        items.add("速下");
                        items.add("后台打开网页");
                        items.add("新标签打开网页");
                        new ItemSelectDialog(getContext(), items, new NetWorkHelper.INetCallBack() {
                            @Override
                            public void onResponse(String s) throws Exception {
                                switch (s) {
                                    case "速下":
                                        startQuickDownload(targetUrl);
                                        break;
                                    case "后台打开网页":
                                        mBrowAct.addFg(targetUrl, true);
                                        break;
                                    case "新标签打开网页":
                                        mBrowAct.addFg(targetUrl, false);
                                        break;
                                }
                                // Keeps the tab counter current after a background or foreground
                                // tab was added.
                                mWindowTv.setText(DbWindowHelper.getInstance().getAll().size() + "");
                            }
                        }).show();
                    }
                });

                // Consumes the long click only on image or link hits, so the WebView's own
                // long-press handling runs for any other target.
                WebView.HitTestResult hitTestResult = mWv.getHitTestResult();
                if (hitTestResult == null) {
                    return false;
                }
                int type = hitTestResult.getType();
                return type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_ANCHOR_TYPE;
            }
        });

        mMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<String> data = new ArrayList<>();
                data.add("刷新网页");
                data.add("下载管理");
                new ItemSelectDialog(getContext(), data, new NetWorkHelper.INetCallBack() {
                    @Override
                    public void onResponse(String s) throws Exception {
                        switch (s) {
                            case "刷新网页":
                                // Reload also clears the stored DBYoutubeHelper entry first, like
                                // the other navigation paths do.
                                DBYoutubeHelper.getInstance().delete();
                                mWv.reload();
                                break;
                            case "收藏网页":
                                String url = mWv.getUrl();
                                if (DBBrowserStarHelper.getInstance().isStar(url)) {
                                    mStarIv.setImageResource(R.drawable.ic_action_star_brow);
                                    DBBrowserStarHelper.getInstance().delete(url);
                                    ToastUtil.showToast(getContext(), "取消书签成功");
                                } else {
                                    mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
                                    DBBrowserStarHelper.getInstance().insertStar(mWv.getTitle(), url);
                                    ToastUtil.showToast(getContext(), "成功添加书签");
                                }
                                break;
                            case "下载管理":
                                DownloadAct.startAct(getContext());
                                break;
                        }
                    }
                }).show();
            }
        });

        if (videoSniffer != null) {
            videoSniffer.startSniffer();
        }

        if (mWv != null) {
            mWv.resumeTimers();
            mWv.setVisibility(View.VISIBLE);
        }

        // One-time intro dialog: the "one_brow" flag goes from "0" to "1" on first show, and it is
        // skipped in audit mode.
        if (SPUtils.getData("one_brow", "0").equals("0") && !SPUtils.isAudit()) {
            new BrowHintDialog(getContext(), (ICallBack) null).show();
            SPUtils.putData("one_brow", "1");
        }
    }

    /**
     * Builds the WebView, configures settings, bridges and clients, attaches it to mFl, and only
     * then loads mBaseUrl, so the first request already has all of them in place.
     */
    private void initWebView() {
        mWv = new WebView(getContext());
        mWv.clearCache(true);
        mWv.getSettings().setAppCacheEnabled(true);
        WebSettings settings = mWv.getSettings();
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // Starting UA only; loadOrSearch calls applyUaForUrl before the first load and may replace
        // it.
        if (bPcShow) {
            settings.setUserAgentString(PC_UA);
        } else {
            settings.setUserAgentString(IPHONE_UA);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWv.requestFocus();
        mWv.resumeTimers();

        CookieManager.getInstance().setAcceptCookie(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);

		// Cookies are enabled on both the android.webkit manager and the com.tencent.smtt one,
		// including third-party cookies for this view.
		com.tencent.smtt.sdk.CookieManager x5CookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		x5CookieManager.setAcceptCookie(true);
		x5CookieManager.setAcceptThirdPartyCookies(mWv, true);

        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // These override the earlier setBuiltInZoomControls(true): zoom ends up enabled only in PC
        // mode.
        settings.setBuiltInZoomControls(bPcShow);
        settings.setSupportZoom(bPcShow);
        // 网页深色主题适配
        WebViewThemeUtils.applyX5WebViewDark(mWv);

        // The name java_obj must match the javascript: URL that onPageFinished loads to send back
        // page markup.
        mWv.addJavascriptInterface(new InJavaScriptLocalObj(), "java_obj");
        // 网页脚本通过该桥回传检测到的视频地址
        mWv.addJavascriptInterface(new WebVideoUrlBridge((url, reason) -> {
            try {
                if (url == null || !url.startsWith("http") || !VideoFormatUtil.isCheckUrl(url)
                        || (mDownloadLinkMap != null && mDownloadLinkMap.containsKey(url))) {
                    return;
                }
                enqueueDetectedTask(url, currentUrl, currentTitle, "AppVideoBridge");
                Log.d("AppVideoBridge", "[" + reason + "] " + url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }), "AppVideoBridge");
        mWv.setWebViewClient(new MainXWalkResourceClient(mWv));
        mWv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                currentTitle = title;
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                currentLogo = icon;
            }

            // Keeps the value from the "getPageUrl" preference, defaulting to currentUrl.
            // onPageStarted writes the same key, so this branch fires only when the WebView URL
            // changes without a page start recording it, and the detections are then cleared. The
            // key is one app-wide preference shared with other tabs.
            @Override
            public void onProgressChanged(WebView xWalkView, int newProgress) {
                String url = xWalkView.getUrl();
                if (StringUtils.isNotBlank(url) && url.contains("youtube")) {
                }

                String getPageUrl = SPUtils.getData("getPageUrl", currentUrl);
                if (!getPageUrl.equals(url)) {
                    currentUrl = url;
                    clearMap();
                    SPUtils.putData("getPageUrl", url);
                }
                // EventBus delivers this to every registered subscriber of the event type, so
                // every open BrowFg receives it.
                EventBus.getDefault().post(new WebViewProgressUpdateEvent(newProgress));
            }
        });
        mFl.addView(mWv);
        loadOrSearch(mBaseUrl);
    }

    private void loadOrSearch(String _url) {
        try {
            if (TextUtils.isEmpty(_url)) return;
            String finalUrl = BrowUtils.extractUrl(_url);
            if (StringUtils.isNotBlank(finalUrl)) {
                _url = finalUrl;
            }
            if (!BrowUtils.isHttpUrl(_url)){
                lastSearchKeyword = _url;
                quickSwitchEngineId = -1L;
                _url = buildSearchUrlForEngine(EngineRepository.getCurrent(), _url);
            }
            if (isSmCnUrl(_url)) {
                prepareSmCnForFreshSearch();
            }
            if(!_url.startsWith("http")) _url = "http://" + _url;

            // currentUrl is set before loading so that detections fired during the load are
            // attributed to the new page.
            currentUrl = _url;
            DBYoutubeHelper.getInstance().delete();
            pageTitleView.setText(_url);
            mEdit.setText(_url);
			// Applied before loadUrl so the very first request carries the matching user agent.
			applyUaForUrl(_url);
            mWv.loadUrl(_url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress bar while loading and keeps the title and field in step with the page.
     * The bar width is a layout weight of progress/(100-progress): 75 gives 25 left and weight 3,
     * 0 gives weight 0, and 100 uses a large constant while the bar is hidden.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewProgressUpdateEvent(WebViewProgressUpdateEvent wp) {
        int progress = wp.getProgress();
        if (progress == 100) {
            webViewProgressVIew.setVisibility(View.INVISIBLE);
        } else {
            webViewProgressVIew.setVisibility(View.VISIBLE);
        }

        int left = 100 - progress;
        float weight = left > 0 ? (float) progress / (float) left : 999999.0f;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
        webViewProgressVIew.setLayoutParams(param);

        // While the search page is open the field holds what the user types, which a load's progress leaves alone
        boolean typing = mHintSearchRe.getVisibility() == View.VISIBLE;
        // Exact string match: while the WebView still sits on the start URL the placeholder is
        // shown; otherwise the title, or the URL when no title has arrived.
        if (mBaseUrl.equals(mWv.getUrl())) {
            pageTitleView.setText("搜索或输入网址");
            if (!typing) mEdit.setText("");
        } else {
            pageTitleView.setText(TextUtils.isEmpty(currentTitle) ? (TextUtils.isEmpty(currentUrl) ? "搜索或输入网址" : currentUrl) : currentTitle);
            if (!typing) mEdit.setText(currentUrl);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // 销毁时释放 WebView 并停止嗅探
            super.onDestroy();
            if (mWv != null) {
                mWv.pauseTimers();
                mWv.setVisibility(View.GONE);
                mWv.destroy();
            }

            if (videoSniffer != null)
                videoSniffer.stopSniffer();
            cancelHintPending();
            hintSuggestApi.cancel();
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Client for the main WebView: adjusts UA and cookies before search-host navigations, blocks
     * URLs BrowUtils flags, resets per-page state on start, saves history and tab data on finish,
     * and feeds resource URLs to the sniffer.
     */
    class MainXWalkResourceClient extends WebViewClient {
	
		public MainXWalkResourceClient(WebView view) {

		}


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // BrowUtils.isInterceptUrl decides which URLs never load; returning true keeps the
            // WebView on the current page.
            if(url != null){
                Log.e("open_url_1",url);
                // The UA switch and cookie wipe happen before the navigation request is made, so
                // the new page sees both.
                if(isSmCnUrl(url)){
                    applyUaForUrl(url);
                    clearCookiesForSmCn();
                }
                if(BrowUtils.isInterceptUrl(url)){
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view,url);
        }
		// 跳转到 sm.cn 页面时提前切换 UA 并清理其 Cookie
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			try {
				String url = (request != null && request.getUrl() != null) ? request.getUrl().toString() : null;
				if(isSmCnUrl(url)){
					applyUaForUrl(url);
					clearCookiesForSmCn();
				}
			} catch (Throwable ignore) {}
			return super.shouldOverrideUrlLoading(view, request);
		}
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Resets page state in this order: URL and title, the persisted "getPageUrl" (so
            // onProgressChanged won't clear again), detections, then queues the page URL itself
            // for checking.
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            currentTitle = "";
            SPUtils.putData("getPageUrl", url);
            clearMap();
            Log.d("MainActivity", "onPageLoadStarted url=" + url);
            Log.e("open_url_2",url);
            if (StringUtils.isNotBlank(url) && url.startsWith("http")) {
                // 进入页面时先把主页面 URL 放入检测队列
                detectedTaskUrlQueue.add(new DetectedVideoInfo(url, url, currentTitle, true));
            }

            if(isSmCnUrl(url)){
                clearCookiesForSmCn();
            }

            // The search-engine state must be updated before the bar refresh, which reads
            // isOnSearchResultsPage and quickSwitchEngineId.
            updateSearchEngineStateForUrl(url);
            refreshQuickSwitchBar();
            injectVideoUrlHook();
            // 按页面 URL 切换 UA
            applyUaForUrl(url);

            // Audit mode hides the WebView behind a loading dialog until the delayed reveal posted
            // from onPageFinished.
            if (SPUtils.isAudit()) {
                mLoadDialog = new LoadDialog(getContext());
                mLoadDialog.show();
                mWv.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
			// Sends the document markup to java_obj.showSource, which stores it in
			// mCurrentHtmlData.
			view.loadUrl("javascript:window.java_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            // The icon is first reset to not-starred so a previous page's state never carries
            // over, then set again if this URL is bookmarked.
            if (mStarIv != null) {
                mStarIv.setImageResource(R.drawable.ic_action_star_brow);
            }
            view.getSettings().setJavaScriptEnabled(true);

            updateSearchEngineStateForUrl(url);
            refreshQuickSwitchBar();

            if (DBBrowserStarHelper.getInstance().isStar(url)) {
                if (mStarIv != null) {
                    mStarIv.setImageResource(R.drawable.ic_action_star_brow_true);
                }
            }

            DBHistoryHelper.getInstance().addHistory(mWv, url);
            // Inserts or updates this tab's row. A new row is created with dbId if none exists,
            // and URL, title and logo are written only when non-null, so older values survive.
            BrowWindowInfo info = DbWindowHelper.getInstance().getDataById(dbId);
            if (info == null) {
                info = new BrowWindowInfo();
                info.setId(dbId);
            }
            if (mWv != null && mWv.getUrl() != null) {
                info.setUrl(mWv.getUrl());
            }
            if (mWv != null && mWv.getTitle() != null) {
                info.setTitle(mWv.getTitle());
            }
            if (currentLogo != null) {
                info.setLogo(currentLogo);
            }
            DbWindowHelper.getInstance().addDataOrUpdate(info);

            if (SPUtils.isAudit()) {
                UIUtils.deleteElm(mWv);
                // Audit mode: elements are removed first, then after 800 ms the dialog is
                // dismissed and the WebView shown again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mLoadDialog != null && mLoadDialog.isShowing()) {
                                mLoadDialog.dismiss();
                            }
                            mWv.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 800);
            }
        }

        /**
         * Inspects each resource request and always returns the default response, so loading is
         * never altered. In PC mode with a start URL on one specific host, only request URLs
         * containing a certain CDN substring are examined; otherwise every request is. A URL that
         * VideoFormatUtil.isCheckUrl accepts has its key bytes saved with the page referer and is
         * queued, and any URL containing ".ts" is stored under tsKey.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            Log.d("video_start_check", "check taskUrl=" + url);
            if (bPcShow && mBaseUrl.contains("douyin.com")) {
                if (url.contains("douyinvod.com")) {
                    if(VideoFormatUtil.isCheckUrl(url)){
                        M3U8Util.saveKeyBytes(url, NetWorkHelper.getInstance().getReferer(currentUrl));
                        enqueueDetectedTask(url, currentUrl, currentTitle, "detectedTaskUrlQueue");
                    }
                    if (url.contains(".ts")) {
                        SPUtils.putData(tsKey, url);
                    }
                }
            } else {
                if(VideoFormatUtil.isCheckUrl(url)){
                    M3U8Util.saveKeyBytes(url, NetWorkHelper.getInstance().getReferer(currentUrl));
                    enqueueDetectedTask(url, currentUrl, currentTitle, "detectedTaskUrlQueue");
                }
                if (url.contains(".ts")) {
                    SPUtils.putData(tsKey, url);
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Alternative client that only blocks URLs containing a fixed substring.
     */
    class MainXWalkResourceClient1 extends WebViewClient {

        public MainXWalkResourceClient1(WebView view) {

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null){
                Log.e("open_url_1",url);
                if(url.contains("snssdk")){
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view,url);
        }


    }

    /**
     * Shows the disabled icon when there is no history to go back to, and the enabled one
     * otherwise.
     */
    private void refreshGoBackButtonStatus() {
        try {
            DBYoutubeHelper.getInstance().delete();
            boolean canGoBack = mWv != null && mWv.canGoBack();
            if (!canGoBack) {
                updateBottomButtonStatus(mBackBtn, true);
            } else {
                updateBottomButtonStatus(mBackBtn, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button must be a ViewGroup with at least two children: child 0 is the enabled icon and
     * child 1 the disabled one; any other view is left untouched.
     */
    private void updateBottomButtonStatus(View button, boolean disabled) {
        if (!(button instanceof ViewGroup)) {
            return;
        }
        //0 号子图标为可用态，1 号子图标为不可用态
        ViewGroup container = (ViewGroup) button;
        if (container.getChildCount() < 2) {
            return;
        }
        if (disabled) {
            container.getChildAt(0).setVisibility(View.INVISIBLE);
            container.getChildAt(1).setVisibility(View.VISIBLE);
        } else {
            container.getChildAt(0).setVisibility(View.VISIBLE);
            container.getChildAt(1).setVisibility(View.INVISIBLE);
        }
    }

    public final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String html) {
            mCurrentHtmlData = html;
        }
    }

    /**
     * true hides the overlay and false shows it; the early returns make each direction a no-op
     * when already in that state. Hiding also cancels pending suggestion work. Showing forces the
     * keyboard up and re-runs setSearchHint with the field text so the hint list matches what is
     * already typed.
     */
    private void hideSearchPage(boolean bHide) {
        if (bHide) {
            if (mHintSearchRe.getVisibility() != View.VISIBLE)
                return;
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            mHintSearchRe.setVisibility(View.GONE);
            cancelHintPending();
            hintSuggestApi.cancel();
        } else {
            if (mHintSearchRe.getVisibility() == View.VISIBLE)
                return;
            mHintSearchRe.setVisibility(View.VISIBLE);
            mEdit.requestFocus();
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.showSoftInput(mEdit, InputMethodManager.SHOW_FORCED);

            String text;
            if (mEdit.getText() == null)
                text = "";
            else
                text = mEdit.getText().toString();
            setSearchHint(text);
        }
    }

    /**
     * Blank text or text starting with "http" hides the list and cancels fetches. Otherwise a
     * fresh adapter is installed and a fetch is scheduled after 280 ms, cancelling the previous
     * one: typing "c", "ca", "cat" within that delay fetches only "cat".
     */
    public void setSearchHint(String word) {
        if (acHintRv == null) {
            return;
        }
        if (StringUtils.isBlank(word) || word.startsWith("http")) {
            acHintRv.setVisibility(View.GONE);
            cancelHintPending();
            hintSuggestApi.cancel();
            return;
        }
        acHintRv.setVisibility(View.VISIBLE);
        hintCurrentAdapter = new SearchHintWordAdapter(word, new SearchHintWordAdapter.ICallBack() {
            @Override
            public void onResponse(HintData hintData) {
                // A hint row holds a key that loadOrSearch treats like typed input, either a URL
                // or a search word.
                hideKeyboardAndSearchPage();
                loadOrSearch(hintData.getKey());
            }

            @Override
            public void onSuggestClick(String suggestion) {
                if (StringUtils.isBlank(suggestion)) {
                    return;
                }
                // The field is cleared first so the pending suggestion check below no longer
                // matches and drops any late result.
                mEdit.setText("");
                hideKeyboardAndSearchPage();
                loadOrSearch(suggestion);
            }
        });
        // One column that does not scroll on its own, so the list scrolls with the overlay around
        // it.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        acHintRv.setLayoutManager(layoutManager);
        acHintRv.setAdapter(hintCurrentAdapter);

        cancelHintPending();
        hintSuggestApi.cancel();
        hintPendingTask = () -> hintSuggestApi.fetch(word, (keyword, suggestions) -> {
            // Suggestions are applied only if the field still holds exactly the keyword they were
            // fetched for; stale results are discarded.
            if (mEdit == null || !mEdit.getText().toString().equals(keyword)) {
                return;
            }
            if (hintCurrentAdapter != null) {
                hintCurrentAdapter.updateData(suggestions);
            }
        });
        hintDebounceHandler.postDelayed(hintPendingTask, 280);
    }

    /**
     * Unlike hideSearchPage(true), this also hides the hint list and leaves any pending fetch in
     * place.
     */
    private void hideKeyboardAndSearchPage() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
        } catch (Throwable ignore) {
        }
        if (mHintSearchRe != null) {
            mHintSearchRe.setVisibility(View.GONE);
        }
        if (acHintRv != null) {
            acHintRv.setVisibility(View.GONE);
        }
    }

    private void cancelHintPending() {
        if (hintPendingTask != null) {
            hintDebounceHandler.removeCallbacks(hintPendingTask);
        }
    }

    /**
     * Hands the link to WebVideoTool, which works asynchronously and reports success through a
     * message with VIDEO_WHAT. The "suxia" flag chooses between a longer first-use toast (0, then
     * set to 1) and a short one afterwards.
     */
    private void startQuickDownload(String url) {
        try {
            new WebVideoTool().getVideoUrl(url, getActivity(), new WebVideoTool.iCall() {
                @Override
                public void onCall(Message msg) {
                    if (msg.what == WebVideoTool.VIDEO_WHAT) {
                        ToastUtil.showToast(getContext(), "\u901f\u4e0b\u6210\u529f\u6dfb\u52a0\u89c6\u9891");
                    }
                }
            });
            // 首次使用速下时给出完整说明
            if (SPUtils.getData("suxia", 0) == 0) {
                SPUtils.putData("suxia", 1);
                ToastUtil.showToast(getContext(),
                        "\u5df2\u52a0\u5165\u901f\u4e0b\uff0c\u5c06\u81ea\u52a8\u55c5\u63a2\u8be5\u7f51\u9875\u4e2d\u7684\u89c6\u9891\uff0c\u4e0d\u4f1a\u6253\u5f00\u65b0\u9875\u9762");
            } else {
                ToastUtil.showToast(getContext(), "\u5f00\u59cb\u901f\u4e0b\u55c5\u63a2");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a candidate only if it is an http URL that VideoFormatUtil.isCheckUrl accepts and is
     * not already in mDownloadLinkMap; the tag is used only for the log line.
     */
    private void enqueueDetectedTask(String url, String pageUrl, String pageTitle, String tag) {
        try {
            if (StringUtils.isBlank(url) || !url.startsWith("http")) {
                return;
            }
            if (!VideoFormatUtil.isCheckUrl(url)) {
                return;
            }
            if (mDownloadLinkMap != null && mDownloadLinkMap.containsKey(url)) {
                return;
            }
            detectedTaskUrlQueue.add(new DetectedVideoInfo(url, pageUrl, pageTitle));
            Log.d(tag, "check taskUrl=" + url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one detection to the list and UI. Missing fields are filled first, then the result is
     * checked against the current page twice: once on the calling thread and again on the main
     * thread, because the page may change in between. On the main thread the URL is deduplicated,
     * stored, the link button turned active, mData rebuilt, and the dialog shown or refreshed if
     * AUTO_SHOW_DIALOG_KEY allows.
     */
    private void publishDetectedVideo(VideoInfo info, String pageUrl, String pageTitle) {
        if (!hasUsableVideoInfo(info)) {
            return;
        }
        // Defaults come before the page check so a result without a source page inherits pageUrl.
        ensureVideoInfoDefaults(info, pageUrl, pageTitle);
        // 页面已切换时丢弃旧页面的检测结果
        if (!isCurrentPageSource(info.getSourcePageUrl())) {
            Log.w("dy_publish", "drop stale(bg) taskUrl=" + info.getUrl()
                    + " sourcePageUrl=" + info.getSourcePageUrl() + " currentUrl=" + currentUrl);
            return;
        }
        Runnable publishTask = () -> {
            try {
                if (getContext() == null || getActivity() == null) {
                    return;
                }
                if (!isCurrentPageSource(info.getSourcePageUrl())) {
                    Log.w("dy_publish", "drop stale(ui) taskUrl=" + info.getUrl());
                    return;
                }
                // Repeat check here because several results for the same URL may be queued before
                // any of them is stored.
                if (mDownloadLinkMap.get(info.getUrl()) != null) {
                    return;
                }
                Log.e("LHHHH", "******\u6210\u529f\u68c0\u6d4b\u5230\u89c6\u9891******" + info.getUrl());
                mDownloadLinkMap.put(info.getUrl(), info);
                ColorStateList activeColor = ContextCompat.getColorStateList(getContext().getApplicationContext(), R.color.app_def);
                if (mLinkCheckBtn != null) {
                    mLinkCheckBtn.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
                    mLinkCheckBtn.setBackgroundTintList(activeColor);
                    mLinkCheckBtn.setTag("1");
                }
                mData.clear();
                for (Map.Entry<String, VideoInfo> entry : mDownloadLinkMap.entrySet()) {
                    VideoInfo value = entry.getValue();
                    // Every listed entry gets the latest stored ".ts" URL, not just the new one.
                    value.setTsFrag(SPUtils.getData(tsKey, ""));
                    mData.add(value);
                }
                if (!SPUtils.getData("AUTO_SHOW_DIALOG_KEY", true)) {
                    return;
                }
                List<String> images;
                if (videoSniffer == null) {
                    images = new ArrayList<>();
                } else {
                    images = videoSniffer.getmImageList();
                }
                if (mLinkInfoDialog != null && mLinkInfoDialog.isShowing()) {
                    mLinkInfoDialog.reload(mData, images);
                } else {
                    mLinkInfoDialog = new LinkInfoDialog(getContext(), mData, images);
                    // A finishing activity cannot show a new window, so the dialog is built but
                    // not shown.
                    if (!getActivity().isFinishing()) {
                        mLinkInfoDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };
        // Runs at once on the main thread, otherwise posts to it; with no activity attached the
        // result is dropped.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            publishTask.run();
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(publishTask);
        }
    }

    private void ensureVideoInfoDefaults(VideoInfo info, String pageUrl, String pageTitle) {
        if (StringUtils.isBlank(info.getSourcePageUrl())) {
            info.setSourcePageUrl(pageUrl);
        }
        String title = pageTitle;
        if (StringUtils.isBlank(title)) {
            title = currentTitle;
        }
        // 标题为空或只是网址时用时间戳代替
        if (StringUtils.isBlank(title) || isHttpUrlText(title)) {
            title = String.valueOf(System.currentTimeMillis());
        }
        if (StringUtils.isBlank(info.getSourcePageTitle()) || isHttpUrlText(info.getSourcePageTitle())) {
            info.setSourcePageTitle(title);
        }
        if (StringUtils.isBlank(info.getFileName()) || isHttpUrlText(info.getFileName())) {
            info.setFileName(title);
        }
        if (info.getVideoFormat() == null) {
            VideoFormat format = VideoFormatUtil.detectVideoFormat(info.getUrl(), "video/mp4");
            info.setVideoFormat(format == null ? new VideoFormat("mp4") : format);
        }
    }

    private boolean hasUsableVideoInfo(VideoInfo info) {
        return info != null && StringUtils.isNotBlank(info.getUrl()) && info.getUrl().startsWith("http");
    }

    /**
     * A blank source is treated as current so the result is kept. Otherwise it must match
     * currentUrl, or, on the main thread only, the WebView's own URL.
     */
    private boolean isCurrentPageSource(String sourceUrl) {
        if (StringUtils.isBlank(sourceUrl)) {
            return true;
        }
        if (isSamePageSource(sourceUrl, currentUrl)) {
            return true;
        }
        // WebView 只能在主线程读取 URL
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        return isSamePageSource(sourceUrl, mWv == null ? null : mWv.getUrl());
    }

    private boolean isSamePageSource(String first, String second) {
        if (StringUtils.isBlank(first) || StringUtils.isBlank(second)) {
            return false;
        }
        if (first.equals(second)) {
            return true;
        }
        String firstKey = normalizePageCompareKey(first);
        String secondKey = normalizePageCompareKey(second);
        return StringUtils.isNotBlank(firstKey) && firstKey.equals(secondKey);
    }

    /**
     * Input without a host, or input that fails to parse, is returned unchanged and compared as
     * raw text.
     */
    private String normalizePageCompareKey(String url) {
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (StringUtils.isBlank(host)) {
                return url;
            }
            url = host.toLowerCase() + normalizePagePath(uri.getPath());
        } catch (Throwable ignore) {
        }
        return url;
    }

    /**
     * An empty path becomes "/", and one trailing slash is dropped except on the root: "/v/"
     * becomes "/v".
     */
    private String normalizePagePath(String path) {
        if (StringUtils.isBlank(path)) {
            return "/";
        }
        if (path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    private boolean isHttpUrlText(String text) {
        if (text == null) {
            return false;
        }
        String lower = text.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Back-key handling for the activity: it closes the search overlay first, otherwise steps back
     * in history. It returns false only when there is no history, after detections have already
     * been cleared.
     */
    public boolean dispatchKeyEvent() {
        try {
            clearMap();
            if(mHintSearchRe.getVisibility() == View.VISIBLE){
                hideSearchPage(true);
                return true;
            } else {
                if (mWv.canGoBack()) mWv.goBack();
                else return false;

                refreshGoBackButtonStatus();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resets every piece of detection state: the pending queue, the map, the list, the dialog, the
     * button tag ("0") and tint, and the sniffer's images and page state. Without an activity the
     * tint step throws and is caught after the state is already cleared.
     */
    public void clearMap() {
        try {
            detectedTaskUrlQueue.clear();
            mDownloadLinkMap.clear();
            mData.clear();
            if (mLinkInfoDialog != null && mLinkInfoDialog.isShowing()) {
                mLinkInfoDialog.dismiss();
            }
            mLinkInfoDialog = null;
            if (mLinkCheckBtn != null)
                mLinkCheckBtn.setTag("0");
            if (videoSniffer != null) {
                videoSniffer.clearImg();
                videoSniffer.clearPageState();
            }

            ColorStateList normalColor = ContextCompat.getColorStateList(getActivity().getApplicationContext(), R.color.c777);
            if (mLinkCheckBtn != null) {
                mLinkCheckBtn.setBackgroundTintMode(PorterDuff.Mode.SRC_ATOP);
                mLinkCheckBtn.setBackgroundTintList(normalColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at the element under (x, y) in CSS pixels and checks it plus up to five ancestors for
     * a non-empty href, returning the first one found or an empty string.
     */
    private String buildLinkProbeJs(int x, int y) {
        return "(function(){"
                + "  var el = document.elementFromPoint(" + x + ", " + y + ");"
                + "  for (var i = 0; i < 6 && el; i++) {"
                + "    if (el.href && ('' + el.href).trim().length > 0) { return '' + el.href; }"
                + "    el = el.parentElement;"
                + "  }"
                + "  return '';"
                + "})();";
    }

    /**
     * Loads the hook script from assets as UTF-8 on the first call and evaluates it in the page on
     * each call; if reading fails the cache stays null and the next call tries again.
     */
    private void injectVideoUrlHook() {
        // 注入 assets 中的视频地址探测脚本
        try {
            if (mWv == null) {
                return;
            }
            if (mCachedVideoHookJs == null) {
                InputStream inputStream = getResources().getAssets().open("video_url_hook.js");
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int readBytes;
                while ((readBytes = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, readBytes);
                }
                inputStream.close();
                mCachedVideoHookJs = outputStream.toString("UTF-8");
            }
            mWv.evaluateJavascript(mCachedVideoHookJs, null);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

	/**
	 * Substring test on the lower-cased host, so subdomains match as do hosts that merely contain
	 * one of the listed names; empty, hostless or unparsable URLs give false.
	 */
	private boolean shouldForcePcUaForUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
        }
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (host == null) {
				return false;
            }
			host = host.toLowerCase();
			return host.contains("kuaishou.com")
					|| host.contains("kuaishouapp.com")
					|| host.contains("gifshow.com")
					|| host.contains("xiaohongshu.com")
					|| host.contains("xhslink.com")
					|| host.contains("xhscdn.com")
					|| host.contains("pinduoduo.com")
					|| host.contains("yangkeduo.com")
					|| host.contains("pdd.com");
		} catch (Throwable ignore) {
            return false;
        }
	}

    // 按 URL 选择 UA：sm.cn 用 Android UA，指定站点强制 PC UA，其余按 PC 模式开关
    private void applyUaForUrl(String url) {
        try {
            if (mWv == null) {
                return;
            }
            WebSettings settings = mWv.getSettings();
            if (isSmCnUrl(url)) {
                settings.setUserAgentString(SM_CN_UA);
                return;
            }
            if (shouldForcePcUaForUrl(url)) {
                settings.setUserAgentString(PC_UA);
                return;
            }
            settings.setUserAgentString(!bPcShow ? IPHONE_UA : PC_UA);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Matches the exact host or any subdomain, so a host like "notsm.cn" is rejected; if parsing
     * throws, a plain substring test decides.
     */
    private boolean isSmCnUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host == null) {
                return false;
            }
            host = host.toLowerCase();
            return host.equals("sm.cn") || host.endsWith(".sm.cn");
        } catch (Throwable ignore) {
            return url.contains("sm.cn");
        }
    }

    /**
     * Clears cookies, then web storage, then cache and form data, so a new search on this host
     * starts without earlier session state.
     */
    private void prepareSmCnForFreshSearch() {
        clearCookiesForSmCn();
        clearSmCnWebStorage();
        clearSmCnWebViewState();
    }

    /**
     * Expires every cookie visible at each base URL. The header form "a=1; b=2" is split on ';' to
     * get the names a and b, and each is overwritten as already expired. Expired entries are then
     * purged and the store flushed to disk. Any failure is logged and the rest is skipped.
     */
    private void clearCookiesForSmCn() {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String baseUrl : SM_CN_COOKIE_URLS) {
                String cookie = cookieManager.getCookie(baseUrl);
                if (cookie == null) {
                    continue;
                }
                String[] entries = cookie.split(";");
                for (String entry : entries) {
                    int idx = entry.indexOf('=');
                    // An entry with no '=' or with '=' first is used whole, trimmed, as the name.
                    String name = idx > 0 ? entry.substring(0, idx).trim() : entry.trim();
                    if (name.isEmpty()) {
                        continue;
                    }
                    expireSmCnCookie(cookieManager, baseUrl, name);
                }
            }
            cookieManager.removeExpiredCookie();
            cookieManager.flush();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Writes an empty value with Max-Age=0 and a past expiry, once without Domain and once per
     * listed domain, all with Path=/.
     */
    private void expireSmCnCookie(CookieManager cookieManager, String baseUrl, String name) {
        String path = "; Path=/";
        String expires = "Thu, 01 Jan 1970 00:00:00 GMT";
        cookieManager.setCookie(baseUrl, name + "=" + path + "; Max-Age=0; Expires=" + expires);
        for (String domain : SM_CN_COOKIE_DOMAINS) {
            cookieManager.setCookie(baseUrl, name + "=" + path + "; Domain=" + domain + "; Max-Age=0; Expires=" + expires);
        }
    }

    private void clearSmCnWebStorage() {
        try {
            // Only sm.cn's origins (the cookie URLs without their trailing "/"); other sites keep their storage
            for (String baseUrl : SM_CN_COOKIE_URLS) {
                WebStorage.getInstance().deleteOrigin(baseUrl.substring(0, baseUrl.length() - 1));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * clearCache(true) also removes the on-disk cache files; clearFormData drops saved form
     * entries.
     */
    private void clearSmCnWebViewState() {
        try {
            if (mWv == null) {
                return;
            }
            mWv.clearCache(true);
            mWv.clearFormData();
        } catch (Throwable ignore) {
        }
    }

    // ======================== 浏览器搜索引擎 UI ========================

    public void setupEngineUI() {
        // Sets the engine icon in the search box, makes it open the engine dialog, and redraws the
        // quick-switch bar; called from processLogic and on each resume.
        try {
            refreshEngineIcon();
            if (mSearchInputEngineIcon != null) {
                mSearchInputEngineIcon.setOnClickListener(v -> showEngineSelectorDialog());
            }
            refreshQuickSwitchBar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshEngineIcon() {
        if (mSearchInputEngineIcon == null || getContext() == null) {
            return;
        }
        // Tint cleared so the engine's own icon colors show.
        mSearchInputEngineIcon.setImageTintList(null);
        EngineIconLoader.load(getContext(), EngineRepository.getCurrent(), mSearchInputEngineIcon);
    }

    /**
     * 快速切换搜索引擎
     * 条形菜单：横向滚动列出所有引擎，末尾"管理"按钮。
     * 仅在搜索结果页显示，且受设置中的开关控制。
     */
    private void refreshQuickSwitchBar() {
        if (mEngineSwitchBar == null || getContext() == null) {
            return;
        }
        // Both the setting and a matched search-results page are required; the divider follows the
        // bar's visibility.
        boolean visible = EngineRepository.isQuickSwitchEnabled() && isOnSearchResultsPage;
        int visibility = visible ? View.VISIBLE : View.GONE;
        mEngineSwitchBar.setVisibility(visibility);
        if (mEngineSwitchDivider != null) {
            mEngineSwitchDivider.setVisibility(visibility);
        }
        if (!visible) {
            return;
        }

        // Rebuilt from scratch on every call, which happens on each page start and finish, so the
        // highlight follows the current state.
        mEngineSwitchContent.removeAllViews();

        List<SearchEngineBean> engines = EngineRepository.getAll();
        long selectedId = getQuickSwitchSelectedEngineId();

        // dp to px: at density 3, padding is 48 px and dividers 3 by 42 px; the width floor keeps
        // a divider at least 1 px even at density 0.75.
        float density = getResources().getDisplayMetrics().density;
        int hPadding = (int) (16 * density);
        int dividerW = Math.max(1, (int) (1 * density));
        int dividerH = (int) (14 * density);
        int primary = androidx.core.content.ContextCompat.getColor(getContext(), R.color.app_def);
        int def = androidx.core.content.ContextCompat.getColor(getContext(), R.color.text_primary);

        for (int i = 0; i < engines.size(); i++) {
            SearchEngineBean engine = engines.get(i);
            TextView item = new TextView(getContext());
            item.setText(engine.getName());
            item.setTextSize(15);
            item.setPadding(hPadding, 0, hPadding, 0);
            item.setGravity(Gravity.CENTER);
            item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The highlighted engine is the quick-switch choice, or the current engine when there
            // is none.
            item.setTextColor(engine.getId() == selectedId ? primary : def);
            final long engineId = engine.getId();
            item.setOnClickListener(v -> onQuickSwitchPick(engineId));
            mEngineSwitchContent.addView(item);

            // Dividers go only between engines; with 3 engines the row holds item, divider, item,
            // divider, item, divider, then the manage item, 7 views.
            if (i < engines.size() - 1) {
                View divider = new View(getContext());
                LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(dividerW, dividerH);
                dividerLp.gravity = Gravity.CENTER_VERTICAL;
                divider.setLayoutParams(dividerLp);
                divider.setBackgroundColor(0x33888888);
                mEngineSwitchContent.addView(divider);
            }
        }

        // 引擎列表全部项后再放一条分隔线，再接"管理"项，把管理项视觉上分出来
        if (!engines.isEmpty()) {
            View divider = new View(getContext());
            LinearLayout.LayoutParams dividerLp = new LinearLayout.LayoutParams(dividerW, dividerH);
            dividerLp.gravity = Gravity.CENTER_VERTICAL;
            divider.setLayoutParams(dividerLp);
            divider.setBackgroundColor(0x33888888);
            mEngineSwitchContent.addView(divider);
        }

        TextView manage = new TextView(getContext());
        manage.setText("管理");
        manage.setTextSize(15);
        manage.setPadding(hPadding, 0, hPadding, 0);
        manage.setGravity(Gravity.CENTER);
        manage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        manage.setTextColor(def);
        manage.setOnClickListener(v -> showEngineSelectorDialog());
        mEngineSwitchContent.addView(manage);
    }

    /**
     * Highlights the picked engine and re-runs the last keyword on it without changing the
     * repository's current engine. The built URL goes through loadOrSearch as a URL, so
     * lastSearchKeyword is kept.
     */
    private void onQuickSwitchPick(long engineId) {
        quickSwitchEngineId = engineId;
        refreshQuickSwitchBar();
        if (!TextUtils.isEmpty(lastSearchKeyword)) {
            String url = buildSearchUrlForEngine(EngineRepository.findById(engineId), lastSearchKeyword);
            if (!TextUtils.isEmpty(url)) {
                loadOrSearch(url);
            }
        }
    }

    private void showEngineSelectorDialog() {
        if (getContext() == null) {
            return;
        }
        EngineSelectorDialog dialog = new EngineSelectorDialog(getContext());
        // After the user picks an engine, quickSwitchEngineId follows it and, if the overlay is
        // closed, the last keyword is searched again through loadOrSearch on the current engine.
        dialog.setListener(new EngineSelectorDialog.Listener() {
            @Override
            public void onEngineChanged(SearchEngineBean current) {
                quickSwitchEngineId = current == null ? -1L : current.getId();
                refreshEngineIcon();
                refreshQuickSwitchBar();
                boolean showingSearchInput = mHintSearchRe != null
                        && mHintSearchRe.getVisibility() == View.VISIBLE;
                if (!showingSearchInput && !TextUtils.isEmpty(lastSearchKeyword)) {
                    loadOrSearch(lastSearchKeyword);
                }
            }

            @Override
            public void onQuickSwitchChanged(boolean enabled) {
                refreshQuickSwitchBar();
            }
        });
        dialog.show();
    }

    /**
     * The results-page flag follows each URL, but the engine id only changes on a match, so a
     * non-search page keeps the last selection.
     */
    private void updateSearchEngineStateForUrl(String url) {
        SearchEngineBean engine = findEngineForSearchUrl(url);
        isOnSearchResultsPage = engine != null;
        if (engine != null) {
            quickSwitchEngineId = engine.getId();
        }
    }

    /**
     * The first engine in EngineRepository.getAll order whose template matches wins; empty,
     * hostless or unparsable URLs give null.
     */
    private SearchEngineBean findEngineForSearchUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getHost())) {
                return null;
            }
            for (SearchEngineBean engine : EngineRepository.getAll()) {
                if (urlMatchesEngineSearch(uri, engine)) {
                    return engine;
                }
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    private boolean urlMatchesEngineSearch(Uri uri, SearchEngineBean engine) {
        if (uri == null || engine == null) {
            return false;
        }
        try {
            String rawSearchUrl = engine.getSearchUrl();
            if (TextUtils.isEmpty(rawSearchUrl)) {
                return false;
            }
            String placeholder = "__engine_keyword__";
            Uri templateUri = Uri.parse(rawSearchUrl.replace("%s", placeholder));
            String uriHost = uri.getHost();
            String templateHost = templateUri.getHost();
            if (uriHost == null || templateHost == null || !uriHost.equalsIgnoreCase(templateHost)) {
                return false;
            }
            String uriPath = normalizeEnginePath(uri.getPath());
            String templatePath = normalizeEnginePath(templateUri.getPath());
            if (!pathMatchesEngineTemplate(uriPath, templatePath, placeholder)) {
                return false;
            }
            return queryMatchesEngineTemplate(uri, templateUri, placeholder);
        } catch (Throwable ignore) {
            return false;
        }
    }

    private String normalizeEnginePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "/";
        }
        if (path.length() > 1 && path.endsWith("/")) {
            return path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * With the placeholder in the path, only the parts before and after it must match: template
     * "/search/__engine_keyword__/all" accepts "/search/cat/all". Without it, the paths must be
     * equal after normalizing.
     */
    private boolean pathMatchesEngineTemplate(String path, String templatePath, String placeholder) {
        int placeholderIndex = templatePath.indexOf(placeholder);
        if (placeholderIndex >= 0) {
            String prefix = templatePath.substring(0, placeholderIndex);
            String suffix = templatePath.substring(placeholderIndex + placeholder.length());
            return path.startsWith(prefix) && path.endsWith(suffix);
        }
        return path.equals(templatePath);
    }

    /**
     * Only keys whose template value is exactly the placeholder must exist in the URL, even with
     * an empty value such as "q="; fixed parameters and keys with no name are not checked, and a
     * template without a query always matches.
     */
    private boolean queryMatchesEngineTemplate(Uri uri, Uri templateUri, String placeholder) {
        String templateQuery = templateUri.getQuery();
        if (TextUtils.isEmpty(templateQuery)) {
            return true;
        }
        String[] pairs = templateQuery.split("&");
        for (String pair : pairs) {
            int equalsIndex = pair.indexOf('=');
            if (equalsIndex <= 0) {
                continue;
            }
            String key = Uri.decode(pair.substring(0, equalsIndex));
            String templateValue = Uri.decode(pair.substring(equalsIndex + 1));
            if (placeholder.equals(templateValue) && uri.getQueryParameter(key) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Falls back to the current engine when no choice exists (-1) or the chosen engine no longer
     * exists; -1 if there is no current engine either.
     */
    private long getQuickSwitchSelectedEngineId() {
        SearchEngineBean selected = EngineRepository.findById(quickSwitchEngineId);
        if (selected != null) {
            return quickSwitchEngineId;
        }
        SearchEngineBean current = EngineRepository.getCurrent();
        return current == null ? -1L : current.getId();
    }

    private String buildSearchUrlForEngine(SearchEngineBean engine, String keyword) {
        String url = EngineRepository.buildSearchUrl(engine, keyword);
        // Only a null result triggers the fixed fallback URL, with the keyword appended unencoded;
        // an empty string is returned as is.
        return url == null ? "https://m.baidu.com/from=844b/s?word=" + keyword : url;
    }



    /**
     * 使用BufferedReader读取CSV文件内容
     * @param csvFilePath csv文件路径
     * @return ArrayList<String> 容器
     */
    public static ArrayList<String> readCsvByBufferedReader(String csvFilePath){
        // Each element is one raw line, header included, with no field splitting; each line is
        // also printed to standard output. If the file cannot be opened the list is empty, and a
        // read error keeps the lines read so far.
        BufferedReader bufferedReader = null;
        File csvFile = new File(csvFilePath);
        if (csvFile != null) {
            csvFile.setReadable(true);
            csvFile.setWritable(true);
            try {//File转换成bufferedReader
                InputStreamReader isr = new InputStreamReader(new FileInputStream(csvFile),"UTF-8");
                bufferedReader = new BufferedReader(isr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ArrayList<String> csvList  = new ArrayList<String>(); //用来保存数据
        if (bufferedReader == null) {
            return csvList;
        }
        String line = "";
        try {
            while ((line = bufferedReader.readLine()) != null){
                System.out.println(line);
                csvList.add(line);//保存数据
            }
            System.out.println("csv表格读取行数："+csvList.size());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return csvList;
    }

}
