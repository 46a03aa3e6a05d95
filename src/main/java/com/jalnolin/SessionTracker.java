/*
 * Shares one static timestamp across all screens: track compares the clock with it and, once the
 * gap exceeds the timeout, restarts at the package's launch intent on a cleared task and finishes
 * the caller; otherwise, or with no launch intent, it records the time.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.Intent;

/**
 * Ends a session left idle longer than AppConfig.sessionTimeoutMillis: each screen calls track(this) when it
 * resumes; after the timeout the app starts again at its launcher screen (the login).
 */
public final class SessionTracker {
    private static long lastSeen;

    private SessionTracker() {
    }

    public static void track(Activity activity) {
        long now = System.currentTimeMillis();
        if (lastSeen > 0 && now - lastSeen > AppConfig.sessionTimeoutMillis) {
            // Zeroed so the relaunched screen's own track call records afresh instead of timing
            // out again.
            lastSeen = 0;
            Intent login = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (login != null) {
                login.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(login);
                activity.finish();
                return;
            }
        }
        lastSeen = now;
    }
}
