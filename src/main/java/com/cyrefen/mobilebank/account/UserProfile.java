/*
 * Shows the customer profile as a list of label and value pairs. onCreate sets up the action bar,
 * creates the DatabaseManager and calls loadProfile. loadProfile reads the first row of the party
 * master joined with its branch and turns it into ProfileItem entries in the static items list. A
 * ProfileAdapter then binds that list to the profile ListView, and any exception during setup
 * shows a Device Access Error message.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.ProfileAdapter;
import com.jalnolin.ProfileItem;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppConfig;
import com.jalnolin.ViewIds;

import java.util.ArrayList;

public class UserProfile extends SyncActivity {
    public static Activity activity = null;
    public static DatabaseManager db = null;
    public static boolean flag = false;
    /**
     * Reused across openings: loadProfile clears it if it exists and creates it only the first
     * time.
     */
    public static ArrayList<ProfileItem> items = null;
    public static ContentValues valueSet = new ContentValues();
    public ProfileAdapter adapter;
    public Context context;

    @Override
    public void performSync() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same check as the ledger screen's onResume: the profile closes only when no user id,
        // device id, mobile number or MPIN is stored.
        if ((AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase("")) && ((AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase("")) && (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase("")))) {
            String storedMpin = AppConfig.storedMpin;
            if (storedMpin == null || storedMpin.equalsIgnoreCase("")) {
                finish();
            }
        }
    }

    public void loadProfile() {
        ArrayList<ProfileItem> existing = items;
        if (existing == null) {
            items = new ArrayList<>();
        } else {
            existing.clear();
        }
        // The database is closed straight after the query, and the rows are read from the returned
        // list afterwards.
        db.openReadable();
        // The query has no user filter and joins each party to its branch by code; only the first
        // row returned is shown.
        ArrayList profileRows = db.query("SELECT PARTYMAST_USERID,PARTYMAST_BRN_CODE,PARTYMAST_CLIENTCD,PARTYMAST_CLIENTNAME,PARTYMAST_ADDR1,PARTYMAST_ADDR2,PARTYMAST_ADDR3,PARTYMAST_ADDR4,PARTYMAST_CITY,PARTYMAST_TEL_MOB,PARTYMAST_TEL_RES,PARTYMAST_TEL_OFF,PARTYMAST_MAILID,MBRN_NAME  FROM LCODEPB_PARTYMASTER,LCODEPB_MBRN WHERE PARTYMAST_BRN_CODE = MBRN_CODE");
        db.close();
        ArrayList labels = new ArrayList();
        ArrayList values = new ArrayList();
        new ContentValues();
        if (profileRows.size() > 0) {
            ContentValues profile = (ContentValues) profileRows.get(0);
            // The branch shows as code-name and the address as four lines joined by newlines;
            // string concatenation writes a null column as the text null.
            values.add(profile.getAsString("PARTYMAST_BRN_CODE") + "-" + profile.getAsString("MBRN_NAME"));
            values.add(profile.getAsString("PARTYMAST_CLIENTCD"));
            values.add(profile.getAsString("PARTYMAST_CLIENTNAME"));
            values.add(profile.getAsString("PARTYMAST_ADDR1") + "\n" + profile.getAsString("PARTYMAST_ADDR2") + "\n" + profile.getAsString("PARTYMAST_ADDR3") + "\n" + profile.getAsString("PARTYMAST_ADDR4"));
            values.add(profile.getAsString("PARTYMAST_TEL_MOB"));
            // Residence phone and e-mail are added together only when the residence number is not
            // NIL, case ignored. The labels below use the same test, so labels and values stay the
            // same length: five items, or seven.
            if (!profile.getAsString("PARTYMAST_TEL_RES").equalsIgnoreCase("NIL")) {
                values.add(profile.getAsString("PARTYMAST_TEL_RES"));
                values.add(profile.getAsString("PARTYMAST_MAILID"));
            }
            labels.add("lblBranch");
            labels.add("lblCustomerCode");
            labels.add("lblName");
            labels.add("lblAddress");
            labels.add("lblMobile");
            if (!profile.getAsString("PARTYMAST_TEL_RES").equalsIgnoreCase("NIL")) {
                labels.add("lblResidence");
                labels.add("lblEmailid");
            }
        }
        // Labels and values are paired by index; with no profile row both lists are empty and
        // items stays empty.
        for (int i = 0; i < labels.size(); i++) {
            ProfileItem item = new ProfileItem();
            item.setLabel((String) labels.get(i));
            item.setValue((String) values.get(i));
            items.add(item);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.action_bar_custom);
            TextView titleView = (TextView) findViewById(ViewIds.action_bar_title);
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(ColorIds.action_bar_text));
                titleView.setText("USER PROFILE");
            }
            setContentView(LayoutIds.account_userprofile);
            this.context = getApplicationContext();
            db = new DatabaseManager(this.context);
            activity = this;
            loadProfile();
            // The adapter wraps the static items list that loadProfile just filled and lays each
            // entry out with the row view layout.
            ProfileAdapter profileAdapter = new ProfileAdapter(activity, LayoutIds.account_userprofile_row_view, items);
            this.adapter = profileAdapter;
            ((ListView) findViewById(ViewIds.profile_list)).setAdapter(profileAdapter);
            // Keeps the keyboard hidden when the screen opens.
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            showMessage(9, "Error", "Device Access Error");
        }
    }
}
