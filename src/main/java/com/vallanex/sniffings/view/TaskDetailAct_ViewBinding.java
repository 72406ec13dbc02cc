/*
 * Butter Knife binding that fills eleven of TaskDetailAct's view fields from the layout and nulls
 * the same eleven on unbind. The one-argument constructor searches the window's decor view, so the
 * content view must be set first. The two-argument form accepts any root view.
 */
package com.vallanex.sniffings.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vallanex.sniffings.R;

/**
 * Binds each annotated view in TaskDetailAct by id. The activity names the ids through R2, whose
 * values are R's, so the lookups use R; every one is required.
 */
public class TaskDetailAct_ViewBinding implements Unbinder {
  private TaskDetailAct target;

  public TaskDetailAct_ViewBinding(TaskDetailAct target) {
    this(target, target.getWindow().getDecorView());
  }

  public TaskDetailAct_ViewBinding(TaskDetailAct target, View source) {
    this.target = target;

    target.mFileRv = Utils.findRequiredViewAsType(source, R.id.task_detail_file_rv, "field 'mFileRv'", RecyclerView.class);
    target.mNullLin = Utils.findRequiredViewAsType(source, R.id.task_detail_null_lin, "field 'mNullLin'", LinearLayout.class);
    // mMenuLin is bound to task_detail_null_lin1, a different view from mNullLin's
    // task_detail_null_lin.
    target.mMenuLin = Utils.findRequiredViewAsType(source, R.id.task_detail_null_lin1, "field 'mMenuLin'", LinearLayout.class);
    target.mFileNameTv = Utils.findRequiredViewAsType(source, R.id.task_detail_title_name, "field 'mFileNameTv'", TextView.class);
    target.mFilePathTv = Utils.findRequiredViewAsType(source, R.id.task_detail_title_percent, "field 'mFilePathTv'", TextView.class);
    target.mDeleteFb = Utils.findRequiredViewAsType(source, R.id.task_detail_action_fb_d, "field 'mDeleteFb'", FloatingActionButton.class);
    target.mShareFb = Utils.findRequiredViewAsType(source, R.id.task_detail_action_fb_s, "field 'mShareFb'", FloatingActionButton.class);
    target.mCopyFb = Utils.findRequiredViewAsType(source, R.id.task_detail_action_fb_c, "field 'mCopyFb'", FloatingActionButton.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.task_play, "field 'mPlayBtn'", Button.class);
    // The size and type text views are looked up last, so a missing earlier id throws before these
    // fields are set.
    target.mFileSizeTv = Utils.findRequiredViewAsType(source, R.id.task_detail_title_size, "field 'mFileSizeTv'", TextView.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.task_detail_title_type, "field 'mTypeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskDetailAct target = this.target;
    // Unbinding twice throws instead of quietly nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each bound field is cleared here, so the activity keeps no reference to the old view tree.
    target.mFileRv = null;
    target.mNullLin = null;
    target.mMenuLin = null;
    target.mFileNameTv = null;
    target.mFilePathTv = null;
    target.mDeleteFb = null;
    target.mShareFb = null;
    target.mCopyFb = null;
    target.mPlayBtn = null;
    target.mFileSizeTv = null;
    target.mTypeTv = null;
  }
}
