/*
 * Exposes the four id-carrying views of R.layout.activity_same_style_works, among them a
 * RecyclerView and a LinearLayout, as final fields. An instance comes from one of the inflate
 * overloads or from bind on an existing root. Each path goes through ViewDataBinding with this
 * layout id, which creates the matching concrete binding and passes the views to the protected
 * constructor.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;

/**
 * Binding for activity_same_style_works: the list of same-style tasks.
 */
public abstract class ActivitySameStyleWorksBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final RecyclerView rvWorks;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  /**
   * Parameters follow alphabetical field order, so the concrete binding must pass emptyView,
   * rvWorks, titleLeftIv and titleNameTv in exactly this sequence.
   */
  protected ActivitySameStyleWorksBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyView,
      RecyclerView rvWorks,
      ImageView titleLeftIv,
      TextView titleNameTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.rvWorks = rvWorks;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
  }

  /**
   * Uses the default component; root and attachToRoot keep their usual LayoutInflater meaning.
   */
  @NonNull
  public static ActivitySameStyleWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStyleWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySameStyleWorksBinding>inflateInternal(inflater, R.layout.activity_same_style_works, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attachToRoot false, so the returned root is left unattached for
   * the caller to place.
   */
  @NonNull
  public static ActivitySameStyleWorksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySameStyleWorksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySameStyleWorksBinding>inflateInternal(inflater, R.layout.activity_same_style_works, null, false, component);
  }

  /**
   * The view must already be the root of activity_same_style_works; the default component is used.
   */
  public static ActivitySameStyleWorksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySameStyleWorksBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivitySameStyleWorksBinding)bind(component, view, R.layout.activity_same_style_works);
  }
}
