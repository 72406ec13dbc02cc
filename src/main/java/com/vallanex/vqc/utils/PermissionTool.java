/*
 * Guards barcode-scanning features with runtime permissions. Each static method first checks
 * whether the permissions are held, then either reports success at once or shows a non-cancellable
 * explanation dialog whose confirm button starts an XXPermissions request. PermissionTip supplies
 * dialog text and registers tips only for read storage, write storage and camera. checkMST and
 * checkMSTAndFile forward results to the library's OnPermissionCallback, while checkPermission
 * converts them to the two-method OnPermissionListener. Devices below API 23, and calls with an
 * empty context, skip the dialog entirely; the first reports granted and the second calls nothing.
 */
package com.vallanex.vqc.utils;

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
     * Simplified result listener; checkPermission's inner callback discards the permission list
     * and flag before calling it.
     */
    public interface OnPermissionListener{
        void onGranted();
        void onDenied();
    }
    /**
     * Static map of permission names to dialog text, filled once in the block below and only read
     * afterwards. It has no entry for MANAGE_EXTERNAL_STORAGE.
     */
    static Map<String,String> PermissionTip = new HashMap<String,String>();
    static {
        PermissionTip.put(Permission.READ_EXTERNAL_STORAGE,"我们需要获取读取存储空间权限，以提供正常的读写和下载服务");
        PermissionTip.put(Permission.WRITE_EXTERNAL_STORAGE,"我们需要获取存储空间权限，以提供正常的读写条形码服务");
        PermissionTip.put(Permission.CAMERA, "我们需要获取手机拍照权限权限,用来扫码条形码。");
    }

    /**
     * Requests all-files access after an explanation dialog. If access is already granted, or the
     * device is below API 23, the callback gets onGranted(null, false) without any prompt.
     */
    public static void checkMST(Context context, OnPermissionCallback onPermissionListener){
        if(ObjectUtils.isEmpty(context)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new LinkedList<>();
            StringBuilder sb = new StringBuilder();
            // Safe to call only because the API 23 check above holds. The result only decides what
            // message text is built.
            if (context.checkSelfPermission(Permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                // No MANAGE_EXTERNAL_STORAGE tip is registered in this class, so this test fails
                // and sb stays empty; the dialog then shows only its title and buttons.
                if(!TextUtils.isEmpty(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE))){
                    sb.append(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE)).append("\n");
                }
            }
            // Whether to prompt depends on XXPermissions' own check, not on the
            // checkSelfPermission result above.
            if (!XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)){
                // setCancelable(false) means only the two buttons can close the dialog, so the
                // user's choice always decides which path runs.
                AlertDialog alertDialog = new AlertDialog.Builder(context)
                        .setTitle("权限申请")
                        .setMessage(sb)
                        .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The library receives the caller's callback unchanged, so the
                                // final result comes straight from the real request.
                                XXPermissions.with(context)
                                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                                        .request(onPermissionListener);
                            }
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            dialog.dismiss();
                            // Declining skips the library and reports denial with a null list and
                            // false.
                            onPermissionListener.onDenied(null, false);
                        }).setCancelable(false).show();
                // The button exists only after show(); calling getButton earlier returns null, and
                // setTextColor would then fail.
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
     * Like checkMST, but it needs both all-files access and camera. A missing one brings up one
     * dialog that requests both at once.
     */
    public static void checkMSTAndFile(Context context, OnPermissionCallback onPermissionListener){
        if(ObjectUtils.isEmpty(context)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionList = new LinkedList<>();
            StringBuilder sb = new StringBuilder();
            // The text block is guarded by the all-files tip, which this map lacks, so the camera
            // and write-storage tips are never added here.
            if (!XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)||!XXPermissions.isGranted(context,Permission.CAMERA)) {
                permissionList.add(Permission.MANAGE_EXTERNAL_STORAGE);
                if(!TextUtils.isEmpty(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE))){
                    sb.append(PermissionTip.get(Permission.MANAGE_EXTERNAL_STORAGE)).append("\n");
                    sb.append(PermissionTip.get(Permission.CAMERA)).append("\n");
                    sb.append(PermissionTip.get(Permission.WRITE_EXTERNAL_STORAGE)).append("\n");
                }
            }
            // For example, with the camera granted but all-files access missing, this test is
            // false and the dialog asks for both.
            if(XXPermissions.isGranted(context,Permission.MANAGE_EXTERNAL_STORAGE)&&XXPermissions.isGranted(context,Permission.CAMERA)){
               onPermissionListener.onGranted(null, false);
            }else{
                AlertDialog alertDialog = new AlertDialog.Builder(context)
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
     * Checks any set of permissions and reports through OnPermissionListener. Its dialog text is
     * fixed and does not vary with which permissions are passed.
     */
    public static void checkPermission(Activity activity, OnPermissionListener onPermissionListener, String... permission){
        if(ObjectUtils.isEmpty(activity)){
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // For several permissions this is true only when all are held, so any one missing
                // permission triggers the prompt.
                if(!XXPermissions.isGranted(activity,permission)){
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage("我们需要获取文件权限,用于选择视频进行编辑。")
                            .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Failures while starting the request are logged and
                                    // swallowed; no listener method runs in that case.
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
                                // A cancel press reports denial immediately, with no request sent
                                // to the library.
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
