/*
 * Holds seven typed views from fragment_child_video: four LinearLayouts, a Button, a TextView and
 * a VideoView from the doikki video player library. It also gives static factories for an
 * instance. inflate loads the layout via ViewDataBinding.inflateInternal, and bind wraps an
 * existing tree. The overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads. The protected constructor
 * sets every field once.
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
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Binding for fragment_child_video: the parsed video player, or the loading / nothing-found hints.
 * player is found by id, so the tag "t" it carries in the layout stays in place.
 */
public abstract class FragmentChildVideoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout acSearchLoadLin;

  @NonNull
  public final Button btnDown;

  @NonNull
  public final LinearLayout btnList;

  @NonNull
  public final TextView btnListB;

  @NonNull
  public final LinearLayout fgDownloadHintLin;

  @NonNull
  public final VideoView player;

  @NonNull
  public final LinearLayout videoContent;

  /**
   * The parameters run in field order, so a subclass must map each layout slot to the right
   * position here.
   */
  protected FragmentChildVideoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acSearchLoadLin,
      Button btnDown,
      LinearLayout btnList,
      TextView btnListB,
      LinearLayout fgDownloadHintLin,
      VideoView player,
      LinearLayout videoContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acSearchLoadLin = acSearchLoadLin;
    this.btnDown = btnDown;
    this.btnList = btnList;
    this.btnListB = btnListB;
    this.fgDownloadHintLin = fgDownloadHintLin;
    this.player = player;
    this.videoContent = videoContent;
  }

  @NonNull
  public static FragmentChildVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches the inflated view to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentChildVideoBinding>inflateInternal(inflater, R.layout.fragment_child_video, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentChildVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentChildVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent; the caller must place the root view.
    return ViewDataBinding.<FragmentChildVideoBinding>inflateInternal(inflater, R.layout.fragment_child_video, null, false, component);
  }

  public static FragmentChildVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentChildVideoBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding is built for an existing view.
    return (FragmentChildVideoBinding)bind(component, view, R.layout.fragment_child_video);
  }
}
