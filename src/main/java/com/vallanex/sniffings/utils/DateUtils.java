package com.vallanex.sniffings.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getTodayTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }

    /** Today in the date form of DownloadInfo's update time ("yyyy年MM月dd日"). */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.ROOT).format(new Date());
    }
}
