/*
 * Exposes four views of the fragment_online layout and one bindable OnlineFragment variable. The
 * static factories resolve the concrete binding for R.layout.fragment_online through
 * ViewDataBinding. FragmentOnlineBindingImpl passes the looked-up views into the protected
 * constructor and implements setFragment, which only stores the reference that getFragment
 * returns.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.fragment.OnlineFragment;

/**
 * Binding for fragment_online: the share-link input and its buttons.
 */
public abstract class FragmentOnlineBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnClear;

  @NonNull
  public final Button btnStart;

  @NonNull
  public final LinearLayout fgPtLin;

  @NonNull
  public final EditText problemEt;

  @Bindable
  protected OnlineFragment mFragment;

  /**
   * btnClear is typed as TextView, and Button and EditText both extend TextView, so passing either
   * in its place still compiles and binds the wrong view.
   */
  protected FragmentOnlineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnClear,
      Button btnStart,
      LinearLayout fgPtLin,
      EditText problemEt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClear = btnClear;
    this.btnStart = btnStart;
    this.fgPtLin = fgPtLin;
    this.problemEt = problemEt;
  }

  public abstract void setFragment(@Nullable OnlineFragment fragment);

  @Nullable
  public OnlineFragment getFragment() {
    // Null until setFragment, or setVariable with BR.fragment, has stored a fragment.
    return mFragment;
  }

  @NonNull
  public static FragmentOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated tree is added to root; with false, root only lends
    // layout parameters.
    return ViewDataBinding.<FragmentOnlineBinding>inflateInternal(inflater, R.layout.fragment_online, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the returned root has no container layout parameters; the caller must
    // attach it.
    return ViewDataBinding.<FragmentOnlineBinding>inflateInternal(inflater, R.layout.fragment_online, null, false, component);
  }

  public static FragmentOnlineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentOnlineBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentOnlineBinding)bind(component, view, R.layout.fragment_online);
  }
}
