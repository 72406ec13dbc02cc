/*
 * Exposes typed, non-null references to the views of the activity_same_style_generate layout, plus
 * one @Bindable field holding the SameStyleGenerateActivity. The static inflate overloads create
 * the layout and bind wraps an existing view. Each short overload supplies
 * DataBindingUtil.getDefaultComponent() to its deprecated partner, which hands
 * R.layout.activity_same_style_generate to the data binding library to build the concrete
 * subclass. That subclass fills the view fields through the protected constructor and implements
 * setActivity.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.SameStyleGenerateActivity;

/**
 * Binding for activity_same_style_generate: reference video, option chips, duration and start button.
 */
public abstract class ActivitySameStyleGenerateBinding extends ViewDataBinding {
  /**
   * The start button is a FrameLayout container, and its label is the separate tvStartText field.
   */
  @NonNull
  public final FrameLayout btnStart;

  @NonNull
  public final LinearLayout emptyVideoView;

  @NonNull
  public final ImageView ivVideoThumb;

  /**
   * The resolution, difference and ratio options are plain TextViews. Nothing in this binding
   * groups them or tracks which one is selected.
   */
  @NonNull
  public final TextView optionDiffExact;

  @NonNull
  public final TextView optionDiffLarge;

  @NonNull
  public final TextView optionDiffSmall;

  @NonNull
  public final TextView optionRatio11;

  @NonNull
  public final TextView optionRatio169;

  @NonNull
  public final TextView optionRatio34;

  @NonNull
  public final TextView optionRatio43;

  @NonNull
  public final TextView optionRatio916;

  @NonNull
  public final TextView optionResolution1080;

  @NonNull
  public final TextView optionResolution720;

  /**
   * seekDuration and tvDurationValue are paired by name only. This binding does not link them, so
   * a SeekBar listener elsewhere must update the shown value.
   */
  @NonNull
  public final SeekBar seekDuration;

  /**
   * Two tab TextViews. Switching between them is not wired in this binding.
   */
  @NonNull
  public final TextView tabDedup;

  @NonNull
  public final TextView tabSameStyle;

  /**
   * Title bar views: a left icon, the title text and a right-hand text.
   */
  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  @NonNull
  public final TextView titleRightText;

  @NonNull
  public final TextView tvChangeVideo;

  @NonNull
  public final TextView tvDurationValue;

  @NonNull
  public final TextView tvParamsLabel;

  @NonNull
  public final TextView tvStartText;

  @NonNull
  public final FrameLayout videoPicker;

  @Bindable
  protected SameStyleGenerateActivity mActivity;

  /**
   * The parameters come in alphabetical order of field name. The subclass maps each one from a
   * bindings slot, so adding a view means changing this list and the matching slot cast together.
   */
  protected ActivitySameStyleGenerateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout btnStart,
      LinearLayout emptyVideoView,
      ImageView ivVideoThumb,
      TextView optionDiffExact,
      TextView optionDiffLarge,
      TextView optionDiffSmall,
      TextView optionRatio11,
      TextView optionRatio169,
      TextView optionRatio34,
      TextView optionRatio43,
      TextView optionRatio916,
      TextView optionResolution1080,
      TextView optionResolution720,
      SeekBar seekDuration,
      TextView tabDedup,
      TextView tabSameStyle,
      ImageView titleLeftIv,
      TextView titleNameTv,
      TextView titleRightText,
      TextView tvChangeVideo,
      TextView tvDurationValue,
      TextView tvParamsLabel,
      TextView tvStartText,
      FrameLayout videoPicker) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.emptyVideoView = emptyVideoView;
    this.ivVideoThumb = ivVideoThumb;
    this.optionDiffExact = optionDiffExact;
    this.optionDiffLarge = optionDiffLarge;
    this.optionDiffSmall = optionDiffSmall;
    this.optionRatio11 = optionRatio11;
    this.optionRatio169 = optionRatio169;
    this.optionRatio34 = optionRatio34;
    this.optionRatio43 = optionRatio43;
    this.optionRatio916 = optionRatio916;
    this.optionResolution1080 = optionResolution1080;
    this.optionResolution720 = optionResolution720;
    this.seekDuration = seekDuration;
    this.tabDedup = tabDedup;
    this.tabSameStyle = tabSameStyle;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
    this.titleRightText = titleRightText;
    this.tvChangeVideo = tvChangeVideo;
    this.tvDurationValue = tvDurationValue;
    this.tvParamsLabel = tvParamsLabel;
    this.tvStartText = tvStartText;
    this.videoPicker = videoPicker;
  }

  /**
   * Abstract, so the concrete binding decides what setting the activity does.
   */
  public abstract void setActivity(@Nullable SameStyleGenerateActivity activity);

  @Nullable
  public SameStyleGenerateActivity getActivity() {
    // Null until setActivity, or setVariable with BR.activity, has been called.
    return mActivity;
  }

  @NonNull
  public static ActivitySameStyleGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the layout is added to root. With false, root only supplies layout
    // params and may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStyleGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySameStyleGenerateBinding>inflateInternal(inflater, R.layout.activity_same_style_generate, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySameStyleGenerateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStyleGenerateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated without a parent, so the root's layout params take effect only once it is added to
    // a container.
    return ViewDataBinding.<ActivitySameStyleGenerateBinding>inflateInternal(inflater, R.layout.activity_same_style_generate, null, false, component);
  }

  public static ActivitySameStyleGenerateBinding bind(@NonNull View view) {
    // For a view already inflated from activity_same_style_generate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySameStyleGenerateBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view's layout is activity_same_style_generate.
    return (ActivitySameStyleGenerateBinding)bind(component, view, R.layout.activity_same_style_generate);
  }
}
