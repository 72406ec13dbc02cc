/*
 * Holds typed references to the named views of the activity_task_list layout and one bindable
 * TaskListAct variable, so screen code reaches views as fields instead of looking them up by id.
 * Callers get an instance from an inflate overload, which builds a new view tree from
 * R.layout.activity_task_list, or from bind, which wraps a view already inflated from that layout.
 * Both paths end in ViewDataBinding, which returns the binding for that layout id. Because the
 * class is abstract, that binding is a subclass: it passes each view into the protected
 * constructor, which stores it in a final field, and it implements setFragment, while getFragment
 * reads the shared mFragment field.
 */
package com.vallanex.vqc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.vallanex.vqc.R;
import com.vallanex.vqc.mvp.act.TaskListAct;

/**
 * Abstract, so every instance is a subclass that supplies setFragment. The view fields are public
 * and final, so callers read views directly but cannot replace them after construction.
 */
public abstract class ActivityTaskListBinding extends ViewDataBinding {
  @NonNull
  public final Switch BlankSpeed;

  @NonNull
  public final LinearLayout addTitlesLin;

  @NonNull
  public final Switch bgm;

  @NonNull
  public final LinearLayout btnAddBatchVideo;

  @NonNull
  public final FrameLayout btnStart;

  /**
   * dedupPanelAnchor is typed as a plain View, so only base View methods are available on it
   * without a cast.
   */
  @NonNull
  public final View dedupPanelAnchor;

  @NonNull
  public final LinearLayout dedupRateChip;

  @NonNull
  public final LinearLayout emptyPreviewView;

  @NonNull
  public final Switch heiB;

  @NonNull
  public final ImageView ivAudioFingerprintHelp;

  @NonNull
  public final ImageView ivBlankHelp;

  @NonNull
  public final ImageView ivColorDisturbanceHelp;

  @NonNull
  public final ImageView ivDrawHelp;

  @NonNull
  public final ImageView ivFilmGrainHelp;

  @NonNull
  public final ImageView ivGravityHelp;

  @NonNull
  public final ImageView ivMd5Help;

  @NonNull
  public final ImageView ivModelHelp;

  @NonNull
  public final ImageView ivMosicaHelp;

  @NonNull
  public final ImageView ivMotionTransformHelp;

  @NonNull
  public final ImageView ivRed;

  @NonNull
  public final ImageView ivScreenHelp;

  @NonNull
  public final ImageView ivSegmentSpeedHelp;

  @NonNull
  public final ImageView ivSharpenHelp;

  @NonNull
  public final ImageView ivSmartVisualHelp;

  @NonNull
  public final ImageView ivSpeedHelp;

  @NonNull
  public final ImageView ivSpeedHuaHelp;

  @NonNull
  public final ImageView ivTextWatermarkHelp;

  @NonNull
  public final ImageView ivThreeHelp;

  @NonNull
  public final ImageView ivbgmHelp;

  @NonNull
  public final ImageView ivhbHelp;

  @NonNull
  public final ImageView ivreductHelp;

  @NonNull
  public final ImageView ivtailHelp;

  @NonNull
  public final ImageView ivtitlesHelp;

  @NonNull
  public final ImageView ivturnHelp;

  @NonNull
  public final LinearLayout llBgm;

  @NonNull
  public final LinearLayout llBtn;

  @NonNull
  public final LinearLayout llMosica;

  @NonNull
  public final LinearLayout llThreeScreen;

  @NonNull
  public final LinearLayout llTwoScreen;

  @NonNull
  public final LinearLayout llhb;

  @NonNull
  public final LinearLayout modeSelectContainer;

  @NonNull
  public final LinearLayout modeSpeedPanel;

  /**
   * The RadioButton fields are ordered by name, not by number: rb2 is followed by rb21 to rb24
   * before rb3, and rb3 by rb31 to rb34 before rb4. The constructor takes them in this same order.
   */
  @NonNull
  public final RadioButton rb1;

  @NonNull
  public final RadioButton rb2;

  @NonNull
  public final RadioButton rb21;

  @NonNull
  public final RadioButton rb22;

  @NonNull
  public final RadioButton rb23;

  @NonNull
  public final RadioButton rb24;

  @NonNull
  public final RadioButton rb3;

  @NonNull
  public final RadioButton rb31;

  @NonNull
  public final RadioButton rb32;

  @NonNull
  public final RadioButton rb33;

  @NonNull
  public final RadioButton rb34;

  @NonNull
  public final RadioButton rb4;

  @NonNull
  public final Switch reductSw;

  @NonNull
  public final RecyclerView rvBatchPreview;

  @NonNull
  public final Switch sharpenSpeed;

  @NonNull
  public final LinearLayout speedSelectContainer;

  @NonNull
  public final Switch switchAudioFingerprint;

  @NonNull
  public final Switch switchColorDisturbance;

  @NonNull
  public final Switch switchFilmGrain;

  @NonNull
  public final Switch switchMd5;

  @NonNull
  public final Switch switchMosica;

  @NonNull
  public final Switch switchMotionTransform;

  @NonNull
  public final Switch switchSegmentSpeed;

  @NonNull
  public final Switch switchSmartVisual;

  @NonNull
  public final Switch switchSpeed;

  @NonNull
  public final Switch switchTextWatermark;

  @NonNull
  public final Switch switchThreeScreen;

  @NonNull
  public final Switch switchTwoScreen;

  @NonNull
  public final Switch switchdraw;

  @NonNull
  public final Switch switchfps;

  @NonNull
  public final TextView tabDedup;

  @NonNull
  public final TextView tabSameStyle;

  @NonNull
  public final LinearLayout tabSwitchContainer;

  @NonNull
  public final Switch tail;

  @NonNull
  public final LinearLayout tailLin;

  @NonNull
  public final NestedScrollView taskScrollView;

  @NonNull
  public final ImageView titleLeftIv;

  @NonNull
  public final TextView titleNameTv;

  /**
   * titleRightIv is declared as a TextView despite its suffix. Code that treats it as an ImageView
   * will not compile, and only TextView methods apply to it.
   */
  @NonNull
  public final TextView titleRightIv;

  @NonNull
  public final Switch titles;

  @NonNull
  public final LinearLayout topControlsPanel;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final Switch turn;

  /**
   * The tv fields run in string order (tv1, tv10 to tv19, tv2, tv20 to tv22, tv3 to tv9), the same
   * order the constructor takes them in. A new one must go at the same position in both lists.
   */
  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv10;

  @NonNull
  public final TextView tv11;

  @NonNull
  public final TextView tv12;

  @NonNull
  public final TextView tv13;

  @NonNull
  public final TextView tv14;

  @NonNull
  public final TextView tv15;

  @NonNull
  public final TextView tv16;

  @NonNull
  public final TextView tv17;

  @NonNull
  public final TextView tv18;

  @NonNull
  public final TextView tv19;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv20;

  @NonNull
  public final TextView tv21;

  @NonNull
  public final TextView tv22;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  @NonNull
  public final TextView tv5;

  @NonNull
  public final TextView tv6;

  @NonNull
  public final TextView tv7;

  @NonNull
  public final TextView tv8;

  @NonNull
  public final TextView tv9;

  @NonNull
  public final TextView tvFreeTrialHint;

  @NonNull
  public final TextView tvModeValue;

  @NonNull
  public final TextView tvQCL;

  @NonNull
  public final TextView tvSelectedVideoCount;

  @NonNull
  public final TextView tvSpeedValue;

  @NonNull
  public final TextView tvStartButtonText;

  @NonNull
  public final FrameLayout videoPreviewContainer;

  @NonNull
  public final LinearLayout videoSelectPanel;

  @Bindable
  protected TaskListAct mFragment;

  /**
   * Subclasses call this once, with every view already found. Many neighboring parameters share a
   * type (long runs of Switch, ImageView and TextView), so swapping two of them still compiles and
   * silently binds a field to the wrong view. Adding a view field means adding a parameter at the
   * matching position and an assignment below.
   */
  protected ActivityTaskListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch BlankSpeed, LinearLayout addTitlesLin, Switch bgm, LinearLayout btnAddBatchVideo,
      FrameLayout btnStart, View dedupPanelAnchor, LinearLayout dedupRateChip,
      LinearLayout emptyPreviewView, Switch heiB, ImageView ivAudioFingerprintHelp,
      ImageView ivBlankHelp, ImageView ivColorDisturbanceHelp, ImageView ivDrawHelp,
      ImageView ivFilmGrainHelp, ImageView ivGravityHelp, ImageView ivMd5Help,
      ImageView ivModelHelp, ImageView ivMosicaHelp, ImageView ivMotionTransformHelp,
      ImageView ivRed, ImageView ivScreenHelp, ImageView ivSegmentSpeedHelp,
      ImageView ivSharpenHelp, ImageView ivSmartVisualHelp, ImageView ivSpeedHelp,
      ImageView ivSpeedHuaHelp, ImageView ivTextWatermarkHelp, ImageView ivThreeHelp,
      ImageView ivbgmHelp, ImageView ivhbHelp, ImageView ivreductHelp, ImageView ivtailHelp,
      ImageView ivtitlesHelp, ImageView ivturnHelp, LinearLayout llBgm, LinearLayout llBtn,
      LinearLayout llMosica, LinearLayout llThreeScreen, LinearLayout llTwoScreen,
      LinearLayout llhb, LinearLayout modeSelectContainer, LinearLayout modeSpeedPanel,
      RadioButton rb1, RadioButton rb2, RadioButton rb21, RadioButton rb22, RadioButton rb23,
      RadioButton rb24, RadioButton rb3, RadioButton rb31, RadioButton rb32, RadioButton rb33,
      RadioButton rb34, RadioButton rb4, Switch reductSw, RecyclerView rvBatchPreview,
      Switch sharpenSpeed, LinearLayout speedSelectContainer, Switch switchAudioFingerprint,
      Switch switchColorDisturbance, Switch switchFilmGrain, Switch switchMd5, Switch switchMosica,
      Switch switchMotionTransform, Switch switchSegmentSpeed, Switch switchSmartVisual,
      Switch switchSpeed, Switch switchTextWatermark, Switch switchThreeScreen,
      Switch switchTwoScreen, Switch switchdraw, Switch switchfps, TextView tabDedup,
      TextView tabSameStyle, LinearLayout tabSwitchContainer, Switch tail, LinearLayout tailLin,
      NestedScrollView taskScrollView, ImageView titleLeftIv, TextView titleNameTv,
      TextView titleRightIv, Switch titles, LinearLayout topControlsPanel, RelativeLayout topLayout,
      Switch turn, TextView tv1, TextView tv10, TextView tv11, TextView tv12, TextView tv13,
      TextView tv14, TextView tv15, TextView tv16, TextView tv17, TextView tv18, TextView tv19,
      TextView tv2, TextView tv20, TextView tv21, TextView tv22, TextView tv3, TextView tv4,
      TextView tv5, TextView tv6, TextView tv7, TextView tv8, TextView tv9, TextView tvFreeTrialHint,
      TextView tvModeValue, TextView tvQCL, TextView tvSelectedVideoCount, TextView tvSpeedValue,
      TextView tvStartButtonText, FrameLayout videoPreviewContainer, LinearLayout videoSelectPanel) {
    // Must run first, as Java requires. _localFieldCount tells ViewDataBinding how many observable
    // local fields to track, which sizes its array of listener slots, and _root becomes the view
    // returned by getRoot.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one argument into the field of the same name. Java requires every
    // final field to be assigned exactly once in the constructor, so leaving one out is a compile
    // error rather than a null at runtime.
    this.BlankSpeed = BlankSpeed;
    this.addTitlesLin = addTitlesLin;
    this.bgm = bgm;
    this.btnAddBatchVideo = btnAddBatchVideo;
    this.btnStart = btnStart;
    this.dedupPanelAnchor = dedupPanelAnchor;
    this.dedupRateChip = dedupRateChip;
    this.emptyPreviewView = emptyPreviewView;
    this.heiB = heiB;
    this.ivAudioFingerprintHelp = ivAudioFingerprintHelp;
    this.ivBlankHelp = ivBlankHelp;
    this.ivColorDisturbanceHelp = ivColorDisturbanceHelp;
    this.ivDrawHelp = ivDrawHelp;
    this.ivFilmGrainHelp = ivFilmGrainHelp;
    this.ivGravityHelp = ivGravityHelp;
    this.ivMd5Help = ivMd5Help;
    this.ivModelHelp = ivModelHelp;
    this.ivMosicaHelp = ivMosicaHelp;
    this.ivMotionTransformHelp = ivMotionTransformHelp;
    this.ivRed = ivRed;
    this.ivScreenHelp = ivScreenHelp;
    this.ivSegmentSpeedHelp = ivSegmentSpeedHelp;
    this.ivSharpenHelp = ivSharpenHelp;
    this.ivSmartVisualHelp = ivSmartVisualHelp;
    this.ivSpeedHelp = ivSpeedHelp;
    this.ivSpeedHuaHelp = ivSpeedHuaHelp;
    this.ivTextWatermarkHelp = ivTextWatermarkHelp;
    this.ivThreeHelp = ivThreeHelp;
    this.ivbgmHelp = ivbgmHelp;
    this.ivhbHelp = ivhbHelp;
    this.ivreductHelp = ivreductHelp;
    this.ivtailHelp = ivtailHelp;
    this.ivtitlesHelp = ivtitlesHelp;
    this.ivturnHelp = ivturnHelp;
    this.llBgm = llBgm;
    this.llBtn = llBtn;
    this.llMosica = llMosica;
    this.llThreeScreen = llThreeScreen;
    this.llTwoScreen = llTwoScreen;
    this.llhb = llhb;
    this.modeSelectContainer = modeSelectContainer;
    this.modeSpeedPanel = modeSpeedPanel;
    this.rb1 = rb1;
    this.rb2 = rb2;
    this.rb21 = rb21;
    this.rb22 = rb22;
    this.rb23 = rb23;
    this.rb24 = rb24;
    this.rb3 = rb3;
    this.rb31 = rb31;
    this.rb32 = rb32;
    this.rb33 = rb33;
    this.rb34 = rb34;
    this.rb4 = rb4;
    this.reductSw = reductSw;
    this.rvBatchPreview = rvBatchPreview;
    this.sharpenSpeed = sharpenSpeed;
    this.speedSelectContainer = speedSelectContainer;
    this.switchAudioFingerprint = switchAudioFingerprint;
    this.switchColorDisturbance = switchColorDisturbance;
    this.switchFilmGrain = switchFilmGrain;
    this.switchMd5 = switchMd5;
    this.switchMosica = switchMosica;
    this.switchMotionTransform = switchMotionTransform;
    this.switchSegmentSpeed = switchSegmentSpeed;
    this.switchSmartVisual = switchSmartVisual;
    this.switchSpeed = switchSpeed;
    this.switchTextWatermark = switchTextWatermark;
    this.switchThreeScreen = switchThreeScreen;
    this.switchTwoScreen = switchTwoScreen;
    this.switchdraw = switchdraw;
    this.switchfps = switchfps;
    this.tabDedup = tabDedup;
    this.tabSameStyle = tabSameStyle;
    this.tabSwitchContainer = tabSwitchContainer;
    this.tail = tail;
    this.tailLin = tailLin;
    this.taskScrollView = taskScrollView;
    this.titleLeftIv = titleLeftIv;
    this.titleNameTv = titleNameTv;
    this.titleRightIv = titleRightIv;
    this.titles = titles;
    this.topControlsPanel = topControlsPanel;
    this.topLayout = topLayout;
    this.turn = turn;
    this.tv1 = tv1;
    this.tv10 = tv10;
    this.tv11 = tv11;
    this.tv12 = tv12;
    this.tv13 = tv13;
    this.tv14 = tv14;
    this.tv15 = tv15;
    this.tv16 = tv16;
    this.tv17 = tv17;
    this.tv18 = tv18;
    this.tv19 = tv19;
    this.tv2 = tv2;
    this.tv20 = tv20;
    this.tv21 = tv21;
    this.tv22 = tv22;
    this.tv3 = tv3;
    this.tv4 = tv4;
    this.tv5 = tv5;
    this.tv6 = tv6;
    this.tv7 = tv7;
    this.tv8 = tv8;
    this.tv9 = tv9;
    this.tvFreeTrialHint = tvFreeTrialHint;
    this.tvModeValue = tvModeValue;
    this.tvQCL = tvQCL;
    this.tvSelectedVideoCount = tvSelectedVideoCount;
    this.tvSpeedValue = tvSpeedValue;
    this.tvStartButtonText = tvStartButtonText;
    this.videoPreviewContainer = videoPreviewContainer;
    this.videoSelectPanel = videoSelectPanel;
  }

  /**
   * The subclass decides how the given value reaches mFragment and any bound expressions. The
   * annotation allows null, which leaves the variable unset.
   */
  public abstract void setFragment(@Nullable TaskListAct fragment);

  /**
   * Returns the stored value with no side effect. The result is null until something writes
   * mFragment.
   */
  @Nullable
  public TaskListAct getFragment() {
    return mFragment;
  }

  /**
   * Inflates R.layout.activity_task_list with the default component and returns the binding; call
   * getRoot for the view itself. root and attachToRoot behave as in LayoutInflater.inflate: with
   * attachToRoot true the new views are added to root, and a non-null root also supplies layout
   * params for the top-level view.
   */
  @NonNull
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent returns the component last set with setDefaultComponent,
    // or null if none was set. That value is forwarded unchanged.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that takes an explicit component instead of the default. The
   * non-deprecated three-argument form delegates here, so both forms end in inflateInternal with
   * the same layout id.
   */
  @NonNull
  @Deprecated
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal is generic, so the explicit type argument types the result as this class
    // without a cast.
    return ViewDataBinding.<ActivityTaskListBinding>inflateInternal(inflater, R.layout.activity_task_list, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, which is the same as passing a null root and attachToRoot false. The
   * caller must attach getRoot itself, for example with setContentView.
   */
  @NonNull
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated component overload below, passing the default component from
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means the layout_ attributes on the top-level element are not turned into
    // LayoutParams until the caller adds the view to a parent.
    return ViewDataBinding.<ActivityTaskListBinding>inflateInternal(inflater, R.layout.activity_task_list, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_task_list instead of inflating a new one, using
   * the default component.
   */
  public static ActivityTaskListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant of bind that takes an explicit component.
   */
  @Deprecated
  public static ActivityTaskListBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls the protected static ViewDataBinding.bind with this layout id, then casts the result.
    // The cast depends on the binding returned for activity_task_list being an
    // ActivityTaskListBinding.
    return (ActivityTaskListBinding)bind(component, view, R.layout.activity_task_list);
  }
}
