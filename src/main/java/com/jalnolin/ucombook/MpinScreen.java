/*
 * Screen where the user chooses a four-character mPIN, enters it twice, and, once a server request
 * returns without error, stores it encrypted in the local LCODEPB_USERS table before moving to
 * LoginMain. onCreate wires the views, the log folder and the database helper, and hands
 * save-button taps to Pview, inherited from SyncActivity. performSync validates both fields, sends
 * a VALIDATE_MPIN request, then calls saveMpinToDb and posts the success dialog to the UI thread.
 * Anonymous listeners reach the views through the static getters, and the static currentActivity
 * set in onCreate is read by the success runnable and the LoginMain intent.
 */
package com.jalnolin.ucombook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.io.File;
import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteStatement;

public class MpinScreen extends SyncActivity {
    public LinearLayout logoLayout;
    public LinearLayout formLayout;
    public EditText mpinInput;
    public EditText confirmInput;
    /**
     * Set in onCreate to the newest instance, so a later MpinScreen replaces it; the success
     * runnable and the LoginMain intent both read it.
     */
    public static Activity currentActivity;
    public Context applicationContext;
    public Class targetClass;
    /**
     * Created once in onCreate; saveMpinToDb opens it and closes it again on each save.
     */
    public DatabaseManager dbHelper;
    /**
     * Rows from the last SELECT on LCODEPB_USERS; only its size is read, to choose between UPDATE
     * and INSERT.
     */
    public ArrayList queryResults;
    public DatabaseManager spareDbHelper = null;
    public ArrayList pendingList = new ArrayList();
    public static ContentValues contentValues = new ContentValues();

    private void prepareLayout() {
    }

    public static LinearLayout getLogoLayout(MpinScreen object) {
        return object.logoLayout;
    }

    public static LinearLayout getFormLayout(MpinScreen object) {
        return object.formLayout;
    }

    public static EditText getMpinInput(MpinScreen object) {
        return object.mpinInput;
    }

    public static EditText getConfirmInput(MpinScreen object) {
        return object.confirmInput;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup jumps to the catch below, and the remaining setup steps are
        // skipped.
        try {
            super.onCreate(savedInstanceState);
            currentActivity = this;
            targetClass = null;
            setContentView(LayoutIds.mpinScreen);
            logoLayout = (LinearLayout) findViewById(ViewIds.logoLayout);
            getSupportActionBar().hide();
            TextView headerText = (TextView) findViewById(ViewIds.headerText);
            headerText.setText("Example mPassbook");
            headerText.setTextColor(getResources().getColor(ColorIds.headerTextColor));
            headerText.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf"));
            prepareLayout();
            // Creates the app folder if it is absent and builds the log file path as epassbk.log
            // inside it; afterwards logFolderPath and appFolderPath hold the same path.
            AppConfig.logFolderPath = AppConfig.appFolderPath;
            File dir = new File(AppConfig.logFolderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            AppConfig.appFolderPath = AppConfig.logFolderPath;
            AppConfig.logFilePath = AppConfig.appFolderPath + File.separator + "epassbk.log";
            applicationContext = getApplicationContext();
            dbHelper = new DatabaseManager(applicationContext);
            Button saveButton = (Button) findViewById(ViewIds.saveButton);
            mpinInput = (EditText) findViewById(ViewIds.mpinInput);
            confirmInput = (EditText) findViewById(ViewIds.confirmInput);
            mpinInput.setTypeface(AppConfig.customTypeface);
            confirmInput.setTypeface(AppConfig.customTypeface);
            saveButton.setTypeface(AppConfig.customTypeface);
            // Taps are passed, with the tapped view, to Pview inherited from SyncActivity.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MpinScreen.this.Pview(v);
                }
            });
            formLayout = (LinearLayout) findViewById(ViewIds.formLayout);
            final View rootLayout = findViewById(ViewIds.rootLayout);
            rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Hide the logo and pull the form up while the soft keyboard covers more than 15% of the screen.
                    Rect visibleFrame = new Rect();
                    rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                    int rootHeight = rootLayout.getRootView().getHeight();
                    // Example: with a root height of 2000 px the limit is 300 px; a visible frame
                    // ending at 1200 leaves 800 px covered, so the logo hides and the form gets a
                    // -100 px top margin.
                    if (rootHeight - visibleFrame.bottom > rootHeight * 0.15d) {
                        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(0, -100, 0, 0);
                        MpinScreen.getLogoLayout(MpinScreen.this).setVisibility(View.GONE);
                        // Params are replaced only when the top margin differs, because
                        // setLayoutParams requests a new layout, which fires this listener again;
                        // without the check every pass would request another pass.
                        if (((ViewGroup.MarginLayoutParams) MpinScreen.getFormLayout(MpinScreen.this).getLayoutParams()).topMargin != params.topMargin) MpinScreen.getFormLayout(MpinScreen.this).setLayoutParams(params);
                        return;
                    }
                    MpinScreen.getLogoLayout(MpinScreen.this).setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    params2.setMargins(0, 0, 0, 0);
                    if (((ViewGroup.MarginLayoutParams) MpinScreen.getFormLayout(MpinScreen.this).getLayoutParams()).topMargin != params2.topMargin) MpinScreen.getFormLayout(MpinScreen.this).setLayoutParams(params2);
                }
            });
            // Keeps the soft keyboard closed when the screen first opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            // Any setup failure shows dialog code 001 through SyncActivity's prepareDialog.
            prepareDialog(9, "Error", "001", true);
        }
    }

    public void resetInputs() {
        try {
            // Posted with runOnUiThread so callers on any thread can clear the fields; on the UI
            // thread it runs at once. Both fields are emptied, focus returns to the mPIN field,
            // and errors are dropped.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MpinScreen.getMpinInput(MpinScreen.this).setText("");
                        MpinScreen.getConfirmInput(MpinScreen.this).setText("");
                        MpinScreen.getMpinInput(MpinScreen.this).requestFocus();
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Encrypts the entered mPIN with AppConfig.cipherKey and stores it in LCODEPB_USERS, resetting
     * USER_NEWOTP_FLG to "0". It updates when the table has any row and inserts otherwise. Errors
     * reach the caller, and the finally block closes the database on every path.
     */
    public void saveMpinToDb() {
        this.pendingList.clear();
        // Encryption runs before the try block, so an exception here propagates without opening
        // the database and without reaching the finally block.
        String encryptedMpin = encryptAes(this.mpinInput.getText().toString(), AppConfig.cipherKey.getBytes());
        try {
            this.dbHelper.openReadable();
            this.queryResults = this.dbHelper.query("SELECT * FROM LCODEPB_USERS");
            contentValues.clear();
            if (this.queryResults.size() > 0) {
                SQLiteStatement updateStmt = this.dbHelper.getDatabase().compileStatement("UPDATE LCODEPB_USERS SET USER_NEWOTP_FLG=?,USER_MOBILE_PIN=? WHERE USER_ID=? AND USER_MOBILE_NO=? AND USER_IMEI_NO=?");
                updateStmt.bindString(1, "0");
                updateStmt.bindString(2, encryptedMpin);
                updateStmt.bindString(3, AppConfig.userId);
                // The phone number slot takes AppConfig.registeredMobileNumber and the IMEI slot takes
                // AppConfig.registeredDeviceId. The INSERT below binds the same fields to the same columns,
                // so a row it creates is the row this UPDATE matches later.
                updateStmt.bindString(4, AppConfig.registeredMobileNumber);
                updateStmt.bindString(5, AppConfig.registeredDeviceId);
                // Only rows matching all three bound values change; if the stored row holds
                // another user, number or device, nothing is updated and no error is raised.
                updateStmt.executeUpdateDelete();
            } else {
                SQLiteStatement insertStmt = this.dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_USERS(USER_ID,USER_MOBILE_NO,USER_IMEI_NO,USER_REGISTN_TIME,USER_LAST_ACCESS_TIME,USER_OTP,USER_MOBILE_PIN,USER_NEWOTP_FLG) VALUES (?,?,?,?,?,?,?,?)");
                insertStmt.bindString(1, AppConfig.userId);
                insertStmt.bindString(2, AppConfig.registeredMobileNumber);
                insertStmt.bindString(3, AppConfig.registeredDeviceId);
                // Registration time, last access time and OTP are stored as empty strings.
                insertStmt.bindString(4, "");
                insertStmt.bindString(5, "");
                insertStmt.bindString(6, "");
                insertStmt.bindString(7, encryptedMpin);
                insertStmt.bindString(8, "0");
                insertStmt.executeInsert();
            }
        } finally {
            this.dbHelper.close();
        }
    }

    public void showSuccessDialog(String alertMsg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so Ok is the only way out; it opens LoginMain and
            // finishes this screen.
            builder.setMessage(alertMsg).setTitle(this.applicationContext.getString(StringIds.dialogTitle)).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(MpinScreen.currentActivity, LoginMain.class);
                    MpinScreen.this.startActivity(intent);
                    MpinScreen.this.finish();
                }
            });
            Dialog welcomeDialog = builder.create();
            // The title and message views are looked up after show(), because the dialog builds
            // them then; if one is not found, setTypeface throws on null and the catch drops it,
            // leaving the dialog shown with default fonts.
            welcomeDialog.show();
            ((TextView) welcomeDialog.findViewById(appContext.getResources().getIdentifier("alertTitle", "id", "android"))).setTypeface(AppConfig.customTypeface);
            ((TextView) welcomeDialog.findViewById(android.R.id.message)).setTypeface(AppConfig.customTypeface);
        } catch (Exception e) {
        }
    }

    @Override
    public void performSync() {
        try {
            String enteredMpin = this.mpinInput.getText().toString();
            String enteredConfirm = this.confirmInput.getText().toString();
            // Checks run in order and the first failure wins: empty mPIN, mPIN not four
            // characters, empty confirmation, confirmation not four characters, then mismatch.
            // Example: "123" fails the length check, shows invalidMpin and clears both fields.
            if (enteredMpin.equals("")) {
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.invalidMpin));
                resetInputs();
            } else if (enteredMpin.length() != 4) {
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.invalidMpin));
                resetInputs();
            } else if (enteredConfirm.equals("")) {
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.invalidConfirmMpin));
                resetInputs();
            } else if (enteredConfirm.length() != 4) {
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.invalidConfirmMpin));
                resetInputs();
            } else if (enteredMpin.equalsIgnoreCase(enteredConfirm)) {
                // If initNetworkAndCerts returns false, the connection error is shown and both
                // fields keep their text.
                if (initNetworkAndCerts()) {
                    byte[] key = AppConfig.cipherKey.getBytes();
                    // Both entries are encrypted with the same key and sent separately as NEW_MPIN
                    // and CONF_MPIN.
                    String encNewMpin = encryptAes(enteredMpin, key);
                    String encConfirmMpin = encryptAes(enteredConfirm, key);
                    AppConfig.locationEnabled = true;
                    RequestParams mpinParams = new RequestParams();
                    ServerRequest saveMpinRequest = new ServerRequest();
                    saveMpinRequest.setService("VALIDATE_MPIN");
                    mpinParams.put("SYSC_PM_REQ", "0");
                    mpinParams.put("NEW_MPIN", encNewMpin);
                    mpinParams.put("CONF_MPIN", encConfirmMpin);
                    saveMpinRequest.send(mpinParams);
                    // On a server error nothing is written to the database and both fields are
                    // cleared.
                    if (saveMpinRequest.hasError()) {
                        showMessage(9, "Error", saveMpinRequest.getErrorMessage());
                        resetInputs();
                        return;
                    }
                    // A failed write throws to the catch below, so the success dialog follows
                    // only a written row.
                    saveMpinToDb();
                    currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MpinScreen.this.showSuccessDialog(MpinScreen.this.applicationContext.getString(StringIds.mpinSetSuccess));
                        }
                    });
                    return;
                }
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.connectionError));
            } else {
                showMessage(9, this.applicationContext.getString(StringIds.dialogTitle), this.applicationContext.getString(StringIds.mpinMismatch));
                resetInputs();
            }
        } catch (Exception e) {
            // Any exception here, including a database failure thrown out of saveMpinToDb, ends in
            // this message, and the fields are not cleared.
            showMessage(9, "Error", "Device Access Error");
        }
    }

    @Override
    public void onBackPressed() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // super.onBackPressed is never called, so Back closes the screen only through Yes; No
            // just dismisses the dialog.
            builder.setMessage(this.applicationContext.getString(StringIds.exitConfirmation)).setTitle(this.applicationContext.getString(StringIds.dialogTitle)).setCancelable(false).setPositiveButton(appContext.getString(StringIds.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    MpinScreen.this.finish();
                }
            });
            builder.setNegativeButton(appContext.getString(StringIds.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            ((TextView) alertDialog.findViewById(appContext.getResources().getIdentifier("alertTitle", "id", "android"))).setTypeface(AppConfig.customTypeface);
            ((TextView) alertDialog.findViewById(android.R.id.message)).setTypeface(AppConfig.customTypeface);
            // Button fonts are set after show() for the same reason as the title; any failure in
            // this styling is dropped by the catch.
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTypeface(AppConfig.customTypeface);
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTypeface(AppConfig.customTypeface);
        } catch (Exception e) {
        }
    }
}
