/*
 * Replaces any background of the given view with solid white; the class holds no state.
 */
package com.jalnolin;

import android.graphics.Color;
import android.view.View;

/**
 * Gives a drawing area (the signature pad) its plain white ground.
 */
public final class ViewHelper {
    private ViewHelper() {
    }

    public static void applyDefaultStyle(View view) {
        view.setBackgroundColor(Color.WHITE);
    }
}
