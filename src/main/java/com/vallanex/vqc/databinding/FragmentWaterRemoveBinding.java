/*
 * Exposes the nine views with ids in fragment_water_remove as final fields, among them a VideoView
 * player, a CropImageView, a CropVideoView box and a RangeSeekBar. Static factories inflate the
 * layout or wrap a view already inflated from it. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with R.layout.fragment_water_remove. The forms without a
 * component supply DataBindingUtil.getDefaultComponent(), and both bind forms cast the library's
 * result.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.isseiaoki.simplecropview.CropImageView;
import com.jaygoo.widget.RangeSeekBar;
import com.vallanex.vqc.R;
import com.vallanex.vqc.view.CropVideoView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Binding for fragment_water_remove: the video under the crop frame that marks the watermark,
 * and the time range to clean.
 */
public abstract class FragmentWaterRemoveBinding extends ViewDataBinding {
  @NonNull
  public final CropVideoView box;

  @NonNull
  public final ImageButton btnPlay;

  @NonNull
  public final Button btnRemove;

  @NonNull
  public final CropImageView cropImageView;

  @NonNull
  public final VideoView player;

  @NonNull
  public final RangeSeekBar sbRange;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvStart;

  /**
   * Stores the views passed in field order. The subclass pulls them from its slot array, so the
   * two orders differ. _localFieldCount goes to ViewDataBinding unchanged.
   */
  protected FragmentWaterRemoveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CropVideoView box,
      ImageButton btnPlay,
      Button btnRemove,
      CropImageView cropImageView,
      VideoView player,
      RangeSeekBar sbRange,
      ImageView titleLeftIv,
      TextView tvEnd,
      TextView tvStart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.box = box;
    this.btnPlay = btnPlay;
    this.btnRemove = btnRemove;
    this.cropImageView = cropImageView;
    this.player = player;
    this.sbRange = sbRange;
    // Comes from the view with id title_left_iv; the field name drops the underscores.
    this.titleLeftIv = titleLeftIv;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
  }

  @NonNull
  public static FragmentWaterRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, root becomes the parent of the inflated layout. With false and a
    // non-null root, the layout only borrows root's layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaterRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWaterRemoveBinding>inflateInternal(inflater, R.layout.fragment_water_remove, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWaterRemoveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWaterRemoveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, the layout's own root layout params are not applied until the caller
    // adds the root to a container.
    return ViewDataBinding.<FragmentWaterRemoveBinding>inflateInternal(inflater, R.layout.fragment_water_remove, null, false, component);
  }

  public static FragmentWaterRemoveBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWaterRemoveBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentWaterRemoveBinding)bind(component, view, R.layout.fragment_water_remove);
  }
}
