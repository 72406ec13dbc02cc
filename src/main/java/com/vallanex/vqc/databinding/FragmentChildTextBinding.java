/*
 * Holds four typed views from fragment_child_text: two LinearLayouts, a Button and a TextView. It
 * also gives static inflate and bind factories. inflate loads the layout through
 * ViewDataBinding.inflateInternal, while bind wraps a view tree that already exists. The overloads
 * without a component forward DataBindingUtil.getDefaultComponent() to the deprecated ones that
 * take one. The protected constructor sets the fields once, and a subclass must pass the views in
 * parameter order.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;

/**
 * Binding for fragment_child_text: the parsed copy text, or the loading / nothing-found hints.
 */
public abstract class FragmentChildTextBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout acSearchLoadLin;

  @NonNull
  public final Button btnCopy;

  @NonNull
  public final LinearLayout fgDownloadHintLin;

  @NonNull
  public final TextView tvContent;

  /**
   * The views must be passed in this parameter order, which differs from their slot order in the
   * layout.
   */
  protected FragmentChildTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acSearchLoadLin,
      Button btnCopy,
      LinearLayout fgDownloadHintLin,
      TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acSearchLoadLin = acSearchLoadLin;
    this.btnCopy = btnCopy;
    this.fgDownloadHintLin = fgDownloadHintLin;
    this.tvContent = tvContent;
  }

  @NonNull
  public static FragmentChildTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The generic type argument fixes the return type; inflateInternal returns the binding for the
    // inflated layout.
    return ViewDataBinding.<FragmentChildTextBinding>inflateInternal(inflater, R.layout.fragment_child_text, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChildTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching; the caller adds the root view.
    return ViewDataBinding.<FragmentChildTextBinding>inflateInternal(inflater, R.layout.fragment_child_text, null, false, component);
  }

  public static FragmentChildTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChildTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds the given view as fragment_child_text by its layout id.
    return (FragmentChildTextBinding)bind(component, view, R.layout.fragment_child_text);
  }
}
