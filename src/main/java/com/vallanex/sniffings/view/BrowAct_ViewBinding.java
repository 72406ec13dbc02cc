/*
 * Butter Knife binding that sets BrowAct's mVp and clears it on unbind. The one-argument form
 * searches the window's decor view, so it needs the activity's content view to be set first.
 */
package com.vallanex.sniffings.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallanex.sniffings.R;
import com.vallanex.sniffings.view.view.WindowInsetsFrameLayout;

/**
 * Binds BrowAct's window container by id; the lookup is required.
 */
public class BrowAct_ViewBinding implements Unbinder {
  private BrowAct target;

  public BrowAct_ViewBinding(BrowAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrowAct_ViewBinding(BrowAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type; the string
    // names the field in that error.
    target.mVp = Utils.findRequiredViewAsType(source, R.id.ac_brow_vp, "field 'mVp'", WindowInsetsFrameLayout.class);
  }

  @Override
  public void unbind() {
    BrowAct target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
  }
}
