/*
 * PermissionManager calls onDenied with null when a result carries no grant entries.
 */
package com.jalnolin;

/**
 * The answer to a PermissionManager request: all granted, or the first permission refused.
 */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
