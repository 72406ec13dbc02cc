/*
 * Singleton that writes throwables and messages to logcat at error level under one tag;
 * String.valueOf lets a null message or throwable be logged as the text null.
 */
package com.vallanex.sniffings.utils;

import android.util.Log;

public class LogcatHelper {
    private static final LogcatHelper instance = new LogcatHelper();

    public static LogcatHelper getInstance() {
        return instance;
    }

    public void log(Throwable throwable) {
        Log.e("LogcatHelper", String.valueOf(throwable), throwable);
    }

    public void log(String message) {
        Log.e("LogcatHelper", String.valueOf(message));
    }
}
