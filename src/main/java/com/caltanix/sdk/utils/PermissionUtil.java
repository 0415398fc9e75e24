/*
 * Checks, explains and requests runtime permissions for the host activity.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.List;

public class PermissionUtil {
    /**
     * The request code of every batch; the activity's permission-result callback receives it back.
     */
    public static final int REQUEST_CODE = 1001;

    public static boolean checkPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, List<String> permissions) {
        // All listed permissions are asked for in one request.
        activity.requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
