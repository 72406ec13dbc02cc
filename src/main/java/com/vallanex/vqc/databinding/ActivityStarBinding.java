/*
 * Gives typed access to the MagicIndicator and QMUIViewPager of R.layout.activity_star, plus a
 * bindable variable named fragment that holds a HistActivity. The concrete binding fills in the
 * abstract setFragment, while getFragment reads the protected field directly. The static inflate
 * and bind overloads build or attach the binding through ViewDataBinding with this layout id.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.HistActivity;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for activity_star: the favourites / history tabs over their pager.
 */
public abstract class ActivityStarBinding extends ViewDataBinding {
  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final QMUIViewPager viewPager;

  @Bindable
  protected HistActivity mFragment;

  /**
   * Receives the indicator and the pager in alphabetical field order.
   */
  protected ActivityStarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MagicIndicator magicIndicator,
      QMUIViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
  }

  /**
   * The concrete binding decides whether setting this value also triggers a rebind.
   */
  public abstract void setFragment(@Nullable HistActivity fragment);

  /**
   * Returns whatever the last setFragment stored, or null before any call.
   */
  @Nullable
  public HistActivity getFragment() {
    return mFragment;
  }

  @NonNull
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStarBinding>inflateInternal(inflater, R.layout.activity_star, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityStarBinding>inflateInternal(inflater, R.layout.activity_star, null, false, component);
  }

  public static ActivityStarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStarBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityStarBinding)bind(component, view, R.layout.activity_star);
  }
}
