package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Drawable resources named by the app's code. */
public final class DrawableIds {
    public static final int changeMpinTab = R.drawable.change_mpin_tab;
    public static final int f = R.drawable.f;
    public static final int feedbackTab = R.drawable.feedback_tab;
    public static final int offersTab = R.drawable.offers_tab;
    public static final int settingsTab = R.drawable.settings_tab;
    public static final int windowBackground = R.drawable.window_background;

    private DrawableIds() {
    }
}
