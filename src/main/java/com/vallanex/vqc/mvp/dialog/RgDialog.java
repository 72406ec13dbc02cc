/*
 * Shows the dialog_rg layout in the loadingDialogStyle theme and has no view logic; the name
 * passed to the second constructor is only stored in text.
 */
package com.vallanex.vqc.mvp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.vallanex.sniffings.view.dialog.LoadDialog;
import com.vallanex.vqc.R;

public class RgDialog extends Dialog {

    private String text = "";
    private Handler handler = new LoadDialog.MyHandler();
    private static TextView tv;

    public RgDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }


    public RgDialog(Context context, String name) {
        super(context, R.style.loadingDialogStyle);
        this.text = name;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here, so none of its views exist before the first show.
        setContentView(R.layout.dialog_rg);
    }

}
