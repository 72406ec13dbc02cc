/*
 * Exposes the four views with ids in fragment_webwiew as final fields: a ProgressBar, an
 * ImageView, a TextView and a WebView. Static factories inflate the layout or wrap an already
 * inflated view. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.fragment_webwiew, and the forms without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;

/**
 * Binding for fragment_webwiew: title bar, page progress and the web page.
 */
public abstract class FragmentWebwiewBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  @NonNull
  public final WebView webView;

  /**
   * Stores the views in field order and forwards _localFieldCount to ViewDataBinding unchanged.
   */
  protected FragmentWebwiewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar,
      ImageView titleLeftIv,
      TextView titleNameTv,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
    this.webView = webView;
  }

  @NonNull
  public static FragmentWebwiewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true the layout is added to root; with false,
    // root only supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebwiewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWebwiewBinding>inflateInternal(inflater, R.layout.fragment_webwiew, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWebwiewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller adds the root to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWebwiewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWebwiewBinding>inflateInternal(inflater, R.layout.fragment_webwiew, null, false, component);
  }

  public static FragmentWebwiewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWebwiewBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts what the library's bind returns; the layout id tells it which binding class to build
    // for view.
    return (FragmentWebwiewBinding)bind(component, view, R.layout.fragment_webwiew);
  }
}
