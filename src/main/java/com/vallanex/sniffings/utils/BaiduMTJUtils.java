package com.vallanex.sniffings.utils;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Custom analytics events, handed to Baidu Mobile Stat (not started on the "oppo" channel, so
 * none is sent there).
 */
public class BaiduMTJUtils {

    public static void add(Context context, String eventId, String label) {
        if (context == null || "oppo".equals(SPUtils.getChannel())) {
            return;
        }
        try {
            StatService.onEvent(context, eventId, label, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
