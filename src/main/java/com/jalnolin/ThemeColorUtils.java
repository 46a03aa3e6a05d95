/*
 * Forwards each colour lookup unchanged to appcompat's ThemeUtils and exposes the single-state
 * arrays that building a ColorStateList needs; the class keeps no state of its own.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.ColorStateList;

import androidx.appcompat.widget.ThemeUtils;

/**
 * Theme colours looked up by TintManager: handed on to appcompat's ThemeUtils, whose state sets are
 * not visible outside its package and are repeated here.
 */
public final class ThemeColorUtils {
    /**
     * A negative attribute matches when that state is absent, so this set selects views that are
     * not enabled.
     */
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    /**
     * The empty set matches any state, so it belongs last in a state list as the default.
     */
    public static final int[] EMPTY_STATE_SET = new int[0];

    private ThemeColorUtils() {
    }

    public static int getThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getThemeAttrColor(context, attr);
    }

    public static int getDisabledThemeAttrColor(Context context, int attr) {
        return ThemeUtils.getDisabledThemeAttrColor(context, attr);
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        return ThemeUtils.getThemeAttrColorStateList(context, attr);
    }
}
