/*
 * Declares the view references and the bindable DetailFragment variable for the detail_fragment
 * layout, plus static factories that inflate that layout or bind to an existing view of it. A
 * subclass finds the views and implements setFragment, and getFragment returns whatever was last
 * stored in mFragment. player1 is an ExoPlayer PlayerView, and playWb is the WebView from
 * com.tencent.smtt.sdk rather than android.webkit, so calls on it follow that library's API.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.exoplayer2.ui.PlayerView;
import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.DetailFragment;
import com.mingle.widget.LoadingView;
import com.tencent.smtt.sdk.WebView;

public abstract class DetailFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button btnDown;

  @NonNull
  public final ImageView collectIv;

  @NonNull
  public final LinearLayout collectLin;

  @NonNull
  public final TextView collectTv;

  @NonNull
  public final LoadingView fgDetailLoadView;

  @NonNull
  public final WebView playWb;

  @NonNull
  public final PlayerView player1;

  @NonNull
  public final TextView reportTv;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  @NonNull
  public final TextView tvFl;

  @Bindable
  protected DetailFragment mFragment;

  /**
   * Stores each view once. Callers must keep this parameter order, because several parameters
   * share a type (titleNameTv and tvFl are both TextView) and a swap would not be caught at
   * compile time.
   */
  protected DetailFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnDown, ImageView collectIv, LinearLayout collectLin, TextView collectTv,
      LoadingView fgDetailLoadView, WebView playWb, PlayerView player1, TextView reportTv,
      ImageView titleLeftIv, TextView titleNameTv, TextView tvFl) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDown = btnDown;
    this.collectIv = collectIv;
    this.collectLin = collectLin;
    this.collectTv = collectTv;
    this.fgDetailLoadView = fgDetailLoadView;
    this.playWb = playWb;
    this.player1 = player1;
    this.reportTv = reportTv;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
    this.tvFl = tvFl;
  }

  public abstract void setFragment(@Nullable DetailFragment Fragment);

  @Nullable
  public DetailFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detail_fragment through the base class, which chooses the concrete binding for that
   * layout id.
   */
  @Deprecated
  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DetailFragmentBinding>inflateInternal(inflater, R.layout.detail_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DetailFragmentBinding>inflateInternal(inflater, R.layout.detail_fragment, null, false, component);
  }

  public static DetailFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Wraps a view inflated from detail_fragment; the one-argument form calls this with the default
   * component.
   */
  @Deprecated
  public static DetailFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (DetailFragmentBinding)bind(component, view, R.layout.detail_fragment);
  }
}
