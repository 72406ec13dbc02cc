// Stand-in for Walle's channel reader (not served here): this build writes no channel block into the APK, so there
// is no channel (null).
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
