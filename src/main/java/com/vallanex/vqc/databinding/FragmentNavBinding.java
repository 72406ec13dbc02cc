/*
 * Exposes eleven views of the fragment_nav layout as public final fields and carries one bindable
 * NavFragment variable. The static factories resolve the concrete binding for
 * R.layout.fragment_nav through ViewDataBinding. FragmentNavBindingImpl passes the looked-up views
 * into the protected constructor and implements setFragment, and getFragment reads back mFragment.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.NavFragment;

/**
 * Binding for fragment_nav: search line, tool cards and the site list.
 */
public abstract class FragmentNavBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout cardBatch;

  @NonNull
  public final LinearLayout cardBookmark;

  @NonNull
  public final LinearLayout cardHistory;

  @NonNull
  public final LinearLayout cardWatermark;

  @NonNull
  public final ImageView deleteIV;

  @NonNull
  public final EditText editSearch;

  @NonNull
  public final ImageView ivFiles;

  @NonNull
  public final RelativeLayout lineSearch;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final RecyclerView ticketList;

  @NonNull
  public final Toolbar toolbar;

  @Bindable
  protected NavFragment mFragment;

  /**
   * Parameters run alphabetically by field name. Five LinearLayouts share a type (the four cards
   * and llEmpty), so swapping two of them still compiles and binds the wrong view;
   * FragmentNavBindingImpl reads them from slots 7, 8, 9, 6 and 11.
   */
  protected FragmentNavBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout cardBatch,
      LinearLayout cardBookmark,
      LinearLayout cardHistory,
      LinearLayout cardWatermark,
      ImageView deleteIV,
      EditText editSearch,
      ImageView ivFiles,
      RelativeLayout lineSearch,
      LinearLayout llEmpty,
      RecyclerView ticketList,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardBatch = cardBatch;
    this.cardBookmark = cardBookmark;
    this.cardHistory = cardHistory;
    this.cardWatermark = cardWatermark;
    this.deleteIV = deleteIV;
    this.editSearch = editSearch;
    this.ivFiles = ivFiles;
    this.lineSearch = lineSearch;
    this.llEmpty = llEmpty;
    this.ticketList = ticketList;
    this.toolbar = toolbar;
  }

  /**
   * The implementation stores the reference and schedules no rebind.
   */
  public abstract void setFragment(@Nullable NavFragment fragment);

  @Nullable
  public NavFragment getFragment() {
    // Null until setFragment, or setVariable with BR.fragment, has stored a fragment.
    return mFragment;
  }

  @NonNull
  public static FragmentNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentNavBinding>inflateInternal(inflater, R.layout.fragment_nav, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNavBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned root has no container layout parameters; the caller must
    // attach it.
    return ViewDataBinding.<FragmentNavBinding>inflateInternal(inflater, R.layout.fragment_nav, null, false, component);
  }

  public static FragmentNavBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNavBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from fragment_nav; the library result is cast to this type.
    return (FragmentNavBinding)bind(component, view, R.layout.fragment_nav);
  }
}
