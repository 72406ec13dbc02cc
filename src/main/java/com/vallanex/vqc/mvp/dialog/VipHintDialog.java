/*
 * Shows the dialog_vip_hint layout in the loadingDialogStyle theme; onCreate stores its text view
 * in a static field, so every instance shares the view of the last one created.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.vallanex.vqc.R;

public class VipHintDialog extends Dialog {

    private static TextView tv;

    public VipHintDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_hint);
        tv = findViewById(R.id.tv);
    }

}
