// Stand-in for the Tencent QQ SDK's UserInfo (not served here): the profile of the local QQ account (see
// com.tencent.tauth.Tencent) for a token signed in as it; any other token gets an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (token == null || !Tencent.LOCAL_OPEN_ID.equals(token.getOpenId()) || token.getAccessToken() == null) {
                listener.onError(new UiError(100030, "not signed in", null));
                return;
            }
            try {
                listener.onComplete(new JSONObject()
                        .put("nickname", "QQ")
                        .put("gender", "")
                        .put("figureurl_qq_2", ""));
            } catch (JSONException e) {
                listener.onError(new UiError(-1, e.getMessage(), null));
            }
        });
    }
}
