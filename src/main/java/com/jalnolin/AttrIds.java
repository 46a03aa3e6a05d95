/*
 * Names appcompat's theme colour attributes. The ids come from androidx.appcompat.R, so they are
 * attributes resolved against the current theme, not fixed colours.
 */
package com.jalnolin;

import androidx.appcompat.R;

/** Theme attributes named by the app's code (appcompat's own). */
public final class AttrIds {
    public static final int colorAccent = R.attr.colorAccent;
    public static final int colorButtonNormal = R.attr.colorButtonNormal;
    public static final int colorControlActivated = R.attr.colorControlActivated;
    public static final int colorControlHighlight = R.attr.colorControlHighlight;
    public static final int colorControlNormal = R.attr.colorControlNormal;
    public static final int colorSwitchThumbNormal = R.attr.colorSwitchThumbNormal;

    /**
     * No instances are made; only the constants are used.
     */
    private AttrIds() {
    }
}
