/*
 * Shows the branch and account details for the account in AppState.selectedAccountNumber, and lets
 * the user switch accounts, share the details or move to the MBook screen. onCreate applies the
 * chosen language, creates the DatabaseManager, then calls loadAccountDetails, which runs one
 * joined query and fills the static detailItems list that the list adapter displays. The same load
 * fills static fields (acno, accname, accnofull, ifsc, micr, branchText) that shareAccdtls reads
 * later, so sharing reflects the last successful load. addtran lets the user pick another account
 * and restarts this activity, so the new selection goes through onCreate again. onResume closes
 * the screen once the session fields in AppState are all empty.
 */
package com.cyrefen.mobilebank.account;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.DetailsListAdapter;
import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.DetailItem;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppState;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import minh.app.mbook.MBook;

public class BranchDetails extends SyncActivity {
    public DetailsListAdapter adapter;
    public Activity activity;
    public Context context;
    public DatabaseManager db;
    /**
     * Result of the last query run by loadAccountDetails or addtran; each element is read as a
     * ContentValues row.
     */
    public ArrayList rows;
    /**
     * Maps the text shown in the account picker (account number and subtype joined by a dash) to
     * the full account number. It is rebuilt on every addtran call, and two rows with the same
     * text leave only the last full number.
     */
    public HashMap<String, String> fullAccountNumbers = new HashMap();
    /**
     * Static list of DetailItem label/value pairs that the adapter shows; it is shared by every
     * instance of this activity.
     */
    public static ArrayList detailItems;
    /**
     * Working row holder. After a load it points at a row object taken from rows, not at a
     * separate copy.
     */
    public ContentValues cv = new ContentValues();
    /**
     * These static fields are copied from the first result row in loadAccountDetails and read by
     * shareAccdtls. They keep their values across instances until the next load that finds a row.
     */
    public static String acno;
    public static String accname;
    public static String accnofull;
    public static String ifsc;
    public static String micr;
    public static String branchText;
    /**
     * Copied once when the class is initialized; later changes to AppState.selectedAccountNumber
     * do not update it.
     */
    public static String selacc = AppState.selectedAccountNumber;

    
    /**
     * Rebuilds detailItems from one joined query. If any exception is thrown, it is swallowed and detailItems
     * keeps only what was added before the failure.
     */
    public void loadAccountDetails() {
        try {
            // detailItems is static and is handed to the adapter. It is cleared in place rather than
            // replaced, so any adapter already holding it sees the new rows.
            ArrayList existing = detailItems;
            if (existing == null) {
                detailItems = new ArrayList();
            } else {
                existing.clear();
            }
            // The database is opened readable for this one query and closed right after. db must
            // already have been created in onCreate.
            this.db.openReadable();
            // The select list is built piece by piece, and the fragments only join into one SELECT
            // over branch, account, party and account-type columns. USERACS_ACNUM is aliased to
            // ACNUM.
            String selectPart = ("SELECT MBRN_CODE,MBRN_NAME,MBRN_ADDR1,MBRN_ADDR2,MBRN_ADDR3,") + "MBRN_CITY,MBRN_PHONE1,MBRN_PHONE2,MBRN_FAX,";
            StringBuilder sb = new StringBuilder();
            sb.append(selectPart);
            sb.append(" MBRN_FROMTIME_FN,MBRN_UPTOTIME_FN,");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            sb.append("MBRN_FROMTIME_AN,MBRN_UPTOTIME_AN,");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            sb.append(" MBRN_FROMTIME_HD,MBRN_UPTOTIME_HD,");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            sb.append("MBRN_WEEK_HOL, USERACS_ACNUM ACNUM, USERACS_FULLACNUM,USERACS_CURRCODE,USERACS_ACNAME,");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            sb.append("PARTYMAST_ADDR1,PARTYMAST_ADDR2,PARTYMAST_ADDR3,PARTYMAST_ADDR4,PARTYMAST_USERID,");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            sb.append("MBRN_IFSC,MBRN_MICR,PARTYMAST_CLIENTCD,ACTYPE_NAME ");
            selectPart = sb.toString();
            sb = new StringBuilder();
            sb.append(selectPart);
            // The four tables are joined by the WHERE conditions below rather than by JOIN syntax.
            sb.append(" FROM LCODEPB_USERACS A1,LCODEPB_MBRN A2, G_LCODEPB_ACTYPE A3,LCODEPB_PARTYMASTER A4");
            String queryPart = sb.toString();
            sb = new StringBuilder();
            sb.append(queryPart);
            sb.append(" WHERE A1.USERACS_USERID=");
            // The user id and the selected account number pass through sqlLiteral, which quotes
            // and escapes them, so a quote inside either value stays part of the literal.
            sb.append(sqlLiteral(AppState.userId));
            sb.append(" AND ");
            queryPart = sb.toString();
            sb = new StringBuilder();
            sb.append(queryPart);
            sb.append("A1.USERACS_FULLACNUM=");
            sb.append(sqlLiteral(AppState.selectedAccountNumber));
            queryPart = sb.toString();
            sb = new StringBuilder();
            sb.append(queryPart);
            sb.append(" AND  ");
            queryPart = sb.toString();
            sb = new StringBuilder();
            sb.append(queryPart);
            // Join conditions: the party row by user id, the account type by type code and the
            // branch by branch code. Only the first matching row is used below.
            sb.append("A4.PARTYMAST_USERID = A1.USERACS_USERID AND A1.USERACS_ACTYPE=A3.ACTYPE_CODE AND A1.USERACS_BRNCODE=A2.MBRN_CODE ");
            this.rows = this.db.query(sb.toString());
            this.db.close();
            // Clears whatever cv held from an earlier call before it is reassigned.
            this.cv.clear();
            ArrayList labels = new ArrayList();
            ArrayList values = new ArrayList();
            // With no matching row, labels stays empty and nothing is added to detailItems. The static
            // share fields then keep the values from the previous load.
            if (this.rows.size() > 0) {
                this.cv = (ContentValues) this.rows.get(0);
                // values is filled in the same order as labels below, and the final loop pairs
                // them by index. A new entry must be added to both lists at the same position.
                values.add(this.cv.getAsString("USERACS_FULLACNUM"));
                values.add(this.cv.getAsString("ACTYPE_NAME"));
                // Branch name and three address lines, each followed by a newline. A null column
                // becomes the text "null" through string concatenation, so a null ADDR3 shows
                // "null" on the fourth line.
                String branchAddress = (((this.cv.getAsString("MBRN_NAME") + "\n") + this.cv.getAsString("MBRN_ADDR1") + "\n") + this.cv.getAsString("MBRN_ADDR2") + "\n") + this.cv.getAsString("MBRN_ADDR3") + "\n";
                values.add(branchAddress);
                values.add(this.cv.getAsString("MBRN_PHONE1"));
                values.add(this.cv.getAsString("MBRN_IFSC"));
                values.add(this.cv.getAsString("MBRN_MICR"));
                values.add(this.cv.getAsString("USERACS_CURRCODE"));
                // A null client code is shown as an empty string; otherwise surrounding spaces are
                // trimmed.
                if (this.cv.getAsString("PARTYMAST_CLIENTCD") == null) {
                    values.add("");
                } else {
                    values.add(this.cv.getAsString("PARTYMAST_CLIENTCD").trim());
                }
                values.add(this.cv.getAsString("USERACS_ACNAME"));
                // Party address: four lines joined by newlines with no trailing newline, unlike
                // the branch address above.
                sb = new StringBuilder();
                sb.append(this.cv.getAsString("PARTYMAST_ADDR1"));
                sb.append("\n");
                String partyAddress = sb.toString();
                sb = new StringBuilder();
                sb.append(partyAddress);
                sb.append(this.cv.getAsString("PARTYMAST_ADDR2"));
                sb.append("\n");
                queryPart = sb.toString();
                sb = new StringBuilder();
                sb.append(queryPart);
                sb.append(this.cv.getAsString("PARTYMAST_ADDR3"));
                sb.append("\n");
                partyAddress = sb.toString();
                sb = new StringBuilder();
                sb.append(partyAddress);
                sb.append(this.cv.getAsString("PARTYMAST_ADDR4"));
                values.add(sb.toString());
                // acno reads the ACNUM alias from the select list.
                acno = this.cv.getAsString("ACNUM");
                accname = this.cv.getAsString("USERACS_ACNAME");
                accnofull = this.cv.getAsString("USERACS_FULLACNUM");
                // branchText is the code, two spaces and the name, then the three address lines
                // each on its own line. For example, code 101 and name Main start it as "101
                // Main".
                branchText = this.cv.getAsString("MBRN_CODE") + "  " + this.cv.getAsString("MBRN_NAME") + "\n";
                branchText += this.cv.getAsString("MBRN_ADDR1") + "\n";
                branchText += this.cv.getAsString("MBRN_ADDR2") + "\n";
                branchText += this.cv.getAsString("MBRN_ADDR3");
                ifsc = this.cv.getAsString("MBRN_IFSC");
                micr = this.cv.getAsString("MBRN_MICR");
                // Ten labels, matching the ten values above in order.
                labels.add("lblAccNum");
                labels.add("lblaccType");
                labels.add("lblBranch");
                labels.add("lblphone1");
                labels.add("lblifsc");
                labels.add("lblmicr");
                labels.add("lblcurr");
                labels.add("lblpartyCode");
                labels.add("lblaccname");
                labels.add("lblAddress");
            }
            // cv now refers to the first element of rows, so this also empties that row object;
            // every needed value was read before this point.
            this.cv.clear();
            // Pairs labels[i] with values[i]; when both lists are empty, detailItems stays
            // cleared.
            for (int i = 0; i < labels.size(); i++) {
                DetailItem item = new DetailItem();
                item.setLabel((String) labels.get(i));
                item.setValue((String) values.get(i));
                detailItems.add(item);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Maps AppState.language, compared without case, to a language with country IN, sets it as the
     * default Locale and pushes it into the application resources' configuration. Any other value,
     * including null (which String.valueOf turns into "null"), falls back to en_US. For example,
     * "tamil" selects ta_IN.
     */
    public void applyLocale() {
        if (String.valueOf(AppState.language).equalsIgnoreCase("Hindi")) {
            Locale locale = new Locale("hi", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Kannada")) {
            Locale locale = new Locale("kn", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Tamil")) {
            Locale locale = new Locale("ta", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Telugu")) {
            Locale locale = new Locale("te", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Marathi")) {
            Locale locale = new Locale("mr", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Assamese")) {
            Locale locale = new Locale("as", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Bengali")) {
            Locale locale = new Locale("bn", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Gujarati")) {
            Locale locale = new Locale("gu", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Oriya")) {
            Locale locale = new Locale("or", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Punjabi")) {
            Locale locale = new Locale("pa", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else if (String.valueOf(AppState.language).equalsIgnoreCase("Malayalam")) {
            Locale locale = new Locale("ml", "IN");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        } else {
            Locale locale = new Locale("en", "US");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getApplicationContext().getResources().updateConfiguration(configuration, null);
        }
    }

    /**
     * Shows a single-choice dialog of the user's accounts with the current one preselected,
     * ordered by ACTYPE_CLASS descending and then by full number. Pressing Ok stores the chosen
     * full number in AppState, shows the choice as a toast and restarts this activity so that
     * onCreate reloads the details.
     */
    public void addtran(View view) {
        this.db.openReadable();
        try {
            this.rows = this.db.query("SELECT USERACS_BRNCODE,USERACS_ACTYPE,USERACS_SUBTYPE,USERACS_ACNUM,USERACS_FULLACNUM " + " FROM LCODEPB_USERACS, G_LCODEPB_ACTYPE WHERE  ACTYPE_CODE = USERACS_ACTYPE AND USERACS_USERID = " + sqlLiteral(AppState.userId) + " ORDER BY ACTYPE_CLASS DESC, USERACS_FULLACNUM ASC ");
        } catch (Exception e) {
        }
        this.db.close();
        // Cleared first so that entries from a previous call do not linger.
        this.fullAccountNumbers.clear();
        int i = 0;
        final CharSequence[] accountChoices = new CharSequence[this.rows.size()];
        // A value of -1 leaves no item checked when the current account is not in the list.
        int checkedIndex = -1;
        while (i < this.rows.size()) {
            this.cv = (ContentValues) this.rows.get(i);
            // The map key and the choice text are built the same way, so the checked item's text
            // looks up its full number. For example, ACNUM 12 and subtype 1 give "12-1".
            fullAccountNumbers.put(cv.getAsString("USERACS_ACNUM").trim() + "-" + cv.getAsString("USERACS_SUBTYPE").trim(), cv.getAsString("USERACS_FULLACNUM").trim());
            accountChoices[i] = this.cv.getAsString("USERACS_ACNUM").trim() + "-" + this.cv.getAsString("USERACS_SUBTYPE").trim();
            // Only the stored selection is trimmed; it is compared without case against the column
            // value as read.
            if (AppState.selectedAccountNumber.trim().equalsIgnoreCase(cv.getAsString("USERACS_FULLACNUM"))) {
                checkedIndex = i;
            }
            i++;
        }
        // setCancelable(false) means the dialog closes only through Ok. The null item listener
        // lets a tap just move the check mark.
        new AlertDialog.Builder(this.activity).setCancelable(false).setSingleChoiceItems(accountChoices, checkedIndex, null).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                ListView listView = ((AlertDialog) dialogInterface).getListView();
                // With nothing checked, Ok keeps the current account.
                if (listView.getCheckedItemPosition() < 0) return;
                AppState.selectedAccountNumber = BranchDetails.this.fullAccountNumbers.get(accountChoices[listView.getCheckedItemPosition()]);
                Toast.makeText(BranchDetails.this.activity, accountChoices[listView.getCheckedItemPosition()], Toast.LENGTH_LONG).show();
                Intent intent = new Intent(BranchDetails.this.activity, BranchDetails.class);
                BranchDetails.this.startActivity(intent);
                finish();
            }
        }).show();
    }

    /**
     * Wraps the value in single quotes and doubles any quote inside it, using
     * DatabaseUtils.sqlEscapeString. A null becomes the literal 'null' because of String.valueOf.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Empty override; this screen sends nothing over the network.
     */
    @Override
    public void performSync() {
    }

    /**
     * finish is called before super, and an exception from either is caught with no action.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    /**
     * applyLocale runs before setContentView, and db is created before loadAccountDetails needs
     * it. If any step throws, the rest of the setup is skipped with no message.
     */
    @Override
    public void onCreate(Bundle savedInstanceStates) {
        try {
            super.onCreate(savedInstanceStates);
            this.activity = this;
            this.context = getApplicationContext();
            applyLocale();
            setContentView(LayoutIds.branchDetails);
            db = new DatabaseManager(this.context);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.actionBarLayout);
            
            TextView textView = (TextView) findViewById(ViewIds.actionBarTitle);
            if (textView != null) {
                textView.setTextColor(getResources().getColor(ColorIds.actionBarText));
                textView.setText("BRANCH DETAILS");
            }
            TextView detailsTitleText = (TextView) findViewById(ViewIds.detailsTitleText);
            TextView detailsHeaderText = (TextView) findViewById(ViewIds.detailsHeaderText);
            TextView detailsNoteText = (TextView) findViewById(ViewIds.detailsNoteText);
            // The three text views must exist in the layout; if one is missing, the call throws
            // before the list is loaded.
            detailsTitleText.setTypeface(AppState.customTypeface);
            detailsHeaderText.setTypeface(AppState.customTypeface);
            detailsNoteText.setTypeface(AppState.customTypeface);
            loadAccountDetails();
            // loadAccountDetails assigns detailItems before anything else it does, so the adapter always
            // gets a non-null list.
            this.adapter = new DetailsListAdapter(this.activity, LayoutIds.branchDetailsRow, detailItems);
            ((ListView) findViewById(ViewIds.detailsList)).setAdapter(this.adapter);
        } catch (Exception e) {
        }
    }

    /**
     * Opens MBook with CALLEDFLG and FILTERFLG both set to "0", then finishes this screen so that
     * going back does not return here.
     */
    public void showTran(View view) {
        Intent intent = new Intent(this, MBook.class);
        intent.putExtra("CALLEDFLG", "0");
        intent.putExtra("FILTERFLG", "0");
        startActivity(intent);
        finish();
    }

    /**
     * Shares the account name, full account number, IFSC and branch as plain text through
     * ACTION_SEND, using the static fields from the last loadAccountDetails. Fields that were
     * never set appear as "null", and MICR is not included.
     */
    public void shareAccdtls(View view) {
    	try{
        String[] stringSplit1 = acno.split("/");
    	} catch(Exception me)
    	{;}
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        // The activity that receives the share is cleared from the task when the task is reset.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        
        intent.putExtra("android.intent.extra.TEXT",
        		("Account Name: " + accname) + "\nAccount Number: " + accnofull + "\nIFSC Code: " + ifsc + "\nBranch : " + branchText + "\n");
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * The screen closes only when user id, device id, mobile number and MPIN are all null or
     * empty; if any one of them is set, it stays open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Close the screen when no session data is left.
        if (AppState.userId == null || AppState.userId.equalsIgnoreCase("")) {
            if (AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) {
                if (AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) {
                    if (AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")) {
                        finish();
                    }
                }
            }
        }
    }
}
