/*
 * Shows one passbook transaction, picked by the ACNUM, TRNDATEUNFRMT and CBSREFNO intent extras,
 * and lets the user tag it with a head from LCODEPB_UDA and a free-text note, then save or share
 * it. onCreate styles the views and wires the share button. It then calls loadDetails, which fills
 * the screen and the static fields from LCODEPB_UDA, LCODEPB_TRAN and LCODEPB_TRAN_UDANOTE, and
 * only after that wires save and cancel. The save handler works from those static fields. It
 * replaces the head's LCODEPB_UDATRAN entry, sets the head and note flags on the LCODEPB_TRAN row
 * and rewrites the LCODEPB_TRAN_UDANOTE row. The static fields are shared by every instance of the
 * screen, and the save handler's finally block clears them whether or not the save succeeds.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.AppState;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.zetetic.database.sqlcipher.SQLiteStatement;

public class Passbookudanotes extends SyncActivity {
    /**
     * Set to this activity in onCreate and used as the Context for the spinner adapter and for
     * every toast.
     */
    public Activity activity;
    public Context appContext;
    /**
     * Reused by every query in loadDetails and the save handler; each result, a list of
     * ContentValues rows, is replaced or cleared after use.
     */
    public ArrayList rows;

    public DatabaseManager dbHelper;
    /**
     * Shared scratch map: it holds the current row read from a query, and in the save handler it
     * also becomes the column map passed to dbHelper.insert for the note row.
     */
    public ContentValues values = new ContentValues();
    /**
     * Static, so these values outlive one screen. loadDetails fills the transaction fields from
     * LCODEPB_TRAN, and the save handler reads amount, drCr and remarks for the LCODEPB_UDATRAN
     * insert. originalHead holds the head code of the loaded note, and notesText is the share text
     * built at the end of loadDetails.
     */
    public static String chequeDate = "", chequeNo = "", transactionType = "", amount = "",
            drCr = "", headIndex = "0", remarks = "", editMode = "A", originalHead = "", notesText = "";
    /**
     * nextSerial is the UDAT_SL the save handler gives a new LCODEPB_UDATRAN entry; serialNo is
     * the TRAN_UDAN_SRL of the loaded note, used to delete the entry it created.
     */
    public static long nextSerial, serialNo;
    public static String valueDate = "";
    public static String pendingText2 = "";
    public static String selectedHead = "";
    /**
     * Maps each head code to its spinner position as a string, with position 0 the blank entry;
     * with heads H1 and H2 it holds "" to 0, H1 to 1 and H2 to 2.
     */
    public HashMap headIndexMap = new HashMap();
    public Spinner headSpinner;
    public EditText notesInput;

    // Doubles single quotes so a value can be placed inside an SQL string literal.
    private static String escapeSql(String value) {
        // A null value becomes the text null, since String.valueOf turns null into "null".
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Opens the database for reading and closes it in the finally block; any exception is
     * swallowed, and the views and fields not yet reached keep their previous contents.
     */
    public void loadDetails() {try{

        dbHelper.openReadable();
        List<String> headList = new ArrayList<String>();
        headSpinner = (Spinner) findViewById(ViewIds.headSpinner);

        // Heads are the user's UDA account numbers for the currency in the CURR_CODE extra,
        // sorted, so positions in headList match the numbers stored in headIndexMap.
        rows = dbHelper.query("SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID='" + escapeSql(AppState.userId) + "' AND UDA_CURRCODE = '" + escapeSql(getIntent().getExtras().getString("CURR_CODE")) + "' ORDER BY UDA_UDA_ACNUM");
        values.clear();
        // The blank first entry at position 0 means no head is selected until the user picks one.
        headList.add("");
        headIndexMap.put("", "0");

        for(int i=0;i<rows.size();i++) {
            values = (ContentValues) rows.get(i);
            headList.add(values.getAsString("UDA_UDA_ACNUM"));
            headIndexMap.put(values.getAsString("UDA_UDA_ACNUM"), "" + (i + 1));
        }

        // With no heads the spinner gets no adapter, so getSelectedItem returns null, which
        // Objects.toString turns into an empty head.
        if (rows.size() > 0) {

            ArrayAdapter<String> headDataAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, headList);
            headDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            headSpinner.setAdapter(headDataAdapter);
        }


        try {
            // The transaction is keyed by account number, unformatted transaction date and CBS
            // reference number; the same three extras select the note rows and the flag update in
            // the save handler.
            rows = dbHelper.query("SELECT TRAN_VALUEDATE,TRAN_CHQ_NUM,TRAN_CHQ_DATE,TRAN_TYPE_OF_TRAN,TRAN_AMOUNT,TRAN_DRCR,TRAN_REMARKS1 FROM LCODEPB_TRAN WHERE TRAN_ACNUM='" + escapeSql(getIntent().getExtras().getString("ACNUM").trim()) + "' AND TRAN_DATE = '" + escapeSql(getIntent().getExtras().getString("TRNDATEUNFRMT").trim()) + "' AND TRAN_CBSREFNUM = '" + escapeSql(getIntent().getExtras().getString("CBSREFNO").trim()) + "'");
            values.clear();
        } catch (Exception e) {

        }

        notesInput = (EditText) findViewById(ViewIds.notesEditText);

        if (rows.size() > 0) {
            values = (ContentValues) rows.get(0);
            valueDate = Objects.toString(values.getAsString("TRAN_VALUEDATE"), "").trim();

            // Any column may be null and becomes "" so later trim and concatenation work.
            if(values.getAsString("TRAN_CHQ_DATE")==null) { chequeDate = "";} else {chequeDate = values.getAsString("TRAN_CHQ_DATE").trim();}
            if(values.getAsString("TRAN_CHQ_NUM")==null) { chequeNo=""; } else {chequeNo = values.getAsString("TRAN_CHQ_NUM").trim();}

            transactionType = Objects.toString(values.getAsString("TRAN_TYPE_OF_TRAN"), "").trim();
            amount = Objects.toString(values.getAsString("TRAN_AMOUNT"), "").trim();
            drCr = Objects.toString(values.getAsString("TRAN_DRCR"), "").trim();
            remarks = Objects.toString(values.getAsString("TRAN_REMARKS1"), "").trim();
        }
        rows.clear();

        TextView validDateTextView = (TextView) findViewById(ViewIds.valueDateText);
        validDateTextView.setText(DateFormatter.formatDate(valueDate));

        TextView cheqDateTextView = (TextView) findViewById(ViewIds.chequeDetailsText);
        String chequeFullDet = "";
        // Number and formatted date are joined only when present: a number alone shows by itself,
        // and a date alone shows as the "dated" text followed by the date.
        if(!chequeNo.trim().equalsIgnoreCase("")) {
            chequeFullDet = chequeFullDet + chequeNo;
        }
        if(!chequeDate.trim().equalsIgnoreCase("")) {
            chequeFullDet = chequeFullDet + "     dated    "+DateFormatter.formatDate(chequeDate);
        }
        cheqDateTextView.setText(chequeFullDet);

        TextView remarksTextView = (TextView) findViewById(ViewIds.remarksText);
        if(remarks.trim().equalsIgnoreCase("")) {
            remarksTextView.setText("");
        } else {
            remarksTextView.setText(remarks);
        }

        TextView transTypeTextView = (TextView) findViewById(ViewIds.transactionTypeText);
        // Type codes 1, 2 and 3 show as Cash, Clearing and Transfer; any other value, empty
        // included, shows Other.
        if(transactionType.trim().equalsIgnoreCase("1")) {
            transTypeTextView.setText("Cash");
        } else if(transactionType.trim().equalsIgnoreCase("2")) {
            transTypeTextView.setText("Clearing");
        } else if(transactionType.trim().equalsIgnoreCase("3")) {
            transTypeTextView.setText("Transfer");
        } else {
            transTypeTextView.setText("Other");
        }

        // Loads the note already saved for this transaction, if any; only the first row is used.
        rows = dbHelper.query("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_ACNUM='" + escapeSql(getIntent().getExtras().getString("ACNUM").trim()) + "' AND TRAN_UDAN_DATE = '" + escapeSql(getIntent().getExtras().getString("TRNDATEUNFRMT").trim()) + "' AND TRAN_UDAN_CBSREFNUM = '" + escapeSql(getIntent().getExtras().getString("CBSREFNO").trim()) + "'");
        values.clear();
        serialNo =0;
        notesInput = (EditText) findViewById(ViewIds.notesEditText);

        selectedHead = Objects.toString(headSpinner.getSelectedItem(), "").trim();

        if (rows.size() > 0) {
            values = (ContentValues) rows.get(0);
            // A saved head code no longer in headIndexMap selects the blank entry.
            headSpinner.setSelection(Integer.parseInt((String) headIndexMap.getOrDefault(values.getAsString("TRAN_UDAN_HEAD_CODE").trim(), "0")));
            if(values.getAsString("TRAN_UDAN_NOTE")==null) { notesInput.setText(""); } else {notesInput.setText(values.getAsString("TRAN_UDAN_NOTE").trim());}
            editMode="M";
            // serialNo and originalHead record which LCODEPB_UDATRAN entry the loaded note
            // created, so save can delete it before writing a new one; a note under head H1 with
            // serial 5 sets them to 5 and H1.
            serialNo =Long.parseLong(values.getAsString("TRAN_UDAN_SRL").trim());
            originalHead = values.getAsString("TRAN_UDAN_HEAD_CODE").trim();
        }
        rows.clear();

        editMode="A";
        TextView debitCreditLabelTextView = (TextView) findViewById(ViewIds.amountLabel);
        TextView amountTextView = (TextView) findViewById(ViewIds.amountText);
        // Debit is applied first and credit second, so when both extras are non-blank the credit
        // label, amount and blue colour win.
        if (getIntent().getExtras().getString("DB_AMT") != null && !getIntent().getExtras().getString("DB_AMT").trim().equalsIgnoreCase("")) { debitCreditLabelTextView.setText(LabelStrings.debitLabel);amountTextView.setText(getIntent().getExtras().getString("DB_AMT") ); amountTextView.setTextColor(Color.RED);}
        if (getIntent().getExtras().getString("CR_AMT") != null && !getIntent().getExtras().getString("CR_AMT").trim().equalsIgnoreCase("")) { debitCreditLabelTextView.setText(LabelStrings.creditLabel); amountTextView.setText(getIntent().getExtras().getString("CR_AMT")); amountTextView.setTextColor(Color.BLUE); }

        // Builds the plain-text summary the share button sends; the cheque date here is the raw
        // stored value, not the formatted one shown on screen.
        notesText = "Transaction details as follows: \n";
        notesText = notesText + "Account Number : "+getIntent().getExtras().getString("ACNUM").trim() +"\n";
        notesText = notesText + "Transaction Date : " + DateFormatter.formatDate(getIntent().getExtras().getString("TRNDATEUNFRMT").trim()) + "\n";
        if (getIntent().getExtras().getString("DB_AMT") != null &&  !getIntent().getExtras().getString("DB_AMT").trim().equalsIgnoreCase("")) {notesText = notesText + "Withdrawal Amount : "+getIntent().getExtras().getString("DB_AMT").trim() +"\n" ; }
        if (getIntent().getExtras().getString("CR_AMT") != null &&  !getIntent().getExtras().getString("CR_AMT").trim().equalsIgnoreCase("")) {notesText = notesText + "Deposit Amount : "+getIntent().getExtras().getString("CR_AMT").trim() +"\n" ; }
        notesText = notesText + "Particulars : "+remarks+"\n";
        if(chequeNo != null && !chequeNo.trim().equalsIgnoreCase("")) {notesText = notesText + "Cheque No : "+chequeNo+"\n";}
        if(chequeDate != null && !chequeDate.trim().equalsIgnoreCase("")) {notesText = notesText + "Cheque Date : "+chequeDate+"\n";}



    }catch(Exception e){
    } finally {
        dbHelper.close();
    }}

    @Override
    public void onBackPressed(){try {
        // Hides the keyboard before finishing so it is not left open over the previous screen.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.finish();
        super.onBackPressed();
    }catch (Exception e){
    }}

    @Override
    public void performSync() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {try {

        super.onCreate(savedInstanceState);
        activity = this;
        appContext = this.getApplicationContext();
        setContentView(LayoutIds.passbookUdaNotes);
        // dbHelper must exist before loadDetails and the save handler, which open and close it on
        // each use.
        dbHelper = new DatabaseManager(appContext);

        // ---- Custom Action Bar
        try {
            // Action bar styling has its own try so a failure there does not skip the rest of
            // onCreate.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));

            getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.customActionBar);

            TextView titleTextView = (TextView) findViewById(ViewIds.actionBarTitle);
            if (titleTextView != null) {
                titleTextView.setTextColor(getResources().getColor(ColorIds.actionBarTitle));
                titleTextView.setText("ADD NOTES");
            }
        } catch (Exception e) {
        }
        // ----- Custom Action Bar

        TextView addNotesHeadTextView = (TextView) findViewById(ViewIds.addNotesHeading);
        TextView validDateTextView = (TextView) findViewById(ViewIds.valueDateLabel);
        TextView debitCreditLabelTextView = (TextView) findViewById(ViewIds.amountLabel);
        TextView cheqDateLabelTextView = (TextView) findViewById(ViewIds.chequeDateLabel);
        TextView transTypeLabelTextView = (TextView) findViewById(ViewIds.transactionTypeLabel);
        TextView remarksLabelTextView = (TextView) findViewById(ViewIds.remarksLabel);
        TextView headLabelTextView = (TextView) findViewById(ViewIds.headLabel);
        // notesEditText is the note input itself, typed here as a TextView only to set its
        // typeface.
        TextView notesLabelTextView = (TextView) findViewById(ViewIds.notesEditText);
        TextView saveButton = (Button) findViewById(ViewIds.saveButton);
        TextView cancelButton = (Button) findViewById(ViewIds.cancelButton);

        addNotesHeadTextView.setTypeface(AppState.customTypeface);
        validDateTextView.setTypeface(AppState.customTypeface);
        debitCreditLabelTextView.setTypeface(AppState.customTypeface);
        validDateTextView.setTypeface(AppState.customTypeface);
        cheqDateLabelTextView.setTypeface(AppState.customTypeface);
        transTypeLabelTextView.setTypeface(AppState.customTypeface);
        remarksLabelTextView.setTypeface(AppState.customTypeface);
        headLabelTextView.setTypeface(AppState.customTypeface);
        notesLabelTextView.setTypeface(AppState.customTypeface);
        saveButton.setTypeface(AppState.customTypeface);
        cancelButton.setTypeface(AppState.customTypeface);


        final ImageButton shareButton = (ImageButton) findViewById(ViewIds.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The share text is the loadDetails summary plus a Personalised Remarks line only
                // when the note field is non-empty; it is read at click time, so unsaved edits are
                // included.
                String shareText = notesText; if(notesInput.getText() != null && !notesInput.getText().toString().equalsIgnoreCase("")) {shareText = notesText + "Personalised Remarks : "+notesInput.getText()+"\n";}

                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);

            }});

        // Runs before the save listener is attached, and assigns the headSpinner and
        // notesInput that the listener reads.
        loadDetails();

        Button saveBtn = (Button) findViewById(ViewIds.saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {try {

                // Opens the database for this save; the finally block closes it whatever happens.
                dbHelper.openReadable();
                selectedHead = Objects.toString(headSpinner.getSelectedItem(), "").trim();
                // A new LCODEPB_UDATRAN serial is computed only when a head is selected; otherwise
                // nextSerial stays at 0, from its default or the last save's reset.
                if(editMode.trim().equalsIgnoreCase("A") && !selectedHead.trim().equalsIgnoreCase("")) {

                    rows = dbHelper.query("SELECT MAX(UDAT_SL) CNTR FROM LCODEPB_UDATRAN WHERE UDAT_USERID = '" + escapeSql(AppState.userId) + "' AND UDAT_UDA_ACNUM='" + escapeSql(selectedHead.trim()) + "'");
                    values.clear();

                    if (rows.size() > 0) {
                        values = (ContentValues) rows.get(0);
                        // MAX over no matching rows yields one row with a null CNTR, read as null
                        // or as the text null, so the first entry under a head gets serial 1; a
                        // maximum of 4 gives 5.
                        if (values.getAsString("CNTR") != null && !values.getAsString("CNTR").equalsIgnoreCase("null")) {
                            nextSerial=Long.parseLong(values.getAsString("CNTR").trim()) + 1;
                        } else {
                            nextSerial=1;
                        }
                    } else {
                        nextSerial=0;
                    }
                    values.clear();
                    rows.clear();

                }
                notesInput = (EditText) findViewById(ViewIds.notesEditText);
                // Deletes the entry created by the loaded note, keyed by user, originalHead and
                // serialNo as loadDetails left them, before any new entry is written.
                SQLiteStatement myStmtUdaTran = dbHelper.getDatabase().compileStatement("DELETE FROM LCODEPB_UDATRAN WHERE UDAT_USERID = ? AND UDAT_UDA_ACNUM = ? AND UDAT_SL = ?");
                myStmtUdaTran.bindString(1, AppState.userId);
                myStmtUdaTran.bindString(2, originalHead.trim());
                myStmtUdaTran.bindLong(3, serialNo);
                myStmtUdaTran.executeUpdateDelete();
                myStmtUdaTran.close();

                if (editMode.trim().equalsIgnoreCase("A") && !selectedHead.trim().equalsIgnoreCase("")) {
                    // The entry's remarks are the note text when it is non-blank, otherwise the
                    // TRAN_REMARKS1 that loadDetails read.
                    if (!notesInput.getText().toString().trim().equalsIgnoreCase("")) {
                        remarks = notesInput.getText().toString().trim();
                    }
                    SQLiteStatement myStmtUdaTxn = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDATRAN(UDAT_USERID,UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANDT,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS) VALUES (?,?,?,?,?,?,?)");
                    myStmtUdaTxn.bindString(1, AppState.userId);
                    myStmtUdaTxn.bindString(2, selectedHead.trim());
                    myStmtUdaTxn.bindLong(3, nextSerial);
                    myStmtUdaTxn.bindString(4, getIntent().getExtras().getString("TRNDATEUNFRMT").trim());
                    // amount and drCr come from the LCODEPB_TRAN row that loadDetails read and are
                    // stored as strings.
                    myStmtUdaTxn.bindString(5, amount);
                    myStmtUdaTxn.bindString(6, drCr);
                    myStmtUdaTxn.bindString(7, remarks);
                    myStmtUdaTxn.executeInsert();
                    myStmtUdaTxn.close();
                }

                // The map carries the table name under TNAME and the row filter under WHERE,
                // alongside two flag columns that record whether a head and a non-blank note are
                // now attached.
                ContentValues tranFlagValues = new ContentValues();
                tranFlagValues.put("TNAME", "LCODEPB_TRAN");
                if(Objects.toString(headSpinner.getSelectedItem(), "").trim().equalsIgnoreCase("")) {
                    tranFlagValues.put("TRAN_UDA_ACNUM_FLG", "0");
                } else {
                    tranFlagValues.put("TRAN_UDA_ACNUM_FLG", "1");
                }
                if(notesInput.getText().toString().trim().equalsIgnoreCase("")) {
                    tranFlagValues.put("TRAN_NOTE_FLG", "0");
                } else {
                    tranFlagValues.put("TRAN_NOTE_FLG", "1");
                }
                tranFlagValues.put("WHERE", " TRAN_ACNUM='" + escapeSql(getIntent().getExtras().getString("ACNUM").trim()) + "' AND TRAN_DATE ='" + escapeSql(getIntent().getExtras().getString("TRNDATEUNFRMT").trim()) + "' AND TRAN_CBSREFNUM='" + escapeSql(getIntent().getExtras().getString("CBSREFNO").trim()) + "'");
                dbHelper.update(tranFlagValues);
                tranFlagValues.clear();

                notesInput = (EditText) findViewById(ViewIds.notesEditText);

                // Deletes every note row for the transaction before any insert, so a save replaces
                // the note instead of adding a second one.
                SQLiteStatement myStmtTranUda = dbHelper.getDatabase().compileStatement("DELETE FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_ACNUM = ? AND TRAN_UDAN_DATE = ? AND TRAN_UDAN_CBSREFNUM = ?");
                myStmtTranUda.bindString(1, getIntent().getExtras().getString("ACNUM").trim());
                myStmtTranUda.bindString(2, getIntent().getExtras().getString("TRNDATEUNFRMT").trim());
                myStmtTranUda.bindString(3, getIntent().getExtras().getString("CBSREFNO").trim());
                myStmtTranUda.executeUpdateDelete();
                myStmtTranUda.close();

                // With both head and note blank nothing is inserted, leaving the transaction with
                // no note row and both flags at 0.
                if(Objects.toString(headSpinner.getSelectedItem(), "").trim().equalsIgnoreCase("") && notesInput.getText().toString().trim().equalsIgnoreCase(""))
                { Passbookudanotes.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN); Toast.makeText(Passbookudanotes.this.activity,"Notes Removed", Toast.LENGTH_SHORT).show();
                } else {
                    values.put("TNAME", "LCODEPB_TRAN_UDANOTE");

                    values.put("TRAN_UDAN_ACNUM", getIntent().getExtras().getString("ACNUM").trim());
                    values.put("TRAN_UDAN_DATE", getIntent().getExtras().getString("TRNDATEUNFRMT").trim());
                    values.put("TRAN_UDAN_CBSREFNUM", getIntent().getExtras().getString("CBSREFNO").trim());
                    // The note's serial matches the UDAT_SL just inserted, which lets the next
                    // loadDetails find and delete that entry; it is 0 when no head is selected.
                    values.put("TRAN_UDAN_SRL", nextSerial);
                    getIntent().getExtras().getString("ACNUM").trim();
                    getIntent().getExtras().getString("TRNDATEUNFRMT").trim();
                    getIntent().getExtras().getString("CBSREFNO").trim();

                    // getSelectedItem is null when the spinner has no adapter, that is, when the
                    // user has no heads for this currency.
                    if(headSpinner.getSelectedItem() == null) {
                        values.put("TRAN_UDAN_HEAD_CODE", "");
                    } else {
                        values.put("TRAN_UDAN_HEAD_CODE", String.valueOf(headSpinner.getSelectedItem()).trim());

                    }

                    values.put("TRAN_UDAN_NOTE", notesInput.getText().toString().trim());

                    dbHelper.insert(values);
                    Passbookudanotes.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    Toast.makeText(Passbookudanotes.this.activity,"Notes Added", Toast.LENGTH_SHORT).show();
                }

                // Reached only when every step succeeded. On an exception the screen stays open
                // with a message, but the finally block still resets the static fields.
                Passbookudanotes.this.finish();

            } catch (Exception e) {
                // One message covers a failure in any step above, whichever statement threw.
                Toast.makeText(Passbookudanotes.this.activity,"Record Not Updated", Toast.LENGTH_SHORT).show();
            } finally {

                // Clears the static fields after both success and failure so the next instance of
                // the screen starts from blanks.
                valueDate = "";
                chequeDate ="";chequeNo="";transactionType="";
                amount="";drCr="";headIndex="0";
                nextSerial=0; serialNo=0;remarks="";
                editMode="A";pendingText2 ="";selectedHead="";originalHead="";
                nextSerial=0;
                originalHead="";
                selectedHead= "";
                dbHelper.close();
            }
            }
        });



        // Cancel leaves the database and the static fields as they are; only the save handler
        // clears them.
        Button cancelBtn = (Button) findViewById(ViewIds.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Passbookudanotes.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                Passbookudanotes.this.finish();
            }
        });

        // Keeps the keyboard hidden when the screen opens even though it holds a text field.
        Passbookudanotes.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    } catch (Exception e) {
    }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen only when user id, device id, mobile number and MPIN are all null
        // or empty. Any one of them being set keeps it open.
        if(AppState.userId == null || AppState.userId.equalsIgnoreCase("")) {
            if (AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) {
                if (AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) {
                    if (AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")) {
                        this.finish();
                    }
                }
            }
        }
    }
}
