// Stand-in for XXPermissions' OnPermissionCallback (not served here): the result of a request, the granted ones
// (all = every asked permission) and the denied ones (never = the system will no longer ask for one of them).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
