/*
 * Checks and requests the runtime permissions the app uses: location, external storage writes,
 * phone calls and camera. requestPermissions first asks hasMissingPermissions and, if any listed
 * permission is still denied, asks for the whole array at once. The user's answer reaches the
 * activity's onRequestPermissionsResult with request code 1.
 */
package com.raldatra.mmj.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private static String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION
            , Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};

    public static void requestPermissions(Activity activity) {
        if (hasMissingPermissions(activity)) {
            try {
                // Passes the full array, not just the missing permissions; ones already granted
                // come back granted without a prompt.
                ActivityCompat.requestPermissions(activity, permissions, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }  else {
            Log.e("App Permission Status", "All Done!");
        }
    }


    /**
     * The rationale check only adds a second copy of the same name. Since only the list size is
     * read, the result is true exactly when at least one listed permission is not granted.
     */
    @SuppressLint("SupportAnnotationUsage")
    public static boolean hasMissingPermissions(Activity activity) {
        List<String> permissionsToRequest = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    permissionsToRequest.add(permissions[i]);
                }

                permissionsToRequest.add(permissions[i]);
            }
        }

        return permissionsToRequest.size() != 0;
    }
}
