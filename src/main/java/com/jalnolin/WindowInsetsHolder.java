package com.jalnolin;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

/**
 * Window insets as the app reads them: androidx WindowInsetsCompat, with the insets of a type as EdgeInsets.
 */
public final class WindowInsetsHolder {
    public static final WindowInsetsHolder CONSUMED = new WindowInsetsHolder(WindowInsetsCompat.CONSUMED);

    final WindowInsetsCompat insets;

    WindowInsetsHolder(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public EdgeInsets getInsets(int typeMask) {
        Insets value = insets.getInsets(typeMask);
        return EdgeInsets.of(value.left, value.top, value.right, value.bottom);
    }

    public static final class InsetTypes {
        private InsetTypes() {
        }

        public static int systemBars() {
            return WindowInsetsCompat.Type.systemBars();
        }
    }
}
