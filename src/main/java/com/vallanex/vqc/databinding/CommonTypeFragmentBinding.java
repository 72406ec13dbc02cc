/*
 * Declares the view references for the common_type_fragment layout and the static factories that
 * produce a binding for it, either by inflating the layout or by attaching to a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind with that layout
 * id, and the base class supplies the concrete subclass. The view fields are final and filled once
 * by the constructor.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.mingle.widget.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public abstract class CommonTypeFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout acSearchLoadLin;

  @NonNull
  public final LoadingView acSearchLoadView;

  @NonNull
  public final CoordinatorLayout centerLayout;

  @NonNull
  public final LinearLayout emptyHint;

  @NonNull
  public final LinearLayout llContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvTaskList;

  @NonNull
  public final WebView webViewGo;

  /**
   * Receives views already found by the subclass and stores them; _localFieldCount tells the base
   * class how many observable fields to track.
   */
  protected CommonTypeFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acSearchLoadLin, LoadingView acSearchLoadView, CoordinatorLayout centerLayout,
      LinearLayout emptyHint, LinearLayout llContainer, SmartRefreshLayout refreshLayout,
      RecyclerView rvTaskList, WebView webViewGo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acSearchLoadLin = acSearchLoadLin;
    this.acSearchLoadView = acSearchLoadView;
    this.centerLayout = centerLayout;
    this.emptyHint = emptyHint;
    this.llContainer = llContainer;
    this.refreshLayout = refreshLayout;
    this.rvTaskList = rvTaskList;
    this.webViewGo = webViewGo;
  }

  /**
   * Uses the default DataBindingComponent; passing attachToRoot as true adds the inflated view to
   * root.
   */
  @NonNull
  public static CommonTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommonTypeFragmentBinding>inflateInternal(inflater, R.layout.common_type_fragment, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params are not resolved
   * against any container and the caller must add binding.getRoot() itself.
   */
  @NonNull
  public static CommonTypeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CommonTypeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommonTypeFragmentBinding>inflateInternal(inflater, R.layout.common_type_fragment, null, false, component);
  }

  /**
   * Binds to a view inflated from common_type_fragment; the cast assumes the lookup returns this
   * layout's binding.
   */
  public static CommonTypeFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CommonTypeFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    return (CommonTypeFragmentBinding)bind(component, view, R.layout.common_type_fragment);
  }
}
