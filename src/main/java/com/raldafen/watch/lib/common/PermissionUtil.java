/*
 * Reports whether the calling process or this app itself currently holds the named permission.
 */
package com.raldafen.watch.lib.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil {

    public static boolean permissionEnabled(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
