package com.jalnolin;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * The controller of a window's system bars, from androidx WindowCompat.
 */
public final class SystemBars {
    private SystemBars() {
    }

    public static SystemBarsController getController(Window window, View view) {
        return new SystemBarsController(WindowCompat.getInsetsController(window, view));
    }
}
