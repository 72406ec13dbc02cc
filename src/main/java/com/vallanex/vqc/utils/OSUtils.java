package com.vallanex.vqc.utils;

import android.widget.EditText;

/**
 * The app's keyboard helper, the same as the browser's OSUtils.
 */
public class OSUtils {

    public static void showInput(EditText editText) {
        com.vallanex.sniffings.utils.OSUtils.showInput(editText);
    }
}
