package com.jalnolin;

import android.app.Activity;

import androidx.core.view.WindowCompat;

/**
 * Lets the activity draw edge to edge; SyncActivity then pads its content clear of the system bars.
 */
public final class ThemeSetup {
    private ThemeSetup() {
    }

    public static void apply(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }
}
