package com.jalnolin;

import androidx.core.content.ContextCompat;

/**
 * androidx ContextCompat under the name TintManager and TypedArrayUtils call (getColorStateList,
 * getDrawable).
 */
public class ResourceCompat extends ContextCompat {
    protected ResourceCompat() {
    }
}
