/*
 * Holds four typed views from fragment_audio_select: an animation view, a LinearLayout, a
 * RecyclerView and a Toolbar. It also gives static factories that produce an instance. The inflate
 * overloads load the layout through ViewDataBinding.inflateInternal, and bind wraps a view that
 * already exists. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent() on to the deprecated ones that take one. A subclass
 * supplies the views once, through the protected constructor.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.vallanex.vqc.R;

/**
 * Binding for fragment_audio_select: toolbar over the audio list and its hints.
 */
public abstract class FragmentAudioSelectBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout hintLin;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The fields are final, so the views handed in here stay fixed for the binding's life;
   * _localFieldCount is the number of observable fields the subclass tracks.
   */
  protected FragmentAudioSelectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LottieAnimationView animationView,
      LinearLayout hintLin,
      RecyclerView recyclerView,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.hintLin = hintLin;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls through to the overload with a component, using the default one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the new view is not added to root, though root still supplies layout
    // parameters; with a null root nothing is attached.
    return ViewDataBinding.<FragmentAudioSelectBinding>inflateInternal(inflater, R.layout.fragment_audio_select, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the caller must put the returned root view into
    // a hierarchy itself.
    return ViewDataBinding.<FragmentAudioSelectBinding>inflateInternal(inflater, R.layout.fragment_audio_select, null, false, component);
  }

  public static FragmentAudioSelectBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioSelectBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the data-binding library knows which binding to build for the given
    // view.
    return (FragmentAudioSelectBinding)bind(component, view, R.layout.fragment_audio_select);
  }
}
