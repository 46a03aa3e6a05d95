/*
 * Shows the statement of one user-defined account as a list. loadLedger reads the account row and
 * its transactions from the local database, works out the balance from the opening balance, and
 * fills the shared ledgerRows list that a LedgerAdapter displays. onCreate reads HEAD_CODE from
 * the intent, wires the search box and does the first load. Typing in the search box calls
 * filterTran, which replaces the list with matching transactions only, and clearing the box calls
 * loadLedger again. The row maps, ledgerRows, headCode and currencyCode are static, so every load
 * clears and refills the same objects, and filterTran reuses the currency left by the last
 * loadLedger.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.LedgerAdapter;
import com.jalnolin.LayoutIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppConfig;
import com.jalnolin.DateFormatter;
import com.jalnolin.ViewIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class UserDefViewTran extends SyncActivity {
    /**
     * Set by loadLedger from UDA_CURRCODE and used to format every amount and the amount heading;
     * filterTran never sets it, so it keeps the value from the last full load.
     */
    public static String currencyCode = "";
    public static ContentValues currentValues = new ContentValues();
    public static LinearLayout searchLayout;
    public static DatabaseManager db;
    public static String headCode = "";
    /**
     * The header, opening and closing rows are single maps reused across loads: each load clears
     * and refills them instead of creating new ones, and ledgerRows holds references to them.
     */
    public static HashMap headerRow = new HashMap<>();
    public static HashMap openingRow = new HashMap<>();
    public static HashMap closingRow = new HashMap<>();
    public static View localView = null;
    public static ArrayList<HashMap> ledgerRows = new ArrayList<>();
    public static ArrayList qryRowsBank = null;
    public static String searchText = "";
    /**
     * True while searchLayout is hidden; onCreate sets it and searchtran flips it on each call.
     */
    public static boolean searchHidden = false;
    public LedgerAdapter adapter;
    public Activity activity;
    public Context context;
    public ListView ledgerList;
    public EditText searchEdit;

    /**
     * Returns the shared static list itself, so an adapter built on it shows whatever loadLedger
     * or filterTran last wrote into it.
     */
    public static ArrayList getRows() {
        return ledgerRows;
    }

    /**
     * Doubles each single quote so the value stays inside a quoted SQL literal, for example O'Neil
     * becomes O''Neil; null passes through as null.
     */
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void performSync() {
    }

    /**
     * Opens UserDefAddTran for the same account by passing headCode as HEAD_CODE, then finishes
     * this screen so it is not left underneath.
     */
    public void addtran(View view) {
        Intent intent = new Intent(this.context, UserDefAddTran.class);
        intent.putExtra("HEAD_CODE", headCode);
        startActivity(intent);
        finish();
    }

    // Rows: header, closing balance, transactions newest first, opening balance
    public void loadLedger() {
        // The database is opened readable once for all three queries and closed once at the end.
        // An Exception stops the build where it is, leaving ledgerRows with the rows added so far;
        // any other Throwable closes the database before it propagates.
        try {
            db.openReadable();
            BigDecimal balance = new BigDecimal("0");
            currentValues.clear();
            String accountQuery = "SELECT * FROM LCODEPB_UDA WHERE UDA_USERID = '" + escapeSql(AppConfig.userId) + "' AND UDA_UDA_ACNUM = '" + escapeSql(headCode) + "'";
            qryRowsBank = db.query(accountQuery);
            // Only the first matching account row is used. With no account row the balance starts
            // at zero, and openingRow and currencyCode keep whatever the previous load left in
            // them.
            if (qryRowsBank.size() > 0) {
                ContentValues accountRow = (ContentValues) qryRowsBank.get(0);
                currentValues = accountRow;
                openingRow.clear();
                openingRow.put("OPENBAL", "Opening Balance");
                openingRow.put("OPENBAL_DBCR", currentValues.getAsString("UDA_DRCR"));
                BigDecimal zero = new BigDecimal("0");
                // A null or empty UDA_OPBAL counts as zero; any other value must parse as a
                // decimal or the BigDecimal constructor throws.
                BigDecimal openingBalance = (currentValues.getAsString("UDA_OPBAL") == null || currentValues.getAsString("UDA_OPBAL").equalsIgnoreCase("")) ? zero : new BigDecimal(currentValues.getAsString("UDA_OPBAL"));
                String currency = currentValues.getAsString("UDA_CURRCODE");
                currencyCode = currency;
                openingRow.put("OPENBAL_VALUE", CurrencyFormatter.format(String.valueOf(openingBalance), currency));
                // Any UDA_DRCR other than exactly D, case included, treats the opening balance as
                // a credit and adds it; D subtracts it. An opening balance of 1000 marked C starts
                // the balance at +1000.
                if (!currentValues.getAsString("UDA_DRCR").equals("D")) {
                    balance = balance.add(openingBalance);
                    openingRow.put("OPENBAL_DBCR", "Cr");
                } else {
                    balance = balance.subtract(openingBalance);
                    openingRow.put("OPENBAL_DBCR", "Dr");
                }
            }
            ledgerRows.clear();
            headerRow.clear();
            headerRow.put("HEADER", "HEADER");
            headerRow.put("HEAD1", "Date");
            headerRow.put("HEAD2", "Chq No");
            headerRow.put("HEAD3", "Remarks");
            headerRow.put("HEAD4", "Dr/Cr");
            // With no currency known the heading is plain Amount; otherwise the code is appended
            // in brackets.
            String headerCurrency = currencyCode;
            if (headerCurrency == null || headerCurrency.equalsIgnoreCase("")) {
                headerRow.put("HEAD5", "Amount");
            } else {
                headerRow.put("HEAD5", "Amount (" + currencyCode + ")");
            }
            ledgerRows.add(headerRow);
            currentValues.clear();
            // First pass: every transaction of the account is summed only to get the closing
            // balance, which must be known before any detail row because it is listed right after
            // the header.
            String sumQuery = "SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_USERID = '" + escapeSql(AppConfig.userId) + "' AND UDAT_UDA_ACNUM = '" + escapeSql(headCode) + "' ORDER BY UDAT_SL";
            ArrayList sumRows = db.query(sumQuery);
            ContentValues tranValues = new ContentValues();
            for (int i = 0; i < sumRows.size(); i++) {
                tranValues = (ContentValues) sumRows.get(i);
                BigDecimal amount = new BigDecimal("0");
                if (tranValues.getAsString("UDAT_TRANAMT") != null && !tranValues.getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    amount = new BigDecimal(tranValues.getAsString("UDAT_TRANAMT"));
                }
                // Debits subtract and everything else adds, with D matched case-insensitively.
                // From +1000, a debit of 300 and a credit of 50 give 750, shown as Cr 750; a
                // single debit of 1200 gives -200, shown as Dr 200.
                balance = tranValues.getAsString("UDAT_DRCR").equalsIgnoreCase("D") ? balance.subtract(amount) : balance.add(amount);
            }
            closingRow.clear();
            closingRow.put("CLOSEBAL", "Closing Balance");
            // A negative total is labelled Dr, and a zero or positive total Cr. The value is
            // shown without its sign, as the opening balance is.
            if (balance.compareTo(new BigDecimal("0")) == -1) {
                closingRow.put("CLOSEBAL_DBCR", "Dr");
            } else {
                closingRow.put("CLOSEBAL_DBCR", "Cr");
            }
            closingRow.put("CLOSEBAL_VALUE", CurrencyFormatter.format("" + balance.abs(), currencyCode));
            tranValues.clear();
            ledgerRows.add(closingRow);
            // Second pass lists the same transactions newest first, by date and then by serial
            // number, each as a DETAILS row with its formatted date, amount, Dr or Cr and remarks.
            String detailQuery = "SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_USERID = '" + escapeSql(AppConfig.userId) + "' AND UDAT_UDA_ACNUM = '" + escapeSql(headCode) + "' ORDER BY UDAT_TRANDT DESC,UDAT_SL DESC";
            ArrayList detailRows = db.query(detailQuery);
            ContentValues detailValues = new ContentValues();
            for (int i = 0; i < detailRows.size(); i++) {
                detailValues = (ContentValues) detailRows.get(i);
                HashMap row = new HashMap();
                row.clear();
                row.put("KEY", "DETAILS");
                row.put("UDAT_TRANDT", DateFormatter.formatDate(detailValues.getAsString("UDAT_TRANDT")));
                BigDecimal amount = new BigDecimal("0");
                if (detailValues.getAsString("UDAT_TRANAMT") != null && !detailValues.getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    amount = new BigDecimal(detailValues.getAsString("UDAT_TRANAMT"));
                }
                row.put("UDAT_TRANAMT", CurrencyFormatter.format(String.valueOf(amount), currencyCode));
                if (detailValues.getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
                    row.put("UDAT_DRCR", "Dr");
                    balance = balance.subtract(amount);
                } else {
                    row.put("UDAT_DRCR", "Cr");
                    balance = balance.add(amount);
                }
                row.put("UDAT_REMARKS", detailValues.getAsString("UDAT_REMARKS"));
                ledgerRows.add(row);
                detailValues.clear();
            }
            // The opening balance row goes last so it sits below the oldest transaction.
            ledgerRows.add(openingRow);
        } catch (Exception e) {
        } catch (Throwable t) {
            db.close();
            throw t;
        }
        db.close();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this.context, Ledger.class));
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            setContentView(LayoutIds.account_userdefviewtran);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.action_bar_custom);
            TextView titleView = (TextView) findViewById(ViewIds.action_bar_title);
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(ColorIds.action_bar_text));
                // HEAD_CODE must be in the intent extras; it is both the title text and the
                // account number that every query filters on.
                titleView.setText(getIntent().getExtras().getString("HEAD_CODE"));
            }
            this.context = getApplicationContext();
            db = new DatabaseManager(this.context);
            this.activity = this;
            headCode = getIntent().getExtras().getString("HEAD_CODE");
            this.searchEdit = (EditText) this.activity.findViewById(ViewIds.search_text);
            this.ledgerList = (ListView) this.activity.findViewById(ViewIds.ledger_list);
            TextView titleLabel = (TextView) findViewById(ViewIds.title_text);
            TextView captionLabel = (TextView) findViewById(ViewIds.caption_text);
            // searchEdit and searchLabel come from the same view id, so the typeface below is set
            // on the search field itself.
            TextView searchLabel = (TextView) findViewById(ViewIds.search_text);
            titleLabel.setTypeface(AppConfig.customTypeface);
            captionLabel.setTypeface(AppConfig.customTypeface);
            searchLabel.setTypeface(AppConfig.customTypeface);
            searchLayout = (LinearLayout) this.activity.findViewById(ViewIds.search_layout);
            // Starting as hidden makes the first searchtran call show the search layout.
            searchHidden = true;
            this.searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each text change rebuilds the list: an empty box reloads the full ledger
                    // with its balance rows, and any other text keeps only matching transactions.
                    // A new adapter is set each time over the same shared list.
                    UserDefViewTran.searchText = s.toString();
                    if (UserDefViewTran.searchText.equalsIgnoreCase("")) {
                        UserDefViewTran.this.loadLedger();
                        UserDefViewTran.this.adapter = new LedgerAdapter(UserDefViewTran.this.activity, UserDefViewTran.getRows(), UserDefViewTran.this.context);
                        UserDefViewTran.this.ledgerList.setTag(1);
                        UserDefViewTran.this.ledgerList.setAdapter(UserDefViewTran.this.adapter);
                        return;
                    }
                    UserDefViewTran.this.filterTran(UserDefViewTran.searchText);
                    UserDefViewTran.this.adapter = new LedgerAdapter(UserDefViewTran.this.activity, UserDefViewTran.getRows(), UserDefViewTran.this.context);
                    UserDefViewTran.this.ledgerList.setTag(1);
                    UserDefViewTran.this.ledgerList.setAdapter(UserDefViewTran.this.adapter);
                }
            });
            // The first load runs after the watcher is attached and before the first adapter is
            // built, so the screen opens on the full ledger.
            loadLedger();
            this.adapter = new LedgerAdapter(this.activity, ledgerRows, this.context);
            this.ledgerList.setTag(1);
            this.ledgerList.setAdapter(this.adapter);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen closes only when userId, registeredDeviceId, registeredMobileNumber and storedMpin are all
        // null or empty. Any one of them being set keeps it open.
        if ((AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase("")) && ((AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase("")) && (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase("")))) {
            String storedMpin = AppConfig.storedMpin;
            if (storedMpin == null || storedMpin.equalsIgnoreCase("")) {
                finish();
            }
        }
    }

    public void searchtran(View view) {
        // Each call toggles the search layout, and searchHidden records which state it is in.
        if (searchHidden) {
            // Focus moves into the field so typing can start at once.
            searchLayout.setVisibility(View.VISIBLE);
            this.searchEdit.requestFocus();
            searchHidden = false;
            return;
        }
        // The field keeps its text, so the filtered list stays as it is.
        searchLayout.setVisibility(View.GONE);
        searchHidden = true;
    }

    public void filterTran(String text) {
        try {
            db.openReadable();
            BigDecimal balance = new BigDecimal("0");
            // The filtered list holds a header and the matching transaction rows only, with no
            // opening or closing balance rows, and its amount heading never shows the currency.
            ledgerRows.clear();
            headerRow.clear();
            headerRow.put("HEADER", "HEADER");
            headerRow.put("HEAD1", "Date");
            headerRow.put("HEAD2", "Chq No");
            headerRow.put("HEAD3", "Remarks");
            headerRow.put("HEAD4", "Dr/Cr");
            headerRow.put("HEAD5", "Amount");
            ledgerRows.add(headerRow);
            // Quotes are doubled here, so both safeText and the dateText built from it stay inside
            // the LIKE literals.
            String safeText = text.replace("'", "''");
            // Date parts are joined in reverse order to match the stored date
            String[] parts = safeText.split("-");
            String dateText;
            // split yields no parts only when the text is nothing but dashes, such as "-", and
            // then the text is used as is. Otherwise the parts are joined last to first without
            // dashes: 05-03-2024 gives 20240305, and text with no dash stays unchanged.
            if (parts.length == 0) {
                dateText = safeText;
            } else {
                dateText = "";
                for (int index = parts.length - 1; index >= 0; index--) {
                    dateText = dateText + parts[index];
                }
            }
            // A row matches when the reordered date text appears in UDAT_TRANDT, or when the typed
            // text appears in the remarks, the Dr/Cr code or the amount. Results are newest first,
            // as in the full ledger.
            String filterQuery = "SELECT UDAT_USERID, UDAT_UDA_ACNUM, UDAT_SL, UDAT_TRANDT, UDAT_TRANAMT, UDAT_DRCR, UDAT_REMARKS  FROM LCODEPB_UDATRAN WHERE UDAT_USERID = '" + escapeSql(AppConfig.userId) + "' AND UDAT_UDA_ACNUM = '" + escapeSql(headCode) + "'  AND ( UDAT_TRANDT LIKE '%" + dateText + "%' OR UDAT_REMARKS LIKE '%" + safeText + "%' OR UDAT_DRCR LIKE '%" + safeText + "%' OR UDAT_TRANAMT LIKE '%" + safeText + "%' ) ORDER BY UDAT_TRANDT DESC,UDAT_SL DESC";
            qryRowsBank = db.query(filterQuery);
            currentValues = new ContentValues();
            for (int i = 0; i < qryRowsBank.size(); i++) {
                currentValues = (ContentValues) qryRowsBank.get(i);
                HashMap row = new HashMap();
                row.clear();
                row.put("KEY", "DETAILS");
                row.put("UDAT_TRANDT", DateFormatter.formatDate(currentValues.getAsString("UDAT_TRANDT")));
                BigDecimal amount = new BigDecimal("0");
                if (currentValues.getAsString("UDAT_TRANAMT") != null && !currentValues.getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
                    amount = new BigDecimal(currentValues.getAsString("UDAT_TRANAMT"));
                }
                row.put("UDAT_TRANAMT", CurrencyFormatter.format(String.valueOf(amount), currencyCode));
                if (currentValues.getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
                    row.put("UDAT_DRCR", "Dr");
                    balance = balance.subtract(amount);
                } else {
                    row.put("UDAT_DRCR", "Cr");
                    balance = balance.add(amount);
                }
                row.put("UDAT_REMARKS", currentValues.getAsString("UDAT_REMARKS"));
                ledgerRows.add(row);
                currentValues.clear();
            }
        } catch (Exception e) {
        } catch (Throwable t) {
            db.close();
            throw t;
        }
        db.close();
    }
}
