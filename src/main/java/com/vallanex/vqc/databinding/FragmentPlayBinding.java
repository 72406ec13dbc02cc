/*
 * Exposes six views of the fragment_play layout, among them a VideoView from
 * xyz.doikki.videoplayer. Static factories build it by inflating R.layout.fragment_play or
 * wrapping a view already inflated from it. The concrete binding the library maps to that layout
 * fills the fields through the protected constructor; there is no bindable variable.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Binding for fragment_play: the result player with delete, share, edit and save.
 */
public abstract class FragmentPlayBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final ImageView ivEdit;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final VideoView player;

  @NonNull
  public final ImageView titleLeftIv;

  /**
   * Four parameters are ImageViews (ivDel, ivEdit, ivShare, titleLeftIv), so swapping two of them
   * still compiles and binds the wrong view.
   */
  protected FragmentPlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave,
      ImageView ivDel,
      ImageView ivEdit,
      ImageView ivShare,
      VideoView player,
      ImageView titleLeftIv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.ivDel = ivDel;
    this.ivEdit = ivEdit;
    this.ivShare = ivShare;
    this.player = player;
    this.titleLeftIv = titleLeftIv;
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentPlayBinding>inflateInternal(inflater, R.layout.fragment_play, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned root has no container layout parameters; the caller must
    // attach it.
    return ViewDataBinding.<FragmentPlayBinding>inflateInternal(inflater, R.layout.fragment_play, null, false, component);
  }

  public static FragmentPlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPlayBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_play; the library result is cast to this type.
    return (FragmentPlayBinding)bind(component, view, R.layout.fragment_play);
  }
}
