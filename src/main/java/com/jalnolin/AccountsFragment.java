/*
 * Shows one of three pages in a Fragment, picked by the "position" argument that newInstance
 * stores and onCreate reads: 0 is a menu of account buttons, 1 is a list of the user's accounts
 * read from the local database, and any other value is a menu of Dsb request buttons. onCreateView
 * inflates the page and registers this fragment as click listener for its buttons, and onClick
 * maps each button id to the activity it starts. For the list page, initListView creates the
 * database helper, then loadAccounts fills the static listItems that the adapter displays. Most
 * state sits in static fields, so every instance shares and overwrites it.
 */
package com.jalnolin;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnolin.ucombook.ChangeMpin;
import com.jalnolin.ucombook.MainActivity;
import com.jalnolin.ucombook.VideoLifeCertificate;
import com.cyrefen.mobilebank.account.AcStatement;
import com.cyrefen.mobilebank.account.AccountDetails;
import com.cyrefen.mobilebank.account.AccountsMain;
import com.cyrefen.mobilebank.account.BranchDetails;
import com.cyrefen.mobilebank.account.DsbRequest;
import com.cyrefen.mobilebank.account.DsbRequestDD;
import com.cyrefen.mobilebank.account.DsbRequestKycLcs;
import com.cyrefen.mobilebank.account.DsbViewandClose;
import com.cyrefen.mobilebank.account.Ledger;
import com.cyrefen.mobilebank.account.SettingMain;
import com.cyrefen.mobilebank.account.UserProfile;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountsFragment
        extends Fragment
        implements View.OnClickListener
{
    /**
     * Page selector copied from the arguments in onCreate; onCreateView treats 0 and 1 specially
     * and every other value as the Dsb menu.
     */
    public int position;
    public static ArrayList sections = new ArrayList();
    /**
     * Shared helper, replaced by each initListView call; loadAccounts uses it, so it must be set
     * first or loadAccounts throws a NullPointerException.
     */
    public static DatabaseManager dbHelper;
    /**
     * Rows from the latest account query, each a ContentValues keyed by the selected column names.
     */
    public static ArrayList rows;
    /**
     * Flattened display list handed to the adapter as is: a separator map with KEY "SEP" and NAME
     * set to the type name, followed by one map per account of that type.
     */
    public static ArrayList listItems = new ArrayList();
    /**
     * Holds the row being converted during loadAccounts; it is reassigned on each pass, so after a
     * load it refers to the last row.
     */
    public static ContentValues currentRow = new ContentValues();
    /**
     * Builds a fragment carrying its page in the arguments bundle, which the framework keeps when
     * it recreates the fragment; onCreate reads it back, so a fragment made another way without
     * arguments fails there.
     */
    public static AccountsFragment newInstance(int position)
    {
        AccountsFragment fragment = new AccountsFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds listItems from the database. The query joins each user account to its account type
     * and sorts by class descending, then type name, then account number, so accounts of one type
     * come together and one separator per type is enough. For example rows (Savings, 101),
     * (Savings, 102), (Current, 201) give SEP Savings, 101, 102, SEP Current, 201.
     */
    public void loadAccounts()
    {
        // Emptied first, since each call appends every row again and the same static list is
        // shared with the adapter.
        listItems.clear();
        dbHelper.openReadable();
        rows = dbHelper.query("SELECT ACTYPE_NAME,ACTYPE_CLASS, USERACS_FULLACNUM, USERACS_BAL, USERACS_CURRCODE FROM LCODEPB_USERACS, G_LCODEPB_ACTYPE WHERE  ACTYPE_CODE = USERACS_ACTYPE ORDER BY ACTYPE_CLASS DESC, ACTYPE_NAME, USERACS_FULLACNUM ASC ");
        // The rows are already in memory, so the database is closed before the list is built.
        dbHelper.close();
        currentRow.clear();
        // Name of the type whose separator was written last; empty until the first row.
        String prctg = "";
        for (int i = 0; i < rows.size(); i++) {
            currentRow = (ContentValues)rows.get(i);
            // A separator row is added whenever the account type changes
            if (((prctg.equals("")) || (!prctg.equals(currentRow.get("ACTYPE_NAME")))))
            {
                HashMap list = new HashMap();
                list.put("NAME", currentRow.get("ACTYPE_NAME").toString());
                list.put("KEY", "SEP");
                listItems.add(list);
                prctg = "" + currentRow.get("ACTYPE_NAME");
            }
            HashMap tmp = new HashMap();
            // Account entries carry the account class under KEY, where separator entries carry
            // SEP.
            tmp.put("KEY", currentRow.get("ACTYPE_CLASS") + "");
            tmp.put("NAME", currentRow.get("USERACS_FULLACNUM") + "");
            tmp.put("MAIN", "1");
            tmp.put("ACTYPE_CLASS", currentRow.get("ACTYPE_CLASS").toString());
            // UNFORMAT_BAL keeps the raw balance text and BALANCE the text produced by
            // CurrencyFormatter for the row's currency code. A null class, balance or currency
            // code throws here; initListView catches it, leaving listItems partly built and no
            // adapter attached.
            tmp.put("UNFORMAT_BAL", currentRow.get("USERACS_BAL").toString());
            tmp.put("BALANCE", CurrencyFormatter.format(currentRow.get("USERACS_BAL")+"",currentRow.get("USERACS_CURRCODE").toString()));
            listItems.add(tmp);
        }

    }

    /**
     * Shows errMsg in a modal dialog titled with a fixed app name that cannot be dismissed by back
     * or outside taps, only by its Ok button. Any exception while building or showing it is caught
     * and ignored, and then nothing appears.
     */
    public void showMessage(String errMsg)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            String appname = "ACME FINANCE";
            builder.setMessage(errMsg)
                    .setTitle(appname)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener()
                            {
                                // No action is needed here: the dialog closes itself when its
                                // button is pressed.
                                @Override
                                public void onClick(DialogInterface dialog, int id)
                                {
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    /**
     * Prepares the account list page: creates the database helper, shows the last refresh time,
     * loads the accounts and binds them with a TransactionAdapter, then wires row clicks to
     * AccountDetails. Any exception in these steps is swallowed, so a failure leaves the page
     * partly set up with no error shown.
     */
    public void initListView(View view)
    {
        try
        {
            // Created before loadAccounts, which reads it.
            dbHelper = new DatabaseManager(view.getContext());
            TextView tv = (TextView)view.findViewById(ViewIds.lastRefreshedText);
            try
            {
                // AppState.lastRefreshTime is expected as a date and a time separated by a space;
                // only the date part is reformatted by DateFormatter and the time is shown as is.
                // If the value is null or has no space, the split or index throws and the inner
                // catch leaves the label unchanged while loading continues.
                String lastRefresh = AppState.lastRefreshTime;
                String[] parts = lastRefresh.split(" ");
                String date = parts[0];
                String time = parts[1];
                tv.setText("Last Refreshed at : " + DateFormatter.formatDate(date).toString() + " " + time);
            } catch (Exception e) {}
            loadAccounts();
            ListView simpleListView = (ListView)view.findViewById(ViewIds.accountsListView);
            TransactionAdapter adapter = new TransactionAdapter(getActivity(), listItems, getActivity());
            simpleListView.setTag(Integer.valueOf(1));
            // Keeps focus on whole rows rather than on views inside them.
            simpleListView.setItemsCanFocus(false);
            simpleListView.setAdapter(adapter);
            simpleListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id)
                {
                    try
                    {
                        // Reads the account number and query type from the clicked row's own text
                        // views, not from listItems.
                        TextView detailView = (TextView)v.findViewById(ViewIds.rowDetailText);
                        TextView nameView = (TextView)v.findViewById(ViewIds.rowNameText);
                        // Rows with empty detail text start nothing; a row lacking either view
                        // throws and the catch also returns without navigating.
                        if (detailView.getText().toString().equals("")) {
                            return;
                        }
                        // AccountDetails takes its input from these static fields rather than
                        // intent extras, so they must be set before the activity starts.
                        AccountDetails.accountNumber = nameView.getText().toString();
                        AccountDetails.queryType = detailView.getText().toString();
                    }
                    catch (Exception localException) {
                        return;
                    }
                    Intent myIntent = new Intent(v.getContext(), AccountDetails.class);
                    startActivity(myIntent);
                }
            });
        } catch (Exception e) {}
    }

    /**
     * Maps the clicked view's id to the activity it opens; ids not listed are ignored. Only one
     * page's buttons exist at a time, but this single chain serves all three pages.
     */
    @Override
    public void onClick(View v)
    {
        if(v.getId()==ViewIds.branchDetailsButton)
        {
            startActivity(new Intent(getActivity(), BranchDetails.class));
        }
        else if(v.getId()==ViewIds.ledgerButton)
        {

            startActivity(new Intent(getActivity(), Ledger.class));

        }
        else if(v.getId()==ViewIds.acStatementButton)
        {
            startActivity(new Intent(getActivity(), AcStatement.class));
        }
        else if(v.getId()==ViewIds.userProfileButton)
        {
            startActivity(new Intent(getActivity(), UserProfile.class));
        }
        else if(v.getId()==ViewIds.accountsListButton)
        {
            startActivity(new Intent(getActivity(), AccountsMain.class));
        }
        else if(v.getId()==ViewIds.changeMpinButton)
        {

            startActivity(new Intent(getActivity(), ChangeMpin.class));
            // The host activity is finished after starting ChangeMpin, so it is not left beneath
            // it in the back stack.
            getActivity().finish();
        }
        else if(v.getId()==ViewIds.settingsButton)
        {

            startActivity(new Intent(getActivity(), SettingMain.class));
            // Settings likewise finishes the host activity after starting.
            getActivity().finish();
        }
        else if(v.getId()==ViewIds.holidayCalendarButton)
        {
            startActivity(new Intent(getActivity(), com.cyrefen.calendar.HolidayCalendar.class));
        }
        else if(v.getId()==ViewIds.videoLifeCertificateButton)
        {
            // Only the exact text "0" opens the screen. Any other text is shown to the user as the
            // message.
            if ("0".equals(MainActivity.vlcMessage)) {
                startActivity(new Intent(getActivity(), VideoLifeCertificate.class));
            }
            else
            {
                showMessage(MainActivity.vlcMessage);
            }
        }
        else if(v.getId()==ViewIds.cashDepositButton)
        {
            // Cash deposit, cash withdrawal and cheque book requests share DsbRequest; the TYPE
            // extra cd, cw or cb tells them apart and TITLE carries the matching label.
            Intent intent = new Intent(getActivity(), DsbRequest.class);
            intent.putExtra("TITLE","Cash Deposit");
            intent.putExtra("TYPE","cd");
            startActivity(intent);
        }
        else if(v.getId()==ViewIds.cashWithdrawalButton)
        {
            Intent intent = new Intent(getActivity(), DsbRequest.class);
            intent.putExtra("TITLE","Cash Withdrawal");
            intent.putExtra("TYPE","cw");
            startActivity(intent);
        }
        else if(v.getId()==ViewIds.dsbViewAndCloseButton)
        {
            startActivity(new Intent(getActivity(), DsbViewandClose.class));
        }
        else if(v.getId()==ViewIds.chequeBookRequestButton)
        {
            Intent intent = new Intent(getActivity(), DsbRequest.class);
            intent.putExtra("TITLE","Delivery of Cheque Book Request");
            intent.putExtra("TYPE","cb");
            startActivity(intent);
        }
        else if(v.getId()==ViewIds.ddRequestButton)
        {
            // The DD request uses its own activity and sends TITLE only, with no TYPE extra.
            Intent intent = new Intent(getActivity(), DsbRequestDD.class);
            intent.putExtra("TITLE","Delivery of DD Request");

            startActivity(intent);
        }
        else if(v.getId()==ViewIds.kycDocumentButton)
        {
            // KYC document and life certificate submission share DsbRequestKycLcs, told apart by
            // TYPE kyc or lcs.
            Intent intent = new Intent(getActivity(), DsbRequestKycLcs.class);
            intent.putExtra("TITLE","KYC Document");
            intent.putExtra("TYPE","kyc");
            startActivity(intent);
        }
        else if(v.getId()==ViewIds.lifeCertificateButton)
        {
            Intent intent = new Intent(getActivity(), DsbRequestKycLcs.class);
            intent.putExtra("TITLE","Life Certification Submission");
            intent.putExtra("TYPE","lcs");
            startActivity(intent);
        }




    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Throws if the fragment has no arguments, for example when created without newInstance; a
        // missing "position" key reads as 0.
        this.position = getArguments().getInt("position");
    }

    /**
     * Inflates the layout for this page without attaching it to container, which the framework
     * does itself. Each button is cast to RelativeLayout and given this fragment as listener, so a
     * layout whose buttons change type or id throws here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View localView;
        if (this.position == 0)
        {
            localView = inflater.inflate(LayoutIds.accountMenuLayout, container, false);
            ((RelativeLayout)localView.findViewById(ViewIds.branchDetailsButton)).setOnClickListener(this);
            ((RelativeLayout)localView.findViewById(ViewIds.ledgerButton)).setOnClickListener(this);

            ((RelativeLayout)localView.findViewById(ViewIds.acStatementButton)).setOnClickListener(this);

            ((RelativeLayout)localView.findViewById(ViewIds.userProfileButton)).setOnClickListener(this);
            ((RelativeLayout)localView.findViewById(ViewIds.accountsListButton)).setOnClickListener(this);

            ((RelativeLayout)localView.findViewById(ViewIds.changeMpinButton)).setOnClickListener(this);
            ((RelativeLayout)localView.findViewById(ViewIds.settingsButton)).setOnClickListener(this);
            ((RelativeLayout)localView.findViewById(ViewIds.holidayCalendarButton)).setOnClickListener(this);

            TextView tv1 = (TextView)localView.findViewById(ViewIds.accountMenuLabel1);
            TextView tv2 = (TextView)localView.findViewById(ViewIds.accountMenuLabel2);
            TextView tv3 = (TextView)localView.findViewById(ViewIds.accountMenuLabel3);
            TextView tv4 = (TextView)localView.findViewById(ViewIds.accountMenuLabel4);
            TextView tv5 = (TextView)localView.findViewById(ViewIds.accountMenuLabel5);
            TextView tv6 = (TextView)localView.findViewById(ViewIds.accountMenuLabel6);
            TextView tv7 = (TextView)localView.findViewById(ViewIds.accountMenuLabel7);

            RelativeLayout vlc = (RelativeLayout)localView.findViewById(ViewIds.videoLifeCertificateButton);
            vlc.setOnClickListener(this);

            // vlcEnabled "0" hides the video life certificate button and "1" shows it; null or any
            // other value leaves the visibility set by the layout.
            if (MainActivity.vlcEnabled != null) {
                if ((MainActivity.vlcEnabled.equalsIgnoreCase("0"))){
                    vlc.setVisibility(View.GONE);
                } else if (MainActivity.vlcEnabled.equalsIgnoreCase("1")) {
                    vlc.setVisibility(View.VISIBLE);
                }
            }

            // All seven menu labels share the typeface held in AppState.
            tv1.setTypeface(AppState.customTypeface);
            tv2.setTypeface(AppState.customTypeface);
            tv3.setTypeface(AppState.customTypeface);
            tv4.setTypeface(AppState.customTypeface);
            tv5.setTypeface(AppState.customTypeface);
            tv6.setTypeface(AppState.customTypeface);
            tv7.setTypeface(AppState.customTypeface);

        }
        else
        {
            if (this.position == 1)
            {
                localView = inflater.inflate(LayoutIds.accountListLayout, container, false);
                // Only the list page loads data; the two menu pages just wire buttons.
                initListView(localView);
            }
            else
            {
                // Any position other than 0 or 1 falls through to the Dsb menu.
                localView = inflater.inflate(LayoutIds.dsbMenuLayout, container, false);
                ((RelativeLayout)localView.findViewById(ViewIds.cashDepositButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.cashWithdrawalButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.dsbViewAndCloseButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.chequeBookRequestButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.ddRequestButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.kycDocumentButton)).setOnClickListener(this);
                ((RelativeLayout)localView.findViewById(ViewIds.lifeCertificateButton)).setOnClickListener(this);

                TextView tv1 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel1);
                TextView tv2 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel2);

                TextView tv3 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel3);
                TextView tv4 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel4);
                TextView tv5 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel5);
                TextView tv6 = (TextView)localView.findViewById(ViewIds.dsbMenuLabel6);


                // The Dsb menu has six labels, all given the shared typeface.
                tv1.setTypeface(AppState.customTypeface);
                tv2.setTypeface(AppState.customTypeface);
                tv3.setTypeface(AppState.customTypeface);
                tv4.setTypeface(AppState.customTypeface);
                tv5.setTypeface(AppState.customTypeface);
                tv6.setTypeface(AppState.customTypeface);
            }
        }

        return localView;
    }
}
