// Stand-in for the Tencent QQ SDK's Tencent (not served here; QQ sign-in is an outside service): login() completes at
// once, on the main thread, for the one local QQ account (LOCAL_OPEN_ID), with its open id, access token and expiry
// in the keys of connect.common.Constants, so that the app's code behind the sign-in runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Tencent {

    /** The local account's open id, token and token lifetime (seconds). */
    public static final String LOCAL_OPEN_ID = "local-qq-account";
    private static final String LOCAL_ACCESS_TOKEN = "local-qq-token";
    private static final String LOCAL_EXPIRES_IN = "7776000";

    private static boolean permissionGranted;
    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        permissionGranted = granted;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!permissionGranted) {
                listener.onError(new UiError(-1, "privacy permission not granted", null));
                return;
            }
            try {
                JSONObject response = new JSONObject()
                        .put(Constants.PARAM_OPEN_ID, LOCAL_OPEN_ID)
                        .put(Constants.PARAM_ACCESS_TOKEN, LOCAL_ACCESS_TOKEN)
                        .put(Constants.PARAM_EXPIRES_IN, LOCAL_EXPIRES_IN);
                listener.onComplete(response);
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
        return 0;
    }

    /** The sign-in opens no QQ screen here, so there is no result to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public QQToken getQQToken() {
        return token;
    }
}
