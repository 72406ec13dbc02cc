// Stand-in for MagicaSakura's ThemeUtils (not served here): colour look-up that goes through the switchColor the
// Application registers (the app's theme colours), or the plain resource colour when none is registered.
package com.bilibili.magicasakura.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ThemeUtils {

    public interface switchColor {
        int replaceColorById(Context context, int colorId);

        int replaceColor(Context context, int color);
    }

    private static switchColor mSwitchColor;

    public static void setSwitchColor(switchColor switchColor) {
        mSwitchColor = switchColor;
    }

    public static int getColorById(Context context, int colorId) {
        if (mSwitchColor != null) return mSwitchColor.replaceColorById(context, colorId);
        return ContextCompat.getColor(context, colorId);
    }
}
