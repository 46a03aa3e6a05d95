package com.jalnolin;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Window insets listener on a view, handed on to ViewCompat.
 */
public final class EdgeToEdge {
    private EdgeToEdge() {
    }

    public interface InsetsListener {
        WindowInsetsHolder onApplyWindowInsets(View view, WindowInsetsHolder insets);
    }

    public static void setOnApplyWindowInsetsListener(View view, InsetsListener listener) {
        ViewCompat.setOnApplyWindowInsetsListener(view,
                (v, insets) -> listener.onApplyWindowInsets(v, new WindowInsetsHolder(insets)).insets);
    }
}
