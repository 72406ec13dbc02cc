package com.vallanex.sniffings.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.vallanex.sniffings.R;

/**
 * A spinner with a short text ("加载中" unless one is given) shown while a page or a request
 * loads. dismiss may be called from any thread.
 */
public class LoadDialog extends Dialog {
    private final String text;

    /**
     * A handler on the main thread.
     */
    public static class MyHandler extends Handler {
        public MyHandler() {
            super(Looper.getMainLooper());
        }
    }

    public LoadDialog(Context context) {
        this(context, null);
    }

    public LoadDialog(Context context, String text) {
        super(context, R.style.loadingDialogStyle);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_dialog_load);
        if (!TextUtils.isEmpty(text)) {
            ((TextView) findViewById(R.id.load_dialog_tv)).setText(text);
        }
    }
}
