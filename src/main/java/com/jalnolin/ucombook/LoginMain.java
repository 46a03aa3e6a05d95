/*
 * Runs the app's login screen. It loads the registered user's identity from the local
 * LCODEPB_USERS table, then lets the user either request an OTP or log in with a four-digit PIN,
 * and moves on to the main, OTP, registration or store screens. Click handlers only set flags
 * (loginMode, websiteRequested, syncConfirmed) and call Pview. performSync reads those flags to
 * choose what to do: open the website, request an OTP, check the PIN locally when network setup
 * fails, or validate the PIN with the server. Identity values pass through static AppConfig fields
 * that loadUserCredentials fills and the later queries read.
 */
package com.jalnolin.ucombook;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.ServerRequest;
import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppConfig;
import com.jalnolin.RequestParams;
import com.jalnolin.StringIds;
import com.jalnolin.ViewIds;
import com.jalnolin.AnimIds;

import java.io.File;
import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteStatement;

public class LoginMain extends SyncActivity {
    public Context applicationContext;
    public static Activity currentActivity;
    /**
     * Created in onCreate. Every query method opens it and closes it again around each statement,
     * so no connection stays open between calls.
     */
    public DatabaseManager dbHelper;
    /**
     * Holds the rows of whichever query ran last. checkSyncedUser, validatePin and
     * loadUserCredentials all overwrite it and then read it right after their own query.
     */
    public ArrayList queryResult;
    public EditText pinInput;
    public Class pendingActivity;
    /**
     * "1" means the OTP button was pressed and "0" means the login button was pressed. performSync
     * only checks for "1", so the empty default behaves like a PIN login.
     */
    public String loginMode = "";
    public LinearLayout contentLayout;
    public DatabaseManager secondaryDbHelper = null;
    public ArrayList cachedRows = new ArrayList();
    public TextView titleText;
    /**
     * Static, so the first user row loaded by loadUserCredentials stays reachable from any
     * instance. It is cleared at the start of each load.
     */
    public static ContentValues userRecord = new ContentValues();
    /**
     * Set by the dialog in confirmSysncRefresh. When true, openMainScreen runs the full sync chain
     * even for a user who has already synced.
     */
    public static boolean syncConfirmed = false;
    public static boolean loginEnabled = true;
    /**
     * Set by the help layout's click handler. It is cleared by performSync on both of its
     * branches, so each tap opens the website at most once.
     */
    public Boolean websiteRequested = false;
    /**
     * Forwarded unchanged as extras to MainActivity. They stay "0" unless a successful
     * VALIDATE_INFO response supplies them.
     */
    public String dsbEnabled = "0", vlcEnabled = "0", vlcMessage = "0";

    /**
     * Sets AppConfig.firstLogin from a count of user rows that match the stored user id, mobile
     * number and device id and have a sync date. A count of "1" gives false. A count of "0", or a
     * null count, gives true. If the query result holds no rows, firstLogin keeps the false value
     * set at the top.
     */
    public void checkSyncedUser() {
        // Reset first so that firstLogin defaults to false when the query returns no rows.
        AppConfig.firstLogin = false;
        try {
            dbHelper.openReadable();
            // Needs AppConfig.userId, registeredMobileNumber and registeredDeviceId to be filled
            // beforehand, which loadUserCredentials does during onCreate.
            queryResult = dbHelper.query("SELECT COUNT(0) W_COUNT FROM LCODEPB_USERS "
                                              + "WHERE  USER_ID='" + AppConfig.userId + "' "
                                              + "AND USER_MOBILE_NO='" + AppConfig.registeredMobileNumber + "' "
                                              + "AND USER_IMEI_NO='" + AppConfig.registeredDeviceId + "'  "
                                              + "AND USER_SYNC_DATE IS NOT NULL");
        } catch (Exception e) {
        } finally {
            dbHelper.close();
        }

        if ((queryResult.size() > 0)) {
            if (((ContentValues) queryResult.get(0)).getAsString("W_COUNT") != null && !((ContentValues) queryResult.get(0)).getAsString("W_COUNT").equalsIgnoreCase("0")) {
                AppConfig.firstLogin = false;
            } else {
                AppConfig.firstLogin = true;
            }

        }

    }


    /**
     * Checks the PIN offline by encrypting what the user typed and looking for a user row whose
     * stored USER_MOBILE_PIN equals that string. A match is found only if encrypting the same PIN
     * gives the same stored text. A matching row without a sync date is rejected, as is the case
     * where no row matches. In both cases the PIN field is cleared.
     */
    public void validatePin() {
        cachedRows.clear();
        String pinNo = pinInput.getText().toString();
        // The encrypted form, not the typed PIN, is what gets compared and what is kept in
        // AppConfig.storedMpin.
        String encryptedMobilePin = encryptAes(pinNo, AppConfig.cipherKey.getBytes());

        try {
            dbHelper.openReadable();
            queryResult = dbHelper.query("SELECT * FROM LCODEPB_USERS WHERE USER_MOBILE_PIN='" + encryptedMobilePin + "'");
        } catch (Exception e) {
            showMessage(9, "Error", "Device Access Error");
            return;
        } finally {
            dbHelper.close();
        }
        if ((queryResult.size() > 0)) {
            // A user whose row matches but has never completed a sync cannot log in offline. That
            // user has to go through the online path first.
            if (((ContentValues) queryResult.get(0)).getAsString("USER_SYNC_DATE") != null) {
                AppConfig.storedMpin = encryptedMobilePin;
                Intent resultIntent = new Intent(LoginMain.this, MainActivity.class);
                resultIntent.putExtra("DSB_ENABLED", dsbEnabled);
                resultIntent.putExtra("VLC_ENABLED", vlcEnabled);
                resultIntent.putExtra("_VLC_MSG", vlcMessage);
                startActivity(resultIntent);
                // The activity is finished after the transition so that pressing back from
                // MainActivity does not return to the login screen.
                overridePendingTransition(AnimIds.c, AnimIds.b);
                finish();
            } else {
                showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.D));
                resetPinField();
            }
        } else {
            showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.E));
            resetPinField();
        }

    }

    /**
     * Posts the clear-and-focus step to the UI thread, so callers may use it from any thread. Any
     * exception it raises is swallowed.
     */
    public void resetPinField() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        pinInput.setText("");
                        pinInput.requestFocus();
                    } catch(Exception e) {
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    public final void initState() {
    }

    /**
     * Continues after a successful server login. A returning user who did not ask to sync is
     * checked locally through validatePin. Otherwise the code runs syncUserData, then
     * syncTransactions, then loadUserAccount, and each step runs only while SyncActivity.syncOk is
     * still true. If any step clears the flag, the user sees SyncActivity.syncMessage and stays on
     * this screen.
     */
    public void openMainScreen() {
        try {
            // For example, with firstLogin false and syncConfirmed false, the sync chain is
            // skipped completely.
            if (!AppConfig.firstLogin && !syncConfirmed) {
                loadUserAccount(dbHelper);
                validatePin();
            } else {
                syncUserData(applicationContext);
                if (!SyncActivity.syncOk) {
                    showMessage(9, "Error", SyncActivity.syncMessage);
                    return;
                }

                if (SyncActivity.syncOk) {
                    syncTransactions(applicationContext);
                }

                if (SyncActivity.syncOk) {
                    loadUserAccount(dbHelper);
                }

                if (SyncActivity.syncOk) {
                    Intent resultIntent = new Intent(LoginMain.this, MainActivity.class);
                    resultIntent.putExtra("DSB_ENABLED", dsbEnabled);
                    resultIntent.putExtra("VLC_ENABLED", vlcEnabled);
                    resultIntent.putExtra("_VLC_MSG", vlcMessage);
                    startActivity(resultIntent);
                    finish();
                } else {
                    // Sends a failed late sync step to the catch block below, so the message shown
                    // is SyncActivity.syncMessage in that case too.
                    throw new Exception();
                }
            }
        } catch (Exception e) {
            showMessage(9, "Error", SyncActivity.syncMessage);
        }
    }

    /**
     * Sends a GEN_INFO request once network setup succeeds. On an error, the rememberMe setting
     * decides between showUpdateDialog and a plain error message. On success, the user row is
     * flagged for a new OTP and OtpScreen opens in a fresh task.
     */
    public void requestOtp() {
        try {
            // Refreshes AppConfig.appVersion before the request is built.
            loadAppVersionCode();
            if (initNetworkAndCerts()) {
                AppConfig.locationEnabled = true;
                RequestParams requestParam = new RequestParams();
                ServerRequest serverRequest = new ServerRequest();
                serverRequest.setService("GEN_INFO");
                requestParam.put("SYSC_PM_REQ", "0");
                serverRequest.send(requestParam);
                if (serverRequest.hasError()) {
                    if (AppConfig.rememberMe) {
                        showUpdateDialog(serverRequest.getErrorMessage());
                    } else {
                        showMessage(9, "Error", serverRequest.getErrorMessage());
                    }
                } else {
                    // Has to run before this activity finishes, because it reads the identity
                    // fields in AppConfig and writes to the local table.
                    markOtpPending();
                    showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.H));
                    Intent resultIntent = new Intent(LoginMain.this, OtpScreen.class);
                    resultIntent.putExtra("finish", true);
                    // CLEAR_TASK together with NEW_TASK clears the existing task, so OtpScreen
                    // becomes its root and pressing back cannot return to this screen.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(resultIntent);
                    finish();

                }
            } else {
                showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.F));
            }
        } catch (Exception e) {
            showMessage(9, "Error", "Device Access Error");
        }
    }

    /**
     * Stores the integer versionCode as a string. If the package lookup fails,
     * AppConfig.appVersion keeps its previous value.
     */
    public void loadAppVersionCode() {
        PackageInfo pInfo;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            AppConfig.appVersion = String.valueOf(pInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e1) {
        }

    }

    /**
     * Shows a dialog for an update the user may postpone. It is built on the UI thread of the
     * static currentActivity, which onCreate sets. The dialog cannot be cancelled, so the user has
     * to pick a button. Choosing Update Now opens the store listing and finishes this screen.
     * Choosing Update Later continues the login through openMainScreen, just as if no update had
     * been flagged.
     */
    public void showOptionalUpdateDialog(String message) {
        try {
            LoginMain.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(LoginMain.currentActivity);
                    alertBuilder.setTitle(getResources().getString(StringIds.a));
                    alertBuilder.setMessage(message);
                    alertBuilder.setCancelable(false);

                    alertBuilder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.jalnolin.ucombook"));
                                startActivity(myIntent);
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    });
                    alertBuilder.setNegativeButton("Update Later", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            openMainScreen();
                        }
                    });

                    androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                    alert.show();
                    // Styles the buttons after show(), because an AlertDialog creates its button
                    // views only once it is shown.
                    styleDialogButtons(alert, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reads the first user row and copies its id, mobile number and device id into AppConfig,
     * where later queries and markOtpPending use them. With no rows, the device is treated as
     * unregistered and RegisterScreen opens. finish() does not stop the rest of onCreate, so
     * onCreate keeps setting up the views.
     */
    public void loadUserCredentials() {
        cachedRows.clear();
        dbHelper.openReadable();
        queryResult = dbHelper.query("SELECT USER_ID,USER_MOBILE_NO,USER_IMEI_NO FROM LCODEPB_USERS");
        dbHelper.close();

        userRecord.clear();
        if (queryResult.size() > 0) {
            userRecord = (ContentValues) queryResult.get(0);
            AppConfig.userId = (String) userRecord.get("USER_ID");
            AppConfig.registeredMobileNumber = (String) userRecord.get("USER_MOBILE_NO");
            AppConfig.registeredDeviceId = (String) userRecord.get("USER_IMEI_NO");
        } else {
            startActivity(new Intent(this, RegisterScreen.class));
            finish();
        }
    }

    /**
     * Sets USER_NEWOTP_FLG to "1" on the current user's row. The values are bound as parameters
     * instead of being joined into the SQL text. Failures are ignored, and the database is closed
     * in every case.
     */
    public void markOtpPending() {
        try {
            dbHelper.openReadable();
            SQLiteStatement updateStmt = dbHelper.getDatabase().compileStatement("UPDATE LCODEPB_USERS SET USER_NEWOTP_FLG=? WHERE USER_ID=? AND USER_MOBILE_NO=? AND USER_IMEI_NO=?");

            updateStmt.bindString(1, "1");
            updateStmt.bindString(2, AppConfig.userId);
            updateStmt.bindString(3, AppConfig.registeredMobileNumber);
            updateStmt.bindString(4, AppConfig.registeredDeviceId);
            updateStmt.executeUpdateDelete();

        } catch (Exception e) {
        } finally {
            dbHelper.close();

        }
    }

    /**
     * Asks whether to sync before the login continues. Both buttons pass the same view on to
     * Pview. The only difference is the value left in syncConfirmed, which later steers
     * openMainScreen.
     */
    public void confirmSysncRefresh(final View view) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want your ePassbook to Sync your data?").setTitle(applicationContext.getString(StringIds.a)).setCancelable(false).setPositiveButton(applicationContext.getString(StringIds.t), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    syncConfirmed = true;
                    Pview(view);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton(applicationContext.getString(StringIds.s), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    syncConfirmed = false;
                    Pview(view);
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
            // The message and button views can only be looked up after show(). Any failure here is
            // caught silently, so the dialog still stays usable.
            TextView messageTextView = (TextView) alert.findViewById(android.R.id.message);

            messageTextView.setTextSize(14);
            Button btnPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            Button btnNegative = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
            btnPositive.setTextSize(14);
            btnNegative.setTextSize(14);
        } catch (Exception e) {
        }
    }

    /**
     * Asks before leaving. Confirming calls System.exit, which ends the whole process instead of
     * finishing only this activity.
     */
    @Override
    public void onBackPressed() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(applicationContext.getString(StringIds.G)).setTitle(LoginMain.this.applicationContext.getString(StringIds.l)).setCancelable(false).setPositiveButton(applicationContext.getString(StringIds.t), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    System.exit(1);
                }
            });
            builder.setNegativeButton(applicationContext.getString(StringIds.s), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the screen. The order matters: the static activity reference, the application context
     * and the database helper are set before loadUserCredentials and the handlers use them. Any
     * exception during setup is reported through prepareDialog with code "001".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.C);
            getSupportActionBar().hide();
            TextView v = (TextView) findViewById(ViewIds.U3);
            v.setText("Example mPassbook");
            v.setTextColor(getResources().getColor(ColorIds.d));
            v.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf"));
            currentActivity = LoginMain.this;
            LoginMain.this.applicationContext = getApplicationContext();
            pendingActivity = null;
            dbHelper = new DatabaseManager(getBaseContext());
            initState();
            // Sets up the log location: the log folder takes the app folder path, the folder is
            // created if it is missing, and the log file path is then built inside it.
            AppConfig.logFolderPath = AppConfig.appFolderPath;

            File path = new File(AppConfig.logFolderPath);
            if (!path.exists()) {
                path.mkdirs();
            }

            AppConfig.appFolderPath = AppConfig.logFolderPath;
            AppConfig.logFilePath = AppConfig.appFolderPath + File.separator + "epassbk.log";

            loadUserCredentials();
            Button btnOtp = (Button) findViewById(ViewIds.R);
            Button btnLogin = (Button) findViewById(ViewIds.T);

            titleText = (TextView) findViewById(ViewIds.M);
            pinInput = (EditText) findViewById(ViewIds.u2);

            // Only onTextChanged does anything. The other two callbacks are empty because
            // TextWatcher requires them.
            TextWatcher pinFieldWatcher = new TextWatcher() {

                public void afterTextChanged(Editable arg0) {
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Hide the keyboard once the four-digit PIN has been entered.
                    if (s.length() == 4) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(pinInput.getWindowToken(), 0);
                    }
                }

            };

            pinInput.addTextChangedListener(pinFieldWatcher);

            TextView versionText = findViewById(ViewIds.m4);
            String version = "";

            try {
                PackageInfo pInfo;
                pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
                version = pInfo.versionName;
                versionText.setText("Version " + version);
            } catch (Exception e) {
            }

            btnOtp.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    loginMode = "1";
                    Pview(v);
                }
            });
            // Resets syncOk and recalculates AppConfig.firstLogin before the hand-off, so that
            // openMainScreen later sees fresh values instead of those left from an earlier
            // attempt.
            btnLogin.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    syncOk = true;
                    loginMode = "0";
                    checkSyncedUser();
                    Pview(v);
                }
            });

            final LinearLayout parentLinearLayout = (LinearLayout) findViewById(ViewIds.G0);
            LinearLayout helpLayout = (LinearLayout) findViewById(ViewIds.v2);
            LinearLayout parentLayoutHelp = (LinearLayout) findViewById(ViewIds.t2);

            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    try {
                        websiteRequested = true;
                        Pview(view);
                    } catch (Exception e) {
                    }

                }
            });
            titleText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Sansation-Bold.ttf"));
            pinInput.setTypeface(AppConfig.customTypeface);
            btnOtp.setTypeface(AppConfig.customTypeface);
            btnLogin.setTypeface(AppConfig.customTypeface);

            contentLayout = (LinearLayout) findViewById(ViewIds.s2);
            final View rootView = findViewById(ViewIds.F);
            // Runs on every layout pass. It guesses whether the keyboard is visible from how much
            // of the screen sits below the visible frame. With a screen height of 2000 and
            // r.bottom at 1200, keypadHeight is 800, which is above 300, so the content shifts up
            // by 100. With r.bottom at 1900, keypadHeight is 100 and the margin goes back to 0.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();

                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();

                    int keypadHeight = screenHeight - r.bottom;

                    if (keypadHeight > screenHeight * 0.15) { // 0.15 ratio is perhaps enough to determine keypad height.

                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, -100, 0, 0);
                        // Applies the new params only when the top margin actually changes.
                        // Setting params on every pass would start another layout and call this
                        // listener again.
                        if (((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin != lp.topMargin) contentLayout.setLayoutParams(lp);
                    } else {
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        lp.setMargins(0, 0, 0, 0);
                        if (((LinearLayout.LayoutParams) contentLayout.getLayoutParams()).topMargin != lp.topMargin) contentLayout.setLayoutParams(lp);
                    }
                }

            });


            // Keeps the keyboard hidden when the screen first opens, until the user taps the PIN
            // field.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        } catch (Exception e) {
            prepareDialog(9, "Error", "001", true);
        }
    }

    /**
     * Handles the action that the last click asked for. Checks run in this order: a website
     * request, then an OTP request, then an empty PIN, then local validation when network setup
     * fails, and finally the server login.
     */
    @Override
    public void performSync() {
        try {
            if (websiteRequested) {
                if (!initNetworkAndCerts()) {
                    websiteRequested = false;
                    showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.F));
                } else {
                    websiteRequested = false;
                    Intent intentOpenBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.passbook.example/"));
                    this.startActivity(intentOpenBrowser);
                }
                // Returns here so that a help tap never goes on into the login logic, whatever
                // loginMode holds.
                return;
            }

            if (loginMode.equalsIgnoreCase("1")) {
                requestOtp();
                return;
            }

            if (pinInput.getText().toString().equals("")) {
                showMessage(9, LoginMain.this.applicationContext.getString(StringIds.l), applicationContext.getString(StringIds.J));
                resetPinField();
                return;
            }

            // Without network access the PIN is checked against the local database.
            if (!initNetworkAndCerts()) {
                loadUserAccount(dbHelper);
                validatePin();
                return;
            }


            // The PIN is encrypted and saved to AppConfig.storedMpin before the request is sent,
            // so the saved value is already set even if the request fails.
            String pinNo = pinInput.getText().toString();
            String encryptedCipherString = encryptAes(pinNo, AppConfig.cipherKey.getBytes());
            AppConfig.storedMpin = encryptedCipherString;
            AppConfig.locationEnabled = true;
            loadAppVersionCode();

            RequestParams requestParam = new RequestParams();
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.setService("VALIDATE_INFO");

            requestParam.put("SYSC_PM_REQ", "0");
            requestParam.put("MPIN_NO", encryptedCipherString);
            requestParam.put("METHOD_NAME", "LOGIN");
            serverRequest.send(requestParam);

            if (serverRequest.hasError()) {
                if (AppConfig.rememberMe) {
                    // With rememberMe on, the first failure sets altCert and calls Pview(null). If
                    // this method runs again with altCert already true and fails again, the
                    // failure goes to showUpdateDialog instead.
                    if (altCert) {
                        showUpdateDialog(serverRequest.getErrorMessage());
                    } else {
                        altCert = true;
                        Pview(null);
                    }
                } else {
                    showMessage(9, "Error", serverRequest.getErrorMessage());
                    resetPinField();
                }
            } else {
                AppConfig.storedMpin = encryptedCipherString;

                String serverFlag = serverRequest.getValue("result");
                String forceUpdate = "";

                if (serverRequest.getValue("DSB_ENABLED") != null) {
                    dsbEnabled = serverRequest.getValue("DSB_ENABLED");
                }
                if (serverRequest.getValue("VLC_ENABLED") != null) {
                    vlcEnabled = serverRequest.getValue("VLC_ENABLED");
                }
                // Unlike the two flags above, which keep their earlier values when missing,
                // VLC_MSG falls back to "0" whenever the response does not include it.
                if (serverRequest.getValue("VLC_MSG") != null) {
                    vlcMessage = serverRequest.getValue("VLC_MSG");
                } else {
                    vlcMessage = "0";
                }

                // A result of "0" ends the login in a fatal dialog. A result of "1" goes on to the
                // update check. Any other result value leads to no action.
                if (serverFlag.equalsIgnoreCase("0")) {
                    showFatalDialog(serverRequest.getValue("DISPLAY_MSG"));
                } else if (serverFlag.equalsIgnoreCase("1")) {
                    forceUpdate = serverRequest.getValue("FORCE_UPDATE");
                    // FORCE_UPDATE "Y" shows the blocking update dialog and "N" offers the
                    // optional one. Any other value, including a missing one, goes straight on to
                    // openMainScreen.
                    if ("Y".equalsIgnoreCase(forceUpdate)) {
                        showUpdateDialog(serverRequest.getValue("DISPLAY_MSG"));
                    } else if ("N".equalsIgnoreCase(forceUpdate)) {
                        showOptionalUpdateDialog(serverRequest.getValue("DISPLAY_MSG"));
                    } else {
                        openMainScreen();
                    }
                }
            }
        } catch (Exception e) {
            // Every exception raised in this method, whatever its cause, is shown as a timed-out
            // request.
            showMessage(9, "Error", "Request timed out, Please try to login again");
        }
    }


}
