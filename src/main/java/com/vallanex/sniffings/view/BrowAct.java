/*
 * Browser screen that holds several windows, each a BrowFg fragment added to the ac_brow_vp
 * container. Only one window is shown at a time and the rest are hidden. mFragmentList keeps the
 * windows in order, and DbWindowHelper keeps one record per window under its id. A list position
 * picks a fragment, while the id picks its database record. Other code drives the screen through
 * EventBus MessageEvents "add", "delete" and "cut". Back goes to the shown window first, then
 * closes it, and closing the last window finishes the activity.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.db.BrowWindowInfo;
import com.vallanex.sniffings.db.DbWindowHelper;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.view.WindowInsetsFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Desciption: 浏览主界面
 */
public class BrowAct extends BaseActivity{

    FragmentManager fragmentManager;
    @BindView(R.id.ac_brow_vp)
    WindowInsetsFrameLayout mVp;

    /**
     * Windows in the order they were opened. The indexes carried by "delete" and "cut" events
     * refer to positions in this list.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * The window currently visible. addFg sets it when not holding, and cutFg sets it on every
     * switch.
     */
    public BrowFg mShowFg;

    @Override
    protected int getContentId() {
        return R.layout.ac_brow;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListen() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this,R.color.homeColor));
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        // Registration happens here and is undone in onDestroy.
        EventBus.getDefault().register(this);
        fragmentManager = getSupportFragmentManager();
        // Window records left from an earlier session are cleared before the first window is
        // added.
        DbWindowHelper.getInstance().deleteData();
        // The URL passed by startBrow. getStringExtra returns null when the extra is absent.
        String url = getIntent().getStringExtra("open_url");
        addFg(url,false);
    }

    @Override
    public void processLogic() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event. The
     * handler then commits fragment transactions.
     */
    @Subscribe
    public void onWindowEvent(MessageEvent event){
        switch (event.getMessage()) {
            case "delete":
                // The payload has the form "index%%%dbId"; for example, "2%%%7" removes list
                // position 2 and the record with id 7. A part that is not a number throws
                // NumberFormatException.
                String[] split = event.getObj().toString().split("%%%");
                removeFg(Integer.parseInt(split[0]),Integer.parseInt(split[1]));
                break;
            case "add":
                addFg(event.getObj().toString(),false);
                break;
            case "cut":
                // The payload must be an Integer list index, or the cast throws.
                cutFg((Integer) event.getObj());
                break;
            default:
                break;
        }
    }

    /**
     * 启动BrowAct
     * @param mContext
     * @param url
     */
    public static void startBrow(Context mContext,String url){
        Intent intent = new Intent(mContext,BrowAct.class);
        intent.putExtra("open_url",url);
        mContext.startActivity(intent);
    }

    /**
     * 启动BrowAct
     * @param mContext
     * @param url
     */
    public static void startBrow(Context mContext,String url,boolean bPc){
        Intent intent = new Intent(mContext,BrowAct.class);
        intent.putExtra("open_url",url);
        // The same launch as above, with an extra "OPEN_PC_WEB" boolean added to the intent.
        intent.putExtra("OPEN_PC_WEB",bPc);
        mContext.startActivity(intent);
    }

    /**
     * 添加新的Fg
     * @param url
     * @param hold 是否保持当前窗口
     */
    public void addFg(String url,boolean hold){
        BrowWindowInfo windowInfo = new BrowWindowInfo();
        // The new id is one above the highest stored id; for example, a maximum of 3 gives 4. The
        // record is saved with a placeholder title and no logo before the fragment is created.
        int id = DbWindowHelper.getInstance().getMaxId() + 1;
        windowInfo.setId(id);
        windowInfo.setUrl(url);
        windowInfo.setTitle("加载中...");
        windowInfo.setLogo(null);
        DbWindowHelper.getInstance().addDataOrUpdate(windowInfo);
        BrowFg browFg = BrowFg.getFg(this,url,id);
        mFragmentList.add(browFg);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.ac_brow_vp,browFg);
        // When hold is false, the new window is shown and becomes mShowFg while every other window
        // is hidden.
        if (!hold){
            fragmentTransaction.show(browFg);
            for (Fragment fg: mFragmentList) {
                if (fg != browFg){
                    fragmentTransaction.hide(fg);
                }
            }
            mShowFg = browFg;
        }else {
            // When hold is true, the current window stays visible and the new one is added hidden.
            // This needs mShowFg to be set already, so it only works once a window exists.
            fragmentTransaction.show(mShowFg);
            for (Fragment fg: mFragmentList) {
                if (fg != mShowFg){
                    fragmentTransaction.hide(fg);
                }
            }
        }
        fragmentTransaction.commit();
    }

    /**
     * 移除一个Fg
     * @param index
     * @param removeId
     */
    public void removeFg(int index,int removeId){
        // With one window left, the activity simply finishes. Neither the record nor the fragment
        // is removed.
        if (mFragmentList.size() == 1){
            finish();
            return;
        }
        DbWindowHelper.getInstance().deleteDataById(removeId);
        Fragment remove = mFragmentList.remove(index);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(remove);
        fragmentTransaction.commit();
        // The window before the removed one is shown next, clamped at 0. Removing index 2 of 4
        // shows index 1. Removing index 0 or 1 shows index 0, the new first window.
        index = index - 1;
        if (index <= 0){
            index = 0;
        }
        // Only removing the shown window switches windows. Otherwise the visible window and
        // mShowFg stay as they were.
        if (removeId == mShowFg.getDbId()){
            cutFg(index);
        }
    }

    /**
     * 切换窗口，保持不刷新
     * @param index
     */
    public void cutFg(int index){
        // Switching only changes show and hide, so every window keeps its loaded page. An index
        // outside the list throws IndexOutOfBoundsException.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fg = mFragmentList.get(index);
        fragmentTransaction.show(fg);
        for (Fragment fragment: mFragmentList) {
            if (fragment != fg){
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
        mShowFg = (BrowFg) fg;
    }

    @Override
    public void onBackPressed() {
        // When the shown fragment returns false, the back press closes that window. Its position
        // is found by identity and handed to removeFg. super.onBackPressed is never called, so
        // leaving the screen happens through removeFg finishing on the last window.
        boolean isBack = mShowFg.dispatchKeyEvent();
        if (!isBack){
            for (int i = 0; i < mFragmentList.size(); i++) {
                if (mShowFg == mFragmentList.get(i)) {
                    removeFg(i, mShowFg.getDbId());
                    break;
                }
            }
        }
    }
}
