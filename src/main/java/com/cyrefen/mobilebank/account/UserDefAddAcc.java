/*
 * Lets a user create or overwrite a ledger account head, stored as one row of LCODEPB_UDA keyed by
 * user id and trimmed head text. onCreate wires the form: each edit of the head runs a lookup that
 * fills the other fields from a matching row or resets them, the date field and its icon open a
 * date picker, and Save validates, converts the date to yyyyMMdd, deletes the matching row and
 * inserts the new one. Views and the database manager sit in static fields so the anonymous
 * listeners reach them through the class, which makes them usable only after onCreate has run. The
 * debit/credit spinner is drawn by DrCrAdapter, which picks labels and a font from
 * AppConfig.language.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppConfig;
import com.jalnolin.DatePickerFragment;
import com.jalnolin.DateFormatter;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class UserDefAddAcc extends SyncActivity
{
    /**
     * Every label array is index-aligned: position 0 is debit and 1 is credit, matching drCrCodes
     * (D to 0, C to 1) and the Save step that writes "D" for position 0. Each array must keep
     * exactly the English array's length, since getCount reads that length for every language.
     */
    public static final String[] labelsEnglish = {"D - Debit", "C - Credit"};
    public static final String[] labelsHindi = {"D - नामे", "C - जमा"};
    public static final String[] labelsKannada = {"D - ಡೆಬಿಟ್", "C - ಕ್ರೆಡಿಟ್"};
    public static final String[] labelsTamil = {"D - டெபிட்", "C - கடன்"};
    public static final String[] labelsTelugu = {"D - డెబిట్", "C - క్రెడిట్"};
    public static final String[] labelsMarathi = {"D - डेबिट", "C - क्रेडिट"};
    public static final String[] labelsMalayalam = {"D - ഡെബിറ്റ്", "C - ക്രെഡിറ്റ്\u200c"};
    public static final String[] labelsAssamese = {"D - ডেবিট", "C - ক্ৰেডিট"};
    public static final String[] labelsBengali = {"D - ডেবিট", "C - ক্রেডিট"};
    public static final String[] labelsGujarati = {"D - ઉધાર", "C - જમા"};
    public static final String[] labelsOriya = {"D - ଡେବିଟ୍\u200d", "C - କ୍ରେଡିଟ୍\u200d"};
    public static final String[] labelsPunjabi = {"D - ਡੇਬਿਟ ", "C - ਕ੍ਰੇਡਿਟ" };

    /**
     * Static and replaced on each onCreate; it is built from the application context and reached
     * through getDatabase.
     */
    public static DatabaseManager database;

    /**
     * Looked up with the same id as drCrSpinner, so both fields refer to one view and the adapter
     * set here is what drCrSpinner shows.
     */
    public Spinner typeSpinner;

    /**
     * Both maps hold spinner positions as strings, which callers parse with Integer.parseInt. A
     * stored code missing from a map yields null, and parseInt then throws NumberFormatException.
     * Only "INR" is mapped for currency, to position 0.
     */
    public HashMap drCrCodes = new HashMap();
    public HashMap currencyCodes = new HashMap();

    /**
     * Captured once when the activity is constructed and never updated after a date is picked, so
     * the picker always opens on the construction day. month is zero-based, as Calendar.MONTH
     * returns it.
     */
    public final Calendar calendar = Calendar.getInstance();
    public int year = calendar.get(Calendar.YEAR);
    public int month = calendar.get(Calendar.MONTH);
    public int day = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Holds the first row found by the most recent head lookup; cleared on every lookup.
     */
    public static ContentValues currentAccount = new ContentValues();
    /**
     * These static view references point at the views of whichever instance ran onCreate last.
     */
    public static EditText accountHeadInput;
    public static EditText openingDateInput;
    public static EditText openingBalanceInput;
    public static Spinner drCrSpinner;
    public static EditText remarksInput;

    public static ImageButton datePickerButton;

    /**
     * Result of the last head lookup, read as a list of ContentValues, one per row.
     */
    public static ArrayList accountRows;
    public static Spinner currencySpinner;
    /**
     * activity is this instance and serves as the Toast context; context is the application
     * context, used for the database and the back Intent.
     */
    public Activity activity;
    /**
     * Holds the font most recently created by DrCrAdapter.getView; also read and written through
     * the static getTypeface and setTypeface.
     */
    public Typeface typeface;
    public Context context ;

    /**
     * Each getter returns the shared array itself, so a caller that writes into it changes the
     * labels for every later use.
     */
    public static String[] getEnglishLabels()
    {
        return labelsEnglish;
    }

    public static String[] getBengaliLabels()
    {
        return labelsBengali;
    }

    public static String[] getGujaratiLabels()
    {
        return labelsGujarati;
    }

    public static String[] getOriyaLabels()
    {
        return labelsOriya;
    }

    public static String[] getPunjabiLabels()
    {
        return labelsPunjabi;
    }


    public static String[] getHindiLabels()
    {
        return labelsHindi;
    }


    public static String[] getKannadaLabels()
    {
        return labelsKannada;
    }


    public static String[] getTamilLabels()
    {
        return labelsTamil;
    }


    public static String[] getTeluguLabels()
    {
        return labelsTelugu;
    }


    public static String[] getMarathiLabels()
    {
        return labelsMarathi;
    }


    public static String[] getMalayalamLabels()
    {
        return labelsMalayalam;
    }


    public static String[] getAssameseLabels()
    {
        return labelsAssamese;
    }

    /**
     * The head is cleared first, which fires the head watcher and its lookup; the following lines
     * then clear what the lookup may have set, so the date ends empty and must be picked again
     * before Save passes validation. The currency spinner keeps whatever state that lookup left it
     * in.
     */
    public void resetForm()
    {
        accountHeadInput.setText("");
        openingDateInput.setText("");
        drCrSpinner.setSelection(0);
        openingBalanceInput.setText("");
        remarksInput.setText("");
    }

    /**
     * Opens Ledger instead of the default back step, and finishing this screen keeps it off the
     * back stack.
     */
    public void onBackPressed()
    {
        Intent intent = new Intent(this.context, Ledger.class);
        startActivity(intent);
        finish();
    }


    /**
     * Caches the label view in the row's tag so a recycled row skips findViewById.
     */
    public static class ViewHolder
    {
        public TextView label;
    }

    /**
     * An inner, non-static class because getView calls the activity's getAssets and writes its
     * typeface field.
     */
    public class DrCrAdapter extends BaseAdapter
    {
        public LayoutInflater inflater;

        public DrCrAdapter(UserDefAddAcc owner)
        {
            this.inflater = LayoutInflater.from(owner);
        }

        /**
         * The English length serves for all languages, so each position is 0 or 1.
         */
        public int getCount()
        {
            return UserDefAddAcc.getEnglishLabels().length;
        }

        /**
         * Returns the boxed position, not the label, so getSelectedItem on this spinner gives an
         * Integer; Save therefore uses getSelectedItemPosition.
         */
        public Object getItem(int position)
        {
            return Integer.valueOf(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        // Shows the debit/credit labels in the user's chosen language and font
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A null view means nothing to recycle, so a row is inflated and its holder stored in
            // the tag; otherwise the tag holds the holder from that earlier inflation.
            if (view == null) {
                view = this.inflater.inflate(LayoutIds.simple_spinner_dropdown, null);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(ViewIds.spinnerTarget);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Languages are matched case-insensitively in this order; a new font is loaded from
            // assets on every call, and the last one created stays in the activity's typeface
            // field.
            if (AppConfig.language.equalsIgnoreCase("Hindi")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Devanagari.ttf");
                holder.label.setTypeface(typeface);
                holder.label.setText("" + UserDefAddAcc.getHindiLabels()[position]);
            } else {
                if (AppConfig.language.equalsIgnoreCase("Kannada")) {
                    typeface = Typeface.createFromAsset(getAssets(), "fonts/Kannada.ttf");
                    holder.label.setTypeface(typeface);
                    holder.label.setText("" + UserDefAddAcc.getKannadaLabels()[position]);
                } else {
                    if (AppConfig.language.equalsIgnoreCase("Tamil")) {
                        typeface = Typeface.createFromAsset(getAssets(), "fonts/Tamil.ttf");
                        holder.label.setTypeface(typeface);
                        holder.label.setText("" + UserDefAddAcc.getTamilLabels()[position]);
                    } else {
                        if (AppConfig.language.equalsIgnoreCase("Telugu")) {
                            typeface = Typeface.createFromAsset(getAssets(), "fonts/Telugu.ttf");
                            holder.label.setTypeface(typeface);
                            holder.label.setText("" + UserDefAddAcc.getTeluguLabels()[position]);
                        } else {
                            if (AppConfig.language.equalsIgnoreCase("Marathi")) {
                                typeface = Typeface.createFromAsset(getAssets(), "fonts/Marathi.ttf");
                                holder.label.setTypeface(typeface);
                                holder.label.setText("" + UserDefAddAcc.getMarathiLabels()[position]);
                            } else {
                                if (AppConfig.language.equalsIgnoreCase("Malayalam")) {
                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/Malayalam.ttf");
                                    holder.label.setTypeface(typeface);
                                    holder.label.setText("" + UserDefAddAcc.getMalayalamLabels()[position]);
                                } else {
                                    if (AppConfig.language.equalsIgnoreCase("Assamese")) {
                                        typeface = Typeface.createFromAsset(getAssets(), "fonts/Assamese.ttf");
                                        holder.label.setTypeface(typeface);
                                        holder.label.setText("" + UserDefAddAcc.getAssameseLabels()[position]);
                                    } else {
                                        if (AppConfig.language.equalsIgnoreCase("Bengali")) {
                                            typeface = Typeface.createFromAsset(getAssets(), "fonts/Bengali.ttf");
                                            holder.label.setTypeface(typeface);
                                            holder.label.setText("" + UserDefAddAcc.getBengaliLabels()[position]);
                                        } else {
                                            if (AppConfig.language.equalsIgnoreCase("Gujarati")) {
                                                typeface = Typeface.createFromAsset(getAssets(), "fonts/Gujarati.ttf");
                                                holder.label.setTypeface(typeface);
                                                holder.label.setText("" + UserDefAddAcc.getGujaratiLabels()[position]);
                                            } else {
                                                if (AppConfig.language.equalsIgnoreCase("Oriya")) {
                                                    typeface = Typeface.createFromAsset(getAssets(), "fonts/Oriya.ttf");
                                                    holder.label.setTypeface(typeface);
                                                    holder.label.setText("" + UserDefAddAcc.getOriyaLabels()[position]);
                                                } else {
                                                    if (AppConfig.language.equalsIgnoreCase("Punjabi")) {
                                                        typeface = Typeface.createFromAsset(getAssets(), "fonts/Punjabi.ttf");
                                                        holder.label.setTypeface(typeface);
                                                        holder.label.setText("" + UserDefAddAcc.getPunjabiLabels()[position]);
                                                    } else {
                                                        // Any language value not matched above, including
                                                        // English, gets the Sansation font and English
                                                        // labels.
                                                        typeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Regular.ttf");
                                                        holder.label.setTypeface(typeface);
                                                        holder.label.setText("" + UserDefAddAcc.getEnglishLabels()[position]);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // setTextSize(float) takes scaled pixels, so this is 16 sp for every language.
            holder.label.setTextSize(16);
            return view;
        }
    }



    public void onCreate(Bundle savedInstanceState) {
        // Any exception in the body is caught and ignored, so all steps after the failing one are
        // skipped and the screen stays partly wired.
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activity_create_ledger);
            // The application context outlives this activity and is used for the database and the
            // Ledger Intent.
            this.context = getApplicationContext();
            database = new DatabaseManager(this.context);
            this.activity = this;
            this.typeSpinner = (Spinner) findViewById(ViewIds.drCrBox2);
            this.typeSpinner.setAdapter(new DrCrAdapter(this));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.titleBarBackground)));
            // DISPLAY_SHOW_CUSTOM is needed for the custom title bar set next to be shown.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.custom_title_bar);
            TextView title = (TextView) findViewById(ViewIds.titleTextView);
            if (title != null) {
                title.setTextColor(getResources().getColor(ColorIds.titleTextColor));
                // The title text is fixed English whatever the chosen language.
                title.setText("CREATE LEDGER");
            }
            accountHeadInput = (EditText) findViewById(ViewIds.accountHeadInput);
            openingDateInput = (EditText) findViewById(ViewIds.openingDateInput);
            openingBalanceInput = (EditText) findViewById(ViewIds.openingBalanceInput);
            drCrSpinner = (Spinner) findViewById(ViewIds.drCrBox2);
            remarksInput = (EditText) findViewById(ViewIds.remarksInput);
            currencySpinner = (Spinner) findViewById(ViewIds.currencyIdBox);
            // Defaults the date to today in dd-MM-yyyy, the shape Save splits on "-".
            openingDateInput.setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
            // Letters are the stored UDA_DRCR values; positions must match the adapter order.
            this.drCrCodes.put("D", "0");
            this.drCrCodes.put("C", "1");
            this.currencyCodes.put("INR", "0");
            TextView t1 = (TextView) findViewById(ViewIds.textView1);
            TextView t2 = (TextView) findViewById(ViewIds.textView2);
            TextView t3 = (TextView) findViewById(ViewIds.textView3);
            TextView t4 = (TextView) findViewById(ViewIds.textView4);
            TextView t5 = (TextView) findViewById(ViewIds.textView5);
            TextView t8 = (TextView) findViewById(ViewIds.textView8);
            // The buttons are held as TextView only so setTypeface can be called on them.
            TextView saveButton = (Button) findViewById(ViewIds.buttonEnroll);
            TextView cancelButton = (Button) findViewById(ViewIds.cancelButton);
            t1.setTypeface(AppConfig.customTypeface);
            t2.setTypeface(AppConfig.customTypeface);
            t3.setTypeface(AppConfig.customTypeface);
            t4.setTypeface(AppConfig.customTypeface);
            t5.setTypeface(AppConfig.customTypeface);
            t8.setTypeface(AppConfig.customTypeface);
            saveButton.setTypeface(AppConfig.customTypeface);
            cancelButton.setTypeface(AppConfig.customTypeface);
            // Fill the form from an existing ledger with the typed account head, or reset it
            accountHeadInput.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                // Runs after every edit of the head, so each keystroke opens the database, runs
                // one query and closes it.
                public void afterTextChanged(Editable editable) {
                    UserDefAddAcc.getDatabase().openReadable();
                    // The head is trimmed and each single quote is doubled for the SQL literal, so
                    // Cash's is matched as Cash''s. Rows are filtered to the current
                    // AppConfig.userId.
                    UserDefAddAcc.accountRows = UserDefAddAcc.getDatabase().query("SELECT UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_REMARKS,UDA_CURRCODE FROM LCODEPB_UDA  WHERE UDA_USERID='" + AppConfig.userId + "'  AND UDA_UDA_ACNUM = '" + String.valueOf(UserDefAddAcc.accountHeadInput.getText()).trim().replace("'", "''") + "'  ORDER BY UDA_UDA_ACNUM");
                    UserDefAddAcc.getDatabase().close();
                    // Clearing before the size check means no stale row survives a failed match.
                    UserDefAddAcc.currentAccount.clear();
                    // Only the first row is used; the delete-then-insert on Save keeps at most one
                    // per user and head.
                    if (UserDefAddAcc.accountRows.size() > 0) {
                        UserDefAddAcc.currentAccount = (ContentValues) UserDefAddAcc.accountRows.get(0);
                        UserDefAddAcc.openingDateInput.setText(DateFormatter.formatDate(UserDefAddAcc.currentAccount.getAsString("UDA_ACOPDT")));
                        // Trace: a stored UDA_DRCR of "C " trims to "C", maps to "1" and selects
                        // position 1, credit.
                        UserDefAddAcc.drCrSpinner.setSelection(Integer.parseInt((String) UserDefAddAcc.this.drCrCodes.get(UserDefAddAcc.currentAccount.getAsString("UDA_DRCR").trim())));
                        UserDefAddAcc.openingBalanceInput.setText(UserDefAddAcc.currentAccount.getAsString("UDA_OPBAL"));
                        UserDefAddAcc.remarksInput.setText(UserDefAddAcc.currentAccount.getAsString("UDA_REMARKS"));
                        // A found ledger locks its currency so the saved code cannot change; the
                        // reset branch below unlocks it.
                        UserDefAddAcc.currencySpinner.setSelection(Integer.parseInt((String) UserDefAddAcc.this.currencyCodes.get(UserDefAddAcc.currentAccount.getAsString("UDA_CURRCODE").trim())));
                        UserDefAddAcc.currencySpinner.setEnabled(false);
                        UserDefAddAcc.currencySpinner.setClickable(false);
                        return;
                    }
                    // No match: the head stays as typed while the other fields go back to today's
                    // date, debit, empty texts and the first currency.
                    UserDefAddAcc.openingDateInput.setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
                    UserDefAddAcc.drCrSpinner.setSelection(0);
                    UserDefAddAcc.openingBalanceInput.setText("");
                    UserDefAddAcc.remarksInput.setText("");
                    UserDefAddAcc.currencySpinner.setSelection(0);
                    UserDefAddAcc.currencySpinner.setEnabled(true);
                    UserDefAddAcc.currencySpinner.setClickable(true);
                }
            });

            // Tapping the field and tapping the icon build the same picker: the calendar fields go
            // in under set_day, set_month and set_year, and the field itself is handed to the
            // fragment. It is added without a container under the tag date_picker, and each tap
            // adds another instance.
            openingDateInput.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putInt("set_day", day);
                    args.putInt("set_month", month);
                    args.putInt("set_year", year);
                    Fragment datePicker = new DatePickerFragment(openingDateInput);
                    datePicker.setArguments(args);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(datePicker, "date_picker");
                    ft.commit();
                }
            });
            // Assigns the static field through this; it holds the icon of the latest instance.
            this.datePickerButton = (ImageButton) findViewById(ViewIds.imageButton1);
            this.datePickerButton.setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putInt("set_day", day);
                    args.putInt("set_month", month);
                    args.putInt("set_year", year);
                    Fragment datePicker = new DatePickerFragment(openingDateInput);
                    datePicker.setArguments(args);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.add(datePicker, "date_picker");
                    ft.commit();
                }
            });
            // Replaces any existing ledger with the same account head by the entered one
            ((Button) findViewById(ViewIds.buttonEnroll)).setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Head is checked before date, and the date only for being non-empty; its
                    // shape is tested by the split below.
                    if (String.valueOf(UserDefAddAcc.accountHeadInput.getText()).trim().equalsIgnoreCase("")) {
                        Toast.makeText(UserDefAddAcc.this.activity, "Please Enter the Account Head", 1000).show();
                        UserDefAddAcc.accountHeadInput.requestFocus();
                    } else if (String.valueOf(UserDefAddAcc.openingDateInput.getText()).trim().equalsIgnoreCase("")) {
                        Toast.makeText(UserDefAddAcc.this.activity, "Please Enter the Opening Date", 1000).show();
                        UserDefAddAcc.openingDateInput.requestFocus();
                    } else {
                        // The keyboard is hidden before saving.
                        UserDefAddAcc.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        try {
                            // An empty balance field saves 0.0.
                            double openingBalance = 0.0d;
                            UserDefAddAcc.getDatabase().openReadable();
                            // The key is user id plus trimmed head. Deleting before inserting
                            // leaves one row per user and head; the delete waits until the new
                            // row's date and balance are read, so a failure keeps the old row.
                            String where = " UDA_USERID = '" + AppConfig.userId + "' AND UDA_UDA_ACNUM = '" + String.valueOf(UserDefAddAcc.accountHeadInput.getText()).trim().replace("'", "''") + "' ";
                            ContentValues ledgerRow = new ContentValues();
                            // The table name travels inside the row under TNAME, since insert is
                            // given only the ContentValues.
                            ledgerRow.put("TNAME", "LCODEPB_UDA");
                            ledgerRow.put("UDA_USERID", AppConfig.userId);
                            ledgerRow.put("UDA_UDA_ACNUM", String.valueOf(UserDefAddAcc.accountHeadInput.getText()).trim());
                            // Stores the selected currency item's string form, the same text the
                            // lookup maps through currencyCodes.
                            ledgerRow.put("UDA_CURRCODE", String.valueOf(UserDefAddAcc.currencySpinner.getSelectedItem()));
                            // dd-MM-yyyy is stored as yyyyMMdd
                            String[] elements = String.valueOf(UserDefAddAcc.openingDateInput.getText()).split("-");
                            // Splitting dd-MM-yyyy gives [dd, MM, yyyy], joined in reverse order.
                            // Text with fewer than two dashes makes elements[2] throw, which lands
                            // in the catch before anything is deleted.
                            ledgerRow.put("UDA_ACOPDT", String.valueOf(elements[2] + elements[1] + elements[0]));
                            if (!String.valueOf(UserDefAddAcc.openingBalanceInput.getText()).trim().equalsIgnoreCase("")) {
                                // Non-numeric text throws NumberFormatException, caught below with
                                // the old row kept. A balance typed as 1500 is stored as "1500.0".
                                openingBalance = Double.parseDouble(String.valueOf(UserDefAddAcc.openingBalanceInput.getText()).trim());
                            }
                            ledgerRow.put("UDA_OPBAL", String.valueOf(openingBalance));
                            // A new ledger's closing balance starts equal to its opening balance.
                            ledgerRow.put("UDA_CLSBAL", String.valueOf(openingBalance));
                            // Position 0 is debit; any other position is saved as credit.
                            if (UserDefAddAcc.drCrSpinner.getSelectedItemPosition() == 0) {
                                ledgerRow.put("UDA_DRCR", "D");
                            } else {
                                ledgerRow.put("UDA_DRCR", "C");
                            }
                            ledgerRow.put("UDA_REMARKS", String.valueOf(UserDefAddAcc.remarksInput.getText()).trim());
                            UserDefAddAcc.getDatabase().delete("LCODEPB_UDA", where);
                            UserDefAddAcc.getDatabase().insert(ledgerRow);
                            Toast.makeText(UserDefAddAcc.this.activity, "Record Saved", Toast.LENGTH_SHORT).show();
                            // Clearing the head here runs the head lookup once more; focus then
                            // returns to the head for the next entry.
                            UserDefAddAcc.this.resetForm();
                            UserDefAddAcc.accountHeadInput.requestFocus();
                        } catch (Exception e) {
                            Toast.makeText(UserDefAddAcc.this.activity, "Record Not Updated", Toast.LENGTH_SHORT).show();
                        } finally {
                            // Runs on both success and failure, so the database is closed whatever
                            // the outcome.
                            UserDefAddAcc.getDatabase().close();
                        }
                    }
                }
            });
            ((Button) findViewById(ViewIds.cancelButton)).setOnClickListener(new  View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike back, Cancel only finishes this screen without starting Ledger.
                    UserDefAddAcc.this.finish();
                }

            });
            // The keyboard stays down when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception  e) {
        }
    }

    public void onResume()
    {
        // Runs each time the screen returns to the front, so the check repeats after other screens
        // or the picker close.
        super.onResume();
        // The screen closes only when user id, device id, mobile number and MPIN are all null
        // or empty. Any one being set keeps it open.
        if (AppConfig.userId == null || AppConfig.userId.equalsIgnoreCase(""))
        {
            if (AppConfig.registeredDeviceId == null || AppConfig.registeredDeviceId.equalsIgnoreCase(""))
            {
                if (AppConfig.registeredMobileNumber == null || AppConfig.registeredMobileNumber.equalsIgnoreCase(""))
                {
                    if (AppConfig.storedMpin == null || AppConfig.storedMpin.equalsIgnoreCase(""))
                    {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Returns the static manager, which is null until onCreate first runs.
     */
    public static DatabaseManager getDatabase()
    {
        return UserDefAddAcc.database;
    }

    /**
     * Required by SyncActivity; this screen does nothing when asked to sync.
     */
    @Override
    public void performSync()
    {

    }

    /**
     * Static accessors for an instance's typeface; setTypeface returns the value it stored so a
     * call can be used inline.
     */
    public static Typeface getTypeface(UserDefAddAcc addAccount)
    {
        return addAccount.typeface;
    }

    public static Typeface setTypeface(UserDefAddAcc addAccount, Typeface typeface)
    {
        addAccount.typeface = typeface;
        return typeface;
    }
}
