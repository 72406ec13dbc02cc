/*
 * Home screen that lists stored RepeatBean records of type 1 newest first, opens each one for
 * playback, and lets the user delete them. initData binds the views, wires the search, upload and
 * app-bar handlers, sets up the adapter, loads the list and stores the VIP state. lazyLoad
 * re-reads the database and runs again after a delete, on each resume and on a REFRESH_REPEAT_LIST
 * event. mData is both the list the adapter shows and the list the click handlers index, so
 * lazyLoad replaces it for both at once. Picking a video copies it off the main thread and then
 * opens the task screen with the copied path; event-bus messages can also redirect to payment,
 * login or the task screen.
 */
package com.vallanex.vqc.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.vallanex.sniffings.model.MessageEvent;
import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.FragmentHomePageBinding;
import com.vallanex.vqc.mvp.act.MainPlayAct;
import com.vallanex.vqc.mvp.act.PayActivity;
import com.vallanex.vqc.mvp.act.SameStylePlayActivity;
import com.vallanex.vqc.mvp.act.SearchActivity;
import com.vallanex.vqc.mvp.act.TaskListAct;
import com.vallanex.vqc.mvp.act.UserLoginActivity;
import com.vallanex.vqc.mvp.base.BasisFragment;
import com.vallanex.vqc.mvp.base.anno.UserEvent;
import com.vallanex.vqc.mvp.fit.HomeAdapter;
import com.vallanex.vqc.pojo.RepeatBean;
import com.vallanex.vqc.pojo.SameStyleTaskBean;
import com.vallanex.vqc.utils.CommonUtils;
import com.vallanex.vqc.utils.PayHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * 首页fragment
 *
 */
@UserEvent
public class HomeFragment extends BasisFragment<FragmentHomePageBinding> {

    boolean isblack = false;
    HomeAdapter homeAdapter;
    boolean iswhite = true;

    AppBarLayout appBarLayout;
    Toolbar toolbar;
    RecyclerView rvTaskList;
    Banner banner;
    CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Replaced on every lazyLoad; the click handlers read it through this field, so they always
     * index the list the adapter currently holds.
     */
    List<RepeatBean> mData = new ArrayList<>();
    public static HomeFragment getInstance() {
        return new HomeFragment();
    }

    @Override
    public void initData() {

        mBinding.setFragment(this);
        appBarLayout = mBinding.appbar;
        toolbar = mBinding.toolbar;
        rvTaskList = mBinding.rvTaskList;
        collapsingToolbarLayout = mBinding.collapsingToolbar;
        banner = mBinding.mainBanner;

        mBinding.goSearch.setOnClickListener(v -> startActivity(SearchActivity.class));
        // Opens TaskListAct with key_fragment 21 and no "key" extra, unlike the picker and web_qc
        // routes, which also pass a path.
        mBinding.cardUpload.setOnClickListener(view -> {
            Intent intent = new Intent(context, TaskListAct.class);
            intent.putExtra("key_fragment", 21);
            startActivity(intent);
        });
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            boolean isDark = CommonUtils.isDarkMode(getActivity());
            // An offset of 0 means the app bar is fully expanded: the title and back icon become
            // INVISIBLE and the status bar takes home_status_bar with the dark-theme flag off.
            if (Math.abs(verticalOffset)==0){
                if (isblack){
                    isblack = false;
                    iswhite = true;
                }
                mBinding.tvTitle.setVisibility(View.INVISIBLE);
                mBinding.ivBack.setVisibility(View.INVISIBLE);
                collapsingToolbarLayout.setContentScrimResource(R.color.homeColor);
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), false);
                BarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.home_status_bar));
            }else {
                //AppbarLayout折叠和展开回调，当滑动到此控件顶上时隐藏，滑离时开启
                mBinding.tvTitle.setVisibility(View.GONE);
                mBinding.ivBack.setVisibility(View.GONE);
                collapsingToolbarLayout.setContentScrimResource(R.color.homeColor);
                // While scrolled, the dark-theme flag is on unless the app is in dark mode, and
                // the status bar matches the homeColor scrim.
                StatusBarUtil.setStatusBarDarkTheme(getActivity(), !isDark);
                BarUtils.setStatusBarColor(getActivity(), getActivity().getResources().getColor(R.color.homeColor));
            }
        });

        // The adapter starts with the initial empty list; lazyLoad below hands it the real
        // records.
        homeAdapter = new HomeAdapter(mData);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvTaskList.setLayoutManager(layoutManager);
        rvTaskList.setAdapter(homeAdapter);
        // Records linked to a same-style task (resource > 0) open SameStylePlayActivity when that
        // task exists and is not SUCCEEDED, or when the path is still an http(s) URL. For example,
        // a task in progress or a remote result opens the task screen, while a finished task with
        // a local path falls through to MainPlayAct.
        homeAdapter.setOnItemClickListener((adapter, view, position) -> {
            RepeatBean pojo = mData.get(position);
            String pojoPath = pojo.getPath();
            if (pojo.getResource() > 0) {
                SameStyleTaskBean localTask = LitePal.find(SameStyleTaskBean.class, pojo.getResource());
                // A missing task row counts as ready here, so only the URL check can still send
                // that record to the task screen.
                boolean isNotReady = localTask != null && !"SUCCEEDED".equals(localTask.getStatus());
                boolean isUrl = pojoPath != null && (pojoPath.startsWith("http://") || pojoPath.startsWith("https://"));
                if (isNotReady || isUrl) {
                    Intent intent = new Intent(getActivity(), SameStylePlayActivity.class);
                    intent.putExtra("task_local_id", pojo.getResource());
                    startActivity(intent);
                    return;
                }
            }
            skipPlayAct(pojoPath);
        });
        homeAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.delIv) {
                MessageDialog.build((AppCompatActivity) getActivity())
                        .setStyle(DialogSettings.STYLE.STYLE_IOS)
                        .setTitle(getString(R.string.dialog_title_warning))
                        .setMessage(getString(R.string.dialog_message_confirm_delete))
                        .setOkButton(getString(R.string.dialog_action_delete), (baseDialog, v) -> {
                            // The position is checked again when OK is pressed, because the list
                            // may have been reloaded while the dialog was open.
                            if (position >= 0 && position < mData.size()) {
                                RepeatBean historyBean = mData.get(position);
                                // The linked same-style task row is removed first, then the
                                // history record itself, and the list is re-read from the
                                // database.
                                if (historyBean.getResource() > 0) {
                                    LitePal.delete(SameStyleTaskBean.class, historyBean.getResource());
                                }
                                LitePal.delete(RepeatBean.class, historyBean.getId());
                                lazyLoad();
                            }
                            return false;
                        }).setCancelButton(getString(R.string.dialog_action_close)).show();
            }
        });

        lazyLoad();

        // Stores the VIP data under "vip_info" when the user is VIP and an empty string otherwise,
        // so a non-VIP result overwrites any earlier value.
        PayHelper.getInstance().isVIP(null, getActivity(), (isVip, resultBeans) -> {
            if (isVip) {
                SPUtils.getInstance().put("vip_info", resultBeans.getData());
            } else {
                SPUtils.getInstance().put("vip_info", "");
            }
        });
    }

    /**
     * Opens the normal player with the local path or URL in the "url" extra.
     */
    public void skipPlayAct(String url) {
        Intent playIntent = new Intent(getActivity(), MainPlayAct.class);
        playIntent.putExtra("url", url);
        startActivity(playIntent);
    }

    public void onViewClicked(View view) {

    }

    /**
     * Re-queries type 1 records ordered by timestamp descending, reassigns mData, gives that same
     * list to the adapter, and shows either the list or the empty view.
     */
    private void lazyLoad() {
        mData = LitePal.where("type = 1").order("timestamp desc").find(RepeatBean.class);
        homeAdapter.setNewData(mData);
        if (ObjectUtils.isNotEmpty(mData)) {
            rvTaskList.setVisibility(View.VISIBLE);
            mBinding.emptyView.setVisibility(View.GONE);
        } else {
            rvTaskList.setVisibility(View.GONE);
            mBinding.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 1098 is the request code onActivityResult checks for this pick.
     */
    public void selectVideo() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 1098);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1098 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getData() == null) return;

            // The copy can be slow, so it runs on a plain thread behind a loading dialog, and the
            // result is handed back to the UI thread before any view is touched or any activity is
            // started.
            LoadDialog loadDialog = new LoadDialog(getContext());
            loadDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri videoUri = data.getData();
                    // The cast below requires context to be an Activity, since runOnUiThread is
                    // called on it.
                    String newVideoPath = CommonUtils.copyVideo(context, videoUri);
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left while the copy ran.
                            if (!isAdded()) return;
                            loadDialog.dismiss();
                            Intent intent = new Intent(context, TaskListAct.class);
                            intent.putExtra("key_fragment", 21);
                            // The copied file's path goes in "key" with key_fragment 21, the same
                            // extras that the web_qc event sends with its URL.
                            intent.putExtra("key", newVideoPath);
                            Log.e("videoUri3", String.valueOf(newVideoPath));
                            startActivity(intent);
                        }
                    });
                }
            }).start();

        }
    }


    /**
     * Handles the no_vip, REFRESH_REPEAT_LIST and web_qc messages on the main thread; any other
     * message is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        String message = event.getMessage();
        if (ObjectUtils.equals(message, "no_vip")) {
            // A stored non-empty isLogin value counts as logged in: the VIP cache is cleared and
            // the payment screen opens. Otherwise the login screen opens with TO_PAY_VALUE 1.
            if (ObjectUtils.isNotEmpty(SPUtils.getInstance().getString("isLogin",null))) {
                SPUtils.getInstance().put("vip_info", "");
                Intent intent = new Intent(context, PayActivity.class);
                intent.putExtra("source_url", "");
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(context, UserLoginActivity.class);
                intent.putExtra("TO_PAY_VALUE", 1);
                ActivityUtils.startActivity(intent);
            }
        } else if (ObjectUtils.equals(message, "REFRESH_REPEAT_LIST")) {
            lazyLoad();
        } else if (ObjectUtils.equals(message, "web_qc")) {
            // The payload's text is used as the path, and an empty string ends the handling here.
            String weburl = event.getObj().toString();
            if (ObjectUtils.isEmpty(weburl)) return;
            Intent intent = new Intent(context, TaskListAct.class);
            intent.putExtra("key_fragment", 21);
            intent.putExtra("key", weburl);
            startActivity(intent);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // rvTaskList is assigned only in initData, so this return skips the cleanup and reload
        // until the views are bound.
        if (rvTaskList == null) return;
        // Clears the files in the external Videos directory and in getNewBasePath on every resume;
        // a failure is only printed, so the list still reloads.
        try {
            CommonUtils.deleteFilesInDirectory(context.getExternalFilesDir("Videos"));
            CommonUtils.deleteFilesInDirectory(CommonUtils.getNewBasePath(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        lazyLoad();
    }
    @Override
    public int getRootViewId() {
        return R.layout.fragment_home_page;
    }


}
