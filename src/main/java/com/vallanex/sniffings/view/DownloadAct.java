/*
 * Download center screen that hosts a DownloadFg in ac_brow_fg. It sets the status and navigation
 * bar colors and gives the fragment the first chance to handle back.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.utils.StatusBarUtil;

public class DownloadAct extends BaseActivity {

    DownloadFg mFg;

    @Override
    protected int getContentId() {
        return R.layout.activity_download_center;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListen() {

    }

    private boolean isNightMode(){
        // Night mode is read from the night bits of uiMode.
        return (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarDarkTheme(this,false);
        BarUtils.setStatusBarColor(this,getResources().getColor(R.color.barColor));
        // The last argument is true outside night mode and false in it.
        StatusBarUtil.setNavigationBarColor(this,getResources().getColor(R.color.homeColor),!isNightMode());
        // A recreated activity (e.g. after a rotation) keeps the fragment that the fragment manager
        // restored; only a first start adds one.
        mFg = savedInstanceState == null ? new DownloadFg() : (DownloadFg) getSupportFragmentManager().findFragmentById(R.id.ac_brow_fg);
        // The back-button flag is set on every creation, because it is a plain field that is not
        // saved with the fragment's state.
        mFg.setbShowBack(true);
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(R.id.ac_brow_fg,mFg).commit();
    }

    @Override
    public void onBackPressed() {
        // The shown DownloadFg returns false, so back falls through to the default and finishes
        // the activity.
        if(mFg.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void processLogic() {

    }

    public static void startAct(Context context) {
        Intent starter = new Intent(context, DownloadAct.class);
        context.startActivity(starter);
    }
}
