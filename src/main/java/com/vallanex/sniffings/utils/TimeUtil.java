package com.vallanex.sniffings.utils;

import java.util.Locale;

public class TimeUtil {
    /** Seconds as "mm:ss", or "H:mm:ss" from one hour on. */
    public static String formatTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s) : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }
}
