/*
 * Shows the stored notifications whose delete flag is '0' in a list under a custom action bar
 * titled ALERTS. loadNotifications reads rows from MNOTIFY, ordered by sequence number and then
 * detail serial, and turns each into a NotificationItem in a static list. The adapter is then
 * built over that list. Each creation also sets AppConfig.keepDaysSetting to "1". On resume the
 * screen finishes when all four stored credentials are empty.
 */
package com.cyrefen.mobilebank.account;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.ActionBar;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.NotificationAdapter;
import com.jalnolin.NotificationItem;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;

public class AlertActivity extends SyncActivity {

    public NotificationAdapter notificationAdapter;
    /**
     * Static list created on first load and reused afterwards. The adapter is built over it.
     */
    public static ArrayList notifications;
    /**
     * Set to the activity itself in onCreate, before loadNotifications uses it to open the
     * database.
     */
    public Context context;

    public void loadNotifications() {
        DatabaseManager dbHelper = new DatabaseManager(context);

        // The list is emptied on later loads so entries are not added twice.
        if (notifications == null)
            notifications = new ArrayList();
        else
            notifications.clear();

        dbHelper.openReadable();

        // Rows flagged as deleted are left out. Detail serial orders rows that share a sequence
        // number.
        String query = "SELECT MNOT_SEQ_NUM,MNOT_DTL_SL,MNOT_USER_ID,MNOT_DATE,MNOT_MSG,MNOT_DELETE FROM MNOTIFY  WHERE MNOT_DELETE = '0' ORDER BY MNOT_SEQ_NUM ASC,MNOT_DTL_SL ASC";
        ArrayList notificationRecords = dbHelper.query(query);

        // Closed before mapping because the records are already held in the returned list.
        dbHelper.close();

        ContentValues notificationRecord = new ContentValues();

        for (int i = 0; i < notificationRecords.size(); i++) {
            notificationRecord = (ContentValues) notificationRecords.get(i);

            NotificationItem notificationItem = new NotificationItem();

            // Each column is copied as a string into its own NotificationItem field, in query
            // order.
            notificationItem.setSeqNum(notificationRecord.getAsString("MNOT_SEQ_NUM"));
            notificationItem.setDetailSerial(notificationRecord.getAsString("MNOT_DTL_SL"));
            notificationItem.setUserId(notificationRecord.getAsString("MNOT_USER_ID"));
            notificationItem.setDate(notificationRecord.getAsString("MNOT_DATE"));
            notificationItem.setMessage(notificationRecord.getAsString("MNOT_MSG"));
            notificationItem.setDeleteFlag(notificationRecord.getAsString("MNOT_DELETE"));

            notifications.add(notificationItem);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.alert_activity);

            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));

            // Enable custom view mode
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            // Set the custom toolbar view
            getSupportActionBar().setCustomView(LayoutIds.action_bar);

            // Access the title in the toolbar using the provided ID
            TextView titleTextView = (TextView) findViewById(ViewIds.action_bar_title);
            // The title is set only when the custom action bar layout contains this view.
            if (titleTextView != null) {
                titleTextView.setTextColor(getResources().getColor(ColorIds.action_bar_text));
                titleTextView.setText("ALERTS");
            }

            // Must come before loadNotifications, which passes context to DatabaseManager.
            context = this;
            loadNotifications();

            // Each row uses the alert_item layout and follows the list's load order.
            notificationAdapter = new NotificationAdapter(this, LayoutIds.alert_item, notifications);
            ListView listView = (ListView) findViewById(ViewIds.alert_list);
            listView.setAdapter(notificationAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView parent, View view, int position, long id) {
                }
            });

            AppConfig.keepDaysSetting = "1";
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
            // Any exception during setup, including a failed database read, ends here and shows
            // one generic error.
            showMessage(9, "Error", "Device Access Error");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same check as on the accounts screen: it finishes only when user id, device id, mobile
        // number and MPIN are all null or empty.
        if ((AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase(""))
                && (AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase(""))
                && (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase(""))
                && (AppConfig.storedMpin == null || AppConfig.storedMpin.equalsIgnoreCase(""))) {
            finish();
        }
    }

    @Override
    public void performSync() {
    }
}
