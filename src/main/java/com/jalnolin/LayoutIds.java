/*
 * Gives the app's code named ids for layout resources of the ucombook R class, for use with
 * setContentView or a LayoutInflater. Many fields are aliases: several spellings hold the same
 * generated id, so they inflate the same layout and compare equal at runtime. Callers such as
 * LedgerAdapter compare these ids with != to choose a row shape, so two names sharing an id are
 * indistinguishable to them.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Layouts named by the app's code. */
public final class LayoutIds {
    /**
     * Some fields keep the resource file's own spelling and others use camel case. Both are plain
     * copies of the generated ids, so a field can be renamed without touching the layout files.
     */
    public static final int ac_statement = R.layout.ac_statement;
    public static final int account_details = R.layout.account_details;
    public static final int account_userdefviewtran = R.layout.account_userdefviewtran;
    public static final int account_userprofile = R.layout.account_userprofile;
    public static final int account_userprofile_row_view = R.layout.account_userprofile_row_view;
    public static final int accountListLayout = R.layout.account_list_layout;
    public static final int accountMenuLayout = R.layout.account_menu_layout;
    public static final int accountRow = R.layout.account_row;
    public static final int accounts_main = R.layout.accounts_main;
    /**
     * This field, the eight after it, and custom_action_bar, custom_title_bar, customActionBar and
     * header below, all hold the one action_bar_custom id. Any of these thirteen names inflates
     * the same view.
     */
    public static final int action_bar = R.layout.action_bar_custom;
    public static final int action_bar_custom = R.layout.action_bar_custom;
    public static final int action_bar_custom_text = R.layout.action_bar_custom;
    public static final int action_bar_customview = R.layout.action_bar_custom;
    public static final int action_bar_title = R.layout.action_bar_custom;
    public static final int actionBar = R.layout.action_bar_custom;
    public static final int actionBarCustom = R.layout.action_bar_custom;
    public static final int actionBarLayout = R.layout.action_bar_custom;
    public static final int actionBarTitle = R.layout.action_bar_custom;
    public static final int activity_change_mpin = R.layout.activity_change_mpin;
    public static final int activity_create_ledger = R.layout.activity_create_ledger;
    public static final int activity_mbooknp = R.layout.activity_mbooknp;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityOffersMain = R.layout.activity_offers_main;
    public static final int alert_activity = R.layout.alert_activity;
    public static final int alert_item = R.layout.alert_item;
    public static final int branchDetails = R.layout.branch_details;
    public static final int branchDetailsRow = R.layout.branch_details_row;
    /**
     * C, g0, M and U below take names unrelated to their layouts, so the layout each one inflates
     * is known only from its initializer.
     */
    public static final int C = R.layout.login_main;
    public static final int calendarDayCell = R.layout.calendar_day_cell;
    public static final int custom_action_bar = R.layout.action_bar_custom;
    public static final int custom_title_bar = R.layout.action_bar_custom;
    public static final int customActionBar = R.layout.action_bar_custom;
    public static final int dsb_request_dd = R.layout.dsb_request_dd;
    public static final int dsb_request_kyc_lcs = R.layout.dsb_request_kyc_lcs;
    public static final int dsb_view_request = R.layout.dsb_view_request;
    public static final int dsbMenuLayout = R.layout.dsb_menu_layout;
    public static final int dsbRequest = R.layout.dsb_request;
    /**
     * RequestListAdapter inflates this row and looks up requestTypeText and requestDetailText in
     * it, so the layout must contain both TextViews.
     */
    public static final int dsbRequestRow = R.layout.dsb_request_row;
    public static final int example_list_view = R.layout.example_list_view;
    public static final int feedback = R.layout.feedback;
    public static final int g0 = R.layout.video_life_certificate;
    public static final int header = R.layout.action_bar_custom;
    public static final int holidayCalendar = R.layout.holiday_calendar;
    public static final int ledger = R.layout.ledger;
    /**
     * LedgerAdapter's activity constructor uses this id by default. Its getView compares the
     * layout with it to choose the five transaction columns over the head-and-balance columns, so
     * the ledger head row layout must hold a different id.
     */
    public static final int ledgerTranRow = R.layout.ledger_tran_row;
    public static final int list_item_piechart = R.layout.list_item_piechart;
    public static final int listRow = R.layout.list_row;
    public static final int M = R.layout.vlc_otp_dialog;
    public static final int mpinScreen = R.layout.mpin_screen;
    public static final int offers = R.layout.offers;
    public static final int otpScreen = R.layout.otp_screen;
    public static final int passbookFilter = R.layout.passbook_filter;
    public static final int passbookUdaNotes = R.layout.passbook_uda_notes;
    public static final int registerScreen = R.layout.register_screen;
    public static final int separatorRow = R.layout.separator_row;
    public static final int settings_main = R.layout.settings_main;
    public static final int simple_spinner_dropdown = R.layout.simple_spinner_dropdown;
    /**
     * spinner_row and spinnerRow below hold the same id.
     */
    public static final int spinner_row = R.layout.spinner_row;
    public static final int spinnerItem = R.layout.spinner_item;
    public static final int spinnerRow = R.layout.spinner_row;
    public static final int tabIndicator = R.layout.tab_indicator;
    public static final int tabScreen = R.layout.tab_screen;
    public static final int tabviewer = R.layout.tabviewer;
    public static final int transactionBalanceRow = R.layout.transaction_balance_row;
    public static final int transactionRow = R.layout.transaction_row;
    public static final int U = R.layout.signature_pad_dialog;
    public static final int userDefAddTran = R.layout.user_def_add_tran;
    public static final int userDefTran = R.layout.user_def_tran;
    public static final int weekdayCell = R.layout.weekday_cell;

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private LayoutIds() {
    }
}
