/*
 * Gives the app's code fixed names for string resources of the ucombook R class, so callers refer
 * to LabelStrings fields rather than to R directly. Each field is just the resource id integer,
 * which is passed to a getString or setText call to get the text.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Label texts named by the app's code. */
public final class LabelStrings {
    /**
     * alert_title and alertTitle both hold R.string.alert_title, so either spelling shows the same
     * text, and repointing one leaves the other unchanged.
     */
    public static final int alert_title = R.string.alert_title;
    public static final int alertTitle = R.string.alert_title;
    public static final int balanceLabel = R.string.balance_label;
    public static final int cancelLabel = R.string.cancel_label;
    public static final int confirmLabel = R.string.confirm_label;
    public static final int confirmTitle = R.string.confirm_title;
    public static final int connection_error_message = R.string.connection_error_message;
    public static final int connection_error_title = R.string.connection_error_title;
    public static final int creditLabel = R.string.credit_label;
    public static final int dateLabel = R.string.date_label;
    public static final int debitLabel = R.string.debit_label;
    public static final int depositLabel = R.string.deposit_label;
    public static final int dialogTitle = R.string.dialog_title;
    public static final int exitConfirmMessage = R.string.exit_confirm_message;
    public static final int network_error = R.string.network_error;
    public static final int networkUnavailable = R.string.network_unavailable;
    public static final int particularsLabel = R.string.particulars_label;
    public static final int progress_message = R.string.progress_message;
    public static final int progress_title = R.string.progress_title;
    public static final int sync_message = R.string.sync_message;
    public static final int sync_title = R.string.sync_title;
    public static final int syncFailedMessage = R.string.sync_failed_message;
    public static final int syncProgressMessage = R.string.sync_progress_message;
    public static final int syncProgressTitle = R.string.sync_progress_title;
    public static final int withdrawalLabel = R.string.withdrawal_label;

    /**
     * The private constructor keeps the class from being instantiated, since it only holds
     * constants.
     */
    private LabelStrings() {
    }
}
