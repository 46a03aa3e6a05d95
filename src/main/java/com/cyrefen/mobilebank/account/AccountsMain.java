/*
 * Loads the signed-in user's accounts from the local database, flattens them into one list of maps
 * with a separator entry before each account type, and shows that list. Tapping an account row
 * copies its number and type into static fields on AccountDetails and then starts that screen. The
 * refresh button runs SyncTask, which syncs user data and then transactions off the UI thread.
 * When the task ends it dismisses the progress dialog, starts a fresh AccountsMain and finishes
 * this one, so onCreate reloads the list. The static syncing flag blocks a second refresh while
 * one is running.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.AppConfig;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.TransactionAdapter;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountsMain extends SyncActivity {

    /**
     * Application context set in onCreate; used for the database, string lookups and the
     * AccountDetails intent.
     */
    public Context context;
    public TransactionAdapter accountAdapter;
    /**
     * Recreated on every onCreate and opened and closed inside loadAccounts.
     */
    public static DatabaseManager dbHelper;
    public ListView accountList;
    public static ArrayList accountRows;
    /**
     * Reused holder that loadAccounts cleans up and then points at each query row in turn.
     */
    public static ContentValues currentRow = new ContentValues();
    /**
     * Set in onCreate; SyncTask uses it as the dialog owner and to start the restarted screen.
     */
    public static Activity currentActivity;
    public TextView lastSyncText;
    public ProgressDialog progressDialog;
    /**
     * Set in Pview and cleared in SyncTask's finally block; refresh clicks are ignored while it is
     * true.
     */
    public static boolean syncing = false;
    public static View sharedView;
    /**
     * The adapter is built over this static list, so loadAccounts must fill it before the adapter
     * is created.
     */
    public static ArrayList displayItems = new ArrayList();
    public ArrayList items = new ArrayList();

    /**
     * The ORDER BY puts rows with the same type name next to each other, so each run gets one
     * separator. For example, rows (Savings A1), (Savings A2), (Loan L1) in that order give five
     * items: Savings SEP, A1, A2, Loan SEP, L1.
     */
    public void loadAccounts() {
        // Clearing first keeps repeated loads from adding the same accounts twice.
        displayItems.clear();
        dbHelper.openReadable();
        try {
            // single quotes are doubled so the user id stays inside the SQL string literal
            accountRows = dbHelper.query("SELECT ACTYPE_NAME,ACTYPE_CLASS, USERACS_FULLACNUM, USERACS_BAL, USERACS_CURRCODE FROM LCODEPB_USERACS, G_LCODEPB_ACTYPE WHERE  ACTYPE_CODE = USERACS_ACTYPE AND USERACS_USERID = '" + String.valueOf(AppConfig.userId).replace("'", "''") + "' ORDER BY ACTYPE_CLASS DESC, ACTYPE_NAME, USERACS_FULLACNUM ASC ");
        } catch (Exception e) {
            showMessage(9, "Error", "Device Access Error");
        }
        // The rows are already in memory, so the database is closed before the list is built.
        dbHelper.close();
        currentRow.clear();

        int i;
        // Starting empty makes the first row always add a separator. A type whose name is empty
        // gets a separator before every one of its rows.
        String previousTypeName = "";


        for (i = 0; i < accountRows.size(); i++) {
            currentRow = (ContentValues) accountRows.get(i);


            // a separator row starts each new account type
            if (previousTypeName.equals("") || (false == previousTypeName.equals(currentRow.get("ACTYPE_NAME")))) {

                Map<String, String> item = new HashMap<String, String>();
                item.put("NAME", currentRow.get("ACTYPE_NAME").toString());
                // Separator maps hold only NAME and KEY. The key "SEP" is how they differ from
                // account maps, whose KEY is the account class.
                item.put("KEY", "SEP");
                displayItems.add(item);

                previousTypeName = "" + currentRow.get("ACTYPE_NAME");
            }


            Map<String, String> item = new HashMap<String, String>();

            item.put("KEY", "" + currentRow.get("ACTYPE_CLASS"));
            item.put("NAME", "" + currentRow.get("USERACS_FULLACNUM"));
            item.put("MAIN", "" + "1");
            item.put("ACTYPE_CLASS", currentRow.get("ACTYPE_CLASS").toString());
            // The raw balance is kept next to the formatted BALANCE string.
            item.put("UNFORMAT_BAL", currentRow.get("USERACS_BAL").toString());

            // convert the balance to a formatted string
            String formattedBalance = CurrencyFormatter.format("" + currentRow.get("USERACS_BAL"), currentRow.get("USERACS_CURRCODE").toString());
            item.put("BALANCE", formattedBalance);
            displayItems.add(item);
        }
    }

    public class SyncTask extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... params) {
            try {
                // Nothing is synced unless network and certificate setup returns true.
                boolean connected = initNetworkAndCerts();
                if (connected) {
                    syncUserData(context);
                    // Pview sets syncOk to true before the task starts, so transactions are synced
                    // only if it is still true after the user-data sync.
                    if (syncOk) {
                        syncTransactions(context);
                    }
                }
            } catch (Exception s) {
            }finally {
            // Clearing the flag in finally lets refresh work again even after a failed or thrown
            // sync.
            syncing = false;
             }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The screen restarts only when a dialog was created in onPreExecute. The new
                // instance rereads the accounts, and this one is finished.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(AccountsMain.this, AccountsMain.class);
                    currentActivity.startActivity(intent);
                    finish();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onPreExecute() {
            try {
                // Runs on the UI thread before the background work. The dialog cannot be cancelled
                // and shows no progress amount.
                progressDialog = new ProgressDialog(AccountsMain.currentActivity);
                progressDialog.setTitle(context.getString(LabelStrings.sync_title));
                progressDialog.setMessage(context.getString(LabelStrings.sync_message));
                progressDialog.setCancelable(false);
                progressDialog.setIndeterminate(true);
                progressDialog.show();

                // The platform's dialog title id is looked up by name to apply the app typeface.
                // If the view is missing, the exception is caught and the dialog is still shown.
                int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
                TextView alertTitle = (TextView) progressDialog.findViewById(alertTitleId);
                alertTitle.setTypeface(AppConfig.customTypeface);
                TextView messageText = (TextView) progressDialog.findViewById(android.R.id.message);
                messageText.setTypeface(AppConfig.customTypeface);

            } catch (Exception s) {
            }
        }
    }

    @Override
    public void performSync() {
    }

    @Override
    public void Pview(View v) {
        // Both flags are set before execute so a quick second click sees syncing as true. The view
        // argument is not read.
        syncing = true;
        syncOk = true;
        SyncTask task = new SyncTask();
        task.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.accounts_main);

            context = getApplicationContext();
            dbHelper = new DatabaseManager(context);
            // SyncTask and the list adapter rely on currentActivity, so it must be set here before
            // either is used.
            currentActivity = this;

            // DISPLAY_SHOW_CUSTOM is needed for the custom view below to show.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.action_bar);

            ImageButton closeBtn = (ImageButton) findViewById(ViewIds.back_button);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            ImageView refreshBtn = (ImageView) findViewById(ViewIds.refresh_button);
            refreshBtn.setVisibility(View.VISIBLE);
            refreshBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (syncing == false) Pview(sharedView);
                }
            });

            lastSyncText = (TextView) findViewById(ViewIds.last_sync_text);
            try {
                // lastRefreshTime is split on a space into a date part and a time part. If the
                // time part is missing, the index error is caught and the label keeps its layout
                // text.
                String[] syncTimeParts = AppConfig.lastRefreshTime.split(" ");
                String syncDate = syncTimeParts[0];
                String syncTime = syncTimeParts[1];

                String syncString = DateFormatter.formatDate(syncDate).toString();
                lastSyncText.setText("Last Sync Time : " + syncString + " " + syncTime);
            } catch (Exception e) {
            }

            // Must run before the adapter is created, because the adapter reads displayItems.
            loadAccounts();

            accountList = (ListView) findViewById(ViewIds.account_list);
            accountAdapter = new TransactionAdapter(currentActivity, displayItems, context);
            accountList.setTag(1);
            accountList.setItemsCanFocus(false);
            accountList.setAdapter(accountAdapter);
            accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The row's type and account number are read back from its views. An empty
                        // type stops the click with no navigation.
                        TextView typeText = (TextView) view.findViewById(ViewIds.item_type);
                        String txnType = typeText.getText().toString();
                        TextView accountNumeric = (TextView) view.findViewById(ViewIds.account_number);
                        String accountNum = accountNumeric.getText().toString();

                        if (txnType.equals("")) return;

                        // AccountDetails reads these static fields, so they are set before its
                        // intent is started.
                        AccountDetails.accountNumber = accountNum;
                        AccountDetails.queryType = txnType;
                    } catch (Exception e) {
                        return;
                    }

                    Intent nextActivity = new Intent(context, AccountDetails.class);
                    startActivity(nextActivity);
                }
            });

        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Finishes only when all four stored values are null or empty; if any one is set, the
        // screen stays open.
        if ((AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase(""))
                && (AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase(""))
                && (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase(""))
                && (AppConfig.storedMpin == null || AppConfig.storedMpin.equalsIgnoreCase(""))) {
            finish();
        }
    }
}
