/*
 * Shows a form for one new transaction on a user-defined account head and stores it as a row of
 * LCODEPB_UDATRAN. The head code arrives as the HEAD_CODE intent extra. onCreate binds the widgets
 * into static fields, fills the debit/credit spinner through LabelAdapter, and wires the date,
 * save and cancel buttons. Saving reads the highest serial already stored for this user and head,
 * then builds a row with the next serial, the date reordered to year-month-day, the amount, a D or
 * C flag and the remarks. It inserts that row and opens UserDefViewTran for the same head.
 * onResume closes the screen when AppConfig holds no login data.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.DatePickerFragment;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Add Transaction Activity Class
 *
 */
public class UserDefAddTran extends SyncActivity {
    /**
     * Created in onCreate from the application context. The save handler opens it for each save
     * and closes it in its finally block.
     */
    public static DatabaseManager dbHelper;
    public Context context;
    public Typeface typeface;
    public Activity activity;
    public Spinner labelSpinner;
    /**
     * Static handles to the form widgets. They are assigned in onCreate and read by resetForm and
     * the click handlers, so they are null until onCreate has bound them.
     */
    public static EditText dateField;
    public static EditText amountField;
    /**
     * Found by the same view id as labelSpinner, so it is the spinner that LabelAdapter fills. Its
     * position 0 or 1 becomes D or C when the row is saved.
     */
    public static Spinner drCrSpinner;
    public static EditText remarksField;

    public HashMap drCrCodes = new HashMap();
    public HashMap drCrValues = new HashMap();
	/**
	 * Account head code taken from the HEAD_CODE extra. It filters the serial query, goes into the
	 * inserted row, and is handed back to UserDefViewTran on save and on back.
	 */
	public static String headCode = "";
    public static boolean isInitialized = false;
    public static boolean isSaving = false;
    public static ArrayList queryResult;
    public static ImageButton dateButton;
    /**
     * Cleared before each save, then replaced by the first row of the MAX(UDAT_SL) result when
     * that result is not empty.
     */
    public static ContentValues lastRow = new ContentValues();
    /**
     * Each language array has two entries: index 0 is debit (D) and index 1 is credit (C),
     * matching the spinner position the save handler reads. LabelAdapter takes its count from
     * englishLabels, so every array must keep the same two entries in this order.
     */
    public static final String[] englishLabels = new String[] { "D - Debit", "C - Credit" };
    public static final String[] hindiLabels = new String[] { "D - नामे", "C - जमा" };
    public static final String[] kannadaLabels = new String[] { "D - ಡೆಬಿಟ್", "C - ಕ್ರೆಡಿಟ್" };
    public static final String[] tamilLabels = new String[] { "D - டெபிட்", "C - கடன்" };
    public static final String[] teluguLabels =  new String[] { "D - డెబిట్", "C - క్రెడిట్" };
    public static final String[] marathiLabels =  new String[] { "D - डेबिट", "C - क्रेडिट" };
    public static final String[] malayalamLabels =  new String[] { "D - ഡെബിറ്റ്", "C - ക്രെഡിറ്റ്\u200c" };
    public static final String[] assameseLabels =  new String[] { "D - ডেবিট", "C - ক্ৰেডিট" };
    public static final String[] bengaliLabels =  new String[] { "D - ডেবিট", "C - ক্রেডিট" };
    public static final String[] gujaratiLabels =  new String[] { "D - ઉધાર", "C - જમા" };
    public static final String[] oriyaLabels =  new String[] { "D - ଡେବିଟ୍\u200d", "C - କ୍ରେଡିଟ୍\u200d" };
    public static final String[] punjabiLabels =  new String[] { "D-ਡੇਬਿਟ ", "C-ਕ੍ਰੇਡਿਟ" };

    public DatePickerDialog datePicker = null;
    /**
     * The date parts are read once, when the activity object is built, and passed to each date
     * picker as its starting date. The month is Calendar's zero-based value, so March is 2.
     */
    public final Calendar calendar  = Calendar.getInstance();
    public int year                 = calendar.get(Calendar.YEAR);
    public int month                = calendar.get(Calendar.MONTH);
    public int day                  = calendar.get(Calendar.DAY_OF_MONTH);

    /**
     * Restores the defaults: today's date as dd-MM-yyyy, the first spinner entry (debit), and
     * empty amount and remarks. The save handler calls it after both success and failure.
     */
    public void resetForm() {
        UserDefAddTran.dateField.setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
        UserDefAddTran.drCrSpinner.setSelection(0);
        UserDefAddTran.amountField.setText("");
        UserDefAddTran.remarksField.setText("");
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, UserDefViewTran.class);
        intent.putExtra("HEAD_CODE", headCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.userDefAddTran);
            context = getApplicationContext();
            // A new DatabaseManager is built each time this screen is created, and it replaces the
            // shared static instance.
            dbHelper = new DatabaseManager(context);
            activity = this;
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.actionBarCustom);
            final TextView titleView = (TextView)findViewById(ViewIds.actionBarTitle);
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(ColorIds.actionBarText));
                titleView.setText("ADD TRANSACTION");
            }
            labelSpinner =  (Spinner)findViewById(ViewIds.drCrSpinner);
            BaseAdapter baseAdapter = new LabelAdapter(this);
            labelSpinner.setAdapter(baseAdapter);
            // The caller must supply HEAD_CODE. UserDefTran's add-transaction button puts it
            // there.
            final Bundle extras = getIntent().getExtras();
            headCode = extras.getString("HEAD_CODE");
            dateField = (EditText)findViewById(ViewIds.tranDate);
            amountField = (EditText)findViewById(ViewIds.tranAmount);
            drCrSpinner = (Spinner)findViewById(ViewIds.drCrSpinner);
            remarksField = (EditText)findViewById(ViewIds.tranRemarks);
            // The dd-MM-yyyy shape matters because the save handler splits this text on '-'.
            dateField.setText(DateFormatter.formatCurrentDate("dd-MM-yyyy"));
            drCrValues.put("D", "0");
            drCrValues.put("C", "1");
            final TextView firstLabel = (TextView)findViewById(ViewIds.firstLabel);
            final TextView secondLabel = (TextView)findViewById(ViewIds.secondLabel);
            final TextView thirdLabel = (TextView)findViewById(ViewIds.thirdLabel);
            final TextView fourthLabel = (TextView)findViewById(ViewIds.fourthLabel);
            final Button saveButtonView = (Button)findViewById(ViewIds.saveButton);
            final Button cancelButtonView = (Button)findViewById(ViewIds.cancelButton);
            firstLabel.setTypeface(AppConfig.customTypeface);
            secondLabel.setTypeface(AppConfig.customTypeface);
            thirdLabel.setTypeface(AppConfig.customTypeface);
            fourthLabel.setTypeface(AppConfig.customTypeface);
            saveButtonView.setTypeface(AppConfig.customTypeface);
            cancelButtonView.setTypeface(AppConfig.customTypeface);
            // Tapping the field opens a DatePickerFragment tagged date_picker. The fragment is
            // seeded with the day, month and year captured at construction and is given dateField.
            dateField.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v) {
                    final Bundle arguments = new Bundle();
                    arguments.putInt("set_day", day);
                    arguments.putInt("set_month", month);
                    arguments.putInt("set_year", year);
                    Fragment frag = new DatePickerFragment(dateField);
                    frag.setArguments(arguments);
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.add(frag, "date_picker");
                    transaction.commit();
                }
            });
            dateButton =(ImageButton)findViewById(ViewIds.dateButton);
            // The calendar icon starts the same picker, with the same arguments, as tapping the
            // date field.
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Bundle arguments = new Bundle();
                    arguments.putInt("set_day", day);
                    arguments.putInt("set_month", month);
                    arguments.putInt("set_year", year);
                    Fragment frag = new DatePickerFragment(dateField);
                    frag.setArguments(arguments);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(frag, "date_picker");
                    transaction.commit();
                }
            });
            final Button saveButton = (Button)findViewById(ViewIds.saveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    final String date = String.valueOf(dateField.getText()).trim();
                    // Only an empty date blocks the save; it refocuses the date field. Amount and
                    // remarks may be blank.
                    if (date.equalsIgnoreCase("")) {
                        Toast.makeText(activity, "Please Enter the Transaction Date", 1000).show();
                        dateField.requestFocus();
                    }
                    else {
                        try {
                            // Hides the soft keyboard before the database work and the screen
                            // change.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                            dbHelper.openReadable();
                            // quotes are doubled so the values stay inside their SQL literals
                            queryResult = dbHelper.query("SELECT MAX(UDAT_SL) MAXSL FROM LCODEPB_UDATRAN "+
                                " WHERE UDAT_USERID = \'" + String.valueOf(AppConfig.userId).replace("'", "''") + "\' " +
                                " AND UDAT_UDA_ACNUM = \'" + headCode.trim().replace("'", "''") + "\'");
                            lastRow.clear();
                            // MAX yields one row whose MAXSL is null when this user has no rows
                            // for the head, so the serial stays 1 in that case. If MAXSL is 4, the
                            // new row gets 5.
                            int nextSerial = 1;
                            if (queryResult.size() > 0)
                            {
                                lastRow = (ContentValues) queryResult.get(0);
                                if (lastRow.getAsString("MAXSL") != null)
                                    nextSerial = Integer.parseInt(lastRow.getAsString("MAXSL")) + 1;
                            }
                            final ContentValues contentValues =new ContentValues();
                            // TNAME carries the table name LCODEPB_UDATRAN beside the column
                            // values passed to dbHelper.insert.
                            contentValues.put("TNAME", "LCODEPB_UDATRAN");
                            contentValues.put("UDAT_USERID", AppConfig.userId);
                            contentValues.put("UDAT_UDA_ACNUM", headCode.trim());
                            contentValues.put("UDAT_SL", nextSerial);
                            // Splitting dd-MM-yyyy on '-' gives the day, month and year parts.
                            // Joining them in reverse order stores the date as yyyyMMdd with no
                            // separators. Text with fewer than three parts throws here, and the
                            // catch below handles it.
                            String[] dateSplit = String.valueOf(dateField.getText()).split("-");
                            contentValues.put("UDAT_TRANDT", dateSplit[2] + dateSplit[1] + dateSplit[0]);
                            final String amountText = String.valueOf(amountField.getText()).trim();
                            // A blank amount is stored as "0.0" and "250" as "250.0". Text that is
                            // not a number throws NumberFormatException, which the catch below
                            // handles.
                            Double amount = 0.0;
                            if (!amountText.equalsIgnoreCase(""))
                                amount = Double.parseDouble(String.valueOf(amountField.getText()).trim());
                            contentValues.put("UDAT_TRANAMT", String.valueOf(amount));
                            // Position 0 is the debit label in every language array, so any other
                            // position is saved as credit.
                            if (drCrSpinner.getSelectedItemPosition() == 0)
                                contentValues.put("UDAT_DRCR", "D");
                            else
                                contentValues.put("UDAT_DRCR", "C");
                            contentValues.put("UDAT_REMARKS", String.valueOf(remarksField.getText()).trim());
                            dbHelper.insert(contentValues);
                            Toast.makeText(activity, "Record Saved", Toast.LENGTH_SHORT).show();
                            // After a successful insert the form is cleared, the list for this
                            // head opens, and this activity finishes.
                            resetForm();
                            final Intent intent = new Intent(context, UserDefViewTran.class);
                            intent.putExtra("HEAD_CODE", headCode);
                            startActivity(intent);
                            finish();
                        }
                        catch (Exception exception) {
                            // Any failure in the query, the date split, the amount parse or the
                            // insert lands here. It shows "Record Not Updated", resets the form
                            // (which also sets the date back to today), focuses the amount field,
                            // and keeps the screen open.
                            Toast.makeText(activity, "Record Not Updated", Toast.LENGTH_SHORT).show();
                            resetForm();
                            amountField.requestFocus();
                        }
                        finally {
                            // Runs on both paths, so the database is closed even after finish()
                            // has been requested.
                            dbHelper.close();
                        }
                    }
                }
            });
            final Button cancelButton = (Button)findViewById(ViewIds.cancelButton);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Cancel only finishes and does not reopen the transaction list, unlike the
                    // back key and a successful save.
                    finish();
                }
            });
            // Keeps the keyboard hidden when the screen first appears.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        catch (Exception ex) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes only when all four values are null or empty: user id, registered device id,
        // registered mobile number and stored MPIN. If any one is set, the screen stays open.
        if (((AppConfig.userId == null) || AppConfig.userId.equalsIgnoreCase("")) && ((AppConfig.registeredDeviceId == null) || AppConfig.registeredDeviceId.equalsIgnoreCase("")) && ((AppConfig.registeredMobileNumber == null) || AppConfig.registeredMobileNumber.equalsIgnoreCase("")) && ((AppConfig.storedMpin == null) || AppConfig.storedMpin.equalsIgnoreCase("")))
            finish();
    }

    /**
     * Overrides the SyncActivity hook and does nothing on this screen.
     */
    @Override
    public void performSync()
    {
    }

    /**
     * Supplies the two debit/credit rows. The text and font of each row are chosen from
     * AppConfig.language every time getView runs.
     */
    public class LabelAdapter extends BaseAdapter {
        public LayoutInflater inflater;

        public LabelAdapter(UserDefAddTran context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // englishLabels has two entries, so the spinner always shows exactly two rows whatever
            // the language.
            return englishLabels.length;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, so getSelectedItem gives 0 or 1 rather than label
            // text. The save handler uses the position directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A new row is inflated only when there is no recycled view. Recycled rows reuse the
            // TextView stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(LayoutIds.spinnerRow, null);
                viewHolder = new ViewHolder();
                viewHolder.labelView = (TextView)convertView.findViewById(ViewIds.spinnerRowText);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder)convertView.getTag();
            }

            // The language is compared case-insensitively. Each branch loads its font from
            // assets/fonts and sets the label at this position.
            if (AppConfig.language.equalsIgnoreCase("Hindi")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Devanagari.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + hindiLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Kannada")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Kannada.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + kannadaLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Tamil")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Tamil.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + tamilLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Telugu")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Telugu.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + teluguLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Marathi")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Marathi.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + marathiLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Malayalam")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Malayalam.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + malayalamLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Assamese")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Assamese.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + assameseLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Bengali")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Bengali.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + bengaliLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Gujarati")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Gujarati.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + gujaratiLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Oriya")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Oriya.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + oriyaLabels[position]);
            } else if (AppConfig.language.equalsIgnoreCase("Punjabi")) {
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Punjabi.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + punjabiLabels[position]);
            }
            else {
                // Any language not matched above, including English, uses the Sansation font and
                // the English labels.
                typeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Regular.ttf");
                viewHolder.labelView.setTypeface(typeface);
                viewHolder.labelView.setText("" + englishLabels[position]);
            }
            // Applies to every branch; setTextSize(float) uses scaled-pixel units.
            viewHolder.labelView.setTextSize(16.0F);
            return convertView;
        }
    }

    /**
     * Class to hold label spinner items
     *
     */
    public static class ViewHolder {
        /**
         * Row label cached on the row view's tag, so a recycled row skips findViewById.
         */
        public TextView labelView;
    }
}
