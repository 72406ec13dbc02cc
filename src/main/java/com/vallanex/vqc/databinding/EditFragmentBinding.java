/*
 * Gives typed access to twelve views of R.layout.edit_fragment as final fields: a Lottie
 * animation, an app bar, a toolbar, a button, a frame, four image views, a VideoView player and
 * two text views. It also holds a bindable fragment variable of type EditFragment. The concrete
 * binding passes the views to the protected constructor and implements setFragment, and
 * getFragment returns the stored field. Every inflate and bind overload ends in ViewDataBinding
 * with this layout id.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.EditFragment;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Binding for edit_fragment: the video and its background music; the root is fragmentContent.
 */
public abstract class EditFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final ImageView ivAliAdd;

  @NonNull
  public final ImageView ivBgm;

  @NonNull
  public final ImageView ivBgmAdd;

  @NonNull
  public final ImageView ivPreview;

  /**
   * This VideoView type comes from xyz.doikki.videoplayer.player, not from android.widget.
   */
  @NonNull
  public final VideoView player;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvBgm;

  @Bindable
  protected EditFragment mFragment;

  /**
   * Parameters run in alphabetical field order. ivAliAdd, ivBgm, ivBgmAdd and ivPreview are four
   * adjacent ImageViews, so a caller that passes them out of order still compiles but binds the
   * wrong images.
   */
  protected EditFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView,
      AppBarLayout appbar,
      Button btnStart,
      FrameLayout fragmentContent,
      ImageView ivAliAdd,
      ImageView ivBgm,
      ImageView ivBgmAdd,
      ImageView ivPreview,
      VideoView player,
      Toolbar toolbar,
      TextView tvAdd,
      TextView tvBgm) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.appbar = appbar;
    this.btnStart = btnStart;
    this.fragmentContent = fragmentContent;
    this.ivAliAdd = ivAliAdd;
    this.ivBgm = ivBgm;
    this.ivBgmAdd = ivBgmAdd;
    this.ivPreview = ivPreview;
    this.player = player;
    this.toolbar = toolbar;
    this.tvAdd = tvAdd;
    this.tvBgm = tvBgm;
  }

  /**
   * The concrete binding decides whether storing the fragment triggers a rebind.
   */
  public abstract void setFragment(@Nullable EditFragment fragment);

  /**
   * Returns the last stored fragment, or null before the first set.
   */
  @Nullable
  public EditFragment getFragment() {
    return mFragment;
  }

  /**
   * Uses the default component; with attachToRoot true the layout joins root, otherwise root only
   * supplies layout params.
   */
  @NonNull
  public static EditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EditFragmentBinding>inflateInternal(inflater, R.layout.edit_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the caller must attach the returned root.
   */
  @NonNull
  public static EditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EditFragmentBinding>inflateInternal(inflater, R.layout.edit_fragment, null, false, component);
  }

  /**
   * The view has to be the root of edit_fragment.
   */
  public static EditFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (EditFragmentBinding)bind(component, view, R.layout.edit_fragment);
  }
}
