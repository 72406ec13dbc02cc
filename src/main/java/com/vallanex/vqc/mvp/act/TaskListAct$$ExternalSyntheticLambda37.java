package com.vallanex.vqc.mvp.act;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

public final class TaskListAct$$ExternalSyntheticLambda37 implements View.OnClickListener {
    public final TaskListAct f$0;
    public final EditText f$1;
    public final RadioGroup f$2;
    public final boolean[] f$3;
    public final Dialog f$4;

    public TaskListAct$$ExternalSyntheticLambda37(TaskListAct act, EditText text, RadioGroup group, boolean[] states,
            Dialog dialog) {
        this.f$0 = act;
        this.f$1 = text;
        this.f$2 = group;
        this.f$3 = states;
        this.f$4 = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.f$0._lambda$showWatermarkDialog$77$com_vallanex_vqc_mvp_act_TaskListAct(this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
