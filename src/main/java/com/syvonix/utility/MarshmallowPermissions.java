/*
 * Static helpers for the location runtime permission. checkPermissionLocation reports whether fine
 * location is granted, and requestPermissionLocation asks for fine and coarse together. The answer
 * reaches the activity's onRequestPermissionsResult with the given request code. Before API 23 the
 * check answers granted, as permissions are granted at install.
 */
package com.syvonix.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests (API 23 and later).
 */
public class MarshmallowPermissions {

    public static boolean checkPermissionLocation(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissionLocation(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
    }
}
