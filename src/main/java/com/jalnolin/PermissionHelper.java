package com.jalnolin;

import androidx.core.app.ActivityCompat;

/**
 * androidx ActivityCompat under the name the app calls (shouldShowRequestPermissionRationale, requestPermissions).
 */
public class PermissionHelper extends ActivityCompat {
    protected PermissionHelper() {
    }
}
