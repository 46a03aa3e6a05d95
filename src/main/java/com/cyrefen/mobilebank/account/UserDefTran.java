/*
 * Shows the current user's account heads from LCODEPB_UDA in a spinner. Its buttons open screens
 * to add an account, add a transaction to the selected head, or view that head's transactions.
 * onCreate loads the list once. Each launching button records itself in lastClickedView, and
 * onRestart reloads the list only when that marker is set and then clears it, so an account added
 * elsewhere appears on return. onResume closes the screen when AppConfig holds no login data.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.AppConfig;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * UserDefined Transaction Activity Class which displays existing Accounts and
 * provides buttons to Add Account, Transaction or view Transactions
 *
 */
public class UserDefTran extends SyncActivity {
    /**
     * Shared by onCreate and onRestart. It is opened only around each query and closed right
     * after.
     */
    public static DatabaseManager dbHelper;
    public static Button addAccountButton;
    public static Button addTranButton;
    public static Button viewTranButton;
    public static Spinner accountSpinner;
    /**
     * Query result list; each element is a ContentValues holding UDA_UDA_ACNUM.
     */
    public static ArrayList accountRows;
    public static ContentValues currentRow = new ContentValues();
    public Activity activity;
    public Context context;
    /**
     * Set by a button that started another activity. onRestart reads it to decide whether to
     * reload the accounts.
     */
    public static View lastClickedView = null;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.userDefTran);
            context = getApplicationContext();
            activity = this;
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.actionBarCustom);
            dbHelper = new DatabaseManager(context);

            // Account numbers are collected in ascending order. An empty result leaves the spinner
            // with no items.
            final List<String> accounts = new ArrayList<>();
            dbHelper.openReadable();
            // quotes are doubled so the value stays inside its SQL literal
            accountRows = dbHelper.query("SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID=\'" + String.valueOf(AppConfig.userId).replace("'", "''") + "\' ORDER BY UDA_UDA_ACNUM");
            dbHelper.close();
            currentRow.clear();
            accountSpinner = (Spinner) findViewById(ViewIds.accountSpinner);
            addAccountButton = (Button) findViewById(ViewIds.addAccountButton);
            addTranButton = (Button) findViewById(ViewIds.addTranButton);
            viewTranButton = (Button) findViewById(ViewIds.viewTranButton);
            // Copies UDA_UDA_ACNUM from each row into the spinner list. currentRow ends up holding
            // the last row read.
            for (int i = 0; i < accountRows.size(); i++) {
                currentRow = (ContentValues)accountRows.get(i);
                accounts.add(currentRow.getAsString("UDA_UDA_ACNUM"));
            }
            // Uses the platform's simple spinner layouts for the closed spinner and its drop-down.
            final ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(activity,android.R.layout.simple_spinner_item, accounts);
            accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(accountAdapter);
            final ImageButton backButton = (ImageButton)findViewById(ViewIds.backButton);
            // The back icon finishes this screen without setting the reload marker.
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    finish();
                }
            });
            addAccountButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // UserDefAddAcc is opened with no extras. Setting the marker makes the account
                    // list reload when this screen restarts.
                    final Intent intent = new Intent(context, UserDefAddAcc.class);
                    startActivity(intent);
                    lastClickedView = v;
                }
            });
            addTranButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // The selected head goes along as HEAD_CODE, which UserDefAddTran requires.
                    final Intent intent = new Intent(context, UserDefAddTran.class).putExtra("HEAD_CODE", String.valueOf(accountSpinner.getSelectedItem()).trim());
                    startActivity(intent);
                    lastClickedView = v;
                }
            });
            viewTranButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Objects.toString turns a missing selection into "", so an empty spinner
                    // shows "No Record to Display" instead of opening the list.
                    final String selectedAccount = Objects.toString(accountSpinner.getSelectedItem(), "").trim();
                    if (!selectedAccount.equalsIgnoreCase("")) {
                        // The chosen account is kept in AppConfig.selectedHeadCode and reaches the
                        // transaction list as the HEAD_CODE extra it reads.
                        AppConfig.selectedHeadCode = String.valueOf(accountSpinner.getSelectedItem()).trim();
                        final Intent intent = new Intent(context, UserDefViewTran.class).putExtra("HEAD_CODE", AppConfig.selectedHeadCode);
                        startActivity(intent);
                        lastClickedView = v;
                    }
                    else {
                        Toast.makeText(activity, "No Record to Display", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e) {}
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (lastClickedView != null)
        {
            final List<String> accounts = new ArrayList<>();
            dbHelper.openReadable();
            accountRows = dbHelper.query("SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID=\'" + String.valueOf(AppConfig.userId).replace("'", "''") + "\' ORDER BY UDA_UDA_ACNUM");
            dbHelper.close();
            currentRow.clear();
            for (int i = 0; i < accountRows.size(); i++) {
                currentRow = (ContentValues)accountRows.get(i);
                accounts.add(currentRow.getAsString("UDA_UDA_ACNUM"));
            }
            accountSpinner = (Spinner) findViewById(ViewIds.accountSpinner);
            final ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, accounts);
            accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            accountSpinner.setAdapter(accountAdapter);
        }
        // The marker is cleared on every restart, so a later restart without a button press does
        // not reload.
        lastClickedView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes only when user id, registered device id, registered mobile number and stored
        // MPIN are all null or empty.
        if (((AppConfig.userId == null) || AppConfig.userId.equalsIgnoreCase("")) && ((AppConfig.registeredDeviceId == null) || AppConfig.registeredDeviceId.equalsIgnoreCase("")) && ((AppConfig.registeredMobileNumber == null) || AppConfig.registeredMobileNumber.equalsIgnoreCase("")) && ((AppConfig.storedMpin == null) || AppConfig.storedMpin.equalsIgnoreCase("")))
            finish();
    }

    /**
     * Overrides the SyncActivity hook with no action.
     */
    @Override
    public void performSync() {}
}
