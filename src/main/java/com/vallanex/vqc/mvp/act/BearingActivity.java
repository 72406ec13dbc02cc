/*
 * Hosts one screen chosen by the integer "key_fragment" extra and places that fragment in the
 * fragmentContent container. Each case also sets the status bar colour, the status bar icon
 * darkness and the navigation bar colour. References to three fragments are kept so
 * onActivityResult can forward matching results to them. Back presses go to a registered listener
 * when one is set and otherwise finish the activity. The saved language is applied after the
 * fragment switch.
 */
package com.vallanex.vqc.mvp.act;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bilibili.magicasakura.utils.ThemeUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.DownloadFg;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.AudioSelectFragment;
import com.vallanex.vqc.mvp.fragment.DetailFragment;
import com.vallanex.vqc.mvp.fragment.EditFragment;
import com.vallanex.vqc.mvp.fragment.InfoFragment;
import com.vallanex.vqc.mvp.fragment.NavFragment;
import com.vallanex.vqc.mvp.fragment.PlayFragment;
import com.vallanex.vqc.mvp.fragment.RemoveWaterFragment;
import com.vallanex.vqc.mvp.fragment.SelectFragment;
import com.vallanex.vqc.mvp.fragment.SelectTitlesFragment;
import com.vallanex.vqc.mvp.fragment.VideoEditFragment;
import com.vallanex.vqc.mvp.fragment.WebFragment;
import com.vallanex.vqc.mvp.fragment.WaterMarkFragment;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.StatusTitleTool;

import java.util.Locale;

public class BearingActivity extends AppCompatActivity {

    /**
     * These three references are assigned only in cases 35, 37 and 18 and stay null otherwise.
     * onActivityResult therefore checks them before forwarding.
     */
    EditFragment editFragment;
    SelectTitlesFragment selectTitlesFragment;
    VideoEditFragment videoEditFragment;
    /**
     * At most one listener is held, and a later call replaces it. While it is set, back presses no
     * longer finish the activity, so the listener must do that itself. Passing null restores the
     * default.
     */
    private OnBackPressListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bearing);

        StatusTitleTool.setDefaultNavigationBar(this);
        Intent intent = getIntent();
        // A missing extra gives 0, which matches no case, so only a log line is written and the
        // container stays empty.
        int key_fragment = intent.getIntExtra("key_fragment", 0);
        switchFragment(key_fragment,intent);

        // 应用保存的语言设置（若无则跟随系统）
        String savedLang = SPUtils.getInstance().getString("LANGUAGE_KEY", "system");
        // A missing preference resolves to "system", which follows the device language.
        setAppLocale(savedLang);
    }

    private void setAppLocale(String lang) {
        String toApply = lang;
        if (lang.equals("system")) {
            // Only the language code of the first system locale is kept, so a system locale of
            // "zh-TW" becomes "zh" and the region is dropped.
            toApply = Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage();
        }

        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = new Locale(toApply);
        // setDefault changes the locale for the whole process, which affects formatting and
        // parsing everywhere, not only this screen.
        Locale.setDefault(locale);
        configuration.setLocale(locale);
        // Modifies the configuration of this activity's Resources in place.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public void switchFragment(int key_fragment,Intent intent) {
        // Where the icon darkness is set from the dark-mode state, icons are dark in light mode
        // and light in dark mode, to contrast with the whitefa background.
        switch (key_fragment) {
            case 3:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.theme_color_primary_dark));
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                replaceFragment(WebFragment.newInstance(
                        intent.getStringExtra("key_url"), intent.getStringExtra("key_title")));
                break;
            case 16:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.theme_color_primary_dark));
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusTitleTool.setNavigationBarColor(this, R.color.black, false);
                replaceFragment(DetailFragment.newInstance());
                break;
            case 21:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.whitefa));
                StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                replaceFragment(NavFragment.newInstance());
                break;
            // Only the navigation bar is styled here; the status bar keeps whatever colour and
            // icon mode it already had.
            case 153:
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                replaceFragment(AudioSelectFragment.newInstance());
                break;
            case 22:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.whitefa));
                StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                replaceFragment(InfoFragment.newInstance());
                break;
            case 35:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this,R.color.whitefa));
                StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                editFragment = EditFragment.newInstance();
                replaceFragment(editFragment);
                break;
            case 33:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.barColor));
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                replaceFragment(SelectFragment.newInstance());
                break;
            case 34:
                // No icon-darkness call is made here, so the icons keep their previous mode on the
                // black bar.
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.black));
                StatusTitleTool.setNavigationBarColor(this, R.color.black, false);
                replaceFragment(PlayFragment.getInstance());
                break;
            case 18:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.theme_color_primary_dark));
                StatusBarUtil.setStatusBarDarkTheme(this, false);
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                videoEditFragment = VideoEditFragment.newInstance();
                replaceFragment(videoEditFragment);
                break;
            case 37:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this,R.color.whitefa));
                StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                selectTitlesFragment = SelectTitlesFragment.newInstance();
                replaceFragment(selectTitlesFragment);
                break;
            case 32:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.black));
                StatusTitleTool.setNavigationBarColor(this, R.color.black, false);
                replaceFragment(RemoveWaterFragment.getInstance());
                break;
            // RemoveVideoAct and OnlineFragment send 25 for the link parse screen, which reads "key_url".
            case 25:
                // Unlike the other cases, no bar styling is applied before the replace.
                replaceFragment(WaterMarkFragment.getInstance());
                break;
            case 40:
                getWindow().setStatusBarColor(ThemeUtils.getColorById(this, R.color.whitefa));
                StatusBarUtil.setStatusBarDarkTheme(this, !CommonUtils.isDarkMode(this));
                StatusTitleTool.setNavigationBarColor(this, R.color.whitefa, !CommonUtils.isDarkMode(this));
                // A fresh DownloadFg is created on every switch; no reference to it is kept.
                replaceFragment(new DownloadFg());
                break;
            default:
                // The key is logged in hex, so an unknown 100 appears as "64".
                LogUtils.d("Not found fragment:" + Integer.toHexString(key_fragment));
                break;
        }
    }

    public void setOnBackPressListener(OnBackPressListener listener){
        this.listener = listener;
    }

    public interface OnBackPressListener{
        void onBackPress();
    }
    /**
     * All switchFragment cases use this overload, so each replaces whatever fragment sits in
     * fragmentContent.
     */
    public void replaceFragment(Fragment fragment) {
        replaceFragment(R.id.fragmentContent,fragment);
    }

    public void replaceFragment(int key,Fragment fragment) {
        // No back-stack entry is added, so Back never restores an earlier fragment; it goes
        // through onBackPressed. commit() throws IllegalStateException if called after the
        // activity has saved its state.
        getSupportFragmentManager().beginTransaction().replace(key, fragment).commit();
    }

    /**
     * super is never called, so the default back handling only happens through the listener or
     * finish().
     */
    @Override
    public void onBackPressed() {
        if (listener != null){
            listener.onBackPress();
        }else {
            finish();
        }
    }

    /**
     * The public (View) signature matches what an android:onClick attribute in a layout requires.
     */
    public void OnBack(View view) {
        finish();
    }

    public void setTitle(String title){
        // This overloads Activity.setTitle(CharSequence) for String arguments and ignores null or
        // empty titles. It does nothing when the current layout has no tvTitle view.
        if (TextUtils.isEmpty(title))return;
        TextView viewById = findViewById(R.id.tvTitle);
        if (viewById != null){
            viewById.setText(title);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are forwarded, and each request code goes to its own fragment:
        // VideoEditFragment.REQUEST_CODE, 10898 to editFragment and 10868 to selectTitlesFragment.
        // Any other result reaches only super.
        if (requestCode == VideoEditFragment.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (ObjectUtils.isNotEmpty(videoEditFragment)) videoEditFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10898 && resultCode == Activity.RESULT_OK) {
            if (ObjectUtils.isNotEmpty(editFragment)) editFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 10868 && resultCode == Activity.RESULT_OK) {
            if (ObjectUtils.isNotEmpty(selectTitlesFragment)) selectTitlesFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes the activity, and super is still called afterwards.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
