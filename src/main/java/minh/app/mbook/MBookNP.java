/*
 * Shows one page of the selected account's passbook transactions from the local LCODEPB_TRAN
 * table, with paging, filtering, note icons and a sync action. onCreate sets the locale.
 * prepareQuery then stores the filtered row count in AppConfig.transactionRowCount and leaves a
 * filtered SELECT in baseQuery. loadTransactions extends that query with ORDER BY and LIMIT and
 * turns the rows into the static displayRows list for a TransactionAdapter. Paging state lives in
 * AppConfig statics: goNextPage and goPreviousPage move pageOffset and restart MBook with the
 * filter extras. SyncTask syncs off the UI thread and reloads the first page on success.
 */
package minh.app.mbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.jalnolin.AppConfig;
import com.jalnolin.AnimIds;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.LayoutIds;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.TransactionAdapter;
import com.jalnolin.ViewIds;
import com.cyrefen.mobilebank.account.BranchDetails;
import com.cyrefen.mobilebank.account.PassbookFilter;
import com.cyrefen.mobilebank.account.Passbookudanotes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/*
CLASS METHODS:
1.prepareQuery - method that compiles  passbook transaction query for  1st page based on the selected criteria
2.loadTransactions - method which loads the account transactions on the  1st page or 2nd page
3.goNextPage - method invoked when next button in MBook screen is pressed
4.goPreviousPage - method invoked when previous button in MBook screen is pressed
5.showMessage - method to print error message
6.applyLocale - method to switch to appropriate locale
*/
public class MBookNP extends SyncActivity {
    /**
     * Static reference to the most recently created instance. showMessage uses it for the dialog
     * title, and SyncTask uses it as the dialog context and to run work on the UI thread, so it
     * must be set before either runs.
     */
    public static Activity activity;
    public static ArrayList rowList = new ArrayList<>();
    /**
     * Column-title row rebuilt by prepareQuery. loadTransactions always adds it first to
     * displayRows. The click handler ignores a row whose reference cell reads HDR.
     */
    public static HashMap<String, String> headerRow = new HashMap<>();
    /**
     * Summary map for the first page. It is reused across loads: each fill clears it first, and it
     * is added to displayRows by reference.
     */
    public static HashMap<String, String> openingRow = new HashMap<>();
    /**
     * Summary map for the last page. It is reused and cleared the same way as openingRow.
     */
    public static HashMap<String, String> closingRow = new HashMap<>();
    /**
     * Rows handed to the list adapter, in order: header, an optional summary, one map per
     * transaction, then an optional summary. It is static, so every instance shares the same list.
     */
    public static ArrayList displayRows = new ArrayList<>();
    /**
     * True from the moment Pview starts a sync until doInBackground finishes. syncTran checks it
     * so a second tap does not start another SyncTask.
     */
    public static boolean syncing = false;
    /**
     * Decides whether a balance summary row is added for the current load. loadTransactions
     * recomputes it from the intent extras.
     */
    public static boolean showSummary = false;
    public static ArrayList cachedRows = null;
    /**
     * The list row last tapped. onRestart uses it to refresh that row's note icon after returning
     * from the notes screen, then resets it to null.
     */
    public static View selectedView = null;
    public TransactionAdapter listAdapter;
    public DatabaseManager dbHelper;
    /**
     * Result of the most recent query. prepareQuery, loadTransactions and onRestart all overwrite
     * it.
     */
    public ArrayList<ContentValues> queryRows;
    public Context applicationContext;
    public ProgressDialog syncProgressDialog;
    /**
     * After prepareQuery, holds the SELECT with the account and filter conditions but no ORDER BY
     * or LIMIT. loadTransactions appends those parts.
     */
    public String baseQuery = "";
    /**
     * Points at whichever query row is being processed. It is reassigned to rows of queryRows
     * rather than copied into.
     */
    public ContentValues currentRow = new ContentValues();
    public ContentValues lastRow = new ContentValues();

    /**
     * Maps AppConfig.language, compared case-insensitively, to a locale. It sets that locale as
     * the JVM default and applies it to the application resources, so string lookups use it.
     * String.valueOf turns a null language into the text "null", which falls through to the
     * default branch.
     */
    public void applyLocale() {

        // For example, "hindi" or "HINDI" both select hi-IN. Every branch builds a fresh
        // Configuration, so only the locale field is set explicitly.
        if (String.valueOf(AppConfig.language).equalsIgnoreCase("Hindi")) {
            Locale myLocale = new Locale("hi", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Kannada")) {

            Locale myLocale = new Locale("kn", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);

        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Tamil")) {
            Locale myLocale = new Locale("ta", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);

        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Telugu")) {
            Locale myLocale = new Locale("te", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);

        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Marathi")) {
            Locale myLocale = new Locale("mr", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);

        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Assamese")) {
            Locale myLocale = new Locale("as", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Bengali")) {
            Locale myLocale = new Locale("bn", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Gujarati")) {
            Locale myLocale = new Locale("gu", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Oriya")) {
            Locale myLocale = new Locale("or", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Punjabi")) {
            Locale myLocale = new Locale("pa", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else if (String.valueOf(AppConfig.language).equalsIgnoreCase("Malayalam")) {
            Locale myLocale = new Locale("ml", "IN");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        } else {
            // Any unmatched value, including an empty or null language, selects en-US.
            Locale myLocale = new Locale("en", "US");
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getApplicationContext().getResources().updateConfiguration(config, null);
        }
    }


    //------------------------------------------------------
    // CALLED WHEN SYNC BUTTON IS CLICKED
    // @param - View v
    @Override
    public void Pview(View v) {

        // Sets the flag that blocks repeat taps, and resets SyncActivity.syncOk so the result of
        // an earlier sync cannot skip the transaction step in doInBackground.
        syncing = true;
        SyncActivity.syncOk = true;

        // Runs the sync on a background thread. The progress dialog appears in onPreExecute before
        // that.
        new SyncTask().execute();
    }

    ;


    //------------------------------------------------------
    // CALLED WHEN NEXT BUTTON IS CLICKED
    // @param - View v
    public void nextTran(View v) {
        // Paging logic and the out-of-range toast live in goNextPage.
        this.goNextPage();
    }

    ;

    //------------------------------------------------------
    // CALLED WHEN PREVIOUS BUTTON IS CLICKED
    // @param - View v
    public void previousTran(View v) {

        // Paging logic and the start-of-list toast live in goPreviousPage.
        this.goPreviousPage();
    }

    ;

    //------------------------------------------------------
    // CALLED WHEN FILTER BUTTON IS CLICKED
    // @param - View v
    public void searchTran(View v) {
        // Opens the filter screen on top of this one. This screen is not finished here.
        Intent filterIntent = new Intent(this, PassbookFilter.class);
        startActivity(filterIntent);
    }

    ;

    //------------------------------------------------------
    // CALLED WHEN SYNC BUTTON IS CLICKED
    // @param - View v
    public void syncTran(View v) {
        // Only one sync may run at a time. While syncing is true, taps are ignored.
        if (!syncing) {

            this.Pview(v);
        }

    }

    ;

    //------------------------------------------------------
    // CALLED WHEN BACK BUTTON IS CLICKED
    @Override
    public void onBackPressed() {


        try {
            // Back always leads to BranchDetails rather than the previous screen, and finish
            // removes this screen from the stack. Any exception is swallowed, so back may then do
            // nothing.
            Intent i = new Intent(applicationContext, BranchDetails.class);
            startActivity(i);
            finish();
            super.onBackPressed();
        } catch (Exception ex) {
        }

    }

    ;


    //------------------------------------------------------
// REFRESHES THE UDAN NOTE ICON
// @param - none
    @Override
    public void onRestart() {
        // Runs when returning from another screen, typically the notes screen opened by a row tap.
        // It re-checks whether the tapped row now has notes.
        super.onRestart();
        if (selectedView != null) {
            try {
                TextView cbsRefNo = (TextView) selectedView.findViewById(ViewIds.COLCBSREFNUM);
                TextView tvTRNDATEUNFRMT = (TextView) selectedView.findViewById(ViewIds.COLDATEUNFRMT2);
                if (dbHelper == null) {
                    dbHelper = new DatabaseManager(applicationContext);
                }
                dbHelper.openReadable();
                // Looks up notes by account, the unformatted date and the reference number read
                // back from the tapped row's hidden cells. These are the same three keys
                // loadTransactions uses to build NOTE_COUNT.
                queryRows = dbHelper.query("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_ACNUM='" + AppConfig.selectedAccountNumber + "' AND TRAN_UDAN_DATE = '" + tvTRNDATEUNFRMT.getText().toString() + "' AND TRAN_UDAN_CBSREFNUM = '" + cbsRefNo.getText().toString() + "'");
                currentRow.clear();
                ImageButton noteButton = (ImageButton) selectedView.findViewById(ViewIds.NOTE_COUNT);
                // Any matching note shows the icon. INVISIBLE keeps the icon's space in the row
                // layout, unlike GONE.
                if (queryRows.size() > 0) {
                    noteButton.setVisibility(View.VISIBLE);
                } else {
                    noteButton.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                return;
            } finally {

                try {
                    // The close is wrapped separately so a close failure cannot escape onRestart.
                    dbHelper.close();
                } catch (Exception ce) {

                }
            }
        }
        // Cleared so a later restart without a new tap does not re-query a stale row.
        selectedView = null;
    }

    ;

    //------------------------------------------------------
    // CALLED WHEN ACTIVITY RESUMES AFTER WAKING UP FROM IDLE STATE
    @Override
    public void onResume() {
        super.onResume();

        // Keeps the soft keyboard hidden each time the screen returns to the foreground.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The nested checks finish the screen only when user id, device id, mobile number and MPIN
        // are all null or empty. If any one of them is present, the screen stays open.
        if (AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase("")) {

            if (AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase("")) {
                if (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase("")) {
                    if (AppConfig.storedMpin == null || AppConfig.storedMpin.equalsIgnoreCase("")) {

                        this.finish();
                    }
                }
            }
        }
    }

    ;

    /**
     * Left without work. Syncing on this screen runs through SyncTask.
     */
    @Override
    public void performSync() {
    }

    /*=========================== DEFAULT ENTRY POINT ====================================================================================================================================================================*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            super.onCreate(savedInstanceState);
            // Set early because showMessage and SyncTask read this static, and loadTransactions
            // may call showMessage during this method.
            activity = this;
            applicationContext = getApplicationContext();
            // Applied before setContentView so the layout inflates with the chosen locale's
            // resources.
            applyLocale();

            setContentView(LayoutIds.activity_mbooknp);
            dbHelper = new DatabaseManager(applicationContext);

            try {
                // Colours the action bar and shows the custom header with the account number.
                // Failures here are swallowed so the list still loads.
                getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.color4)));
                // show the custom header view
                getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                getSupportActionBar().setCustomView(LayoutIds.header);
                TextView tvAccountNo = (TextView) findViewById(ViewIds.accountNo);
                if (tvAccountNo != null) {
                    tvAccountNo.setTextColor(getResources().getColor(ColorIds.color1));
                    tvAccountNo.setText("[A/c No:" + AppConfig.selectedAccountNumber + "]");
                }

            } catch (Exception nsee) {
            }

            try {
                // Order matters: prepareQuery must set baseQuery, headerRow, transactionRowCount
                // and pageNumber before loadTransactions reads them. Both need the database open,
                // and finally closes it even when they fail.
                dbHelper.openReadable();
                prepareQuery();
                loadTransactions();
            } catch (Exception ex) {

            } finally {
                dbHelper.close();
            }


            listAdapter = new TransactionAdapter(MBook.currentActivity, displayRows, applicationContext);
            TextView syncLabel = (TextView) findViewById(ViewIds.sync);
            TextView previousLabel = (TextView) findViewById(ViewIds.previous);
            TextView filterLabel = (TextView) findViewById(ViewIds.filter);
            TextView nextLabel = (TextView) findViewById(ViewIds.next);

            // Applies the app typeface to the four bottom-bar labels.
            syncLabel.setTypeface(AppConfig.customTypeface);
            previousLabel.setTypeface(AppConfig.customTypeface);
            filterLabel.setTypeface(AppConfig.customTypeface);
            nextLabel.setTypeface(AppConfig.customTypeface);

            LinearLayout loPrevious = (LinearLayout) findViewById(ViewIds.loPrevious);
            LinearLayout loNext = (LinearLayout) findViewById(ViewIds.loNext);


            // Next is hidden once this page reaches the end. For example, with pageOffset 40,
            // tranViewCount 20 and 45 rows, 40+20=60 >= 45, so Next is GONE.
            if ((AppConfig.pageOffset + AppConfig.tranViewCount) >= AppConfig.transactionRowCount) {
                loNext.setVisibility(View.GONE);
            } else {
                loNext.setVisibility(View.VISIBLE);
            }

            // Previous shows only if a full step back stays at or above zero. For example, offset
            // 20 gives 0, so it is shown; offset 0 gives -20, so it is hidden.
            if ((AppConfig.pageOffset - AppConfig.tranViewCount) >= 0) {
                loPrevious.setVisibility(View.VISIBLE);
            } else {
                loPrevious.setVisibility(View.GONE);
            }


            // Keeps the soft keyboard hidden when the screen first shows.
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        } catch (Exception ex) {
        }
    }

    ;

    //------------------------------------------------------

    /*=========================== FUNCTION TO LOAD THE LIST OF TRANSACTIONS DEPENDING ON WHETHER THERE IS FILTER OR NOT ===================================================*/
    public void loadTransactions() {


        // Reads one page of transactions and builds displayRows, adding opening or closing balance
        // rows on the first and last pages when showSummary allows. It then binds the list and its
        // click handler. It needs an open dbHelper and the state left by prepareQuery. Any failure
        // shows a dialog instead of a list.
        try {

            // Clearing first prevents rows from a previous load from accumulating in the shared
            // static list.
            displayRows.clear();

            String query;
            // displayOrderFlag "1" means oldest reference first; anything else means newest first.
            // LIMIT offset,count skips offset rows and returns up to count. For example, LIMIT
            // 20,20 returns rows 21 to 40.
            if (AppConfig.displayOrderFlag.trim().equalsIgnoreCase("1")) {
                query = this.baseQuery + " ORDER BY TRAN_CBSREFNUM ASC LIMIT " + AppConfig.pageOffset + "," + AppConfig.tranViewCount;
            } else {
                query = this.baseQuery + " ORDER BY TRAN_CBSREFNUM DESC LIMIT " + AppConfig.pageOffset + "," + AppConfig.tranViewCount;
            }

            queryRows = dbHelper.query(query);


            currentRow.clear();

            // The header is always the first entry, even when the page has no transactions.
            displayRows.add(headerRow);

            for (int i = 0; i < queryRows.size(); i++) {

                currentRow = queryRows.get(i);
                dbHelper.getColumnNames();

                HashMap<String, String> row = new HashMap<String, String>();

                // Summary rows are considered only on the first page, and only while handling its
                // first transaction.
                if (AppConfig.pageOffset == 0) {
                    if (i == 0) {
                        showSummary = false;

                        // A summary is shown when no filter is active. When a filter is active, it
                        // is shown only if FILTERONLY is "1". In every other case it is left out.
                        if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
                            if (this.getIntent().getExtras().getString("FILTERONLY").trim().equalsIgnoreCase("1")) {
                                showSummary = true;
                            } else {
                                showSummary = false;
                            }
                        } else {
                            showSummary = true;
                        }

                        // In ascending order, the first row is the oldest. Its balance already
                        // includes that transaction, so the opening balance is derived by undoing
                        // it.
                        if (AppConfig.displayOrderFlag.trim().equalsIgnoreCase("1") && showSummary) {

                            openingRow.clear();

                            openingRow.put("KEY", "TRAN");
                            openingRow.put("OPCLGFLG", "O");

                            BigDecimal currBalance = new BigDecimal(currentRow.getAsString("TRAN_ACBAL"));
                            BigDecimal openingBalance;

                            // A debit lowered the balance, so it is added back; a credit is
                            // subtracted. For example, a D row with balance 500 and amount 200
                            // gives an opening balance of 700, and a C row with the same values
                            // gives 300.
                            if ((currentRow.getAsString("TRAN_DRCR")).trim().equalsIgnoreCase("D")) {
                                openingBalance = currBalance.add(new BigDecimal(currentRow.getAsString("TRAN_AMOUNT")));
                            } else {
                                openingBalance = currBalance.subtract(new BigDecimal(currentRow.getAsString("TRAN_AMOUNT")));
                            }

                            // A negative balance is marked D and zero or positive is marked C. For
                            // example, -50 gives D and 0 gives C.
                            if (openingBalance.compareTo(new BigDecimal("0")) == -1) {
                                openingRow.put("OPDRCR", "D");
                            } else {
                                openingRow.put("OPDRCR", "C");
                            }

                            openingRow.put("COLPART", "Opening Balance");

                            // The balance column is filled only when pageNumber is 6, the mode in
                            // which prepareQuery adds the Balance header.
                            if (AppConfig.pageNumber == 6) {
                                openingRow.put("COLBAL", String.valueOf(openingBalance));
                            }
                            // The summary amount is stored under COLCR, the key the header row
                            // titles Deposit, whatever its sign.
                            openingRow.put("COLCR", String.valueOf(openingBalance));
                            openingRow.put("TRAN_CURR", String.valueOf(currentRow.getAsString("TRAN_CURR")));
                            displayRows.add(openingRow);
                        } else if (showSummary) {
                            lastRow.clear();
                            lastRow = queryRows.get(i);

                            openingRow.clear();

                            openingRow.put("KEY", "TRAN");
                            openingRow.put("OPCLGFLG", "O");

                            BigDecimal closingBalance = new BigDecimal(currentRow.getAsString("TRAN_ACBAL"));


                            if (closingBalance.compareTo(new BigDecimal("0")) == -1) {
                                openingRow.put("OPDRCR", "D");
                            } else {
                                openingRow.put("OPDRCR", "C");
                            }

                            openingRow.put("COLPART", "Closing Balance");

                            if (AppConfig.pageNumber == 6) {
                                openingRow.put("COLBAL", String.valueOf(closingBalance));
                            }
                            openingRow.put("COLCR", String.valueOf(closingBalance));
                            openingRow.put("TRAN_CURR", String.valueOf(currentRow.getAsString("TRAN_CURR")));
                            displayRows.add(openingRow);
                        }
                    }
                }

                // Builds one display row from the query columns. The raw date is kept next to the
                // formatted one so note lookups can use the stored form.
                row.put("KEY", "TRAN");
                row.put("COLDATE", DateFormatter.formatDate(currentRow.getAsString("TRAN_DATE")));
                row.put("COLDATEUNFRMT", currentRow.getAsString("TRAN_DATE"));
                row.put("COLCHQNO", currentRow.getAsString("TRAN_CHQ_NUM"));
                row.put("COLPART", currentRow.getAsString("TRAN_REMARKS1"));
                row.put("TRAN_DRCR", currentRow.getAsString("TRAN_DRCR"));
                row.put("TRAN_CBSREFNUM", currentRow.getAsString("TRAN_CBSREFNUM"));

                // The amount goes in exactly one column: COLCR for C rows, COLDR for every other
                // TRAN_DRCR value. The other column is set to an empty string.
                if ((currentRow.getAsString("TRAN_DRCR")).trim().equalsIgnoreCase("C")) {
                    row.put("COLCR", CurrencyFormatter.format(currentRow.getAsString("TRAN_AMOUNT"), currentRow.getAsString("TRAN_CURR")));
                    row.put("COLDR", "");
                } else {
                    row.put("COLCR", "");
                    row.put("COLDR", CurrencyFormatter.format(currentRow.getAsString("TRAN_AMOUNT"), currentRow.getAsString("TRAN_CURR")));
                }

                // The running balance is included only in balance mode (pageNumber 6), matching
                // the header.
                if (AppConfig.pageNumber == 6) {

                    row.put("COLBAL", currentRow.getAsString("TRAN_ACBAL"));

                }

                row.put("TRAN_CURR", String.valueOf(currentRow.getAsString("TRAN_CURR")));

                try {
                    // Counts notes stored for this transaction by account, raw date and reference
                    // number. If the lookup fails, NOTE_COUNT is left unset for the row.
                    String strQueryUdan = "SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE FROM LCODEPB_TRAN_UDANOTE WHERE  TRAN_UDAN_ACNUM='" + AppConfig.selectedAccountNumber + "' AND TRAN_UDAN_DATE = '" + row.get("COLDATEUNFRMT") + "' AND TRAN_UDAN_CBSREFNUM = '" + row.get("TRAN_CBSREFNUM") + "'";
                    ArrayList result = dbHelper.query(strQueryUdan);
                    row.put("NOTE_COUNT", String.valueOf(result.size()));
                } catch (Exception ce) {

                }

                // The transaction is added after any opening or closing summary for the first row,
                // so the summary appears above it.
                displayRows.add(row);

                // The closing-side summary applies only on the last page, when this page reaches
                // transactionRowCount, and only after its final row.
                if ((AppConfig.pageOffset + AppConfig.tranViewCount) >= AppConfig.transactionRowCount) {
                    if (i == (queryRows.size() - 1)) {
                        showSummary = false;

                        if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
                            if (this.getIntent().getExtras().getString("FILTERONLY").trim().equalsIgnoreCase("1")) {
                                showSummary = true;
                            } else {
                                showSummary = false;
                            }
                        } else {
                            showSummary = true;
                        }

                        // In ascending order, the final row is the newest, so its balance is the
                        // closing balance.
                        if (AppConfig.displayOrderFlag.trim().equalsIgnoreCase("1") && showSummary) {
                            lastRow = queryRows.get(queryRows.size() - 1);
                            closingRow.clear();

                            closingRow.put("KEY", "TRAN");
                            closingRow.put("OPCLGFLG", "C");

                            BigDecimal closingBalance = new BigDecimal(currentRow.getAsString("TRAN_ACBAL"));

                            if (closingBalance.compareTo(new BigDecimal("0")) == -1) {
                                closingRow.put("OPDRCR", "D");
                            } else {
                                closingRow.put("OPDRCR", "C");
                            }

                            closingRow.put("COLPART", "Closing Balance");

                            if (AppConfig.pageNumber == 6) {
                                closingRow.put("COLBAL", String.valueOf(closingBalance));
                            }
                            closingRow.put("COLCR", String.valueOf(closingBalance));
                            closingRow.put("TRAN_CURR", String.valueOf(currentRow.getAsString("TRAN_CURR")));
                            displayRows.add(closingRow);

                        } else if (showSummary) {

                            // In descending order, the final row is the oldest, so the opening
                            // balance is derived from it the same way as on the first page.
                            closingRow.clear();

                            closingRow.put("KEY", "TRAN");
                            closingRow.put("OPCLGFLG", "O");

                            BigDecimal currBalance = new BigDecimal(currentRow.getAsString("TRAN_ACBAL"));
                            BigDecimal openingBalance;

                            // Same reversal as the first-page case. For example, a C row with
                            // balance 1000 and amount 300 gives an opening balance of 700.
                            if ((currentRow.getAsString("TRAN_DRCR")).trim().equalsIgnoreCase("D")) {
                                openingBalance = currBalance.add(new BigDecimal(currentRow.getAsString("TRAN_AMOUNT")));
                            } else {
                                openingBalance = currBalance.subtract(new BigDecimal(currentRow.getAsString("TRAN_AMOUNT")));
                            }

                            if (openingBalance.compareTo(new BigDecimal("0")) == -1) {
                                closingRow.put("OPDRCR", "D");
                            } else {
                                closingRow.put("OPDRCR", "C");
                            }

                            closingRow.put("COLPART", "Opening Balance");

                            if (AppConfig.pageNumber == 6) {
                                closingRow.put("COLBAL", String.valueOf(openingBalance));
                            }
                            closingRow.put("COLCR", String.valueOf(openingBalance));
                            closingRow.put("TRAN_CURR", String.valueOf(currentRow.getAsString("TRAN_CURR")));
                            displayRows.add(closingRow);


                        }

                    }
                }


            }

            // Binds a fresh adapter over displayRows each load. Items are not focusable, so taps
            // reach the list's item click listener.
            ListView lv = (ListView) findViewById(ViewIds.listView1);
            listAdapter = new TransactionAdapter(MBook.currentActivity, this.displayRows, this.applicationContext);
            lv.setTag(1);
            lv.setItemsCanFocus(false);
            lv.setAdapter(listAdapter);


            // Opens the notes screen for a tapped transaction, passing its account, dates, amounts
            // and currency read from the row's cells.
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                    TextView tvTRNDATE;
                    TextView tvCBSREFNO;
                    TextView tvTRNDATEUNFRMT;
                    TextView tvTRNDB;
                    TextView tvTRNCR;
                    TextView tvTRNCURR;
                    try {
                        tvTRNDATE = (TextView) view.findViewById(ViewIds.COLDATE2);
                        tvCBSREFNO = (TextView) view.findViewById(ViewIds.COLCBSREFNUM);
                        tvTRNDATEUNFRMT = (TextView) view.findViewById(ViewIds.COLDATEUNFRMT2);
                        tvTRNDB = (TextView) view.findViewById(ViewIds.COLDR2);
                        tvTRNCR = (TextView) view.findViewById(ViewIds.COLCR2);
                        tvTRNCURR = (TextView) view.findViewById(ViewIds.COLCURRCODE2);
                        // The header row's reference cell reads HDR, so tapping it does nothing.
                        if (tvCBSREFNO.getText().toString().equals("HDR")) {
                            return;
                        }
                        // Remembered so onRestart can refresh this row's note icon when the notes
                        // screen closes. It is not set if any lookup above throws.
                        selectedView = view;
                    } catch (Exception ex) {
                        return;
                    }

                    // Started from MBook.currentActivity rather than from this instance.
                    Intent i = new Intent(applicationContext, Passbookudanotes.class);
                    i.putExtra("ACNUM", AppConfig.selectedAccountNumber);
                    i.putExtra("TRNDATE", tvTRNDATE.getText().toString());
                    i.putExtra("CBSREFNO", tvCBSREFNO.getText().toString());
                    i.putExtra("TRNDATEUNFRMT", tvTRNDATEUNFRMT.getText().toString());
                    i.putExtra("DB_AMT", tvTRNDB.getText().toString());
                    i.putExtra("CR_AMT", tvTRNCR.getText().toString());
                    i.putExtra("CURR_CODE", tvTRNCURR.getText().toString());
                    MBook.currentActivity.startActivity(i);
                }
            };
            lv.setOnItemClickListener(listener);


        } catch (Exception se) {
            // Any failure while querying or binding ends here, so the list may be left unbound.
            showMessage("Device Access Error");
        }
    }


    //------------------------------------------------------

    /*=========================== FUNCTION TO PRINT A MESSAGE IN A DIALOG ===================================================*/
    public void showMessage(String message) {

        // Shows a non-cancelable dialog titled with StringIds.m8, whose Ok button only closes it,
        // then applies the app typeface to its title and message.
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(message)
                    .setTitle(activity.getString(StringIds.m8))
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        final DialogInterface dialog, final int id) {
                                }
                            });
            // The dialog must be shown before findViewById can reach its title and message views.
            final Dialog alertDialog = builder.create();
            alertDialog.show();
            // Looks up the platform dialog title view by resource name. If it is not found, the
            // resulting exception is swallowed and the dialog stays visible.
            TextView alertTitle = (TextView) alertDialog.findViewById(activity.getResources().getIdentifier("alertTitle", "id", "android"));
            alertTitle.setTypeface(AppConfig.customTypeface);
            TextView messageText = (TextView) alertDialog.findViewById(android.R.id.message);
            messageText.setTypeface(AppConfig.customTypeface);
        } catch (Exception ex) {
        }

    }

    //------------------------------------------------------
    public void prepareQuery() {

        // Counts the filtered transactions, then builds the matching data query in baseQuery and
        // sets up the header row and balance mode. Exceptions, including missing intent extras,
        // are swallowed, which leaves whatever state was set before the failure.
        try {
            String strAccountNo = AppConfig.selectedAccountNumber;

            AppConfig.initSettings(dbHelper);


            // Restores the account chosen before AppConfig.initSettings ran, so the queries below
            // use it.
            AppConfig.selectedAccountNumber = strAccountNo;


            // CALLEDFLG "0" marks a fresh entry and resets paging to the first page. Page turns
            // send "1", so the new pageOffset is kept.
            if (this.getIntent().getExtras().getString("CALLEDFLG").trim().equalsIgnoreCase("0")) {

                AppConfig.totalCount = AppConfig.tranViewCount;
                AppConfig.pageOffset = 0;
                AppConfig.pageNumber = 2;
            }


            // The count query uses the same conditions as the data query built below, so
            // transactionRowCount matches the rows that can be paged.
            this.baseQuery = "SELECT COUNT(0) TRANCOUNT FROM LCODEPB_TRAN  WHERE TRAN_ACNUM = '" + AppConfig.selectedAccountNumber + "'";

            // When FILTERFLG is "1", the extras ALLFLG, REMARKS, TRANTYPE, TRANAMOUNT and
            // UPTOTRANAMOUNT must all be present, and FROMDATE and UPTODATE too when ALLFLG is
            // "0". A missing one throws and ends this method.
            if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {

                if (this.getIntent().getExtras().getString("ALLFLG").trim().equalsIgnoreCase("0")) {
                    // Single quotes are doubled to keep each value inside its SQL string literal.
                    this.baseQuery = this.baseQuery + " AND TRAN_DATE BETWEEN '" + this.getIntent().getExtras().getString("FROMDATE").trim().replace("'", "''") + "' AND '" + this.getIntent().getExtras().getString("UPTODATE").trim().replace("'", "''") + "'";
                }

                if (!this.getIntent().getExtras().getString("REMARKS").trim().equalsIgnoreCase("")) {
                    // Remarks match case-insensitively by upper-casing both sides and wrapping the
                    // text in % for a substring match.
                    this.baseQuery = this.baseQuery + " AND UPPER(TRAN_REMARKS1) LIKE '%" + this.getIntent().getExtras().getString("REMARKS").trim().toUpperCase().replace("'", "''") + "%'";
                }

                // TRANTYPE C or D restricts the direction. Any other value, such as empty, keeps
                // both.
                if ((this.getIntent().getExtras().getString("TRANTYPE").trim()).equalsIgnoreCase("C")) {
                    this.baseQuery = this.baseQuery + " AND TRAN_DRCR = 'C'";
                } else if ((this.getIntent().getExtras().getString("TRANTYPE").trim()).equalsIgnoreCase("D")) {
                    this.baseQuery = this.baseQuery + " AND TRAN_DRCR = 'D'";
                }

                if (!(this.getIntent().getExtras().getString("TRANAMOUNT").trim()).equalsIgnoreCase("")) {
                    // Minimum and maximum amounts are each applied only when non-empty, so a range
                    // can be open at either end.
                    this.baseQuery = this.baseQuery + " AND (CAST(TRAN_AMOUNT AS NUMBER) >= '" + this.getIntent().getExtras().getString("TRANAMOUNT").replace("'", "''") + "')";
                }

                if (!(this.getIntent().getExtras().getString("UPTOTRANAMOUNT").trim()).equalsIgnoreCase("")) {
                    this.baseQuery = this.baseQuery + " AND (CAST(TRAN_AMOUNT AS NUMBER) <= '" + this.getIntent().getExtras().getString("UPTOTRANAMOUNT").replace("'", "''") + "')";
                }

            }

            // If the count query returns no row, transactionRowCount keeps its earlier value.
            queryRows = dbHelper.query(this.baseQuery);

            currentRow.clear();

            if (queryRows.size() > 0) {
                currentRow = queryRows.get(0);
                AppConfig.transactionRowCount = currentRow.getAsInteger("TRANCOUNT");
            }

            // Same conditions as the count query, but selecting the columns loadTransactions
            // reads.
            this.baseQuery = "SELECT TRAN_CBSREFNUM,TRAN_DATE,TRAN_DRCR,TRAN_CHQ_NUM,TRAN_REMARKS1,TRAN_AMOUNT,TRAN_ACBAL,TRAN_CURR FROM LCODEPB_TRAN WHERE TRAN_ACNUM = '" + AppConfig.selectedAccountNumber + "'";

            if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {

                if (this.getIntent().getExtras().getString("ALLFLG").trim().equalsIgnoreCase("0")) {
                    this.baseQuery = this.baseQuery + " AND TRAN_DATE BETWEEN '" + this.getIntent().getExtras().getString("FROMDATE").trim().replace("'", "''") + "' AND '" + this.getIntent().getExtras().getString("UPTODATE").trim().replace("'", "''") + "'";
                }

                if (!this.getIntent().getExtras().getString("REMARKS").trim().equalsIgnoreCase("")) {
                    this.baseQuery = this.baseQuery + " AND UPPER(TRAN_REMARKS1) LIKE '%" + this.getIntent().getExtras().getString("REMARKS").trim().toUpperCase().replace("'", "''") + "%'";
                }

                if ((this.getIntent().getExtras().getString("TRANTYPE").trim()).equalsIgnoreCase("C")) {
                    this.baseQuery = this.baseQuery + " AND TRAN_DRCR = 'C'";
                } else if ((this.getIntent().getExtras().getString("TRANTYPE").trim()).equalsIgnoreCase("D")) {
                    this.baseQuery = this.baseQuery + " AND TRAN_DRCR = 'D'";
                }

                if (!(this.getIntent().getExtras().getString("TRANAMOUNT").trim()).equalsIgnoreCase("")) {
                    this.baseQuery = this.baseQuery + " AND (CAST(TRAN_AMOUNT AS NUMBER) >= '" + this.getIntent().getExtras().getString("TRANAMOUNT").replace("'", "''") + "')";
                }

                if (!(this.getIntent().getExtras().getString("UPTOTRANAMOUNT").trim()).equalsIgnoreCase("")) {
                    this.baseQuery = this.baseQuery + " AND (CAST(TRAN_AMOUNT AS NUMBER) <= '" + this.getIntent().getExtras().getString("UPTOTRANAMOUNT").replace("'", "''") + "')";
                }

            }

            // Rebuilt on every call, so its titles and the optional Balance column match the
            // current filter state.
            headerRow.clear();

            headerRow.put("COLDATE", "Date");
            headerRow.put("COLCHQNO", "Chq.No.");
            headerRow.put("COLPART", "Particulars");
            headerRow.put("COLDR", "Withdrawal");
            headerRow.put("COLCR", "Deposit");
            headerRow.put("KEY", "TRAN");
            headerRow.put("HDR", "1");

            // pageNumber ends as 5 (no balance column) or 6 (balance column). The balance is shown
            // when filtering with FILTERONLY "1", or when not filtering and displayBalanceFlag is
            // "1".
            AppConfig.pageNumber = 5;

            if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
                if (this.getIntent().getExtras().getString("FILTERONLY").trim().equalsIgnoreCase("1")) {
                    AppConfig.pageNumber = 6;
                    headerRow.put("COLBAL", "Balance");
                } else {
                    AppConfig.pageNumber = 5;
                }
            } else {
                if (AppConfig.displayBalanceFlag.trim().equalsIgnoreCase("1")) {
                    AppConfig.pageNumber = 6;
                    headerRow.put("COLBAL", "Balance");
                }
            }


        } catch (Exception ex) {

        }
    }

    //------------------------------------------------------
    public void goNextPage() {


        // Advances one page and restarts MBook at the new offset. For example, with tranViewCount
        // 20 and 45 rows, offset 20 moves to 40 and the screen restarts; offset 40 moves to 60,
        // which fails the check below.
        AppConfig.pageOffset = AppConfig.pageOffset + AppConfig.tranViewCount;
        AppConfig.totalCount = AppConfig.pageOffset + AppConfig.tranViewCount;

        // A new page exists only while rows remain beyond the new offset.
        if (AppConfig.transactionRowCount > AppConfig.pageOffset) {
            this.finish();
            Intent i = new Intent(applicationContext, MBook.class);
            // CALLEDFLG "1" keeps the advanced pageOffset. FILTERFLG starts at "0" and is replaced
            // below when a filter is active.
            i.putExtra("CALLEDFLG", "1");
            i.putExtra("FILTERFLG", "0");

            // Copies every filter extra forward, trimmed, so the next page uses the same
            // conditions and the same row count.
            if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
                i.putExtra("FILTERFLG", "1");
                i.putExtra("FROMDATE", this.getIntent().getExtras().getString("FROMDATE").trim());
                i.putExtra("UPTODATE", this.getIntent().getExtras().getString("UPTODATE").trim());
                i.putExtra("REMARKS", this.getIntent().getExtras().getString("REMARKS").trim());
                i.putExtra("TRANTYPE", this.getIntent().getExtras().getString("TRANTYPE").trim());
                i.putExtra("TRANAMOUNT", this.getIntent().getExtras().getString("TRANAMOUNT").trim());
                i.putExtra("UPTOTRANAMOUNT", this.getIntent().getExtras().getString("UPTOTRANAMOUNT").trim());
                i.putExtra("ALLFLG", this.getIntent().getExtras().getString("ALLFLG").trim());
                i.putExtra("FILTERONLY", this.getIntent().getExtras().getString("FILTERONLY").trim());
                i.putExtra("FIRSTSHARE", "0");
            }

            // CLEAR_TOP reuses an MBook already in the stack instead of stacking a new one.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            MBook.currentActivity.startActivity(i);
            overridePendingTransition(AnimIds.righttoleft, AnimIds.lefttoright);
        } else {

            Toast.makeText(applicationContext, "No More Transactions...", Toast.LENGTH_LONG).show();
            // Steps pageOffset back so the current page remains the recorded position.
            AppConfig.pageOffset = AppConfig.pageOffset - AppConfig.tranViewCount;
            AppConfig.totalCount = AppConfig.pageOffset - AppConfig.tranViewCount;
        }
    }

    //------------------------------------------------------
    public void goPreviousPage() {

        // Steps back one page. For example, with tranViewCount 20, offset 40 becomes 20 and the
        // screen restarts; offset 0 becomes -20, which fails the check below.
        AppConfig.pageOffset = AppConfig.pageOffset - AppConfig.tranViewCount;

        // Offset zero is still a valid first page, so the check uses >= rather than >.
        if (AppConfig.pageOffset >= 0) {
            this.finish();
            Intent i = new Intent(applicationContext, MBook.class);
            i.putExtra("CALLEDFLG", "1");
            i.putExtra("FILTERFLG", "0");

            if (this.getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
                i.putExtra("FILTERFLG", "1");
                i.putExtra("FROMDATE", this.getIntent().getExtras().getString("FROMDATE").trim());
                i.putExtra("UPTODATE", this.getIntent().getExtras().getString("UPTODATE").trim());
                i.putExtra("REMARKS", this.getIntent().getExtras().getString("REMARKS").trim());
                i.putExtra("TRANTYPE", this.getIntent().getExtras().getString("TRANTYPE").trim());
                i.putExtra("TRANAMOUNT", this.getIntent().getExtras().getString("TRANAMOUNT").trim());
                i.putExtra("UPTOTRANAMOUNT", this.getIntent().getExtras().getString("UPTOTRANAMOUNT").trim());
                i.putExtra("ALLFLG", this.getIntent().getExtras().getString("ALLFLG").trim());
                i.putExtra("FILTERONLY", this.getIntent().getExtras().getString("FILTERONLY").trim());
                i.putExtra("FIRSTSHARE", "0");
            }

            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            MBook.currentActivity.startActivity(i);
            overridePendingTransition(AnimIds.righttoleft, AnimIds.lefttoright);
        } else {
            Toast.makeText(applicationContext, "Start Page...", Toast.LENGTH_LONG).show();
            // Restores the offset so it never stays negative after the toast.
            AppConfig.pageOffset = AppConfig.pageOffset + AppConfig.tranViewCount;
        }
    }

    //------------------------------------------------------
    //ASYNCTASK CONTAINS THE CODE THAT IS TO BE EXECUTED IN BACKGROUND.
    //AFTER DOINBACKGROUND METHOD IS COMPLETED THE CONTROL IS TRANSFERRED TO ON POST EXECUTE, WHICH RUNS ON THE UI THREAD.
    public class SyncTask extends AsyncTask<String, Void, String> {

        /**
         * SyncTask shows a blocking progress dialog, syncs user data and then transactions in the
         * background, and on the UI thread either reports a failure or restarts MBook at the first
         * page. onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
         * for the whole sync.
         */
        @Override
        public void onPreExecute() {

            try {

                // Not cancelable and indeterminate, so the user waits until onPostExecute
                // dismisses it.
                syncProgressDialog = new ProgressDialog(activity);
                syncProgressDialog.setTitle(applicationContext.getString(StringIds.m3));
                syncProgressDialog.setMessage(applicationContext.getString(StringIds.m4));

                syncProgressDialog.setCancelable(false);
                syncProgressDialog.setIndeterminate(true);

                syncProgressDialog.show();
                // The title and message views exist only after show(), and the typeface is applied
                // to them afterwards. Failures are swallowed.
                TextView alertTitle = (TextView) syncProgressDialog.findViewById(applicationContext.getResources().getIdentifier("alertTitle", "id", "android"));

                alertTitle.setTypeface(AppConfig.customTypeface);
                TextView messageText = (TextView) syncProgressDialog.findViewById(android.R.id.message);

                messageText.setTypeface(AppConfig.customTypeface);
            } catch (Exception ex) {
            }
        }

        //NETWORK CALLS ARE DONE IN doInBackground METHOD
        @Override
        public String doInBackground(String... params) {

            // Returns null on success. On failure it returns a message: the network text,
            // SyncActivity.syncMessage, or the exception text.
            try {
                // Stops immediately when initNetworkAndCerts fails, without contacting the server.
                if (initNetworkAndCerts()) {

                    syncUserData(applicationContext);

                    // Transactions sync only if the user-data step left syncOk true. Pview reset
                    // it to true before this run.
                    if (SyncActivity.syncOk) {
                        syncTransactions(applicationContext);
                    }

                } else {
                    syncing = false;
                    return "Network unavailable,Cannot Proceed";
                }
                // Null signals success to onPostExecute. Any non-null value means failure.
                return SyncActivity.syncOk ? null : SyncActivity.syncMessage;
            } catch (Exception ex) {
                return ex.toString();
            }
            finally {
                // Runs on every path, including exceptions, so the sync button works again after
                // any outcome.
                syncing = false;
            }
        }

        //------------------------------------------------------
        //UI THREAD IS RESTORED AND THE UI IS UPDATED IN THIS METHOD
        @Override
        public void onPostExecute(String output) {

            // Runs on the UI thread after doInBackground.
            try {
                // On failure, the dialog always shows the fixed StringIds.m9 text. The returned
                // output text itself is not displayed.
                if (output != null) {
                    if (syncProgressDialog != null) {
                        syncProgressDialog.dismiss();
                    }

                    // The message is shown from inside runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                           showMessage(activity.getString(StringIds.m9));
                        }
                    });

                } else {
                    if (syncProgressDialog != null) {

                        try {
                            syncProgressDialog.dismiss();
                        } catch (Exception oex) {


                        } finally {
                            // On success, paging is reset and MBook restarts unfiltered at the
                            // first page (CALLEDFLG "0"), so it reloads the freshly synced data.
                            // This is inside the null check on the dialog, so it runs only when
                            // onPreExecute created it.
                            AppConfig.pageOffset = 0;
                            AppConfig.totalCount = 0;
                            Intent i = new Intent(MBookNP.this, MBook.class);
                            i.putExtra("CALLEDFLG", "0");
                            i.putExtra("FILTERFLG", "0");
                            // This screen is finished before MBook starts, so it does not remain
                            // behind MBook in the back stack.
                            MBookNP.this.finish();
                            startActivity(i);
                        }
                    }
                }

            } catch (Exception ex) {
            }
        }
    }


};
