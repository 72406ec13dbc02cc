/*
 * Two device helpers: a check for a vivo manufacturer, and a routine that focuses an EditText and
 * asks the input method to show the keyboard for it.
 */
package com.vallanex.sniffings.utils;

import android.content.Context;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Device and keyboard helpers.
 */
public class OSUtils {

    public static boolean isVivo() {
        // Build.MANUFACTURER is compared ignoring case, so VIVO matches too.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * Focuses the field and opens the soft keyboard on it.
     */
    public static void showInput(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT is a request the system may decline, for instance when the view did
            // not actually get focus.
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
