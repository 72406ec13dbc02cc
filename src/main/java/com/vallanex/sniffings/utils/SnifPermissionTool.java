package com.vallanex.sniffings.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ObjectUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * The permissions of the download jobs: storage before a video or image is saved, notifications
 * before the download service shows its progress.
 */
public class SnifPermissionTool {
    private static final String[] STORAGE = {Permission.READ_EXTERNAL_STORAGE, Permission.WRITE_EXTERNAL_STORAGE};
    private static final String NOTIFICATION = "android.permission.NOTIFICATION_SERVICE";

    /**
     * Storage access for saving videos and images. Granted already, or below API 23, or from
     * Android 10 on (downloads go to the app's own folder and the media store), onGranted runs at
     * once; otherwise a dialog explains the request first.
     */
    public static void checkVA(Context context, OnPermissionCallback callback) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || XXPermissions.isGranted(context, STORAGE)) {
            callback.onGranted(null, true);
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("我们需要获取存储空间权限，以保存下载的视频和图片")
                .setPositiveButton("好的", (DialogInterface dialog, int which) -> {
                    dialog.dismiss();
                    XXPermissions.with(context).permission(STORAGE).request(callback);
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    callback.onDenied(null, false);
                }).setCancelable(false).show();
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    /**
     * Asks for notifications; a grant is remembered as "reqNotify" = 1, which the download
     * services read when they have no context to ask from.
     */
    public static void reqNotifyPermissions(Context context, OnPermissionCallback callback) {
        if (XXPermissions.isGranted(context, NOTIFICATION)) {
            SPUtils.putData("reqNotify", 1);
            callback.onGranted(null, true);
            return;
        }
        XXPermissions.with(context).permission(NOTIFICATION).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                SPUtils.putData("reqNotify", 1);
                callback.onGranted(permissions, all);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                callback.onDenied(permissions, never);
            }
        });
    }
}
