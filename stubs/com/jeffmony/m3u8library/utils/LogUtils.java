// Stand-in for the m3u8library's LogUtils (no published artifact): logs to android.util.Log.
package com.jeffmony.m3u8library.utils;

import android.util.Log;

public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
