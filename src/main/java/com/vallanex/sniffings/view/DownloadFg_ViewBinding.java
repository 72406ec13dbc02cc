/*
 * Butter Knife binding that sets DownloadFg's back icon, MagicIndicator tab strip and ViewPager
 * fields from the given root view, and nulls all three on unbind. There is no window-based
 * constructor, so the fragment's inflated view must be passed.
 */
package com.vallanex.sniffings.view;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.sniffings.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds DownloadFg's back icon, tab indicator and pager by id; every lookup is required.
 */
public class DownloadFg_ViewBinding implements Unbinder {
  private DownloadFg target;

  public DownloadFg_ViewBinding(DownloadFg target, View source) {
    this.target = target;

    // The lookups run in field order, and the first missing or mistyped view throws before the
    // later fields are set.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.fg_back_btn, "field 'mBackIv'", ImageView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magicIndicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mVp = Utils.findRequiredViewAsType(source, R.id.vp, "field 'mVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DownloadFg target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw instead of clearing fields again.
    this.target = null;

    // Clearing the fields drops the fragment's references to its old views.
    target.mBackIv = null;
    target.mMagicIndicator = null;
    target.mVp = null;
  }
}
