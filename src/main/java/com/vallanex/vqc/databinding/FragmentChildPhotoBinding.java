/*
 * Holds five typed views from fragment_child_photo: three LinearLayouts, a Button and a
 * RecyclerView. It also gives the static ways to get an instance. inflate loads the layout through
 * ViewDataBinding.inflateInternal, and bind wraps an already inflated view. The overloads without
 * a component forward DataBindingUtil.getDefaultComponent() to the deprecated overloads that
 * accept one. The protected constructor is the only place the fields are set.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;

/**
 * Binding for fragment_child_photo: the parsed pictures, or the loading / nothing-found hints.
 */
public abstract class FragmentChildPhotoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout acSearchLoadLin;

  @NonNull
  public final Button btnDownImg;

  @NonNull
  public final LinearLayout fgDownloadHintLin;

  @NonNull
  public final LinearLayout imgContent;

  @NonNull
  public final RecyclerView recyclerImg;

  /**
   * The arguments arrive in field order, not in layout order; a subclass must pass each view in
   * the matching position.
   */
  protected FragmentChildPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acSearchLoadLin,
      Button btnDownImg,
      LinearLayout fgDownloadHintLin,
      LinearLayout imgContent,
      RecyclerView recyclerImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acSearchLoadLin = acSearchLoadLin;
    this.btnDownImg = btnDownImg;
    this.fgDownloadHintLin = fgDownloadHintLin;
    this.imgContent = imgContent;
    this.recyclerImg = recyclerImg;
  }

  @NonNull
  public static FragmentChildPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root, attaching only when attachToRoot is true; root may be null
    // when the result will be added elsewhere.
    return ViewDataBinding.<FragmentChildPhotoBinding>inflateInternal(inflater, R.layout.fragment_child_photo, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChildPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent means the returned root has no layout parameters from a container until the
    // caller adds it.
    return ViewDataBinding.<FragmentChildPhotoBinding>inflateInternal(inflater, R.layout.fragment_child_photo, null, false, component);
  }

  public static FragmentChildPhotoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChildPhotoBinding bind(@NonNull View view, @Nullable Object component) {
    // Uses the layout id to choose the binding for a view that is already inflated.
    return (FragmentChildPhotoBinding)bind(component, view, R.layout.fragment_child_photo);
  }
}
