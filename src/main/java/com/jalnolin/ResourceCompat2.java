package com.jalnolin;

import androidx.core.content.ContextCompat;

/**
 * androidx ContextCompat under the name the app calls (getDrawable(Context, int)).
 */
public class ResourceCompat2 extends ContextCompat {
    protected ResourceCompat2() {
    }
}
