/*
 * Hosts the app's three main tabs under a bottom navigation bar, switching between them by hiding
 * every known fragment and showing the chosen one in a single transaction. initEvent runs the
 * start-up sequence: it applies the stored language, registers for EventBus, restores fragment
 * references, pauses stored downloads and cleans M3U8 segment files, builds the bar, shows the
 * home tab, then starts the update check and the promotion query. Download events posted from web
 * pages arrive through onEventDownload and are queued only after the pay check calls back. The
 * EventBus registration in initEvent is paired with the unregister in onDestroy.
 */
package com.vallanex.vqc;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RomUtils;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.vallanex.sniffings.db.table.DBDownloadHelper;
import com.vallanex.sniffings.model.DownloadInfo;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.model.VideoInfo;
import com.vallanex.sniffings.utils.BaiduMTJUtils;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.sniffings.utils.FileUtil;
import com.vallanex.sniffings.utils.M3U8Util;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.DownloadFg;
import com.vallanex.vqc.databinding.ActivityMainBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.fragment.HomeFragment;
import com.vallanex.vqc.mvp.fragment.MineFragment;
import com.vallanex.vqc.mvp.fragment.NavFragment;
import com.vallanex.vqc.pojo.Result;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.NetHelper;
import com.vallanex.vqc.utils.PayHelper;
import com.vallanex.vqc.utils.updateapp.AppUpdateUtil;

import java.io.File;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;

public class MainActivity extends BasisActivity<ActivityMainBinding> implements BottomNavigationBar.OnTabSelectedListener {
    /**
     * Assigned from the binding in initEvent just before initBottomNavigation, so it is null until
     * then.
     */
    private BottomNavigationBar navigationBar;
    /**
     * The tab fragments stay null until first shown or restored from saved state. hideFragment and
     * onSaveInstanceState skip null entries.
     */
    HomeFragment homeFragment;
    /**
     * Only restored and saved here; the download tab shows mNavFragment, and hideAllFragment does
     * not touch this one.
     */
    DownloadFg downloadFg;
    NavFragment mNavFragment;
    MineFragment mineFragment;

    @Override
    public int getRootViewId() {
        return R.layout.activity_main;
    }

    /**
     * True for 2000 ms after the first back press; a second press inside that window exits the
     * app.
     */
    private boolean mIsExit;

    @Override
    public void initEvent() {
        // The advertising ID lookup runs off the calling thread so it does not hold up the rest of
        // initEvent. An exception is only logged, and the stored ID is left unchanged.
        new Thread(() -> {
            if (RomUtils.isHuawei()) {
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
                    if (info != null) {
                        SPUtils.putHwOAid(info.getId());
                        LogUtils.d("getAdvertisingIdInfo id=" + info.getId() + ", isLimitAdTrackingEnabled=" + info.isLimitAdTrackingEnabled());
                    }
                } catch (Exception e) {
                    LogUtils.d("getAdvertisingIdInfo Exception: " + e.toString());
                }
            }

        }).start();
        // Defaults to "system", which setAppLocale resolves to the device's first locale.
        String language = com.blankj.utilcode.util.SPUtils.getInstance().getString("LANGUAGE_KEY", "system");
        setAppLocale(language);
        // Must be registered before any "on_event_download" message is posted, or onEventDownload
        // never receives it.
        EventBus.getDefault().register(this);

        try {
            // On re-creation the fragment manager has already re-added the fragments. Fetching
            // them by the keys written in onSaveInstanceState stops the show methods from adding a
            // second copy.
            if (savedInstanceState != null) {
                homeFragment = (HomeFragment) getSupportFragmentManager().getFragment(savedInstanceState, "homeFragment");
                downloadFg = (DownloadFg) getSupportFragmentManager().getFragment(savedInstanceState, "downloadFg");
                mNavFragment = (NavFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mNavFragment");
                mineFragment = (MineFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mineFragment");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs synchronously before the bar is built, so the database updates and the deletes it
        // starts are issued before any tab appears.
        pauseDownloadsAndDeleteTsFiles();
        navigationBar = mBinding.mBottomNavigationView;
        initBottomNavigation();
        // Matches setFirstSelectedPosition(0) in addItem, so the bar and the visible fragment
        // agree at start-up.
        showHomeFragment();
        AppUpdateUtil.updateApp("https://203.0.113.10:8080/vqcserver//update/getVersionInfo", this);

        getPromotionState();
    }

    /**
     * Clears coupon_state first, so readers see an empty string while the request is pending and
     * after any non-200 reply. It holds result.getData() only after a code 200.
     */
    public void getPromotionState() {
        com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_state", "");
        RequestParams rParams = NetHelper.getInstance().getXParams("http://203.0.113.10:8080/vqcserver//config/query");
        rParams.addBodyParameter("key", "promotion_state");
        NetHelper.getInstance().requestByXutils(this, rParams, (Result result) -> {
            if (result.getCode() == 200) {
                com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_state", result.getData());
            } else {
                com.blankj.utilcode.util.SPUtils.getInstance().put("coupon_state", "");
            }
        });
    }

    /**
     * 设置App全局语言
     *
     * @param language 语言代码，"system" 表示跟随系统
     */
    private void setAppLocale(String language) {
        // For a system locale of fr-FR this yields "fr". Only the language code is kept, and the
        // country part is dropped.
        if (language.equals("system")) {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }
        // 获取Resources对象
        Resources resources = getResources();
        // 获取Configuration对象
        Configuration configuration = resources.getConfiguration();
        // 获取DisplayMetrics对象
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        // 创建Locale对象
        Locale locale = new Locale(language);
        // 设置Locale对象为Configuration对象的Locale
        Locale.setDefault(locale);
        // Setting both the JVM default and the resources configuration makes later getString calls
        // in this activity, such as the tab labels in addItem, use the chosen language.
        configuration.setLocale(locale);
        // 更新Resources对象的Configuration对象和DisplayMetrics对象
        resources.updateConfiguration(configuration, displayMetrics);
    }

    /**
     * Only fragments that are still added are saved, because putFragment needs a fragment attached
     * to this manager. These are the same keys that initEvent reads back.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存Fragment状态
        if (homeFragment != null && homeFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "homeFragment", homeFragment);
        }
        if (downloadFg != null && downloadFg.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "downloadFg", downloadFg);
        }
        if (mNavFragment != null && mNavFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mNavFragment", mNavFragment);
        }
        if (mineFragment != null && mineFragment.isAdded()) {
            getSupportFragmentManager().putFragment(outState, "mineFragment", mineFragment);
        }
    }

    private void initBottomNavigation() {
        navigationBar.setTabSelectedListener(this);
        navigationBar.setMode(BottomNavigationBar.MODE_FIXED);
        navigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);
        navigationBar.setBarBackgroundColor(R.color.homeColor);
        addItem();
    }

    /**
     * Each show method first sets the status and navigation bar look for its tab. It then hides
     * every fragment, creates and adds its own fragment with a tag the first time, and shows and
     * commits it.
     */
    public void showHomeFragment() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.home_status_bar));
        setLightNavigationBar(R.color.homeColor);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragment(ft);
        if (homeFragment == null) {
            homeFragment = HomeFragment.getInstance();
            ft.add(R.id.fragmentContent, homeFragment, "homeFragment");
        }
        commitShowFragment(ft, homeFragment);
    }

    /**
     * The download tab is backed by NavFragment. It uses light status-bar icons on barColor.
     */
    public void showDownloadFragment() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, false);
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.barColor));
        setLightNavigationBar(R.color.homeColor);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragment(ft);
        if (mNavFragment == null) {
            mNavFragment = new NavFragment();
            ft.add(R.id.fragmentContent, mNavFragment, "mNavFragment");
        }
        commitShowFragment(ft, mNavFragment);
    }

    /**
     * Status-bar icons are dark in light mode and light in dark mode, since the bar takes the
     * page's homeColor.
     */
    public void showMoreFragment() {
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
        BarUtils.setStatusBarColor(this, getResources().getColor(R.color.homeColor));
        setLightNavigationBar(R.color.homeColor);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        hideAllFragment(ft);
        if (mineFragment == null) {
            mineFragment = MineFragment.newInstance();
            ft.add(R.id.fragmentContent, mineFragment, "mineFragment");
        }
        commitShowFragment(ft, mineFragment);
    }

    /**
     * 隐藏所有Fragment
     *
     * @param ft
     */
    public void hideAllFragment(FragmentTransaction ft) {
        hideFragment(ft, homeFragment);
        hideFragment(ft, mNavFragment);
        hideFragment(ft, mineFragment);
    }

    /**
     * 隐藏Fragment
     *
     * @param ft
     * @param fg
     */
    private void hideFragment(FragmentTransaction ft, Fragment fg) {
        if (fg != null) {
            ft.hide(fg);
        }
    }

    /**
     * 显示Fragment
     *
     * @param ft
     * @param fg
     */
    public void commitShowFragment(FragmentTransaction ft, Fragment fg) {
        ft.show(fg);
        ft.commit();
    }

    /**
     * 设置导航栏颜色及亮色模式
     *
     * @param windowNavigationColor
     */
    private void setLightNavigationBar(@ColorRes int windowNavigationColor) {
        // The light navigation bar flag needs API 26 or higher, so older devices keep their
        // default navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Window window = getWindow();
            window.setNavigationBarColor(getResources().getColor(windowNavigationColor));
            View decorView = window.getDecorView();
            int newVis = decorView.getSystemUiVisibility();
            int flag = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            // In dark mode the flag bit is cleared so the navigation icons stay light; otherwise
            // it is set so they draw dark on the light bar colour.
            newVis = CommonUtils.isDarkMode(this) ? (newVis & ~flag) : (newVis | flag);
            decorView.setSystemUiVisibility(newVis);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From API 29 the system may add a contrast scrim. Turning it off makes the bar show
            // exactly the colour set above.
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

    /**
     * 添加导航菜单
     */
    private void addItem() {
        // The order of the items fixes positions 0, 1 and 2, which onTabSelected maps to home,
        // download and mine.
        int checkedColor = getResColor(R.color.blue);
        // clearAll keeps repeated calls from stacking duplicate items.
        navigationBar.clearAll();
        navigationBar
                .addItem(new BottomNavigationItem(R.drawable.m1_t, getString(R.string.home)).setActiveColor(checkedColor).setInactiveIconResource(R.drawable.m1))
                .addItem(new BottomNavigationItem(R.drawable.m2_t, getString(R.string.download)).setActiveColor(checkedColor).setInactiveIconResource(R.drawable.m2))
                .addItem(new BottomNavigationItem(R.drawable.m3_t, getString(R.string.my)).setActiveColor(checkedColor).setInactiveIconResource(R.drawable.m3));
        navigationBar.setFirstSelectedPosition(0);

        // initialise must come after all items and the first selection are set, or they are not
        // applied to the bar.
        navigationBar.initialise();
    }

    @Override
    public void onTabSelected(int position) {
        // Positions outside 0 to 2 fall through to default and change nothing.
        switch (position) {
            case 0:
                showHomeFragment();
                break;
            case 1:
                showDownloadFragment();
                break;
            case 2:
                showMoreFragment();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTabUnselected(int position) {

    }

    /**
     * Left empty, so tapping the current tab again does not reload or scroll its fragment.
     */
    @Override
    public void onTabReselected(int position) {

    }

    /**
     * Marks every record returned by getDownloadData as "pause" and saves it back. For each
     * completed M3U8 entry whose save path exists, it deletes the TS segment files and then
     * refreshes media in the callback. An exception anywhere stops the rest of both loops and is
     * only printed.
     */
    public void pauseDownloadsAndDeleteTsFiles() {
        try {
            List<DownloadInfo> downloadInfos = DBDownloadHelper.getInstance().getDownloadData();
            for (DownloadInfo downloadInfo :
                    downloadInfos) {
                downloadInfo.setStatus("pause");
                DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
            }
            List<DownloadInfo> completeInfos = DBDownloadHelper.getInstance().getCompleteData();
            for (DownloadInfo completeInfo :
                    completeInfos) {
                // The title passed to the delete is the source page title when it is non-empty,
                // otherwise the file name.
                String title = TextUtils.isEmpty(completeInfo.getSourcePageTitle()) ? completeInfo.getFileName() : completeInfo.getSourcePageTitle();
                File file = new File(completeInfo.getFileSavePath());
                if (completeInfo.isM3U8() && file.exists()) {
                    FileUtil.deleteTsFile(completeInfo.getFileSavePath(), title, new Runnable() {
                        @Override
                        public void run() {
                            M3U8Util.refMedia();
                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            if (mIsExit) {
                try {
                    finish();
                    // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
                    android.os.Process.killProcess(android.os.Process.myPid());
                    // finish, killProcess and System.exit end the whole app process, not just this
                    // activity.
                    System.exit(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, getString(R.string.exit_message), Toast.LENGTH_SHORT).show();
                mIsExit = true;
                // The handler is created on the main thread, so the reset runs there after 2000 ms
                // and the window to confirm exit closes.
                new Handler().postDelayed(() -> mIsExit = false, 2000);
                // 利用handler延迟发送更改状态信息
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在主线程接收网页下载事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownload(MessageEvent event) {
        // Every MessageEvent reaches this subscriber, so other message strings are ignored here.
        // The handler runs on the main thread because of ThreadMode.MAIN.
        if (!event.getMessage().equals("on_event_download")) {
            return;
        }
        VideoInfo videoInfo = (VideoInfo) event.getObj();
        Log.d("WebDownloadFlow", "MainActivity.onEventDownload received url="
                + (videoInfo != null ? videoInfo.getUrl() : "null")
                + " sourcePage=" + (videoInfo != null ? videoInfo.getSourcePageUrl() : "null"));
        // A null payload is logged as "null" above and then dropped.
        if (videoInfo == null) return;
        // The task is queued only if isThrough runs the callback for the source page URL. If the
        // check does not pass, nothing is added.
        PayHelper.getInstance().isThrough(videoInfo.getSourcePageUrl(), this, () -> {
            // The statistics event is recorded before the task is added, inside the same callback.
            BaiduMTJUtils.add(context, "use_md", "网页下载");
            DownloadInit.downloadManager.addTask(context, videoInfo);
            Log.d("WebDownloadFlow", "MainActivity.onEventDownload -> addTask done (paywall PASSED)");
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initEvent. After this no download events reach this
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
