/*
 * Base activity for data-bound screens. onCreate applies the saved language and fixes the
 * orientation, then runs the initWindowConfig hook and inflates getRootViewId into mBinding. It
 * then tints the status and navigation bars, calls initEvent, and registers the instance with the
 * default EventBus when the subclass carries @UserEvent. Subclasses change this flow by overriding
 * isPortrait, initWindowConfig, getNavigationBarColorId and useDarkNavigationBarIcons. onDestroy
 * undoes the registration, and the navigation bar style is applied again on every resume.
 */
package com.vallanex.vqc.mvp.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.utils.StatusTitleTool;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * @param <T> 界面的数据绑定类型
 */
public abstract class BasisActivity<T extends ViewDataBinding> extends AppCompatActivity {
    protected Context context;

    public T mBinding;

    public Bundle savedInstanceState;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language falls back to "system", which setAppLocale resolves to the device's
        // primary locale.
        String savedLanguage = SPUtils.getInstance().getString("LANGUAGE_KEY", "system");
        // This runs before the layout is inflated, so string resources in the layout resolve in
        // the chosen language.
        setAppLocale(savedLanguage);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        if (isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // context and savedInstanceState are stored before initWindowConfig and initEvent run, so
        // those hooks can use them.
        context = this;
        this.savedInstanceState = savedInstanceState;
        // This is called before setContentView, so window features that a subclass requests here
        // take effect before the content view exists.
        initWindowConfig();
        mBinding = DataBindingUtil.setContentView(this, getRootViewId());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 选择状态栏颜色
            int color;
            // Classes whose simple name contains "MainPlayAct" get black status and navigation
            // bars. All other classes use the theme's dark primary color and the overridable
            // navigation bar hooks.
            if (getClass().getSimpleName().contains("MainPlayAct")) {
                color = ThemeUtils.getColorById(context, R.color.black);
                getWindow().setStatusBarColor(color);
            } else {
                color = ThemeUtils.getColorById(context, R.color.theme_color_primary_dark);
                getWindow().setStatusBarColor(color);
            }
            applyNavigationBarStyle();
        }
        initEvent();
        // The isRegistered guard skips a second registration of the same object.
        if (getClass().isAnnotationPresent(UserEvent.class)) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    private void setAppLocale(String language) {
        String currentLanguage = language;
        // For "system", only the language code of the device's first locale is kept, and the
        // region is dropped. For example, a device set to zh-TW yields just "zh".
        if (language.equals("system")) {
            // 获取系统语言
            Locale systemLocale = Resources.getSystem().getConfiguration().getLocales().get(0);
            currentLanguage = systemLocale.getLanguage();
        }
        // 更新应用语言
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(currentLanguage);
        // Locale.setDefault also changes the process-wide default locale used by formatting calls
        // elsewhere.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private void applyNavigationBarStyle() {
        if (getClass().getSimpleName().contains("MainPlayAct")) {
            StatusTitleTool.setNavigationBarColor(this, R.color.black, false);
        } else {
            StatusTitleTool.setNavigationBarColor(this, getNavigationBarColorId(), useDarkNavigationBarIcons());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate applies this style only on Lollipop and later, but onResume applies it on every
        // API level.
        applyNavigationBarStyle();
    }

    /**
     * 初始化事件
     */
    public abstract void initEvent();

    /**
     * The default is portrait; a subclass returns false to lock the screen to landscape instead.
     */
    public boolean isPortrait() {
        return true;
    }


    public void startActivity(Class<?> aClass) {
        startActivity(new Intent(context, aClass));
    }

    /**
     * @return 布局资源ID
     */
    public abstract int getRootViewId();

    /**
     * 左上角返回箭头按钮点击回调
     */
    public void back(View view) {
        // The public (View) signature matches what an android:onClick attribute in layout XML
        // requires.
        finish();
    }

    public void initWindowConfig() {

    }

    /**
     * This relies on context, which is set only in onCreate, so it is usable only after that
     * point.
     */
    public int getResColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only @UserEvent classes are unregistered, which mirrors the registration condition in
        // onCreate.
        if (getClass().isAnnotationPresent(UserEvent.class)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * The layout must contain title_name_tv and title_left_iv; the left image is wired to finish,
     * the same as back(View).
     */
    public void setTitle(String title) {
        TextView titleTv = findViewById(R.id.title_name_tv);
        titleTv.setText(title);
        ImageView back = findViewById(R.id.title_left_iv);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 是否使用深色导航栏图标
     */
    protected boolean useDarkNavigationBarIcons() {
        return true;
    }

    /**
     * 获取导航栏颜色ID（默认使用homeColor）
     */
    protected int getNavigationBarColorId() {
        return R.color.homeColor;
    }


}
