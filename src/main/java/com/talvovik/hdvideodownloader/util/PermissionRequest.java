/*
 * Wraps one permission-gated action. request checks each permission and runs the action at once
 * when all are held. Otherwise it asks the system for the whole set with requestCode and returns.
 * The activity's onRequestPermissionsResult must match requestCode and call onGranted or onDenied,
 * because nothing here listens for the result.
 */
package com.talvovik.hdvideodownloader.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 * Runs an action once the permissions are held, asking for them with requestCode first where
 * they are not. The screen that gets the answer calls onGranted or onDenied.
 */
public class PermissionRequest {
    final String[] permissions;
    final Runnable action;
    final int requestCode;

    public PermissionRequest(String[] permissions, Runnable action, int requestCode) {
        this.permissions = permissions;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void request(Activity activity) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // The whole array is requested, not just the missing permission, and the check
                // stops at the first one missing.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return;
            }
        }
        action.run();
    }

    public void onGranted(Activity activity) {
        action.run();
    }

    public void onDenied(Activity activity) {
        // Only a toast is shown. The action is not run unless request is called again and the
        // permission is granted.
        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
    }
}
