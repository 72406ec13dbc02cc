/*
 * Exposes the five views with ids in fragment_video_edit as final fields, among them a VideoView
 * player, and provides static factories to inflate the layout or wrap a view already inflated from
 * it. Each inflate path ends in ViewDataBinding.inflateInternal with R.layout.fragment_video_edit.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent(), and both bind
 * forms cast what the library's bind returns.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Binding for fragment_video_edit: toolbar, the picked video and the start button.
 */
public abstract class FragmentVideoEditBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStart;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final VideoView player;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAdd;

  /**
   * Receives the views in field order from the subclass, which unpacks them from its slot array,
   * and forwards _localFieldCount to ViewDataBinding unchanged.
   */
  protected FragmentVideoEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStart,
      ImageView ivAdd,
      VideoView player,
      Toolbar toolbar,
      TextView tvAdd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.ivAdd = ivAdd;
    this.player = player;
    this.toolbar = toolbar;
    this.tvAdd = tvAdd;
  }

  @NonNull
  public static FragmentVideoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. With false, root only supplies
    // layout params, and with a null root the layout stands alone.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoEditBinding>inflateInternal(inflater, R.layout.fragment_video_edit, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentVideoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentVideoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentVideoEditBinding>inflateInternal(inflater, R.layout.fragment_video_edit, null, false, component);
  }

  public static FragmentVideoEditBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_video_edit instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentVideoEditBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentVideoEditBinding)bind(component, view, R.layout.fragment_video_edit);
  }
}
