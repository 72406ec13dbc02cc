/*
 * Connects PlayDetailAct's annotated fields to the views of its layout. Each view is found by id
 * in a source view, cast to the field's type, and assigned to the field. The one-argument
 * constructor searches the window's decor view, so the content layout must already be set. unbind
 * nulls every field and clears the target, so a second unbind throws.
 */
package com.vallanex.sniffings.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.sniffings.R;
import com.vallanex.sniffings.view.view.VPlayView;

public class PlayDetailAct_ViewBinding implements Unbinder {
  private PlayDetailAct target;

  /**
   * Uses the whole window as the search root for the activity's own layout.
   */
  public PlayDetailAct_ViewBinding(PlayDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public PlayDetailAct_ViewBinding(PlayDetailAct target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has the wrong type, and the quoted
    // text names the field in that error.
    target.mFileSizeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_size_tv, "field 'mFileSizeTv'", TextView.class);
    target.mShareBtn = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_share_btn, "field 'mShareBtn'", FloatingActionButton.class);
    target.mDlanBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_dlan_btn, "field 'mDlanBtn'", Button.class);
    target.mLinkBtn = Utils.findRequiredViewAsType(source, R.id.ac_detail_link_btn, "field 'mLinkBtn'", Button.class);
    target.mShareBtn1 = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_btn, "field 'mShareBtn1'", Button.class);
    target.mFilePathTv = Utils.findRequiredViewAsType(source, R.id.ac_detail_save_path, "field 'mFilePathTv'", TextView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_null_lin, "field 'mNullLin'", LinearLayout.class);
    target.mDeleteFb = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_delete_btn, "field 'mDeleteFb'", FloatingActionButton.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.ac_download_detail_type_tv, "field 'mTimeTv'", TextView.class);
    target.mMenuLin = Utils.findRequiredViewAsType(source, R.id.ac_detail_play_lin, "field 'mMenuLin'", LinearLayout.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.player, "field 'videoView'", VPlayView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.title_left_iv, "field 'mBackIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.title_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayDetailAct target = this.target;
    // Guards against a repeated unbind, since target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFileSizeTv = null;
    target.mShareBtn = null;
    target.mDlanBtn = null;
    target.mLinkBtn = null;
    target.mShareBtn1 = null;
    target.mFilePathTv = null;
    target.mNullLin = null;
    target.mDeleteFb = null;
    target.mTimeTv = null;
    target.mMenuLin = null;
    target.videoView = null;
    target.mBackIv = null;
    target.mNameTv = null;
  }
}
