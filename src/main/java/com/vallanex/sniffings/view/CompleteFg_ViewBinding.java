/*
 * Butter Knife binding that sets CompleteFg's list and empty-hint fields and clears them on
 * unbind. It offers only the root-view constructor, because a fragment has no window to search.
 */
package com.vallanex.sniffings.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.sniffings.R;

/**
 * Binds CompleteFg's list and its empty hint by id; both lookups are required.
 */
public class CompleteFg_ViewBinding implements Unbinder {
  private CompleteFg target;

  public CompleteFg_ViewBinding(CompleteFg target, View source) {
    this.target = target;

    // Both ids are looked up inside the given root, so the fragment's inflated view must be
    // passed.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    target.mHintLin = Utils.findRequiredViewAsType(source, R.id.hint_li, "field 'mHintLin'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CompleteFg target = this.target;
    // Unbinding twice throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mHintLin = null;
  }
}
