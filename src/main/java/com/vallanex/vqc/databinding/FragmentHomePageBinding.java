/*
 * Exposes twenty-nine views of the fragment_home_page layout as public final fields and carries
 * one bindable HomeFragment variable. Static inflate and bind factories resolve the concrete
 * binding for R.layout.fragment_home_page through ViewDataBinding. That subclass passes the
 * looked-up views to the protected constructor and must implement setFragment. getFragment reads
 * mFragment directly, so it returns null until something assigns the field.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.HomeFragment;
import com.youth.banner.Banner;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Base binding for fragment_home_page. The Impl passes its slots in the order of the
 * constructor parameters; deleteIV is bound by tag to HomeFragment.onViewClicked.
 */
public abstract class FragmentHomePageBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout cardUpload;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ImageView deleteIV;

  @NonNull
  public final TextView editSearch;

  @NonNull
  public final NestedScrollView emptyView;

  @NonNull
  public final LinearLayout fgHomeTop0;

  @NonNull
  public final ImageView fgIndexAppIv0;

  @NonNull
  public final LinearLayout fgIndexAppLin;

  @NonNull
  public final LinearLayout goSearch;

  @NonNull
  public final LinearLayout homeBotLin;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBanner;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final LinearLayout layoutLocalMov0;

  @NonNull
  public final LinearLayout layoutLocalMov1;

  @NonNull
  public final LinearLayout layoutLocalMov2;

  @NonNull
  public final LinearLayout layoutLocalMov3;

  @NonNull
  public final RelativeLayout lineSearch;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final Banner mainBanner;

  @NonNull
  public final QMUIFrameLayout plan0;

  @NonNull
  public final QMUIFrameLayout plan1;

  @NonNull
  public final QMUIFrameLayout plan2;

  @NonNull
  public final QMUIFrameLayout plan3;

  @NonNull
  public final RecyclerView rvTaskList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvTest;

  @NonNull
  public final TextView tvTitle;

  @Bindable
  protected HomeFragment mFragment;

  /**
   * Parameters are in alphabetical order of field name. Many share a type (nine LinearLayouts,
   * five ImageViews, four QMUIFrameLayouts, three TextViews), so a subclass that swaps two of one
   * type still compiles and puts a view in the wrong field.
   */
  protected FragmentHomePageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar,
      LinearLayout cardUpload,
      CollapsingToolbarLayout collapsingToolbar,
      ImageView deleteIV,
      TextView editSearch,
      NestedScrollView emptyView,
      LinearLayout fgHomeTop0,
      ImageView fgIndexAppIv0,
      LinearLayout fgIndexAppLin,
      LinearLayout goSearch,
      LinearLayout homeBotLin,
      ImageView ivBack,
      ImageView ivBanner,
      ImageView ivSearch,
      LinearLayout layoutLocalMov0,
      LinearLayout layoutLocalMov1,
      LinearLayout layoutLocalMov2,
      LinearLayout layoutLocalMov3,
      RelativeLayout lineSearch,
      MagicIndicator magicIndicator,
      Banner mainBanner,
      QMUIFrameLayout plan0,
      QMUIFrameLayout plan1,
      QMUIFrameLayout plan2,
      QMUIFrameLayout plan3,
      RecyclerView rvTaskList,
      Toolbar toolbar,
      TextView tvTest,
      TextView tvTitle) {
    // _localFieldCount sizes the library's table of watched observable fields and is chosen by the
    // subclass.
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.cardUpload = cardUpload;
    this.collapsingToolbar = collapsingToolbar;
    this.deleteIV = deleteIV;
    this.editSearch = editSearch;
    this.emptyView = emptyView;
    this.fgHomeTop0 = fgHomeTop0;
    this.fgIndexAppIv0 = fgIndexAppIv0;
    this.fgIndexAppLin = fgIndexAppLin;
    this.goSearch = goSearch;
    this.homeBotLin = homeBotLin;
    this.ivBack = ivBack;
    this.ivBanner = ivBanner;
    this.ivSearch = ivSearch;
    this.layoutLocalMov0 = layoutLocalMov0;
    this.layoutLocalMov1 = layoutLocalMov1;
    this.layoutLocalMov2 = layoutLocalMov2;
    this.layoutLocalMov3 = layoutLocalMov3;
    this.lineSearch = lineSearch;
    this.magicIndicator = magicIndicator;
    this.mainBanner = mainBanner;
    this.plan0 = plan0;
    this.plan1 = plan1;
    this.plan2 = plan2;
    this.plan3 = plan3;
    this.rvTaskList = rvTaskList;
    this.toolbar = toolbar;
    this.tvTest = tvTest;
    this.tvTitle = tvTitle;
  }

  /**
   * Each subclass decides whether setting a fragment also marks the binding dirty or only stores
   * it.
   */
  public abstract void setFragment(@Nullable HomeFragment fragment);

  @Nullable
  public HomeFragment getFragment() {
    // Returns the stored reference with no copy or check: whatever a subclass assigned, or null if
    // nothing was.
    return mFragment;
  }

  @NonNull
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentHomePageBinding>inflateInternal(inflater, R.layout.fragment_home_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentHomePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned root has no container layout parameters; the caller must
    // attach it.
    return ViewDataBinding.<FragmentHomePageBinding>inflateInternal(inflater, R.layout.fragment_home_page, null, false, component);
  }

  public static FragmentHomePageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomePageBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_home_page; the library result is cast to this
    // type.
    return (FragmentHomePageBinding)bind(component, view, R.layout.fragment_home_page);
  }
}
