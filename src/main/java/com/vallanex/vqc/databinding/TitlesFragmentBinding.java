/*
 * Exposes the titles_fragment layout as typed view fields plus one bindable variable that holds a
 * SelectTitlesFragment. The static inflate and bind factories mirror those of the other binding:
 * the short forms add DataBindingUtil's default component and forward to deprecated overloads.
 * Those overloads end in ViewDataBinding helpers that build the concrete subclass for this layout.
 * The fragment variable is written through the abstract setFragment and read back from the same
 * protected field by getFragment.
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
import com.vallanex.vqc.mvp.fragment.SelectTitlesFragment;

import xyz.doikki.videoplayer.player.VideoView;

public abstract class TitlesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final Button btnStart;

  /**
   * In the concrete binding this is the layout's root view, slot 0, rather than a child.
   */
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

  @NonNull
  public final VideoView player;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvBgm;

  @Bindable
  protected SelectTitlesFragment mFragment;

  /**
   * Positional like the other binding; four ImageView parameters sit side by side, so a swapped
   * slot index would compile and cast but attach the wrong view.
   */
  protected TitlesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView, AppBarLayout appbar, Button btnStart,
      FrameLayout fragmentContent, ImageView ivAliAdd, ImageView ivBgm, ImageView ivBgmAdd,
      ImageView ivPreview, VideoView player, Toolbar toolbar, TextView tvAdd, TextView tvBgm) {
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
   * The concrete binding implements this and also routes setVariable calls for the fragment id
   * here.
   */
  public abstract void setFragment(@Nullable SelectTitlesFragment fragment);

  @Nullable
  public SelectTitlesFragment getFragment() {
    // Returns whatever was last stored, possibly null, without any lookup.
    return mFragment;
  }

  @NonNull
  public static TitlesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TitlesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<TitlesFragmentBinding>inflateInternal(inflater, R.layout.titles_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TitlesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout attributes are not turned into LayoutParams until
    // the caller adds getRoot() to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TitlesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<TitlesFragmentBinding>inflateInternal(inflater, R.layout.titles_fragment, null, false, component);
  }

  public static TitlesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TitlesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Cast down from ViewDataBinding; unlike the inflate methods the result carries no @NonNull
    // mark.
    return (TitlesFragmentBinding)bind(component, view, R.layout.titles_fragment);
  }
}
