// Part of the XXPermissions stand-in (not served here): a fragment without a view that asks the Activity for the
// missing permissions, the special ones on their settings pages one after another, then the rest in one system
// request, and reports the outcome.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    /**
     * Every request in this stub uses this one fixed request code, unlike XXPermissions, which
     * picks a random code that is not already in use for each request.
     */
    private static final int REQUEST_CODE = 1025;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private final LinkedList<String> specialPending = new LinkedList<>();

    static void start(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Re-created by the system without its request: nothing to report to.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        for (String p : permissions) {
            if (XXPermissions.isSpecial(p) && !XXPermissions.isGranted(requireActivity(), p)) specialPending.add(p);
        }
        next();
    }

    private void next() {
        String special = specialPending.poll();
        if (special != null) {
            String pkg = requireActivity().getPackageName();
            Intent intent;
            if (XXPermissions.NOTIFICATION_SERVICE.equals(special)) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
            } else {
                intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + pkg));
            }
            try {
                startActivityForResult(intent, REQUEST_CODE);
                return;
            } catch (Exception e) {
                next();
                return;
            }
        }
        List<String> ask = new ArrayList<>();
        for (String p : permissions) {
            if (XXPermissions.isSpecial(p)) continue;
            for (String f : XXPermissions.framework(p)) {
                if (!XXPermissions.isGranted(requireActivity(), f) && !ask.contains(f)) ask.add(f);
            }
        }
        if (ask.isEmpty()) {
            finish();
        } else {
            requestPermissions(ask.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) next();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, asked, grantResults);
        if (requestCode == REQUEST_CODE) finish();
    }

    private void finish() {
        Activity activity = getActivity();
        if (activity == null || callback == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (XXPermissions.isGranted(activity, p)) {
                granted.add(p);
                continue;
            }
            denied.add(p);
            if (!XXPermissions.isSpecial(p)) {
                for (String f : XXPermissions.framework(p)) {
                    if (!activity.shouldShowRequestPermissionRationale(f)) never = true;
                }
            }
        }
        OnPermissionCallback cb = callback;
        callback = null;
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) cb.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) cb.onDenied(denied, never);
    }
}
