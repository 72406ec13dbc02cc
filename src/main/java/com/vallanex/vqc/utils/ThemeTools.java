package com.vallanex.vqc.utils;

import android.content.Context;

/**
 * The chosen theme colour: 1 pink (the default), 2 purple, 3 blue, 4 green, 5 green_light,
 * 6 yellow, 7 orange, 8 red; kept in the "theme" preferences under "theme_index".
 */
public class ThemeTools {
    private static final String SP_NAME = "theme";
    private static final String KEY_THEME = "theme_index";
    private static final int DEFAULT_THEME = 1;

    public static int getTheme(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_THEME, DEFAULT_THEME);
    }

    public static boolean isDefaultTheme(Context context) {
        return getTheme(context) == DEFAULT_THEME;
    }
}
