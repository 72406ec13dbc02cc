/*
 * Gates features behind runtime permissions. Each static method checks whether the needed
 * permissions are already held; if not, it shows a non-cancellable explanation dialog and then
 * hands the request to XXPermissions. The PermissionTip map supplies the dialog text for each
 * permission and is filled once, in the static initializer. Two methods report to the library's
 * OnPermissionCallback and pass null and false on shortcut paths, while checkPermission adapts
 * results to the simpler OnPermissionListener. Below API 23 every method reports granted without
 * checking, and an empty context or activity makes a method return without calling any callback.
 */
package com.vallanex.sniffings.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ObjectUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PermissionTool {
    /**
     * Argument-free callback used by checkPermission, which turns the library's list-and-flag
     * callbacks into these two calls.
     */
    public interface OnPermissionListener{
        void onGranted();
        void onDenied();
    }
    /**
     * Maps permission names to explanation text for the dialogs. It is mutable static state shared
     * by all methods and is written only in the static block below.
     */
    static Map<String,String> PermissionTip = new HashMap<String,String>();
    static {
        PermissionTip.put(Permission.MANAGE_EXTERNAL_STORAGE,"我们需要获取所有文件权限，以提供视频文件的本地保存服务");
        PermissionTip.put(Permission.READ_EXTERNAL_STORAGE,"我们需要获取读取存储空间权限，以提供正常的读写和下载服务");
        PermissionTip.put(Permission.WRITE_EXTERNAL_STORAGE,"我们需要获取存储空间权限，以提供正常的读写编辑视频服务");
        PermissionTip.put(Permission.CAMERA, "我们需要获取手机拍照权限权限,用来保存视频与编辑。");
    }

    /**
     * Ensures all-files access. It reports onGranted(null, false) at once when access is already
     * held or the API level is below 23; otherwise it asks the user first and lets XXPermissions
     * deliver the final result to the given callback.
     */
    public static void checkMST(Context context, OnPermissionCallback onPermissionListener){
        if(ObjectUtils.isEmpty(context)){
            return;
        }
        // Runtime permissions start at API 23; older devices grant them at install time, so this
        // path reports granted without a check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new LinkedList<>();
            StringBuilder sb = new StringBuilder();
            // Context.checkSelfPermission exists only from API 23, which the enclosing check
            // guarantees. This test only builds the dialog text, and a missing or empty tip adds
            // nothing.
            if (context.checkSelfPermission(Permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                if(!TextUtils.isEmpty(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE))){
                    sb.append(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE)).append("\n");
                }
            }
            // Whether the dialog appears is decided by the library's check, separately from the
            // checkSelfPermission test above that only fills the message.
            if (!XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)){
                AlertDialog alertDialog;
                // The dialog is non-cancellable, so back presses and outside taps do not dismiss
                // it; the user must press one of the two buttons to decide the outcome.
                alertDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage(sb)
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The caller's callback goes straight to the library, so on this
                                // path it receives the library's own permission list and flag
                                // rather than null.
                                XXPermissions.with(context)
                                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                        .request(onPermissionListener);
                            }
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            // Cancelling reports a denial with a null list, so callers must handle
                            // a null list here.
                            onPermissionListener.onDenied(null, false);
                        }).setCancelable(false).show();
                // getButton returns the button only after show() has built the dialog's views, so
                // this step must stay after show().
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setTextColor(Color.BLACK);
            }else{
                onPermissionListener.onGranted(null, false);
            }
        }else{
            onPermissionListener.onGranted(null, false);
        }
    }

    /**
     * Follows the same flow as checkMST, but for all-files access plus camera. It counts as
     * granted only when both are held, and a single dialog then requests both together.
     */
    public static void checkMSTAndFile(Context context, OnPermissionCallback onPermissionListener){
        if(ObjectUtils.isEmpty(context)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new LinkedList<>();
            StringBuilder sb = new StringBuilder();
            // If either permission is missing, the message gets the all-files, camera and
            // write-storage tips, each followed by a newline. The whole block depends only on the
            // all-files tip being non-empty.
            if (!XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)||!XXPermissions.isGranted(context,Permission.CAMERA)) {
                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                if(!TextUtils.isEmpty(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE))){
                    sb.append(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE)).append("\n");
                    sb.append(PermissionTip.get(Permission.CAMERA)).append("\n");
                    sb.append(PermissionTip.get(Permission.WRITE_EXTERNAL_STORAGE)).append("\n");
                }
            }
            // Both permissions must be held to skip the dialog. For example, if all-files access
            // is held but the camera is not, the dialog still appears and requests both.
            if(XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)&&XXPermissions.isGranted(context,Permission.CAMERA)){
               onPermissionListener.onGranted(null, false);
            }else{
                AlertDialog alertDialog;
                alertDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage(sb)
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                XXPermissions.with(context)
                                        .permission(Permission.MANAGE_EXTERNAL_STORAGE,Permission.CAMERA)
                                        .request(onPermissionListener);
                            }
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            onPermissionListener.onDenied(null, false);
                        }).setCancelable(false).show();
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                btnNegative.setTextColor(Color.BLACK);
            }
        }else{
            onPermissionListener.onGranted(null, false);
        }
    }

    /**
     * Generic variant for any list of permissions. It shows one fixed message and bridges the
     * library's result to OnPermissionListener, dropping the list and flag.
     */
    public static void checkPermission(Activity activity, OnPermissionListener onPermissionListener, String... permission){
        if(ObjectUtils.isEmpty(activity)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // isGranted with several permissions is true only when every one is held, so a
                // single missing permission brings up the dialog for the whole set.
                if(!XXPermissions.isGranted(activity,permission)){
                    AlertDialog alertDialog;
                    alertDialog = new AlertDialog.Builder(activity)
                            .setMessage("我们需要获取文件权限,用于选择视频进行编辑。")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // An exception thrown while starting the request is printed
                                    // and swallowed; in that case neither listener method is
                                    // called.
                                    try {
                                        XXPermissions.with(activity)
                                                .permission(permission)
                                                .request(new OnPermissionCallback() {
                                                    @Override
                                                    public void onGranted(List<String> list, boolean b) {
                                                        onPermissionListener.onGranted();
                                                    }

                                                    @Override
                                                    public void onDenied(List<String> list, boolean b) {
                                                        onPermissionListener.onDenied();
                                                    }
                                                });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setNegativeButton("取消", (dialog, which) -> {
                                dialog.dismiss();
                                // Cancel reports onDenied directly, without involving the library.
                                onPermissionListener.onDenied();
                            }).setCancelable(false).show();
                    Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTextColor(Color.BLACK);
                }else{
                    onPermissionListener.onGranted();
                }
        }else{
            onPermissionListener.onGranted();
        }
    }
}
