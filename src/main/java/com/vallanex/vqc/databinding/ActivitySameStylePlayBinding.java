/*
 * Gives typed access to the six id-carrying views of R.layout.activity_same_style_play through
 * final fields, so callers never look them up by id. An instance comes either from inflating that
 * layout or from binding a root that is already inflated. Every overload ends in ViewDataBinding,
 * which builds the concrete binding for the layout id and hands it the views. The concrete binding
 * then passes those views to the protected constructor, after which the fields never change.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.sniffings.view.view.VPlayView;
import com.vallanex.vqc.R;

/**
 * Binding for activity_same_style_play: the player, or the waiting panel while the task runs.
 */
public abstract class ActivitySameStylePlayBinding extends ViewDataBinding {
  @NonNull
  public final VPlayView playerView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView tvRemain;

  @NonNull
  public final TextView tvWaitTitle;

  @NonNull
  public final LinearLayout waitPanel;

  /**
   * Views arrive in alphabetical field order. tvRemain and tvWaitTitle are both TextView, so a
   * caller that swaps them still compiles but mixes up the two labels.
   */
  protected ActivitySameStylePlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      VPlayView playerView,
      ProgressBar progress,
      ImageView titleLeftIv,
      TextView tvRemain,
      TextView tvWaitTitle,
      LinearLayout waitPanel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playerView = playerView;
    this.progress = progress;
    this.titleLeftIv = titleLeftIv;
    this.tvRemain = tvRemain;
    this.tvWaitTitle = tvWaitTitle;
    this.waitPanel = waitPanel;
  }

  /**
   * With attachToRoot true the inflated layout is added to root; with false, root only lends its
   * layout params.
   */
  @NonNull
  public static ActivitySameStylePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStylePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, which may be null, is passed unchanged to inflateInternal together with the
    // layout id.
    return ViewDataBinding.<ActivitySameStylePlayBinding>inflateInternal(inflater, R.layout.activity_same_style_play, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root comes back detached and its XML layout params are not resolved
   * against any container.
   */
  @NonNull
  public static ActivitySameStylePlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStylePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySameStylePlayBinding>inflateInternal(inflater, R.layout.activity_same_style_play, null, false, component);
  }

  /**
   * Uses the default component; the view passed must be the root of activity_same_style_play.
   */
  public static ActivitySameStylePlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySameStylePlayBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySameStylePlayBinding)bind(component, view, R.layout.activity_same_style_play);
  }
}
