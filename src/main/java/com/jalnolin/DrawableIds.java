/*
 * Gives constant names to the drawables that the app's code refers to, both its own and
 * appcompat's. Each value is the id from the R class of the package that owns the resource, so a
 * name missing from that package fails the build here. Related states and variants are separate
 * ids, so code keyed on one id does not cover its siblings.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Drawable resources named by the app's code. */
public final class DrawableIds {
    /**
     * Tab images, one resource per tab.
     */
    public static final int changeMpinTab = R.drawable.change_mpin_tab;
    public static final int f = R.drawable.f;
    public static final int feedbackTab = R.drawable.feedback_tab;
    public static final int offersTab = R.drawable.offers_tab;
    public static final int settingsTab = R.drawable.settings_tab;
    /**
     * The app's own window background, separate from appcompat's dialog background below.
     */
    public static final int windowBackground = R.drawable.window_background;

    // appcompat's own drawables, tinted by TintManager
    public static final int borderlessButton = androidx.appcompat.R.drawable.abc_btn_borderless_material;
    /**
     * The plain and animated variants of the check button are separate ids.
     */
    public static final int checkButton = androidx.appcompat.R.drawable.abc_btn_check_material;
    public static final int checkButtonAnimated = androidx.appcompat.R.drawable.abc_btn_check_material_anim;
    public static final int coloredButton = androidx.appcompat.R.drawable.abc_btn_colored_material;
    /**
     * The menu action icons (commit search, copy, cut, paste, select all and share) are each their
     * own id.
     */
    public static final int commitSearchIcon = androidx.appcompat.R.drawable.abc_ic_commit_search_api_mtrl_alpha;
    /**
     * Three context bar backgrounds: internal, top and top alpha.
     */
    public static final int contextBarBackgroundInternal = androidx.appcompat.R.drawable.abc_cab_background_internal_bg;
    public static final int contextBarBackgroundTop = androidx.appcompat.R.drawable.abc_cab_background_top_material;
    public static final int contextBarBackgroundTopAlpha = androidx.appcompat.R.drawable.abc_cab_background_top_mtrl_alpha;
    public static final int copyIcon = androidx.appcompat.R.drawable.abc_ic_menu_copy_mtrl_am_alpha;
    public static final int cutIcon = androidx.appcompat.R.drawable.abc_ic_menu_cut_mtrl_alpha;
    /**
     * The default button shape is separate from the borderless and coloured buttons above.
     */
    public static final int defaultButton = androidx.appcompat.R.drawable.abc_btn_default_mtrl_shape;
    public static final int dialogBackground = androidx.appcompat.R.drawable.abc_dialog_material_background;
    public static final int editText = androidx.appcompat.R.drawable.abc_edit_text_material;
    /**
     * The half star and the full star are separate ids.
     */
    public static final int halfStar = androidx.appcompat.R.drawable.abc_ic_star_half_black_48dp;
    /**
     * The panel shown for the hardware menu key.
     */
    public static final int hardKeyMenuPanel = androidx.appcompat.R.drawable.abc_menu_hardkey_panel_mtrl_mult;
    public static final int listDivider = androidx.appcompat.R.drawable.abc_list_divider_mtrl_alpha;
    public static final int pasteIcon = androidx.appcompat.R.drawable.abc_ic_menu_paste_mtrl_am_alpha;
    public static final int popupBackground = androidx.appcompat.R.drawable.abc_popup_background_mtrl_mult;
    /**
     * The radio button also has a plain and an animated variant.
     */
    public static final int radioButton = androidx.appcompat.R.drawable.abc_btn_radio_material;
    public static final int radioButtonAnimated = androidx.appcompat.R.drawable.abc_btn_radio_material_anim;
    /**
     * Three rating bar styles: normal, indicator and small.
     */
    public static final int ratingBar = androidx.appcompat.R.drawable.abc_ratingbar_material;
    public static final int ratingBarIndicator = androidx.appcompat.R.drawable.abc_ratingbar_indicator_material;
    public static final int ratingBarSmall = androidx.appcompat.R.drawable.abc_ratingbar_small_material;
    /**
     * The search field has three ids: the field itself and its activated and default states.
     */
    public static final int searchField = androidx.appcompat.R.drawable.abc_textfield_search_material;
    public static final int searchFieldActivated = androidx.appcompat.R.drawable.abc_textfield_search_activated_mtrl_alpha;
    public static final int searchFieldDefault = androidx.appcompat.R.drawable.abc_textfield_search_default_mtrl_alpha;
    /**
     * The seek bar's thumb, tick mark and track are separate ids.
     */
    public static final int seekBarThumb = androidx.appcompat.R.drawable.abc_seekbar_thumb_material;
    public static final int seekBarTickMark = androidx.appcompat.R.drawable.abc_seekbar_tick_mark_material;
    public static final int seekBarTrack = androidx.appcompat.R.drawable.abc_seekbar_track_material;
    public static final int selectAllIcon = androidx.appcompat.R.drawable.abc_ic_menu_selectall_mtrl_alpha;
    /**
     * The text selection handles for left, middle and right.
     */
    public static final int selectHandleLeft = androidx.appcompat.R.drawable.abc_text_select_handle_left_mtrl_light;
    public static final int selectHandleMiddle = androidx.appcompat.R.drawable.abc_text_select_handle_middle_mtrl_light;
    public static final int selectHandleRight = androidx.appcompat.R.drawable.abc_text_select_handle_right_mtrl_light;
    public static final int shareIcon = androidx.appcompat.R.drawable.abc_ic_menu_share_mtrl_alpha;
    public static final int sharePackBackground = androidx.appcompat.R.drawable.abc_ab_share_pack_mtrl_alpha;
    public static final int spinner = androidx.appcompat.R.drawable.abc_spinner_mtrl_am_alpha;
    public static final int spinnerTextFieldBackground = androidx.appcompat.R.drawable.abc_spinner_textfield_background_material;
    public static final int star = androidx.appcompat.R.drawable.abc_ic_star_black_48dp;
    /**
     * The switch's thumb and track are separate ids.
     */
    public static final int switchThumb = androidx.appcompat.R.drawable.abc_switch_thumb_material;
    public static final int switchTrack = androidx.appcompat.R.drawable.abc_switch_track_mtrl_alpha;
    public static final int tabIndicator = androidx.appcompat.R.drawable.abc_tab_indicator_material;
    public static final int textCursor = androidx.appcompat.R.drawable.abc_text_cursor_material;
    /**
     * The text field's activated and default states are separate from editText above.
     */
    public static final int textFieldActivated = androidx.appcompat.R.drawable.abc_textfield_activated_mtrl_alpha;
    public static final int textFieldDefault = androidx.appcompat.R.drawable.abc_textfield_default_mtrl_alpha;

    /**
     * No instances are made; only the constants are used.
     */
    private DrawableIds() {
    }
}
