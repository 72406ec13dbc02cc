/*
 * Exposes the views of fragment_son_house as final fields and offers static factories that either
 * inflate the layout or wrap an already inflated view. Every inflate overload funnels into
 * ViewDataBinding.inflateInternal with R.layout.fragment_son_house. Both bind overloads go through
 * the library's bind and cast the result to this type. The overloads that take no component fill
 * in DataBindingUtil.getDefaultComponent() before delegating.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.vqc.R;

/**
 * Binding for fragment_son_house: favourites or history grid, its empty view and the clear button;
 * the root is coor.
 */
public abstract class FragmentSonHouseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout animationView;

  @NonNull
  public final FloatingActionButton btnClear;

  @NonNull
  public final CoordinatorLayout coor;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvTaskList;

  /**
   * Stores each view as the subclass hands it over; the subclass takes them from its id-to-slot
   * array. _localFieldCount is passed straight through to ViewDataBinding.
   */
  protected FragmentSonHouseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout animationView,
      FloatingActionButton btnClear,
      CoordinatorLayout coor,
      LinearLayout llContent,
      RecyclerView rvTaskList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.btnClear = btnClear;
    this.coor = coor;
    this.llContent = llContent;
    this.rvTaskList = rvTaskList;
  }

  @NonNull
  public static FragmentSonHouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSonHouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSonHouseBinding>inflateInternal(inflater, R.layout.fragment_son_house, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSonHouseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the binding's root to
    // a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSonHouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSonHouseBinding>inflateInternal(inflater, R.layout.fragment_son_house, null, false, component);
  }

  public static FragmentSonHouseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSonHouseBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's result to this type. The layout id tells the library which binding class
    // to build for view.
    return (FragmentSonHouseBinding)bind(component, view, R.layout.fragment_son_house);
  }
}
