/*
 * Gives the app's code one place for string resource ids: every field copies an id from the
 * generated R.string class, and several fields are second names for the same id.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** String resources named by the app's code. */
public final class StringIds {
    public static final int a = R.string.a;
    /**
     * alert_title, alertTitle and m8 all hold this one id, so they always show the same resource.
     */
    public static final int alert_title = R.string.alert_title;
    public static final int alertTitle = R.string.alert_title;
    /**
     * connection_error and connectionError hold the same id, so a text change reaches callers of
     * either.
     */
    public static final int connection_error = R.string.connection_error;
    public static final int connectionError = R.string.connection_error;
    /**
     * D, E, F, G, H and J copy lower-case resource ids, so the field's case differs from the
     * resource name.
     */
    public static final int D = R.string.d;
    public static final int dialogTitle = R.string.dialog_title;
    public static final int E = R.string.e;
    public static final int enter_old_mpin = R.string.enter_old_mpin;
    public static final int enter_valid_confirm_mpin = R.string.enter_valid_confirm_mpin;
    public static final int enter_valid_new_mpin = R.string.enter_valid_new_mpin;
    public static final int enterMobileNumber = R.string.enter_mobile_number;
    public static final int enterUserId = R.string.enter_user_id;
    public static final int exitConfirmation = R.string.exit_confirmation;
    public static final int F = R.string.f;
    public static final int feedbackEmpty = R.string.feedback_empty;
    public static final int feedbackSent = R.string.feedback_sent;
    public static final int G = R.string.g;
    public static final int H = R.string.h;
    public static final int holidayState = R.string.holiday_state;
    public static final int invalid_old_mpin = R.string.invalid_old_mpin;
    public static final int invalidConfirmMpin = R.string.invalid_confirm_mpin;
    public static final int invalidMpin = R.string.invalid_mpin;
    public static final int J = R.string.j;
    public static final int l = R.string.l;
    public static final int loadingMessage = R.string.loading_message;
    public static final int loginMessage = R.string.login_message;
    /**
     * m3 and m4 hold the same ids as progressTitle and progressMessage below.
     */
    public static final int m3 = R.string.progress_title;
    public static final int m4 = R.string.progress_message;
    public static final int m8 = R.string.alert_title;
    /**
     * m9 names network_error, a resource separate from the network_unavailable behind
     * networkUnavailable.
     */
    public static final int m9 = R.string.network_error;
    public static final int mpin_changed = R.string.mpin_changed;
    /**
     * mpin_mismatch and mpinMismatch are one id under two spellings.
     */
    public static final int mpin_mismatch = R.string.mpin_mismatch;
    public static final int mpin_same_as_old = R.string.mpin_same_as_old;
    public static final int mpinMismatch = R.string.mpin_mismatch;
    public static final int mpinSetSuccess = R.string.mpin_set_success;
    public static final int networkUnavailable = R.string.network_unavailable;
    public static final int no = R.string.no;
    public static final int otpRegenerated = R.string.otp_regenerated;
    public static final int progressMessage = R.string.progress_message;
    public static final int progressTitle = R.string.progress_title;
    public static final int s = R.string.s;
    public static final int t = R.string.t;
    public static final int y = R.string.y;
    public static final int yes = R.string.yes;

    /**
     * Only static constants live here, so the private constructor stops anyone making an instance.
     */
    private StringIds() {
    }
}
