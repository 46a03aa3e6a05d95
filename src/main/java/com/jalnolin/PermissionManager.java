/*
 * Keeps one shared instance that holds the single callback waiting on a system permission dialog.
 * requestPermissions answers at once when every permission is already held. Otherwise it stores
 * the callback and asks for the whole array with request code 1. The activity must then pass its
 * result to onRequestPermissionsResult, which clears the stored callback before answering it.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for runtime permissions through androidx ActivityCompat and answers the waiting callback once the
 * activity hands on its onRequestPermissionsResult.
 */
public final class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();
    private PermissionCallback pending;

    public static PermissionManager getInstance() {
        return instance;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // A second request made before the result arrives replaces this callback, so only
                // the latest caller is answered.
                pending = callback;
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        callback.onGranted();
    }

    public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
        // The callback is cleared first, so a repeated or stray result finds nothing and returns.
        PermissionCallback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        // The first refused entry is reported: results {granted, denied} for {CAMERA, STORAGE}
        // report STORAGE.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        if (grantResults.length == 0) {
            callback.onDenied(null); // the request was interrupted
        } else {
            callback.onGranted();
        }
    }
}
