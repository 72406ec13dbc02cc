/*
 * Download center with two pages, "downloading" and "completed". DownloadingFG and CompleteFg sit
 * in a ViewPager through the child fragment manager, and a MagicIndicator tab bar shows the
 * titles. Swipes reach the indicator through MyPageChangeListener, and a tab click moves the pager
 * to that page. The back icon is shown only if the host calls setbShowBack(true) before initData
 * runs.
 */
package com.vallanex.sniffings.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.view.view.ScaleTransitionPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * @Desciption: 下载
 */
public class DownloadFg extends BaseFragment implements BaseActivity.OnBackListener {


    @BindView(R.id.fg_back_btn)
    ImageView mBackIv;

    @BindView(R.id.magicIndicator)
    MagicIndicator mMagicIndicator;

    @BindView(R.id.vp)
    ViewPager mVp;

    /**
     * Read in initData to show or hide the back icon.
     */
    private boolean bShowBack;

    private CompleteFg mCompleteFg;
    private DownloadingFG mDownloadingFg;

    public void setbShowBack(boolean bShowBack) {
        this.bShowBack = bShowBack;
    }

    @Override
    protected int getContentId() {
        return R.layout.fg_download;
    }

    /**
     * 初始化共通
     */
    @Override
    public void initView() {
        initVP();
        initMagicIndicator();
    }

    @Override
    public void initListen() {
        // The back icon finishes the whole host activity, not just this fragment.
        mBackIv.setOnClickListener(view -> getActivity().finish());
    }

    /**
     * 初始化数据
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        if (bShowBack) {
            mBackIv.setVisibility(View.VISIBLE);
        }else {
            mBackIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void processLogic() throws Exception {

    }

    /**
     * The title order must match the fragment order in initVP: index 0 is downloading and 1 is
     * completed. The index given to a tab is the pager item it opens.
     */
    private void initMagicIndicator() {
        List<String> mDataList = new ArrayList<>();
        mDataList.add(getString(R.string.downloading));
        mDataList.add(getString(R.string.completed));

        int barColor = getResources().getColor(R.color.barColor);
        // Unselected titles are white with alpha 0xB3 (179 of 255, about 70% opacity), and the
        // selected title is opaque white.
        final int normalColor = Color.parseColor("#B3FFFFFF");
        final int selectedColor = Color.parseColor("#FFFFFFFF");

        mMagicIndicator.setBackgroundColor(barColor);
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setTextSize(24);
                simplePagerTitleView.setNormalColor(normalColor);
                simplePagerTitleView.setSelectedColor(selectedColor);
                simplePagerTitleView.setOnClickListener(view -> {
                    mVp.setCurrentItem(index);
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 12 dp width instead of the title's
                // width. A 3 dp radius on a 6 dp line makes both ends fully round.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(selectedColor);

                return indicator;
            }
        });


        mMagicIndicator.setNavigator(commonNavigator);
    }
    /**
     * Both page fragments are created here and kept in fields. The adapter returns these instances
     * by position, so getCount is always 2.
     */
    public void initVP(){
        List<Fragment> fragmentList = new ArrayList<>();
        mDownloadingFg = new DownloadingFG();
        mCompleteFg = new CompleteFg();

        fragmentList.add(mDownloadingFg);
        fragmentList.add(mCompleteFg);

        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                return fragmentList.get(i);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        mVp.setAdapter(adapter);
        // This single listener forwards all three paging callbacks to the indicator, which keeps
        // the underline in step with swipes.
        mVp.setOnPageChangeListener(new MyPageChangeListener());
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false, so the host handles back itself.
        return false;
    }

    public class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        //当页面正在滑动的时候
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            mMagicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        //页面滑动完成
        @Override
        public void onPageSelected(int position) {
            mMagicIndicator.onPageSelected(position);
        }

        //当页面滑动状态发生改变的时候
        @Override
        public void onPageScrollStateChanged(int state) {
            mMagicIndicator.onPageScrollStateChanged(state);
        }
    }
}
