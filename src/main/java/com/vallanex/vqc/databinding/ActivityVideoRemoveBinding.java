/*
 * Gives typed access to the LinearLayouts qsyLin1 and qsyLin2, the title icon and the title text
 * of R.layout.activity_video_remove, and holds a bindable fragment variable of type
 * RemoveVideoAct. The concrete binding implements setFragment and hands the views to the protected
 * constructor; getFragment reads the stored field back. Every inflate and bind overload goes
 * through ViewDataBinding with this layout id.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.RemoveVideoAct;

/**
 * Binding for activity_video_remove: the two ways to remove a watermark.
 */
public abstract class ActivityVideoRemoveBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout qsyLin1;

  @NonNull
  public final LinearLayout qsyLin2;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  @Bindable
  protected RemoveVideoAct mFragment;

  /**
   * qsyLin1 and qsyLin2 share a type and come first in alphabetical order; passing them swapped
   * would compile and bind each field to the other row.
   */
  protected ActivityVideoRemoveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout qsyLin1,
      LinearLayout qsyLin2,
      ImageView titleLeftIv,
      TextView titleNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qsyLin1 = qsyLin1;
    this.qsyLin2 = qsyLin2;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
  }

  /**
   * Implemented by the concrete binding, which decides whether views are refreshed.
   */
  public abstract void setFragment(@Nullable RemoveVideoAct fragment);

  /**
   * Null until setFragment stores a value.
   */
  @Nullable
  public RemoveVideoAct getFragment() {
    return mFragment;
  }

  @NonNull
  public static ActivityVideoRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoRemoveBinding>inflateInternal(inflater, R.layout.activity_video_remove, root, attachToRoot, component);
  }

  /**
   * Returns an unattached root that the caller must place.
   */
  @NonNull
  public static ActivityVideoRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityVideoRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityVideoRemoveBinding>inflateInternal(inflater, R.layout.activity_video_remove, null, false, component);
  }

  /**
   * The view must be the root of activity_video_remove.
   */
  public static ActivityVideoRemoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityVideoRemoveBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityVideoRemoveBinding)bind(component, view, R.layout.activity_video_remove);
  }
}
