// Stand-in for Walle's channel reader (not served here): this build writes no channel block into the APK, so the
// channel is the one the build is given in the setting vqc.channel (a Java system property), else none (null).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        return System.getProperty("vqc.channel");
    }
}
