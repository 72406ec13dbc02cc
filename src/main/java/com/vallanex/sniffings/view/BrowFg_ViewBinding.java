/*
 * Fills BrowFg's view fields from a root view in its constructor and clears them all in unbind.
 * Each field is looked up once by id, and the constructor and unbind must list the same fields.
 */
package com.vallanex.sniffings.view;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.sniffings.R;

/**
 * Binds views by id, all of them required, so a missing id or a wrong view type throws when
 * binding happens. Field names do not always match the id: for example, mFinishIv is bound to
 * headHintSearchIcon_iv, and mWindowBtn is bound to bottomRefreshButton.
 */
public class BrowFg_ViewBinding implements Unbinder {
  private BrowFg target;

  /**
   * source is the root view whose descendants are searched. The quoted "field '…'" text names the
   * field in any error raised for that lookup.
   */
  public BrowFg_ViewBinding(BrowFg target, View source) {
    this.target = target;

    // findRequiredViewAsType also casts the found view to the given class, so a view of another
    // type fails here rather than at first use.
    target.mLinkCheckBtn = Utils.findRequiredViewAsType(source, R.id.ac_brow_link_btn, "field 'mLinkCheckBtn'", FloatingActionButton.class);
    target.mCancelTv = Utils.findRequiredViewAsType(source, R.id.textView5, "field 'mCancelTv'", TextView.class);
    target.mHintSearchRe = Utils.findRequiredViewAsType(source, R.id.searchInputPage, "field 'mHintSearchRe'", RelativeLayout.class);
    target.mFl = Utils.findRequiredViewAsType(source, R.id.fragmentPlaceHolder, "field 'mFl'", FrameLayout.class);
    target.mFinishIv = Utils.findRequiredViewAsType(source, R.id.headHintSearchIcon_iv, "field 'mFinishIv'", ImageView.class);
    target.mStarIv = Utils.findRequiredViewAsType(source, R.id.imageView4, "field 'mStarIv'", ImageView.class);
    target.mStarRe = Utils.findRequiredViewAsType(source, R.id.headHintQrButton, "field 'mStarRe'", RelativeLayout.class);
    // These lookups only require the view to exist and do no type check against a specific widget
    // class.
    target.mBackBtn = Utils.findRequiredView(source, R.id.bottomGoBackButton, "field 'mBackBtn'");
    target.mWindowBtn = Utils.findRequiredView(source, R.id.bottomRefreshButton, "field 'mWindowBtn'");
    // More names that differ from their ids: mForwardBtn is bound to bottomNewItemButton and
    // mMenuBtn to bottomHomeButton.
    target.mForwardBtn = Utils.findRequiredView(source, R.id.bottomNewItemButton, "field 'mForwardBtn'");
    target.mMenuBtn = Utils.findRequiredView(source, R.id.bottomHomeButton, "field 'mMenuBtn'");
    target.pageTitleButton = Utils.findRequiredView(source, R.id.pageTitleButton, "field 'pageTitleButton'");
    target.pageTitleView = Utils.findRequiredViewAsType(source, R.id.pageTitleView, "field 'pageTitleView'", TextView.class);
    target.mWindowTv = Utils.findRequiredViewAsType(source, R.id.fg_brow_window_tv, "field 'mWindowTv'", TextView.class);
    target.searchInputPageCancelButton = Utils.findRequiredView(source, R.id.searchInputPageCancelButton, "field 'searchInputPageCancelButton'");
    target.mEdit = Utils.findRequiredViewAsType(source, R.id.searchInput, "field 'mEdit'", EditText.class);
    target.webViewProgressVIew = Utils.findRequiredView(source, R.id.webViewProgressVIew, "field 'webViewProgressVIew'");
    target.mSearchInputEngineIcon = Utils.findRequiredViewAsType(source, R.id.imageView8, "field 'mSearchInputEngineIcon'", ImageView.class);
    target.mEngineSwitchBar = Utils.findRequiredViewAsType(source, R.id.engineQuickSwitchBar, "field 'mEngineSwitchBar'", HorizontalScrollView.class);
    target.mEngineSwitchContent = Utils.findRequiredViewAsType(source, R.id.engineQuickSwitchContent, "field 'mEngineSwitchContent'", LinearLayout.class);
    target.mEngineSwitchDivider = Utils.findRequiredView(source, R.id.engineQuickSwitchDivider, "field 'mEngineSwitchDivider'");
    target.acHintRv = Utils.findRequiredViewAsType(source, R.id.ac_hint_rv, "field 'acHintRv'", RecyclerView.class);
  }

  /**
   * The binder can be used only once, so a second call throws IllegalStateException.
   */
  @Override
  public void unbind() {
    // target is copied to a local and the field is nulled first, so the fields can still be
    // cleared through the local while the binder already counts as cleared.
    BrowFg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to views that belong to the discarded
    // layout. Any field added to the constructor needs a matching line here.
    target.mLinkCheckBtn = null;
    target.mCancelTv = null;
    target.mHintSearchRe = null;
    target.mFl = null;
    target.mFinishIv = null;
    target.mStarIv = null;
    target.mStarRe = null;
    target.mBackBtn = null;
    target.mWindowBtn = null;
    target.mForwardBtn = null;
    target.mMenuBtn = null;
    target.pageTitleButton = null;
    target.pageTitleView = null;
    target.mWindowTv = null;
    target.searchInputPageCancelButton = null;
    target.mEdit = null;
    target.webViewProgressVIew = null;
    target.mSearchInputEngineIcon = null;
    target.mEngineSwitchBar = null;
    target.mEngineSwitchContent = null;
    target.mEngineSwitchDivider = null;
    target.acHintRv = null;
  }
}
