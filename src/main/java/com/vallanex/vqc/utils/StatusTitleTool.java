package com.vallanex.vqc.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.vallanex.sniffings.utils.StatusBarUtil;
import com.vallanex.vqc.R;

/**
 * The app's bar helpers over StatusBarUtil; colours are given here as colour resource ids.
 */
public class StatusTitleTool {

    public static void setStateTitle(Activity activity) {
        StatusBarUtil.setStateTitle(activity);
    }

    /**
     * darkIcons true gives dark navigation bar icons (for a light bar).
     */
    public static void setNavigationBarColor(Activity activity, int colorId, boolean darkIcons) {
        if (activity == null) {
            return;
        }
        StatusBarUtil.setNavigationBarColor(activity, ContextCompat.getColor(activity, colorId), darkIcons);
    }

    /**
     * The page colour, with dark icons unless in night mode.
     */
    public static void setDefaultNavigationBar(Activity activity) {
        setNavigationBarColor(activity, R.color.homeColor, !StatusBarUtil.isNightMode(activity));
    }
}
