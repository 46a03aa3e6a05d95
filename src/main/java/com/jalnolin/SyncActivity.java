/*
 * Base activity for screens that pull data from a remote service into a local SQLCipher database
 * and show dialogs around that work. Pview runs the subclass's performSync on a background
 * AsyncTask. A progress dialog is shown before the work, and any message queued in dialogId is
 * shown after it. The sync helpers share paging fields (totalCount, currentCount, tranRef,
 * maxDate) plus the static syncOk and syncMessage flags, so syncTransactions depends on the
 * tranRef left by syncUserData. A generated device id is kept AES-encrypted in shared preferences.
 */
package com.jalnolin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.gms.security.ProviderInstaller;

import java.io.InputStream;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.zetetic.database.sqlcipher.SQLiteStatement;

import org.apache.commons.codec.binary.Base64;

public abstract class SyncActivity extends AppCompatActivity {

    // =================================================================================
    //  Fields
    // =================================================================================
    public Activity activity;
    /**
     * Id of a dialog waiting to be shown; nonzero only while a message was queued behind a visible
     * progressDialog, and showPendingDialog resets it to 0 after showing it.
     */
    public int dialogId = 0;
    /**
     * Message and title read by onCreateDialog when it builds the spinnerDialog; set by
     * prepareDialog and showMessage before showDialog runs.
     */
    public String dialogMessage;
    public String dialogTitle;
    /**
     * Server paging counters kept as strings; each sync loop starts them at "0" and stops once
     * currentCount parses to at least totalCount.
     */
    public String currentCount;
    public String totalCount;
    /**
     * Date sent as TRAN_MAX_DATE on every transaction page and replaced by the server's
     * TRAN_MAXDATE reply; null until a reply sets it.
     */
    public String maxDate;
    /**
     * Set by syncUserData from the TRAN_REF reply value and sent back unchanged by
     * syncTransactions, so syncUserData must run first.
     */
    public String tranRef;
    /**
     * Static and overwritten by every SyncActivity constructor, so it always refers to the most
     * recently created instance rather than necessarily the current one.
     */
    public static Context appContext;
    /**
     * This class only ever empties this buffer, through clearErrorBuffer.
     */
    public static StringWriter errorBuffer = new StringWriter();
    public ProgressDialog progressDialog;
    /**
     * Reset to 0 whenever a message dialog is prepared, and set to 1 when its OK button is
     * pressed.
     */
    public static int okClicked = 0;
    /**
     * Dialog id 16; onCreateDialog builds the same date picker for it as for dateDialog.
     */
    static final int showPendingDialog = 16;
    public static Class nextActivity; // Activity started when the message dialog is confirmed
    /**
     * This class only sets this flag to false on a failed step; setting it back to true before a
     * new sync is up to the caller.
     */
    public static boolean syncOk = true;
    public boolean syncDone = false;
    /**
     * requestAccountStatement sends a request only while this is true and clears it on every exit,
     * so it must be set again before each call.
     */
    public static boolean statementMode = false;
    public String syncDate;
    /**
     * Human-readable reason for the last sync failure, paired with syncOk.
     */
    public static String syncMessage = "";
    /**
     * True after a date is picked and false after Cancel; onDateSelected overrides read it to tell
     * the two cases apart.
     */
    public static boolean dateSelected = false;
    /**
     * Shared scratch row. After it is assigned an element of rows it aliases that element, so a
     * later rowValues.clear() also empties that row inside the list.
     */
    public static ContentValues rowValues = new ContentValues();
    public static String lastValue = "";
    public static String tempValue = "";
    public String pendingText = "";
    public static String rootFalsePos = null;
    public static String rootFalsePosKey = "PREF_ROOTFALSPOS";
    /**
     * Its bytes form the AES key for the device-id preference; AES accepts only 16, 24 or 32 key
     * bytes, and any other length makes encryptAes and decryptAes return null.
     */
    public static String encryptionKey = "REPLACE_WITH_KEY";
    /**
     * Holds the decrypted id after readEncryptedPref but the Base64 ciphertext after
     * saveEncryptedPref, so its form depends on which method ran last.
     */
    public static String encryptedValue = null;
    /**
     * Used both as the shared-preferences file name and as the key inside that file; checkEncyKey
     * follows the same pattern.
     */
    public static String encryptedDeviceIdKey = "PREF_ENCDIN";
    public static String checkValue = null;
    public static String checkEncyKey = "PREF_CHECKENCY";
    static final int dateDialog = 5;
    /**
     * Date used to seed the date picker; month is zero-based, as DatePickerDialog expects, and all
     * three stay 0 unless something sets them.
     */
    public int year;
    public int month;
    public int day;
    public DatePickerDialog datePicker;
    /**
     * Most recent query result, a list of ContentValues with one per row.
     */
    public ArrayList rows;
    public DatabaseManager dbManager;
    /**
     * Only ever cleared in this class.
     */
    public ArrayList statements = new ArrayList();
    /**
     * Dialog id 9; onCreateDialog turns it into a plain message box with an OK button.
     */
    static final int spinnerDialog = 9;
    /**
     * Created lazily and reused; every request first clears the parameters and resets the client
     * so values from the previous call do not leak into it.
     */
    public RequestParams requestParams = null;
    public ServerRequest serviceClient = null;
    /**
     * Keystore most recently loaded by loadKeyStore; getCertificate on it supplies
     * AppConfig.publicKey.
     */
    public KeyStore keyStore;
    /**
     * Records which of the two version-1 certificates is active, so initNetworkAndCerts reloads
     * the same one.
     */
    public boolean altCert = false;
    /**
     * Copies the picked date into year, month and day, then marks it selected before calling the
     * onDateSelected hook, so the hook sees the new values.
     */
    public DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            dateSelected = true;
            onDateSelected();
        }
    };

    /**
     * Runs before the framework attaches a base context, so appContext can only be used for
     * resources and dialogs once the activity lifecycle has started.
     */
    public SyncActivity() {
        appContext = this;
        activity = this;
    }

    // =================================================================================
    //  Abstract Methods
    // =================================================================================
    public abstract void performSync();

    // =================================================================================
    //  Static & Utility Methods
    // =================================================================================

    public static synchronized String readEncryptedPref(Context context) {
        String encryptedDeviceIdPref = encryptedDeviceIdKey;
        encryptedValue = context.getSharedPreferences(encryptedDeviceIdPref, Context.MODE_PRIVATE).getString(encryptedDeviceIdPref, null);
        if (encryptedValue != null) {
            // A failed decryption replaces the cached value with null instead of keeping the
            // ciphertext.
            encryptedValue = decryptAes(encryptionKey.getBytes(), encryptedValue);
        }
        return encryptedValue;
    }

    /**
     * Builds count characters, each drawn uniformly with SecureRandom from a 62-character
     * alphanumeric alphabet; count 0 gives "", and a negative count throws from the StringBuilder
     * capacity.
     */
    public static String randomAlphanumeric(int count) {
        String abc = "0123456789qwertyuiopasdGHJKLZXCVBNMfghjklzxcvbnmQWERTYUIOPASDF";
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(count);
        for (int i = 0; i < count; i++) {
            // nextInt(62) returns 0..61, so every index stays inside the alphabet.
            char randomData = abc.charAt(random.nextInt(abc.length()));
            builder.append(randomData);
        }
        return builder.toString();
    }

    /**
     * Base64-decodes the input and decrypts it in one doFinal call; every failure, including a bad
     * key length, bad padding, malformed input or null text, ends in the catch and returns null.
     */
    public static String decryptAes(byte[] keyBytes, String encryptedText) {
        try {
            // The transformation name is built at runtime through HexDecoder and must resolve to
            // the same transformation that encryptAes uses, or stored values will not decrypt.
            String s = new HexDecoder().decode("4145532f4543422f504b43533550414444494e47");
            Cipher cipher = Cipher.getInstance(s);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] data = Base64.decodeBase64(encryptedText.getBytes());
            byte[] decryptedBytes = cipher.doFinal(data);
            // Bytes are turned back into text with the platform default charset, matching the
            // getBytes call in encryptAes.
            return new String(decryptedBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The exception passed in is not recorded; the method only empties errorBuffer, and it serves
     * as the catch-all handler throughout the class.
     */
    public static void clearErrorBuffer(Exception e) {
        try {
            errorBuffer.getBuffer().setLength(0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the string under checkEncyKey in a preferences file of the same name; commit writes
     * synchronously and blocks until the write finishes.
     */
    public static synchronized void saveCheckPref(Context context, String format) {
        String checkPref = checkEncyKey;
        SharedPreferences.Editor editor = context.getSharedPreferences(checkPref, Context.MODE_PRIVATE).edit();
        editor.putString(checkPref, format);
        editor.commit();
    }

    /**
     * Returns the stored string, or null if none exists, and caches it in checkValue.
     */
    public static synchronized String readCheckPref(Context context) {
        String checkPref = checkEncyKey;
        checkValue = context.getSharedPreferences(checkPref, Context.MODE_PRIVATE).getString(checkPref, null);
        return checkValue;
    }

    /**
     * If encryptAes fails, null is stored, and putString with null removes the key, so the next
     * readEncryptedPref returns null and getAppDeviceId generates a fresh id.
     */
    public synchronized void saveEncryptedPref(Context context, String value) {
        SharedPreferences preferences = context.getSharedPreferences(encryptedDeviceIdKey, Context.MODE_PRIVATE);
        encryptedValue = encryptAes(value, encryptionKey.getBytes());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(encryptedDeviceIdKey, encryptedValue);
        editor.commit();
    }

    // =================================================================================
    //  Helper Logic Methods
    // =================================================================================

    /**
     * Encrypts a plain-text string with the given AES key and returns it Base64-encoded.
     */
    public String encryptAes(String plainText, byte[] keyBytes) {
        try {
            // Must name the same transformation as decryptAes.
            String s = new HexDecoder().decode("4145532f4543422f504b43533550616464696e67");
            Cipher cipher = Cipher.getInstance(s);
            SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec);
            // Encrypts the platform-default byte encoding of the text in a single call.
            byte[] encrypted = cipher.doFinal(plainText.getBytes());
            // The ciphertext is Base64-encoded so it can be stored as a preference string.
            byte[] base64 = Base64.encodeBase64(encrypted);
            return new String(base64);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the stored device id, or builds one from the Android id, a timestamp and
     * a random suffix and stores it encrypted.
     */
    public String getAppDeviceId() {
        String deviceId = "";
        try {
            // Each call to readEncryptedPref decrypts again, and up to three calls are made; a
            // stored non-empty id is returned unchanged, which keeps the id stable across
            // launches.
            if (readEncryptedPref(appContext) != null && !readEncryptedPref(appContext).equalsIgnoreCase("")) {
                return readEncryptedPref(appContext);
            }
            // Reads the Settings.Secure ANDROID_ID value; when it is null nothing is stored and ""
            // is returned.
            String androidId = Settings.Secure.getString(activity.getContentResolver(), "android_id");
            if (androidId != null) {
                Calendar calendar = Calendar.getInstance();
                // The suffix is a 14-digit yyyyMMddHHmmss timestamp plus 6 random characters, so
                // for a 16-character Android id the result is 16 + 14 + 6 = 36 characters.
                String suffix = new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime()) + randomAlphanumeric(6);
                deviceId = androidId + suffix;
                // Persisting the id makes later calls return it through the early return above.
                saveEncryptedPref(appContext, deviceId);
            }
        } catch (Exception e) {
        }
        // Returns "" when no Android id is available or when an exception occurs before the id is
        // assembled.
        return deviceId;
    }

    /**
     * Returns a status message: a validation text for a blank email, the client's error message
     * after a send, the timeout text on any exception (a null emailId included), or "" when
     * statementMode was off and nothing was sent.
     */
    public String requestAccountStatement(Context context, String accountNumber, String fromDate, String toDate, Boolean narrationRequired, String statementType, String emailId) {
        String currentMessage = "";
        try {
            if (emailId.toString().equals("")) {
                currentMessage = "Send to Email cannot be blank";
            } else {
                if (requestParams == null) {
                    requestParams = new RequestParams();
                }
                requestParams.clear();
                if (serviceClient == null) {
                    serviceClient = new ServerRequest();
                }
                serviceClient.reset();
                // The whole request, the local note lookup included, happens only in statement
                // mode.
                if (statementMode) {
                    String str = "";
                    XmlBuilder builder = new XmlBuilder();
                    if (narrationRequired) {
                        // When narration is requested, this account's local transaction notes are
                        // gathered so they travel with the request; single quotes are doubled so
                        // the value fits inside the SQL string literal.
                        str = "SELECT TRAN_UDAN_DATE,TRAN_UDAN_CBSREFNUM,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE  FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_ACNUM ='" + String.valueOf(accountNumber).replace("'", "''") + "'";
                        // The date range is applied only when both dates are non-empty; otherwise
                        // every note for the account is included.
                        if (!fromDate.equalsIgnoreCase("") && !toDate.equalsIgnoreCase("")) {
                            str = str + " AND TRAN_UDAN_DATE BETWEEN '" + fromDate.replace("'", "''") + "' AND '" + toDate.replace("'", "''") + "'";
                        }
                        if (dbManager == null) {
                            dbManager = new DatabaseManager(context);
                        }
                        // The database is opened, queried and closed before any network work, so
                        // it is not held open during the request.
                        dbManager.openReadable();
                        rows = dbManager.query(str);
                        dbManager.close();
                        rowValues.clear();
                        builder.setColumn(0, "TRAN_UDAN_DATE");
                        builder.setColumn(1, "TRAN_UDAN_CBSREFNUM");
                        builder.setColumn(2, "TRAN_UDAN_HEAD_CODE");
                        builder.setColumn(3, "TRAN_UDAN_NOTE");
                        int recordCount = 0;
                        // Each note row becomes one XML row; recordCount always equals i, so
                        // values land in the row that addRow just created.
                        for (int i = 0; i < rows.size(); i++) {
                            rowValues = (ContentValues) rows.get(i);
                            builder.addRow();
                            builder.setValue(recordCount, 0, rowValues.getAsString("TRAN_UDAN_DATE"));
                            builder.setValue(recordCount, 1, rowValues.getAsString("TRAN_UDAN_CBSREFNUM"));
                            builder.setValue(recordCount, 2, rowValues.getAsString("TRAN_UDAN_HEAD_CODE"));
                            // The note text is wrapped in CDATA-style markers before XmlBuilder
                            // serializes it.
                            builder.setValue(recordCount, 3, "![CDATA[" + rowValues.getAsString("TRAN_UDAN_NOTE") + "]]");
                            recordCount++;
                        }
                    }
                    // Parameters are cleared again right before the request is assembled.
                    requestParams.clear();
                    serviceClient.reset();
                    serviceClient.setService("GEN_ACC_STMT");
                    requestParams.put("STMT_ACC_NUM", accountNumber);
                    requestParams.put("STMT_FROM_DATE", fromDate);
                    requestParams.put("STMT_UPTO_DATE", toDate);
                    requestParams.put("STMT_NOTE_REQ", narrationRequired.toString());
                    requestParams.put("STMT_HEAD_REQ", "false");
                    requestParams.put("STMT_TYPE", statementType);
                    requestParams.put("STMT_EMAIL_ID", emailId);
                    // Sent even without narration, in which case the builder holds only its column
                    // setup and no rows.
                    requestParams.put("STMT_UDA_DTL", builder.toXml());
                    serviceClient.send(requestParams);
                    currentMessage = serviceClient.getErrorMessage();
                }
            }
        } catch (Exception e) {
            currentMessage = "Connection Timeout.Please try after some time";
        }
        // Runs on every path, the error path included, so statement mode never persists past one
        // call.
        statementMode = false;
        return currentMessage;
    }

    // =================================================================================
    //  UI & Dialog Handling
    // =================================================================================

    public void prepareDialog(int dialogType, String title, String message, boolean registerMode) {
        try {
            dialogId = dialogType;
            dialogTitle = title;
            okClicked = 0;
            // Optionally replace the message with its mapped label text
            dialogMessage = registerMode && MessageLabels.labels.containsKey(message) ? (String) MessageLabels.labels.get(message) : message;

            if (progressDialog == null) {
                // Managed dialogs are cached by id, so removing the old one forces onCreateDialog
                // to rebuild it with the new title and message.
                removeDialog(dialogType);
                showDialog(dialogType);
                dialogId = 0;
            }
        } catch (Exception e) {
            clearErrorBuffer(e);
        }
    }

    /**
     * Called from Pview's onPostExecute to show a dialog that was queued while the progress dialog
     * was visible; with dialogId 0 it does nothing.
     */
    public void showPendingDialog() {
        try {
            if (dialogId > 0) {
                removeDialog(dialogId);
                showDialog(dialogId);
                dialogId = 0;
            }
        } catch (Exception e) {
            clearErrorBuffer(e);
        }
    }

    /**
     * Same as prepareDialog except that the message is used as is and nextActivity is cleared, so
     * pressing OK only closes the dialog.
     */
    public void showMessage(int dialogType, String title, String message) {
        try {
            dialogId = dialogType;
            dialogTitle = title;
            okClicked = 0;
            nextActivity = null;
            dialogMessage = message;

            if (progressDialog == null) {
                removeDialog(dialogType);
                showDialog(dialogType);
                dialogId = 0;
            }
        } catch (Exception e) {
            clearErrorBuffer(e);
        }
    }

    /**
     * Posts the dialog to the UI thread, so it can be called from background work. The dialog
     * cannot be cancelled and offers a single button that opens the app's store page and finishes
     * this activity. If no app handles that intent, the exception is swallowed and the activity
     * stays open.
     */
    public void showUpdateDialog(final String message) {
        try {
            final SyncActivity owner = this;
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(owner);
                    builder.setTitle(getResources().getString(StringIds.alertTitle));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.jalnolin.ucombook"));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    });

                    androidx.appcompat.app.AlertDialog dlg = builder.create();
                    dlg.show();
                    // Styling runs after show because the dialog's title, message and button views
                    // exist only once it is displayed.
                    styleDialogButtons(dlg, true, true);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Shows a non-cancellable message whose OK button dismisses the dialog and finishes this
     * activity; it is posted to the UI thread, so it is callable from background work.
     */
    public void showFatalDialog(final String message) {
        try {
            final SyncActivity owner = this;
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(owner);
                    builder.setTitle(getResources().getString(StringIds.alertTitle)).setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                    androidx.appcompat.app.AlertDialog dialog = builder.create();
                    dialog.show();
                    styleDialogButtons(dialog, true, false);

                    // Custom styling
                    TextView textView = dialog.findViewById(android.R.id.message);
                    textView.setTextSize(16);
                    textView.setTypeface(AppConfig.customTypeface);
                    TextView button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    button.setTextSize(18);
                    button.setTextColor(Color.parseColor("#0652a9"));
                    TextView button2 = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    button2.setTextColor(Color.parseColor("#0652a9"));
                    button2.setTextSize(18);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        // Edge-to-edge: keep the activity content clear of the status and navigation bars.
        try {
            final SyncActivity owner = this;
            ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setBackground(ContextCompat.getDrawable(owner, DrawableIds.windowBackground));
                v.setPadding(0, systemBars.top, 0, systemBars.bottom);
                // Returning CONSUMED stops the same insets from reaching child views, so they are
                // not padded a second time.
                return WindowInsetsCompat.CONSUMED;
            });
            WindowInsetsControllerCompat systemBars = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            // Light appearance requests dark bar icons, which suit the light window background.
            systemBars.setAppearanceLightStatusBars(true);
            systemBars.setAppearanceLightNavigationBars(true);
        } catch (Exception e) {
        }
    }

    @Override
    public Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        // Cases fall through to the date picker when building a dialog fails
        switch (id) {
            case spinnerDialog:
                try {
                    dialog = new AlertDialog.Builder(this).setMessage(dialogMessage).setTitle(dialogTitle).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        // OK records the click, opens nextActivity if one is set, and removes the
                        // cached dialog so the next showDialog rebuilds it with fresh text.
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                okClicked = 1;
                                if (nextActivity != null) {
                                    Intent intent = new Intent(getApplicationContext(), nextActivity);
                                    startActivity(intent);
                                }
                                removeDialog(id);
                            } catch (Exception e) {
                                clearErrorBuffer(e);
                            }
                        }
                    }).create();
                    return dialog;
                } catch (Exception e2) {
                    clearErrorBuffer(e2);
                }
            case dateDialog:
                try {
                    datePicker = new DatePickerDialog(this, dateListener, year, month, day);
                    datePicker.updateDate(year, month, day);
                    // Cancel marks the date as not selected and still calls onDateSelected, so the
                    // hook runs for both outcomes.
                    datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        dateSelected = false;
                                        onDateSelected();
                                    }
                                    datePicker.dismiss();
                                }
                            });
                    return datePicker;
                } catch (Exception e3) {
                    clearErrorBuffer(e3);
                }
            case showPendingDialog:
                try {
                    datePicker = new DatePickerDialog(this, dateListener, year, month, day);
                    datePicker.updateDate(year, month, day);
                    datePicker.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        dateSelected = false;
                                        onDateSelected();
                                    }
                                    datePicker.dismiss();
                                }
                            });
                } catch (Exception e4) {
                    clearErrorBuffer(e4);
                    // Only in this case does a failure return null instead of falling through.
                    dialog = null;
                    return dialog;
                }
                break;
            default:
                return null;
        }
        // Reached only through the break in the showPendingDialog case, so it returns the picker
        // built there.
        return datePicker;
    }

    /**
     * Empty hook for subclasses, called after both a date pick and a Cancel; check dateSelected to
     * tell them apart.
     */
    public void onDateSelected() {
    }

    /**
     * Must be called after show(). The title and message views are null-checked because a dialog
     * without a title has no title view. Sizes are in dip, 16 for the title and 14 for the
     * message, and the flags choose which buttons get the dialog button colour.
     */
    public void styleDialogButtons(androidx.appcompat.app.AlertDialog dialog, boolean positive, boolean negative) {
        TextView titleView = dialog.findViewById(android.R.id.title);
        TextView messageView = dialog.findViewById(android.R.id.message);

        if (titleView != null) titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);

        if (messageView != null) messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

        if (positive) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(ColorIds.dialogButton));
        }
        if (negative) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(ColorIds.dialogButton));
        }
    }

    // =================================================================================
    //  Certificate & Connection Setup
    // =================================================================================

    public boolean initNetworkAndCerts() {
        try {
            AppConfig.rememberMe = false;

            if (NetworkState.connectivityManager == null) {
                // The ConnectivityManager is cached in a static field, so the lookup happens once
                // per process.
                NetworkState.connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            NetworkInfo ni = NetworkState.connectivityManager.getActiveNetworkInfo();

            if (ni == null || !ni.isConnected()) {
                AppConfig.networkAvailable = false;
                return false;
            } else {
                AppConfig.networkAvailable = true;
            }
        } catch (Exception localException) {
            return false;
        }

        try {
            // Asks Google Play services to update the security provider; failures, such as when
            // Play services are unavailable, are ignored and the code continues with the existing
            // provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception localException) {
        }

        try {
            // Keystore values are assigned based on the configured version
            if (AppConfig.keystoreVersion == 2) {
                loadKeyStore(RawRes.keystoreV2, AppConfig.serverPassword);
                // A second stream is opened for certificateStream because loadKeyStore closes its
                // own stream once loading finishes.
                AppConfig.certificateStream = getResources().openRawResource(RawRes.keystoreV2);
                // The certificate is looked up under the AppConfig.serverUser alias; a missing
                // alias returns null, and the resulting exception is ignored.
                AppConfig.publicKey = (RSAPublicKey) keyStore.getCertificate(AppConfig.serverUser).getPublicKey();
            } else if (AppConfig.keystoreVersion == 1) {
                if (altCert) {
                    // Version 1 delegates to switchCertificate and keeps whichever certificate
                    // altCert last selected.
                    switchCertificate(2);
                } else {
                    switchCertificate(1);
                }
            } else if (AppConfig.keystoreVersion == 3) {
                loadKeyStore(RawRes.keystoreV3, AppConfig.serverPassword);
                AppConfig.certificateStream = getResources().openRawResource(RawRes.keystoreV3);
                AppConfig.publicKey = (RSAPublicKey) keyStore.getCertificate(AppConfig.serverUser).getPublicKey();
            }

        } catch (Exception localException) {
        }

        return true;
    }

    /**
     * Acts only when keystoreVersion is 1: argument 1 loads the primary certificate, and any other
     * value loads the alternative. altCert is updated before loading, so it reflects the choice
     * even when loading fails.
     */
    public void switchCertificate(int certificate) {
        try {
            // Switch the working keystore between the two version 1 certificates
            if (AppConfig.keystoreVersion == 1) {
                if (certificate == 1) {
                    altCert = false;
                    loadKeyStore(RawRes.keystoreV1, AppConfig.serverPassword);
                    AppConfig.certificateStream = getResources().openRawResource(RawRes.keystoreV1);
                    AppConfig.publicKey = (RSAPublicKey) keyStore.getCertificate(AppConfig.serverUser).getPublicKey();
                } else {
                    altCert = true;
                    loadKeyStore(RawRes.keystoreV1Alt, AppConfig.serverPassword);
                    AppConfig.certificateStream = getResources().openRawResource(RawRes.keystoreV1Alt);
                    AppConfig.publicKey = (RSAPublicKey) keyStore.getCertificate(AppConfig.serverUser).getPublicKey();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads a BKS keystore from a raw resource and always closes the stream. If loading fails,
     * keyStore is left as a new unloaded instance, so the callers' later getCertificate calls
     * throw and are swallowed.
     */
    public final void loadKeyStore(int resId, String password) {
        try {
            keyStore = KeyStore.getInstance("BKS");
            InputStream in = getResources().openRawResource(resId);
            try {
                keyStore.load(in, password.toCharArray());
            } finally {
                in.close();
            }
        } catch (Exception localException) {
        }
    }

    // =================================================================================
    //  Database Sync Logic
    // =================================================================================

    public void loadUserAccount(DatabaseManager db) {
        try {
            db.openReadable();
            String query;
            statements.clear();
            rowValues.clear();
            // Joins each account to its account type so the filter can use the type's class.
            query = "SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS,G_LCODEPB_ACTYPE WHERE ACTYPE_CODE = USERACS_ACTYPE AND ACTYPE_CLASS ='R'";
            rows = db.query(query);
            if (rows.size() > 0) {
                rowValues = (ContentValues) rows.get(0);
                if (rowValues.getAsString("USERACS_FULLACNUM") != null) {
                    AppConfig.selectedAccountNumber = rowValues.getAsString("USERACS_FULLACNUM");
                    AppConfig.pendingBeneficiary = rowValues.getAsString("USERACS_FULLACNUM");
                }
            } else {
                // Fall back to the first account of any type
                query = "SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS";
                rows = db.query(query);
                if (rows.size() > 0) {
                    rowValues = (ContentValues) rows.get(0);
                    if (rowValues.getAsString("USERACS_FULLACNUM") != null) {
                        AppConfig.selectedAccountNumber = rowValues.getAsString("USERACS_FULLACNUM");
                        AppConfig.pendingBeneficiary = rowValues.getAsString("USERACS_FULLACNUM");
                    }
                }
            }
            // Settings are loaded only after the account choice, while db is still open.
            AppConfig.initSettings(db);
        } catch (Exception e) {
            syncOk = false;
            syncMessage = "Device Access Error";
        } finally {
            db.close();
        }
    }

    /**
     * Downloads account, branch, party, account type, notification, offer, state and
     * holiday data page by page until the server reports that all rows were sent.
     */
    public void syncUserData(Context context) {
        try {
            // A new DatabaseManager is always created here, replacing any earlier one;
            // syncTransactions later reuses it.
            dbManager = new DatabaseManager(context);
            dbManager.openReadable();
            // The USER_TRN_MAXDATE value is kept in AppConfig.customerId and sent as SYNCDATE; it
            // is reset to "" when there is no user row and left unchanged when the column is null.
            String query = "SELECT USER_TRN_MAXDATE FROM LCODEPB_USERS";

            String partytable = "LCODEPB_PARTYMASTER";
            rows = dbManager.query(query);
            rowValues.clear();
            if (rows.size() > 0) {
                rowValues = (ContentValues) rows.get(0);
                if (rowValues.get("USER_TRN_MAXDATE") != null) {
                    AppConfig.customerId = rowValues.get("USER_TRN_MAXDATE").toString();
                }
            } else {
                AppConfig.customerId = "";
            }

            // Set to "1" here, so the party-master check further down always passes within this
            // method.
            AppConfig.partyMasterRequest = "1";
            String seqNum;
            // The highest local notification number is sent so only newer notifications come back.
            // MAX returns one row even for an empty table, with a null value, hence the fallback
            // to "0".
            query = "SELECT MAX(MNOT_SEQ_NUM) MNOT_SEQ_NUM FROM MNOTIFY";
            ArrayList seqRows = dbManager.query(query);
            if (seqRows.size() > 0 && ((ContentValues) seqRows.get(0)).getAsString("MNOT_SEQ_NUM") != null) {
                seqNum = ((ContentValues) seqRows.get(0)).getAsString("MNOT_SEQ_NUM");
            } else {
                seqNum = "0";
            }

            query = "SELECT max(HOLSTATD_KEY) HOLSTATD_KEY from HOLIDAY";
            ArrayList holidayRows = dbManager.query(query);
            rowValues.clear();
            if (holidayRows.size() > 0) {
                // As with the notifications, an empty table gives a null maximum, and a null or
                // blank key falls back to "0".
                if (holidayRows.size() > 0 && ((ContentValues) holidayRows.get(0)).getAsString("HOLSTATD_KEY") != null && !((ContentValues) holidayRows.get(0)).getAsString("HOLSTATD_KEY").trim().equalsIgnoreCase("")) {
                    AppConfig.holidayKey = ((ContentValues) holidayRows.get(0)).getAsString("HOLSTATD_KEY");
                } else {
                    AppConfig.holidayKey = "0";
                }
            } else {
                AppConfig.holidayKey = "0";
            }

            query = "SELECT max(HOLSTAT_KEY) STATE_COUNT from STATE";
            ArrayList stateRows = dbManager.query(query);
            rowValues.clear();
            if (stateRows.size() > 0) {
                if (stateRows.size() > 0 && ((ContentValues) stateRows.get(0)).getAsString("STATE_COUNT") != null && !((ContentValues) stateRows.get(0)).getAsString("STATE_COUNT").trim().equalsIgnoreCase("")) {
                    AppConfig.stateKey = ((ContentValues) stateRows.get(0)).getAsString("STATE_COUNT");
                } else {
                    AppConfig.stateKey = "0";
                }
            } else {
                AppConfig.stateKey = "0";
            }

            // The read connection is closed before the writable one is opened for the download
            // loop.
            dbManager.close();

            syncDone = false;
            totalCount = "0";
            currentCount = "0";
            tranRef = "";
            // The user-accounts table is wiped only on the first page that carries account data;
            // later pages append to it.
            boolean deleteExtTable = true;

            try {
                dbManager.openWritable();
                // Each pass requests and applies one page; the loop ends on the count check at the
                // bottom or returns early on an error.
                while (!syncDone) {
                    if (requestParams == null) {
                        requestParams = new RequestParams();
                    }
                    requestParams.clear();
                    if (serviceClient == null) {
                        serviceClient = new ServerRequest();
                    }
                    serviceClient.reset();
                    serviceClient.setService("ACCOUNT_DTLS");
                    requestParams.put("SYSC_PM_REQ", "0");
                    requestParams.put("TRAN_REQ", "0");
                    requestParams.put("PARTY_MASTER_REQ", AppConfig.partyMasterRequest);
                    requestParams.put("TOTAL_COUNT", totalCount);
                    requestParams.put("CURRENT_COUNT", currentCount);
                    requestParams.put("SYNCDATE", AppConfig.customerId);
                    requestParams.put("MNOT_SEQ_NUM", seqNum);
                    requestParams.put("HOL_KEY", AppConfig.holidayKey);
                    requestParams.put("STATE_KEY", AppConfig.stateKey);

                    serviceClient.send(requestParams);
                    // A client error or a result other than "1" aborts with syncOk false; the
                    // finally blocks still commit and close the database.
                    if (serviceClient.hasError()) {
                        syncOk = false;
                        syncMessage = serviceClient.getErrorMessage();
                        return;
                    } else if (!serviceClient.getValue("result").equalsIgnoreCase("1")) {
                        syncOk = false;
                        syncMessage = "Connection Timeout.Please try after some time";
                        return;
                    } else {
                        String query_acct = serviceClient.getValue("LCODEPB_USERACS");
                        String query_mbrn = serviceClient.getValue("LCODEPB_MBRN");
                        String query_party = serviceClient.getValue("LCODEPB_PARTYMASTER");
                        String query_actype = serviceClient.getValue("G_LCODEPB_ACTYPE");
                        String query_mnot = serviceClient.getValue("MNOTIFY");
                        String query_offer = serviceClient.getValue("OFFERS");

                        // Saved for syncTransactions, which sends it back on every transaction
                        // page.
                        if (serviceClient.getValue("TRAN_REF") != null) {
                            tranRef = serviceClient.getValue("TRAN_REF");
                        }

                        // A missing count comes back null and makes the parseInt at the bottom
                        // throw, which ends the sync with the timeout message.
                        totalCount = serviceClient.getValue("TOTAL_COUNT");
                        currentCount = serviceClient.getValue("CURRENT_COUNT");

                        ResultTable resultQuery = new ResultTable();

                        // Branch, party and account-type data are applied only inside this block,
                        // so they are stored only on pages that also carry account data.
                        if (query_acct != null && !query_acct.trim().equalsIgnoreCase("")) {
                            dbManager.loadTableColumns(dbManager.getDatabase(), "LCODEPB_USERACS");
                            ArrayList columns = (ArrayList) dbManager.getTableColumnMap().get("LCODEPB_USERACS");
                            // Result column 0 is a detail field and local table columns follow
                            // from index 1; for a table with columns A and B, getValue(i, 1) is A
                            // and getValue(i, 2) is B, hence the cols + 1 offset.
                            resultQuery.setColumn(0, "dtl_info");
                            for (int cols = 0; cols < columns.size(); cols++) {
                                resultQuery.setColumn(cols + 1, (String) columns.get(cols));
                            }
                            resultQuery.parse(query_acct);

                            if (deleteExtTable) {
                                dbManager.delete("LCODEPB_USERACS", "");
                                deleteExtTable = false;
                            }
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                ContentValues insertRow = new ContentValues();
                                // The row carries its target table name under TNAME alongside the
                                // column values.
                                insertRow.put("TNAME", "LCODEPB_USERACS");
                                for (int cols = 0; cols < columns.size(); cols++) {
                                    String value = resultQuery.getValue(i, cols + 1);
                                    insertRow.put((String) columns.get(cols), value);
                                }
                                dbManager.insert(insertRow);
                            }

                            if (query_mbrn != null && !query_mbrn.trim().equalsIgnoreCase("")) {
                                dbManager.loadTableColumns(dbManager.getDatabase(), "LCODEPB_MBRN");
                                ArrayList mbrnColumns = (ArrayList) dbManager.getTableColumnMap().get("LCODEPB_MBRN");
                                resultQuery.clear();
                                resultQuery = new ResultTable();
                                resultQuery.setColumn(0, "dtl_info");

                                for (int cols = 0; cols < mbrnColumns.size(); cols++) {
                                    resultQuery.setColumn(cols + 1, (String) mbrnColumns.get(cols));
                                }
                                resultQuery.parse(query_mbrn);

                                for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                    // Upsert by delete then insert, keyed on the row's first table
                                    // column as MBRN_CODE; doubled quotes keep the key inside the
                                    // SQL literal.
                                    String deleteQuery = " MBRN_CODE='" + String.valueOf(resultQuery.getValue(i, 1)).replace("'", "''") + "'";
                                    dbManager.delete("LCODEPB_MBRN", deleteQuery);

                                    ContentValues insertRow = new ContentValues();
                                    insertRow.put("TNAME", "LCODEPB_MBRN");

                                    for (int cols = 0; cols < mbrnColumns.size(); cols++) {
                                        String value = resultQuery.getValue(i, cols + 1);
                                        insertRow.put((String) mbrnColumns.get(cols), value);
                                    }
                                    dbManager.insert(insertRow);
                                }
                            }

                            if (AppConfig.partyMasterRequest.equalsIgnoreCase("1")) {
                                if (query_party != null && !query_party.trim().equalsIgnoreCase("")) {
                                    dbManager.loadTableColumns(dbManager.getDatabase(), partytable);
                                    ArrayList partyColumns = (ArrayList) dbManager.getTableColumnMap().get(partytable);
                                    resultQuery.clear();
                                    resultQuery = new ResultTable();

                                    resultQuery.setColumn(0, "dtl_info");
                                    for (int cols = 0; cols < partyColumns.size(); cols++) {
                                        resultQuery.setColumn(cols + 1, (String) partyColumns.get(cols));
                                    }
                                    resultQuery.parse(query_party);

                                    for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                        // Same delete-then-insert pattern, keyed on
                                        // PARTYMAST_USERID.
                                        String deleteQuery = " PARTYMAST_USERID='" + String.valueOf(resultQuery.getValue(i, 1)).replace("'", "''") + "'";
                                        dbManager.delete(partytable, deleteQuery);

                                        ContentValues insertRow = new ContentValues();
                                        insertRow.put("TNAME", partytable);
                                        for (int cols = 0; cols < partyColumns.size(); cols++) {
                                            String value = resultQuery.getValue(i, cols + 1);
                                            insertRow.put((String) partyColumns.get(cols), value);
                                        }
                                        dbManager.insert(insertRow);
                                    }
                                }
                            }

                            if (query_actype != null && !query_actype.trim().equalsIgnoreCase("")) {
                                dbManager.loadTableColumns(dbManager.getDatabase(), "G_LCODEPB_ACTYPE");
                                ArrayList actypeColumns = (ArrayList) dbManager.getTableColumnMap().get("G_LCODEPB_ACTYPE");
                                resultQuery.clear();
                                resultQuery = new ResultTable();

                                resultQuery.setColumn(0, "dtl_info");
                                for (int cols = 0; cols < actypeColumns.size(); cols++) {
                                    resultQuery.setColumn(cols + 1, (String) actypeColumns.get(cols));
                                }
                                resultQuery.parse(query_actype);

                                for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                    // Same pattern again, keyed on ACTYPE_CODE.
                                    String deleteQuery = " ACTYPE_CODE='" + String.valueOf(resultQuery.getValue(i, 1)).replace("'", "''") + "'";
                                    dbManager.delete("G_LCODEPB_ACTYPE", deleteQuery);

                                    ContentValues insertRow = new ContentValues();
                                    insertRow.put("TNAME", "G_LCODEPB_ACTYPE");
                                    for (int cols = 0; cols < actypeColumns.size(); cols++) {
                                        String value = resultQuery.getValue(i, cols + 1);
                                        insertRow.put((String) actypeColumns.get(cols), value);
                                    }
                                    dbManager.insert(insertRow);
                                }
                            }
                        }

                        // Notifications arrive as SQL value lists; column 1 must hold everything
                        // after the opening parenthesis, the closing one included. Each insert has
                        // its own try, so a bad row is skipped without breaking the surrounding
                        // transaction.
                        if (query_mnot != null && !query_mnot.trim().equalsIgnoreCase("")) {
                            resultQuery.clear();
                            resultQuery = new ResultTable();
                            resultQuery.setColumn(0, "dtl_num");
                            resultQuery.setColumn(1, "dtl_ins_query");
                            resultQuery.parse(query_mnot);

                            dbManager.beginTransaction();
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                try {
                                    String value = resultQuery.getValue(i, 1);
                                    dbManager.insertRaw("INSERT OR REPLACE INTO MNOTIFY VALUES (" + value);
                                } catch (Exception e) {
                                }
                            }
                            dbManager.commitTransaction();
                        }

                        // The OFFERS payload is written into the OFFER table using the same
                        // raw-insert scheme.
                        if (query_offer != null && !query_offer.trim().equalsIgnoreCase("")) {
                            resultQuery.clear();
                            resultQuery = new ResultTable();
                            resultQuery.setColumn(0, "dtl_sl");
                            resultQuery.setColumn(1, "dtl_info");
                            resultQuery.parse(query_offer);

                            dbManager.beginTransaction();
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                try {
                                    String value = resultQuery.getValue(i, 1);
                                    value = "INSERT OR REPLACE INTO OFFER VALUES (" + value;
                                    dbManager.insertRaw(value);
                                } catch (Exception e) {
                                }
                            }
                            dbManager.commitTransaction();
                        }
                        // The STATE, HOLIDAY and HOLIDAY_STATE payloads follow the same batched
                        // raw-insert scheme, each in its own transaction.
                        String state = serviceClient.getValue("STATE");
                        if (state != null && !state.trim().equalsIgnoreCase("")) {
                            resultQuery.clear();
                            resultQuery = new ResultTable();
                            resultQuery.setColumn(0, "dtl_num");
                            resultQuery.setColumn(1, "dtl_ins_query");
                            resultQuery.parse(state);
                            dbManager.beginTransaction();
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                try {
                                    String value = resultQuery.getValue(i, 1);
                                    dbManager.insertRaw("INSERT OR REPLACE INTO STATE VALUES (" + value);
                                } catch (Exception e) {
                                }
                            }
                            dbManager.commitTransaction();
                        }

                        String holiday = serviceClient.getValue("HOLIDAY");
                        if (holiday != null && !holiday.trim().equalsIgnoreCase("")) {
                            resultQuery.clear();
                            resultQuery = new ResultTable();
                            resultQuery.setColumn(0, "dtl_num");
                            resultQuery.setColumn(1, "dtl_ins_query");
                            resultQuery.parse(holiday);
                            dbManager.beginTransaction();
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                try {
                                    String value = resultQuery.getValue(i, 1);
                                    dbManager.insertRaw("INSERT OR REPLACE INTO HOLIDAY VALUES (" + value);
                                } catch (Exception e) {
                                }
                            }
                            dbManager.commitTransaction();
                        }

                        String holiday_state = serviceClient.getValue("HOLIDAY_STATE");
                        if (holiday_state != null && !holiday_state.trim().equalsIgnoreCase("")) {
                            resultQuery.clear();
                            resultQuery = new ResultTable();
                            resultQuery.setColumn(0, "dtl_num");
                            resultQuery.setColumn(1, "dtl_ins_query");
                            resultQuery.parse(holiday_state);
                            dbManager.beginTransaction();
                            for (int i = 0; i < resultQuery.getRowCount(); i++) {
                                try {
                                    String value = resultQuery.getValue(i, 1);
                                    dbManager.insertRaw("INSERT OR REPLACE INTO HOLIDAY_STATE VALUES (" + value);
                                } catch (Exception e) {
                                }
                            }
                            dbManager.commitTransaction();
                        }

                        // For example, CURRENT_COUNT "200" and TOTAL_COUNT "450" cause another
                        // request that sends 200 and 450 back; a reply of "450" and "450" ends the
                        // loop.
                        if (Integer.parseInt(currentCount) >= Integer.parseInt(totalCount)) {
                            syncDone = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                syncMessage = "Connection Timeout.Please try after some time";
                syncOk = false;
            } finally {
                try {
                    // Commits any transaction left open when a failure interrupted a batch; with
                    // no transaction open the call throws, which is why it is wrapped in a try.
                    dbManager.commitTransaction();
                } catch (Exception e) {
                }
                try {
                    dbManager.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            syncMessage = "Connection Timeout.Please try after some time";
            syncOk = false;
        } finally {
            try {
                // The outer finally repeats the commit and close for failures during the read
                // phase; both are guarded because the inner finally may already have closed the
                // database.
                dbManager.commitTransaction();
            } catch (Exception e) {
            }
            try {
                dbManager.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads transaction rows page by page through TRAN_DTLS, starting from the tranRef left by
     * syncUserData and from maxDate. Once every page has arrived it stores the new maximum
     * transaction date and sync date, then notifies the server. Failures set syncOk false, and the
     * database is always committed and closed.
     */
    public void syncTransactions(Context context) {
        try {
            syncDone = false;
            totalCount = "0";
            currentCount = "0";

            if (dbManager == null) {
                dbManager = new DatabaseManager(context);
            }

            dbManager.openWritable();
            if (requestParams == null) {
                requestParams = new RequestParams();
            }
            requestParams.clear();
            if (serviceClient == null) {
                serviceClient = new ServerRequest();
            }
            serviceClient.reset();
            // One ResultTable is reused for every page.
            ResultTable resultQuery = new ResultTable();

            while (!syncDone) {//transaction sync
                requestParams.clear();
                serviceClient.reset();
                serviceClient.setService("TRAN_DTLS");
                requestParams.put("SYSC_PM_REQ", "0");
                requestParams.put("TRAN_REF", tranRef);
                requestParams.put("TOTAL_TRN_COUNT", totalCount);
                requestParams.put("CURRENT_TRN_COUNT", currentCount);
                requestParams.put("TRAN_MAX_DATE", maxDate);
                serviceClient.send(requestParams);
                // The error is reported through showMessage from this background thread; while
                // Pview's progress dialog is showing, it only queues the message for
                // onPostExecute.
                if (serviceClient.hasError()) {
                    syncOk = false;
                    showMessage(spinnerDialog, "Error", serviceClient.getErrorMessage());
                    return;
                } else {
                    // Every reply overwrites the counters and both dates, so the final page
                    // determines what gets stored.
                    totalCount = serviceClient.getValue("TOTAL_TRN_COUNT");
                    currentCount = serviceClient.getValue("CURRENT_TRN_COUNT");
                    syncDate = serviceClient.getValue("SYNCDATE");
                    maxDate = serviceClient.getValue("TRAN_MAXDATE");

                    String mainTranQuery = serviceClient.getValue("LCODEPB_TRAN_INSERT");

                    if (mainTranQuery != null && !mainTranQuery.trim().equalsIgnoreCase("")) {
                        resultQuery.setColumn(0, "dtl_num");
                        resultQuery.setColumn(1, "dtl_ins_query");
                        resultQuery.parse(mainTranQuery);
                        dbManager.beginTransaction();
                        // Unlike syncUserData, a failing row here is not caught individually, so
                        // one bad row ends the sync through the outer catch.
                        for (int i = 0; i < resultQuery.getRowCount(); i++) {
                            String value = resultQuery.getValue(i, 1);
                            dbManager.insertRaw("INSERT OR REPLACE INTO LCODEPB_TRAN VALUES (" + value);
                        }
                        dbManager.commitTransaction();
                    }

                    if (Integer.parseInt(currentCount) >= Integer.parseInt(totalCount)) {
                        syncDone = true;
                        // Only a value longer than 4 characters is stored as USER_TRN_MAXDATE, so
                        // empty or short replies leave the stored date unchanged; a null value
                        // throws and ends in the catch.
                        if (maxDate.length() > 4) {
                            statements.clear();
                            // Bound parameters keep the date and user id out of the SQL text.
                            SQLiteStatement insQuery = dbManager.getDatabase().compileStatement("UPDATE LCODEPB_USERS SET USER_TRN_MAXDATE=? WHERE USER_ID=?");
                            insQuery.bindString(1, maxDate);
                            insQuery.bindString(2, AppConfig.userId);
                            insQuery.executeUpdateDelete();
                    insQuery.close();
                        }
                    }
                }
            }

            if (syncDone) {
                // The sync date is saved, exposed as AppConfig.lastRefreshTime, and reported to
                // the server only when it is longer than 4 characters; otherwise no completion is
                // sent.
                if (syncDate.length() > 4) {
                    statements.clear();
                    SQLiteStatement insQuery = dbManager.getDatabase().compileStatement("UPDATE LCODEPB_USERS SET USER_SYNC_DATE=? WHERE USER_ID=?");
                    insQuery.bindString(1, syncDate);
                    insQuery.bindString(2, AppConfig.userId);
                    insQuery.executeUpdateDelete();
                    insQuery.close();
                    AppConfig.lastRefreshTime = syncDate;
                    sendSyncComplete();
                }
            }
        } catch (Exception e) {
            syncMessage = "Connection Timeout.Please try after some time";
            syncOk = false;
        } finally {
            try {
                dbManager.commitTransaction();
            } catch (Exception e) {
            }
            try {
                dbManager.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reports a finished sync using the service name and status value as they stand; a client
     * error is shown through showMessage, and exceptions are ignored.
     */
    public void sendSyncComplete() {
        try {
            if (requestParams == null) {
                requestParams = new RequestParams();
            }
            requestParams.clear();
            if (serviceClient == null) {
                serviceClient = new ServerRequest();
            }
            serviceClient.reset();
            serviceClient.setService("SYNC_COMPLITE");
            requestParams.put("SYNC_STS", "validateSyncSuccess");
            requestParams.put("TRAN_REQ", "0");

            serviceClient.send(requestParams);
            if (serviceClient.hasError()) {
                showMessage(spinnerDialog, "Error", serviceClient.getErrorMessage());
                return;
            }
        } catch (Exception e) {
        }
    }

    /**
     * onPreExecute shows the progress dialog on the UI thread, doInBackground runs performSync,
     * and onPostExecute dismisses the dialog and shows any message queued while it was visible.
     */
    public void Pview(View view) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Exceptions are swallowed here, so the outcome has to be read from syncOk and
                    // syncMessage.
                    performSync();
                } catch (Exception e) {
                    clearErrorBuffer(e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                try {
                    if (progressDialog != null) {
                        try {
                            progressDialog.dismiss();
                            progressDialog = null;
                            // Cleared after the first completed run, so later runs show the
                            // loading message instead of the login message.
                            AppConfig.firstLogin = false;
                        } catch (Exception e) {
                            clearErrorBuffer(e);
                        }
                    }
                    // Called even when no progress dialog existed, so a queued message is never
                    // left pending.
                    showPendingDialog();
                } catch (Exception e) {
                    clearErrorBuffer(e);
                }
            }


            @Override
            protected void onPreExecute() {
                try {
                    // Built on appContext, the most recently constructed SyncActivity, rather than
                    // on this instance.
                    progressDialog = new ProgressDialog(appContext);
                    progressDialog.setTitle(appContext.getString(StringIds.progressTitle));
                    if (AppConfig.firstLogin) {
                        progressDialog.setMessage(appContext.getString(StringIds.loginMessage));
                    } else {
                        progressDialog.setMessage(appContext.getString(StringIds.loadingMessage));
                    }
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    // The title view is found by the framework's internal "alertTitle" id; if it
                    // is missing, the null titleView throws, the catch absorbs it, and the message
                    // typeface is skipped as well.
                    TextView titleView = progressDialog.findViewById(appContext.getResources().getIdentifier("alertTitle", "id", "android"));
                    titleView.setTypeface(AppConfig.customTypeface);

                    TextView messageView = progressDialog.findViewById(android.R.id.message);
                    messageView.setTypeface(AppConfig.customTypeface);
                } catch (Exception e) {
                    SyncActivity.clearErrorBuffer(e);
                }
            }
        }.execute((Void) null);
    }

}
