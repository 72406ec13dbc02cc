/*
 * Shows a two-tab screen in which tapping a tab header marks it selected and swaps its fragment
 * into the container. initEvent fills the title bar, then looks up the tabs and creates both
 * fragments, then wires the listeners. That order matters because the listeners and the default
 * click read fields set by initView. switchFragment adds each fragment the first time it is shown
 * and afterwards only hides and shows it, so both fragments stay attached and mCurrentFragment
 * records which one is visible.
 */
package com.vallanex.vqc.mvp.act;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.fragment.CoopPromoteFragment;
import com.vallanex.vqc.mvp.fragment.PromoteRecordFragment;

public class PromotionAct extends BasisActivity {

    private TextView mCoopPromoteTab;  // 合作推广选项卡
    private TextView mPromoteRecordTab; // 推广记录选项卡
    private CoopPromoteFragment mCoopPromoteFragment;  // 合作推广Fragment
    private PromoteRecordFragment mPromoteRecordFragment;  // 推广记录Fragment
    /**
     * Null until the first switchFragment call, which is why the add branch checks it before
     * hiding.
     */
    private Fragment mCurrentFragment;  // 当前显示的Fragment

    @Override
    public void initEvent() {
        initTitleBar();
        initView();
        initListeners();
    }

    private void initTitleBar() {
        TextView titleTv = findViewById(R.id.title_name_tv);  // 标题
        titleTv.setText("我要推广");

        View backIv = findViewById(R.id.title_left_iv);  // 返回键
        backIv.setOnClickListener((e) -> {
            finish();
        });
    }

    private void initView() {
        mCoopPromoteTab = findViewById(R.id.tab_coop_promote);
        mPromoteRecordTab = findViewById(R.id.tab_promote_record);
        mCoopPromoteFragment = new CoopPromoteFragment();  // 初始化
        mPromoteRecordFragment = new PromoteRecordFragment();  // 初始化
    }

    private void initListeners() {
        mCoopPromoteTab.setOnClickListener(v -> {   // 点击 合作推广
            mCoopPromoteTab.setSelected(true);
            mPromoteRecordTab.setSelected(false);
            switchFragment(mCoopPromoteFragment);
        });
        mPromoteRecordTab.setOnClickListener(v -> {  // 点击 推广记录
            mCoopPromoteTab.setSelected(false);
            mPromoteRecordTab.setSelected(true);
            switchFragment(mPromoteRecordFragment);
        });
        // Calls the listener at once, so the first tab is selected and its fragment added; without
        // it the container starts empty.
        mCoopPromoteTab.performClick(); // 触发默认选中
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On a fragment's first showing it is added on top of the hidden current one; later taps
        // take the hide/show branch.
        if (!fragment.isAdded()) {  // Fragment是第一次展示
            if (mCurrentFragment != null) {
                transaction.hide(mCurrentFragment);
            }
            transaction.add(R.id.fragment_container, fragment);
        } else {  // Fragment不是第一次展示
            transaction.hide(mCurrentFragment).show(fragment);
        }
        transaction.commit();
        // Set right after commit, which only schedules the change; the next switch hides whatever
        // this names.
        mCurrentFragment = fragment;
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_promotion;
    }
}
