/*
 * Exposes the eight views with ids in fragment_water_mark as final fields, including an EditText,
 * a MagicIndicator and a QMUIViewPager. Static factories inflate the layout or wrap an existing
 * view of it. All inflate overloads end in ViewDataBinding.inflateInternal with
 * R.layout.fragment_water_mark, and the forms without a component fill in
 * DataBindingUtil.getDefaultComponent(). Callers reach the views through these fields; the binding
 * holds no other state of its own.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.vallanex.vqc.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binding for fragment_water_mark: the link input over the video / text result pages.
 */
public abstract class FragmentWaterMarkBinding extends ViewDataBinding {
  /**
   * Typed as TextView, so only TextView methods are available on it.
   */
  @NonNull
  public final TextView btnStart;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final EditText edName;

  @NonNull
  public final LinearLayout histLin;

  @NonNull
  public final MagicIndicator magicIndicator;

  @NonNull
  public final QMUIViewPager viewPager;

  @NonNull
  public final ImageView waterBack;

  @NonNull
  public final TextView waterPAndCTv;

  /**
   * Takes the views in field order, which the subclass pulls from different slots of its array,
   * and passes _localFieldCount on to ViewDataBinding.
   */
  protected FragmentWaterMarkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnStart,
      LinearLayout contentLayout,
      EditText edName,
      LinearLayout histLin,
      MagicIndicator magicIndicator,
      QMUIViewPager viewPager,
      ImageView waterBack,
      TextView waterPAndCTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.contentLayout = contentLayout;
    this.edName = edName;
    this.histLin = histLin;
    this.magicIndicator = magicIndicator;
    this.viewPager = viewPager;
    this.waterBack = waterBack;
    this.waterPAndCTv = waterPAndCTv;
  }

  @NonNull
  public static FragmentWaterMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaterMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Creates the binding for the inflated fragment_water_mark. With attachToRoot false, the
    // caller must add the root to a parent itself.
    return ViewDataBinding.<FragmentWaterMarkBinding>inflateInternal(inflater, R.layout.fragment_water_mark, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaterMarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaterMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWaterMarkBinding>inflateInternal(inflater, R.layout.fragment_water_mark, null, false, component);
  }

  public static FragmentWaterMarkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaterMarkBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result; the layout id picks which binding class the library builds for
    // view.
    return (FragmentWaterMarkBinding)bind(component, view, R.layout.fragment_water_mark);
  }
}
