/*
 * Posts to the address AppConfig builds from versionInfoUrl and handles the reply in an xUtils
 * callback. The body is read as a Result with the shared Gson, and its data string as a JSON
 * array. Only the first entry is compared with the installed version code, and the dialog keeps
 * the download address taken from that entry.
 */
package com.vallanex.vqc.utils.updateapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.AppUtils;
import com.vallanex.sniffings.utils.AppConfig;
import com.vallanex.sniffings.utils.SPUtils;
import com.vallanex.vqc.R;
import com.vallanex.vqc.pojo.Result;
import com.vallanex.vqc.utils.DataTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The update check: asks the server for its version list (data: a JSON array, newest first, of
 * {versionCode, versionName, content, downloadUrl}), keeps it as "update_data", and when the newest
 * versionCode is above the app's own, offers the update in a dialog; "update now" opens the
 * download address. A failed check is only logged.
 */
public class AppUpdateUtil {
    private static final String TAG = "AppUpdate";

    /**
     * Nothing is returned; the activity is kept for when the reply arrives, to check isFinishing
     * and to show the dialog.
     */
    public static void updateApp(String versionInfoUrl, Activity activity) {
        RequestParams params = new RequestParams(AppConfig.serverUrl(versionInfoUrl));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    Result res = DataTools.gson.fromJson(result, Result.class);
                    // A missing reply, a code other than 200 or empty data ends quietly and leaves
                    // any stored update_data as it was.
                    if (res == null || res.getCode() != 200 || TextUtils.isEmpty(res.getData())) {
                        return;
                    }
                    JSONArray versions = new JSONArray(res.getData());
                    // An empty list also returns before saving, so it never replaces a stored
                    // list.
                    if (versions.length() == 0) {
                        return;
                    }
                    // Saved before the version check, so the list is kept even when no update is
                    // offered.
                    SPUtils.putData("update_data", res.getData());
                    JSONObject latest = versions.getJSONObject(0);
                    // optInt gives 0 for a missing versionCode; with the app at 11, an entry of 12
                    // opens the dialog and 11 does not.
                    if (latest.optInt("versionCode") > AppUtils.getAppVersionCode() && !activity.isFinishing()) {
                        showUpdateDialog(activity, latest);
                    }
                } catch (Exception e) {
                    // Also catches Gson and JSON parse errors, logging the raw reply.
                    Log.e(TAG, "version info parse fail: " + result, e);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "version info request fail", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static void showUpdateDialog(Activity activity, JSONObject latest) {
        String downloadUrl = latest.optString("downloadUrl");
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.update_title, latest.optString("versionName")))
                .setMessage(latest.optString("content"))
                .setPositiveButton(R.string.update_now, (dialog, which) -> {
                    try {
                        // ACTION_VIEW lets whatever app handles the address open it; when none
                        // does, the error is only logged.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    } catch (ActivityNotFoundException e) {
                        Log.e(TAG, "no app opens " + downloadUrl, e);
                    }
                })
                .setNegativeButton(R.string.update_later, null)
                .show();
    }
}
