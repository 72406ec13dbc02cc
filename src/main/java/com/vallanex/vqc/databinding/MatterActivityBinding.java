/*
 * Holds typed references to the eighteen id-carrying views of the matter_activity layout and
 * offers static factories that either inflate that layout or wrap a view already inflated from it.
 * Each factory ends in a ViewDataBinding helper that builds the concrete subclass. That subclass's
 * constructor passes the found views up, so they land in these final fields once and are never
 * reassigned. The overloads without a component argument fill in DataBindingUtil's default
 * component and forward to the deprecated ones that take it explicitly.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.mingle.widget.LoadingView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * Callers see only this abstract type; the concrete subclass supplies the view lookup and the
 * rebind bookkeeping.
 */
public abstract class MatterActivityBinding extends ViewDataBinding {
  /**
   * Each field below is filled from one cast slot in the concrete constructor, so a layout view
   * whose type differs from the declared one fails there with a ClassCastException rather than at
   * first use.
   */
  @NonNull
  public final LinearLayout acHistLin;

  @NonNull
  public final LinearLayout acSearchDataLin;

  @NonNull
  public final LinearLayout acSearchHintLin;

  @NonNull
  public final RecyclerView acSearchHintRv;

  @NonNull
  public final LinearLayout acSearchLoadLin;

  @NonNull
  public final LoadingView acSearchLoadView;

  @NonNull
  public final ImageView deleteIV;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final FrameLayout fragmentContent;

  @NonNull
  public final RecyclerView historyRv;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView lineBack;

  @NonNull
  public final RelativeLayout lineSearch;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvTaskList;

  @NonNull
  public final TextView tvClear;

  @NonNull
  public final TextView tvEmptys;

  /**
   * Arguments are positional and follow field order, not layout order; neighbours such as the
   * several LinearLayouts share a type, so passing two of them swapped would still cast and
   * silently wire the wrong view.
   */
  protected MatterActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acHistLin, LinearLayout acSearchDataLin, LinearLayout acSearchHintLin,
      RecyclerView acSearchHintRv, LinearLayout acSearchLoadLin, LoadingView acSearchLoadView,
      ImageView deleteIV, EditText editSearch, FrameLayout fragmentContent, RecyclerView historyRv,
      ImageView ivSearch, TextView lineBack, RelativeLayout lineSearch, LinearLayout llEmpty,
      SmartRefreshLayout refreshLayout, RecyclerView rvTaskList, TextView tvClear,
      TextView tvEmptys) {
    // The super call records the root view and the number of observable local fields before any
    // view reference is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.acHistLin = acHistLin;
    this.acSearchDataLin = acSearchDataLin;
    this.acSearchHintLin = acSearchHintLin;
    this.acSearchHintRv = acSearchHintRv;
    this.acSearchLoadLin = acSearchLoadLin;
    this.acSearchLoadView = acSearchLoadView;
    this.deleteIV = deleteIV;
    this.editSearch = editSearch;
    this.fragmentContent = fragmentContent;
    this.historyRv = historyRv;
    this.ivSearch = ivSearch;
    this.lineBack = lineBack;
    this.lineSearch = lineSearch;
    this.llEmpty = llEmpty;
    this.refreshLayout = refreshLayout;
    this.rvTaskList = rvTaskList;
    this.tvClear = tvClear;
    this.tvEmptys = tvEmptys;
  }

  /**
   * Per LayoutInflater rules, root only supplies layout parameters unless attachToRoot is true, in
   * which case the inflated tree is also added to it.
   */
  @NonNull
  public static MatterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument fixes the return type; inflateInternal inflates matter_activity
    // and returns the binding tied to the new root.
    return ViewDataBinding.<MatterActivityBinding>inflateInternal(inflater, R.layout.matter_activity, root, attachToRoot, component);
  }

  @NonNull
  public static MatterActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MatterActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MatterActivityBinding>inflateInternal(inflater, R.layout.matter_activity, null, false, component);
  }

  /**
   * Wraps a view already inflated from matter_activity instead of inflating a new tree.
   */
  public static MatterActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MatterActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The base helper returns a ViewDataBinding, so the result is cast down; unlike the inflate
    // methods it carries no @NonNull mark.
    return (MatterActivityBinding)bind(component, view, R.layout.matter_activity);
  }
}
