/*
 * Hosts two tabs, each a HouseFragment created with a different argument, in a ViewPager driven by
 * a MagicIndicator tab strip. initEvent fills titles and the matching fragment list in the same
 * order, builds the indicator and then attaches the adapter. The navigator adapter reads the
 * shared titles list for its count and labels. Each title click selects the page at the same
 * index, so titles and fragments must stay aligned.
 */
package com.vallanex.vqc.mvp.act;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;

import com.vallanex.vqc.R;
import com.vallanex.vqc.databinding.ActivityStarBinding;
import com.vallanex.vqc.mvp.base.BasisActivity;
import com.vallanex.vqc.mvp.fit.MyPageAdapter;
import com.vallanex.vqc.mvp.fragment.HouseFragment;
import com.vallanex.vqc.view.PagerTitleView;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

// 历史记录
public class HistActivity extends BasisActivity<ActivityStarBinding> {

    MagicIndicator magicIndicator;
    QMUIViewPager viewPager;
    /**
     * Entry i labels fragment i. With the two entries added in initEvent, index 0 is the first tab
     * and index 1 the second.
     */
    List<String> titles = new ArrayList<>();


    public static HistActivity getInstance() {
        return new HistActivity();
    }

    @Override
    public void initEvent() {
        mBinding.setFragment(this);
        magicIndicator = mBinding.magicIndicator;
        viewPager = mBinding.viewPager;
        titles.add("收藏");
        titles.add("浏览历史");

        List<Fragment> fragments = new ArrayList<>();
        // Arguments 1 and 2 pair with title indexes 0 and 1.
        fragments.add(HouseFragment.getInstance(1));
        fragments.add(HouseFragment.getInstance(2));
        MyPageAdapter adapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        initMagicIndicator();
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 1 keeps the neighbouring page alive, so both fragments
        // stay created while switching.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_star;
    }

    private void initMagicIndicator() {

        CommonNavigator navigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full strip width instead of letting them
        // scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 if titles is null, so the navigator builds no tabs.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new PagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setTextSize(20);
                titleView.setNormalColor(Color.parseColor("#ffffff"));
                // Normal and selected colors are both white, so only the line indicator marks the
                // current tab.
                titleView.setSelectedColor(Color.parseColor("#ffffff"));
                titleView.setOnClickListener(v -> viewPager.setCurrentItem(index));
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY fixes the line at the set 12dp width rather than the title width.
                // The 3dp radius is half the 6dp height, which gives fully rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 6));
                indicator.setLineWidth(UIUtil.dip2px(context, 12));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffffff"));

                return indicator;
            }
        });

        magicIndicator.setNavigator(navigator);
        // Forwards the pager's scroll and selection events to the indicator, so the line follows
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);

    }
}
