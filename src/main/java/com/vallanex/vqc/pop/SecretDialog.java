package com.vallanex.vqc.pop;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.vallanex.vqc.R;

/**
 * The privacy consent asked on the first start. "Agree" closes the dialog and runs the agree
 * action; "refuse" closes it and leaves the app (the activity is finished).
 */
public class SecretDialog extends Dialog {
    private final Activity activity;
    private final Runnable agreeAction;

    public SecretDialog(Activity activity, Runnable agreeAction) {
        super(activity);
        this.activity = activity;
        this.agreeAction = agreeAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_secret);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.secret_agree_btn).setOnClickListener(v -> {
            dismiss();
            agreeAction.run();
        });
        findViewById(R.id.secret_refuse_tv).setOnClickListener(v -> {
            dismiss();
            activity.finish();
        });
    }
}
