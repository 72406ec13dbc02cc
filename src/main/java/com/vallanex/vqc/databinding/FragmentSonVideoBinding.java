/*
 * Gives fragment_son_video a binding type with no view fields of its own, only the root that
 * ViewDataBinding keeps. Static factories either inflate the layout or wrap an existing view. The
 * inflate overloads all reach ViewDataBinding.inflateInternal with R.layout.fragment_son_video.
 * The shorter forms supply DataBindingUtil.getDefaultComponent() before delegating to the
 * deprecated ones that take a component.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;

/**
 * Binding for fragment_son_video; no code reads its views.
 */
public abstract class FragmentSonVideoBinding extends ViewDataBinding {
  /**
   * FragmentSonVideoBindingImpl passes 0 for _localFieldCount, since nothing in this binding is
   * observed.
   */
  protected FragmentSonVideoBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentSonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSonVideoBinding>inflateInternal(inflater, R.layout.fragment_son_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSonVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSonVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSonVideoBinding>inflateInternal(inflater, R.layout.fragment_son_video, null, false, component);
  }

  public static FragmentSonVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSonVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // Gets the binding for the given view through the library, which uses the layout id to choose
    // the binding class, and casts it to this type.
    return (FragmentSonVideoBinding)bind(component, view, R.layout.fragment_son_video);
  }
}
