/*
 * Application subclass that initialises the download, analytics, database, dialog and video player
 * libraries at process start, applies the saved language, and keeps a static reference for getApp.
 * A lifecycle callback counts started activities to detect a return from the background and then
 * asks the download manager to recover stuck m3u8 merges. It also implements
 * ThemeUtils.switchColor: when a non-default theme is selected, the theme's number is mapped to a
 * color resource name and selected primary colors are swapped for that resource.
 */
package com.vallanex.vqc;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.util.TextInfo;
import com.vallanex.sniffings.utils.DownloadInit;
import com.vallanex.vqc.mvp.service.DownloadService;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.ThemeTools;
import com.vallanex.vqc.utils.VipGuard;
import com.umeng.commonsdk.UMConfigure;

import java.util.Locale;

import org.litepal.LitePal;
import org.xutils.x;

import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class ApplicationByzs extends Application implements ThemeUtils.switchColor {
    /**
     * Set in onCreate to the application context, so it stays null until onCreate runs.
     */
    public static Context mContext;
    /**
     * Assigned early in onCreate; getApp returns null before that.
     */
    static ApplicationByzs applicationByzs;

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        applicationByzs = this;
        x.Ext.init(this);
        DownloadInit.setContext(this);
        // The download code gets this context and a method reference it can call to start the
        // foreground notification and service.
        DownloadInit.setForegroundGuard(DownloadService::startNofAndService);
        UMConfigure.preInit(this, CommonUtils.getMetaData(this,"UMENG_APPKEY"), CommonUtils.getChannel());
        if (CommonUtils.isPri()) CommonUtils.priComplete(this);
        LitePal.initialize(this);
        mContext = getApplicationContext();
        ThemeUtils.setSwitchColor(this);
        initDialog();
        // Video views created after this point use the global config, so IjkPlayer decoding is set
        // before any player screen opens.
        VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                //使用IjkPlayer解码
                .setPlayerFactory(IjkPlayerFactory.create())
                .build());
        // The saved language code defaults to "system", which setAppLocale turns into the device
        // language.
        String lan = SPUtils.getInstance().getString("LANGUAGE_KEY", "system");
        setAppLocale(lan);
        if (CommonUtils.isPri()) {
            VipGuard.refreshFreeTaskFromServer(this, null);
        }
        registerForegroundMergeRecovery();
    }

    private void registerForegroundMergeRecovery() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // Number of activities currently started; zero means none is visible.
            private int startedActivityCount = 0;
            // Set when the count falls to zero outside a configuration change and cleared on the
            // next start, so one background period triggers at most one recovery.
            private boolean wasInBackground = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // True only for the first start after a real background. For example, A stops
                // (count 1 to 0, flag set), then A starts again: count 0 and flag true, so
                // recovery is scheduled. Starting B while A is still started (count 1) does not
                // schedule it.
                boolean fromBackground = startedActivityCount == 0 && wasInBackground;
                startedActivityCount++;
                if (!fromBackground) return;
                wasInBackground = false;
                // Recovery runs one second later on the main thread, and only if
                // DownloadInit.downloadManager exists by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadInit.downloadManager != null) {
                            DownloadInit.downloadManager.recoverStuckM3u8MergesOnForeground();
                        }
                    }
                }, 1000);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Clamped at zero so an unmatched stop cannot make the count negative and block
                // later background detection.
                startedActivityCount = Math.max(0, startedActivityCount - 1);
                // A rotation stops and restarts the activity; excluding configuration changes
                // keeps that from being taken for going to the background.
                if (startedActivityCount == 0 && !activity.isChangingConfigurations()) {
                    wasInBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * "system" becomes the language of the device's first locale. The language is then set as the
     * JVM default and written into this application's Resources configuration, so a saved "en"
     * gives Locale("en").
     */
    private void setAppLocale(String language) {
        if (language.equals("system")) {
            language = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale local = new Locale(language);
        Locale.setDefault(local);
        configuration.setLocale(local);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex is installed before super.attachBaseContext so classes in secondary dex files
        // can be loaded from the very start.
        MultiDex.install(this);
        super.attachBaseContext(base);
    }

    @Override
    public int replaceColorById(Context context, int colorId) {
        //判断如果在用默认主题
        if (ThemeTools.isDefaultTheme(context)) {

            //将资源文件的值还原为默认值
            return context.getResources().getColor(colorId);

            //判断不是默认主题
        } else {

            //获取主题色
            String theme = getTheme(context);

            //如果获取到主题的名称，将相应的色值转换为获取到的主题色
            int tempColorId = theme != null ? getThemeColorId(context, colorId, theme) : colorId;

            return context.getResources().getColor(tempColorId);
        }

    }

    @Override
    public int replaceColor(Context context, int color) {
        //判断如果在用默认主题
        if (ThemeTools.isDefaultTheme(context)) {

            //将资源文件的值还原为默认值
            return color;

            //判断不是默认主题
        } else {

            //获取主题色
            String theme = getTheme(context);

            //如果获取到主题的名称，将相应的色值转换为获取到的主题色
            int tempColor = theme != null ? getThemeColor(context, color, theme) : -1;

            //更换色值
            if (tempColor != -1) {
                return getResources().getColor(tempColor);
            } else {
                return color;
            }

        }
    }

    public static ApplicationByzs getApp() {
        return applicationByzs;
    }

    public void initDialog() {
        //修改配置
        DialogSettings.buttonTextInfo = new TextInfo()
                .setFontColor(Color.parseColor("#ff1aa9f7")); //全局按钮字体颜色
    }

    /**
     * Maps ThemeTools.getTheme's numbers 1 to 8 to color resource names; any other number gives
     * null, and callers then keep the original color.
     */
    private String getTheme(Context context) {
        if (ThemeTools.getTheme(context) == 3) {
            return "blue";
        } else if (ThemeTools.getTheme(context) == 2) {
            return "purple";
        } else if (ThemeTools.getTheme(context) == 4) {
            return "green";
        } else if (ThemeTools.getTheme(context) == 5) {
            return "green_light";
        } else if (ThemeTools.getTheme(context) == 6) {
            return "yellow";
        } else if (ThemeTools.getTheme(context) == 7) {
            return "orange";
        } else if (ThemeTools.getTheme(context) == 8) {
            return "red";
        } else if (ThemeTools.getTheme(context) == 1) {
            return "pink";
        }
        return null;
    }

    private int getThemeColorId(Context context, int colorId, String theme) {
        switch (colorId) {
            case R.color.theme_color_primary:
                // All three ids resolve to the same resource, the one whose name equals the theme
                // name.
                return context.getResources().getIdentifier(theme, "color", getPackageName());
            case R.color.theme_color_primary_dark:
                return context.getResources().getIdentifier(theme, "color", getPackageName());
            case R.color.theme_color_primary_trans:
                return context.getResources().getIdentifier(theme, "color", getPackageName());
            default:
                return colorId;
        }
    }

    private int getThemeColor(Context context, int color, String theme) {
        switch (color) {
            // The same lookup as getThemeColorId, keyed on three literal color values.
            case 0x99F0486C:
                return context.getResources().getIdentifier(theme, "color", getPackageName());
            case 0xFFB85671:
                return context.getResources().getIdentifier(theme, "color", getPackageName());
            case 0xFFFB7299:
                return context.getResources().getIdentifier(theme, "color", getPackageName());
        }
        return -1;
    }


}
