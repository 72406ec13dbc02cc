/*
 * Shows a short or long toast from any thread. Both public methods pass their duration to one
 * helper, which drops a null context. On the main looper it shows the toast at once; otherwise it
 * posts the same toast to a main-looper Handler.
 */
package com.vallanex.sniffings.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts; shown on the main thread whatever thread calls.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void longToast(Context context, String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String text, int duration) {
        if (context == null) {
            return;
        }
        // The application context outlives any activity passed in, so the lambda posted below
        // keeps no reference to that activity.
        Context app = context.getApplicationContext();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(app, text, duration).show());
        }
    }
}
