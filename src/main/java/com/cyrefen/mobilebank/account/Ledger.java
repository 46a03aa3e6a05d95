/*
 * Lists the user-defined ledger heads for AppConfig.userId, reading the local tables LCODEPB_UDA
 * and LCODEPB_UDATRAN. onCreate calls loadLedgerRows, which runs computeBalance for each head and
 * fills the static ledgerRows list that LedgerAdapter displays. Tapping a head records it in
 * AppConfig.selectedHeadCode and opens UserDefViewTran. Button handlers open a pie graph dialog,
 * the add-account screen or UserDefTran. onResume closes the screen once all four session values
 * are empty.
 */
package com.cyrefen.mobilebank.account;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.LedgerAdapter;
import com.jalnolin.PieGraphDialog;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class Ledger extends SyncActivity {

	public DatabaseManager database;
	/**
	 * Read once, when the class loads, so later changes to AppConfig.selectedAccountNumber don't
	 * reach it.
	 */
	public static String ledgerTag = AppConfig.selectedAccountNumber;
	/**
	 * Static and shared by all Ledger screens. loadLedgerRows clears it and fills it again.
	 */
	public static ArrayList ledgerRows = new ArrayList();
	public Context context;
	public Activity activity;
	public LedgerAdapter ledgerAdapter;
	public ListView listView;
	public ContentValues currentRow = new ContentValues();
	public HashMap contentsMap = new HashMap();

	@Override
	public void onBackPressed(){
		try {
			finish();
			super.onBackPressed();
			return;
		} catch (Exception err) {
			return;
		}
	}

	/* Doubles single quotes so a value can sit inside an SQL string literal. */
	private static String sqlQuote(String value){
		// String.valueOf turns a null into the text "null". Each quote is doubled, so O'Neil
		// becomes O''Neil.
		return String.valueOf(value).replace("'", "''");
	}

	/* balance of one ledger head, formatted, followed by "/" and its balance type */
	public String computeBalance(String headCode){
		// Builds a signed total. The opening balance is subtracted when UDA_DRCR is exactly "D"
		// and added otherwise. Each transaction is subtracted when UDAT_DRCR is "D" in any case
		// and added otherwise. Missing or empty amounts count as zero. For example, an opening
		// balance of 100 marked C with transactions D 30 and C 10 gives 80. That is not below
		// zero, so the result is the formatted 80 followed by "/NEGATIVE".
		String str = "", query = "";
		BigDecimal balance = new BigDecimal("0");
		ArrayList cache;
		ContentValues row;
		currentRow.clear();

		// fetching opening balance from UDA table
		query = "SELECT * FROM LCODEPB_UDA WHERE UDA_USERID =" + "'"
				+ sqlQuote(AppConfig.userId) + "'" + " AND UDA_UDA_ACNUM = '" + sqlQuote(headCode)
				+ "'";

		// Only the first matching opening-balance row is used, even if there are more.
		if ((cache = database.query(query)).size() > 0) {
			currentRow = (ContentValues) cache.get(0);

			BigDecimal balanceValue = new BigDecimal("0");
			if (currentRow.getAsString("UDA_OPBAL") != null
					&& !currentRow.getAsString("UDA_OPBAL").equalsIgnoreCase("")) {
				balanceValue = new BigDecimal(currentRow
						.getAsString("UDA_OPBAL"));
			}

			if (currentRow.getAsString("UDA_DRCR").equals("D")) {
				balance = balance.subtract(balanceValue);
			} else {
				balance = balance.add(balanceValue);
			}
		}
		currentRow.clear();

		// computing balance from transaction
		query = "SELECT * FROM LCODEPB_UDATRAN WHERE "
				+ "UDAT_USERID = '" + sqlQuote(AppConfig.userId) + "' AND UDAT_UDA_ACNUM = '"
				+ sqlQuote(headCode) + "' ORDER BY UDAT_SL";
		cache = database.query(query);
		row = new ContentValues();
		for (int i = 0; i < cache.size(); i++) {

			row = (ContentValues) cache.get(i);
			BigDecimal balanceValue = new BigDecimal("0");
			if (row.getAsString("UDAT_TRANAMT") != null
					&& !row.getAsString("UDAT_TRANAMT").equalsIgnoreCase("")) {
				balanceValue = new BigDecimal(row
						.getAsString("UDAT_TRANAMT"));
			}

			if (row.getAsString("UDAT_DRCR").equalsIgnoreCase("D")) {
				balance = balance.subtract(balanceValue);
			} else {
				balance = balance.add(balanceValue);
			}
		}
		row.clear();

		if (balance.compareTo(new BigDecimal("0")) == -1) {
			str = "POSITIVE";
		} else {
			str = "NEGATIVE";
		}

		// loadLedgerRows splits this result on "/", so the formatted amount must not itself
		// contain a slash.
		return CurrencyFormatter.format("" + balance.abs(), "INR") + "/" + str;
	}

	/* builds the ledger rows from the user defined accounts */
	public void loadLedgerRows(){
		String query;
		try {
			// The finally block closes the database even when a query fails. A failure part way
			// through keeps the rows already added and drops the rest.
			database.openReadable();
			ledgerRows.clear();

			query = "SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA where "
					+ "UDA_USERID = '" + sqlQuote(AppConfig.userId) + "' ORDER BY UDA_UDA_ACNUM";

			ArrayList cache = database.query(query);

			for (int i = 0; i < cache.size(); i++) {
				ContentValues cv = (ContentValues) cache.get(i);
				/* ledger head name is the account number */
				String accNumber = cv.getAsString("UDA_UDA_ACNUM");

				/* ledger positive/negative balance */
				String[] balanceParts = computeBalance(accNumber).split("/");
				// Index 0 is the formatted absolute amount and index 1 is the balance type.
				String balance = balanceParts[0];
				String balanceType = balanceParts[1];

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("LEADER_HEAD", accNumber);
				map.put("LEADER_BALANCE", balance);
				map.put("LEADER_BALANCE_TYPE", balanceType);
				ledgerRows.add(map);
			}

		} catch (Exception err) {
		} finally {

			database.close();
		}

	}

	public void pieGraph(View v){
		PieGraphDialog pie = new PieGraphDialog();
		pie.show(getSupportFragmentManager(), "PieGraphMain");
	}

	public void addLedger(View v){
		Intent intent = new Intent(context, UserDefAddAcc.class);
		startActivity(intent);
		// Unlike openHub, this closes the ledger, so coming back needs a new Ledger start.
		finish();
	}

	public void barGraph(View v){
	}

	public void openHub(View v){
		startActivity(new Intent(context, UserDefTran.class));
	}

	@Override
	public void onCreate(Bundle peristed){
		final TextView heading;
		TextView headLabel, balanceLabel, balanceTypeLabel;

		try{
			super.onCreate(peristed);
			setContentView(LayoutIds.ledger);

			context = this.getApplicationContext();
			database = new DatabaseManager(context);
			activity=this;

			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(LayoutIds.actionBar);

			heading = (TextView) findViewById(ViewIds.actionBarTitle);
			if (heading != null){
				heading.setTextColor(getResources().getColor(ColorIds.actionBarText));
				heading.setText("PERSONAL LEDGER");
			}

			headLabel = (TextView) findViewById(ViewIds.ledgerHeadLabel);
			balanceLabel = (TextView) findViewById(ViewIds.ledgerBalanceLabel);
			balanceTypeLabel = (TextView) findViewById(ViewIds.ledgerBalanceTypeLabel);
			headLabel.setTypeface(AppConfig.customTypeface);
			balanceLabel.setTypeface(AppConfig.customTypeface);
			balanceTypeLabel.setTypeface(AppConfig.customTypeface);

			// The rows are loaded before the adapter is built, so the adapter gets the filled
			// list.
			loadLedgerRows();

			ledgerAdapter = new LedgerAdapter(context, LayoutIds.listRow,
						ledgerRows);

			listView = (ListView) findViewById(ViewIds.ledgerList);
			listView.setTag(1);
			listView.setItemsCanFocus(false);
			listView.setAdapter(ledgerAdapter);

			/* opening a ledger head shows its transactions */
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0,View view,int position,	long id){
					try{
						TextView headCode=(TextView)view.findViewById(ViewIds.listItemHead);
						// The head text is both stored in AppConfig.selectedHeadCode and passed as the
						// HEAD_CODE extra. getText() makes the extra a CharSequence.
						AppConfig.selectedHeadCode=headCode.getText().toString();
						Intent intent = new Intent(context, UserDefViewTran.class);
						intent.putExtra("HEAD_CODE",headCode.getText());
						startActivity(intent);
						// The ledger closes here, so returning to it starts a new instance that
						// reloads the rows.
						finish();
					} catch(Exception ex){
					}
				}
			});

		} catch (Exception err) {
		}
	}

	/* closes the screen when no session data is left */
	@Override
	public void onResume(){
		super.onResume();
		// The screen closes only when all four values are null or empty. Any one that is set keeps
		// it open.
		if((AppConfig.userId==null || AppConfig.userId.equalsIgnoreCase(""))
				&& (AppConfig.registeredDeviceId==null || AppConfig.registeredDeviceId.equalsIgnoreCase(""))
				&& (AppConfig.registeredMobileNumber==null || AppConfig.registeredMobileNumber.equalsIgnoreCase(""))
				&& (AppConfig.storedMpin==null || AppConfig.storedMpin.equalsIgnoreCase(""))){
			finish();
		}
	}

	/* nothing to sync on this screen */
	@Override
	public void performSync(){}
}
