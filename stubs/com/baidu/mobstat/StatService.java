// Stand-in for Baidu Mobstat's StatService (an analytics service; the served mtj-sdk lacks init(Context,String,String)
// that the app calls and is not on the class path): records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void init(Context context, String appKey, String channel) {
    }

    public static void setAuthorizedState(Context context, boolean authorized) {
    }

    public static void start(Context context) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }
}
