/*
 * Gives the app's colour resources constant names. Several names share one resource, so code
 * written with either spelling gets the same colour.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Colour resources named by the app's code. */
public final class ColorIds {
    public static final int action_bar_background = R.color.action_bar_background;
    public static final int action_bar_text = R.color.action_bar_text;
    public static final int action_bar_title_text = R.color.action_bar_title_text;
    /**
     * The same resource as action_bar_background.
     */
    public static final int actionBarBackground = R.color.action_bar_background;
    /**
     * action_bar_color also backs color4.
     */
    public static final int ActionBarColor = R.color.action_bar_color;
    /**
     * The same resource as action_bar_text.
     */
    public static final int actionBarText = R.color.action_bar_text;
    /**
     * action_bar_title is a different resource from action_bar_title_text, which backs the next
     * two names.
     */
    public static final int actionBarTitle = R.color.action_bar_title;
    public static final int actionBarTitleText = R.color.action_bar_title_text;
    public static final int brand_theme_color = R.color.brand_theme_color;
    public static final int brand_theme_color_trans = R.color.brand_theme_color_trans;
    /**
     * The same resource as White.
     */
    public static final int color1 = R.color.white;
    /**
     * The same resource as ActionBarColor.
     */
    public static final int color4 = R.color.action_bar_color;
    public static final int d = R.color.d;
    public static final int dialogButton = R.color.dialog_button;
    /**
     * header_text and header_text_color are separate resources, so changing one leaves the other
     * as it is.
     */
    public static final int headerText = R.color.header_text;
    public static final int headerTextColor = R.color.header_text_color;
    public static final int holidayBackground = R.color.holiday_background;
    public static final int holidayText = R.color.holiday_text;
    public static final int monthDayText = R.color.month_day_text;
    public static final int otherMonthDayText = R.color.other_month_day_text;
    public static final int particularsBackground = R.color.particulars_background;
    public static final int titleBarBackground = R.color.title_bar_background;
    /**
     * title_color, title_text and title_text_color are three separate resources.
     */
    public static final int titleColor = R.color.title_color;
    public static final int titleText = R.color.title_text;
    public static final int titleTextColor = R.color.title_text_color;
    public static final int weekdayText = R.color.weekday_text;
    public static final int White = R.color.white;

    // appcompat's tint lists, used by TintManager
    public static final int checkableButtonTint = androidx.appcompat.R.color.abc_tint_btn_checkable;
    public static final int defaultTint = androidx.appcompat.R.color.abc_tint_default;
    public static final int editTextTint = androidx.appcompat.R.color.abc_tint_edittext;
    public static final int seekThumbTint = androidx.appcompat.R.color.abc_tint_seek_thumb;
    public static final int spinnerTint = androidx.appcompat.R.color.abc_tint_spinner;
    public static final int switchTrackTint = androidx.appcompat.R.color.abc_tint_switch_track;

    /**
     * No instances are made; only the constants are used.
     */
    private ColorIds() {
    }
}
