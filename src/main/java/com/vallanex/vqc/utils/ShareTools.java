/*
 * Builds a plain-text send intent and opens the system share chooser on the given activity.
 */
package com.vallanex.vqc.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a text through the system's share chooser.
 */
public class ShareTools {

    public static void shareText(Activity activity, String text) {
        // A null activity makes the call do nothing instead of failing.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's own title in place.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
