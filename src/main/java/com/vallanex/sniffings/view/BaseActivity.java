/*
 * Base activity for the app's screens. It applies the stored language setting, inflates the
 * subclass layout and binds its views, then calls initData, initView, initListen and processLogic
 * in that order. An exception thrown during that setup is logged and not rethrown. It also offers
 * title-bar helpers and a one-shot delayed task that runs on the UI thread. onDestroy releases the
 * view bindings and cancels the pending timer.
 */
package com.vallanex.sniffings.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.SPUtils;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.utils.LogcatHelper;
import com.vallanex.sniffings.utils.StatusBarUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Desciption: activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {
    private static final int INVALID_VAL = -1;
    private Unbinder unbinder;
    private Timer mTimer;

    /**
     * Implementers return true when they handled the back press themselves. DownloadAct checks
     * this before it falls back to the default behavior.
     */
    public interface OnBackListener {
        boolean onBackPressed();
    }

    protected abstract int getContentId();

    public abstract void initView();

    public abstract void initListen();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void processLogic() ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The language comes from the "LANGUAGE_KEY" preference, which defaults to "zh". It is
        // applied before setContentView so the inflated layout already resolves strings for that
        // locale.
        setAppLocale(SPUtils.getInstance().getString("LANGUAGE_KEY", "zh"));
        // If the layout or a subclass hook throws, the hooks after it are skipped. The activity
        // still stays open with whatever was set up before the failure.
        try {
            setContentView(getContentId());
            Log.e("baseAct--->", this.getClass().getSimpleName());
            StatusBarUtil.setStateTitle(this);
            // Binding has to follow setContentView, because the views are looked up in the
            // inflated content. It also has to precede the hooks, which read the bound fields.
            unbinder = ButterKnife.bind(this);
            // initData runs first, so state set there is already available when initView builds
            // the views.
            initData(savedInstanceState);
            initView();
            initListen();
            processLogic();
        } catch (Exception e) {
            LogcatHelper.getInstance().log(e);
            e.printStackTrace();
        }
    }

    /**
     * The value "system" is replaced, on API 24 and later, by the language of the device's first
     * configured locale. Locale.setDefault changes the default for the whole process, not just
     * this activity. updateConfiguration then makes this activity's resources use the new locale.
     */
    private void setAppLocale(String languageCode) {
        String code = languageCode;
        if (languageCode.equals("system")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                code = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
            }
        }
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(code);
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            //解除注解，防止内存泄漏
            unbinder.unbind();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    protected void startActivity(Class<? extends AppCompatActivity> activityClass) {
        startActivity(new Intent(BaseActivity.this, activityClass));
    }

    /**
     * This is an overload taking String, so a String argument reaches this method rather than
     * Activity.setTitle(CharSequence). The layout must contain title_name_tv and title_left_iv,
     * and tapping the left icon finishes the activity.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_name_tv)).setText(title);
        findViewById(R.id.title_left_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The right-hand title view starts hidden or unused until this makes it visible. The runnable
     * runs on the main thread when the view is clicked.
     */
    public void setRight(String name, final Runnable runnable) {
        TextView viewById = findViewById(R.id.title_right_iv);
        viewById.setVisibility(View.VISIBLE);
        viewById.setText(name);
        viewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runnable.run();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs the runnable once, 1000 ms later. The Timer fires on its own background thread, so
     * runOnUiThread moves the work back to the main thread. mTimer holds the Timer from the latest
     * call, and that is the one cancelled in onDestroy.
     */
    public void timer(final Runnable runnable){
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(runnable);
            }
        };
        mTimer.schedule(timerTask,1000);
    }

    /**
     * Same as the one-second version, but with the delay given in milliseconds; for example, 500
     * runs the task half a second later.
     */
    public void timer(final Runnable runnable,long delayTime){
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            public void run() {
                runOnUiThread(runnable);
            }
        };
        // 延迟时间(单位:毫秒)
        mTimer.schedule(timerTask,delayTime);
    }
}
