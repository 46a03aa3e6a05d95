/*
 * Shows one account's passbook transactions from the local database one page at a time, with a
 * header row, optional opening and closing balance rows, and taps that open a note screen for a
 * transaction. onCreate opens the database and calls setupQuery, which reads the filter extras
 * from the launching intent. setupQuery stores the matching row count in AppState and leaves a
 * page query in the query field. loadTransactions then adds ORDER BY and LIMIT from
 * AppState.pageOffset and tranViewCount and fills the shared displayRows list for the ListView.
 * Paging finishes this screen and starts MBookNP with the same extras, so the paging position
 * lives only in static AppState fields. A sync runs in PassbookLoadTask and, on success, restarts
 * this screen from the first page.
 */
package minh.app.mbook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.jalnolin.AnimIds;
import com.jalnolin.AppState;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.DateFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.TransactionAdapter;
import com.jalnolin.ViewIds;
import com.cyrefen.mobilebank.account.BranchDetails;
import com.cyrefen.mobilebank.account.PassbookFilter;
import com.cyrefen.mobilebank.account.Passbookudanotes;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class MBook extends SyncActivity {
	// Declarations...
	public ArrayList queryRows;
	/**
	 * Static reference set in onCreate; dialogs, the progress dialog and activity launches all go
	 * through it, so it always points at the most recently created instance.
	 */
	public static Activity currentActivity;
	public Context appContext;
	public DatabaseManager database;
	public TransactionAdapter adapter;
	public static ArrayList cachedRows = new ArrayList();
	/**
	 * Static header row, rebuilt by setupQuery and always placed at position 0 of displayRows; its
	 * COLBAL label exists only in balance mode.
	 */
	public static HashMap headerRow = new HashMap();
	/**
	 * Balance row placed right after the header on the first page; the same map instance is
	 * cleared and refilled on every load.
	 */
	public static HashMap firstPageBalance = new HashMap();
	/**
	 * Balance row placed after the last transaction on the final page; it is cleared and refilled
	 * like firstPageBalance.
	 */
	public static HashMap lastPageBalance = new HashMap();
	/**
	 * Holds the count query first, then the filtered row query without ORDER BY or LIMIT, which
	 * loadTransactions extends per page.
	 */
	public String query = ("");
	public ProgressDialog progressDialog;
	/**
	 * Static list bound to the adapter, in order: the header, an optional leading balance row, the
	 * transaction rows, and an optional trailing balance row.
	 */
	public static ArrayList displayRows = new ArrayList();
	/**
	 * Set by Pview and cleared in the finally block of runSync; syncTran checks it so a second
	 * refresh cannot start while one is running.
	 */
	public static boolean syncing = false;
	/**
	 * The query row currently being formatted; after the loop it still holds the last row of the
	 * page, which the trailing balance row reads.
	 */
	public ContentValues currentRow = new ContentValues();
	public ContentValues edgeRow = new ContentValues();
	/**
	 * Decides whether a balance row is added: true with no filter, or with a filter only when
	 * FILTERONLY is "1".
	 */
	public static boolean showSummary = false;
	public static ArrayList pendingRows = null;
	/**
	 * Row view last tapped, kept so onRestart can refresh that row's note icon after the note
	 * screen closes.
	 */
	public static View selectedView = null;

	/**
	 * Needs setupQuery to have run first and the database to be open. Any exception in the query
	 * or the formatting shows the "Device Access Error" alert, and the list is then not rebound.
	 */
	public void loadTransactions() {
		BigDecimal balance;
		try {
			// displayRows is static and shared, so without this clear the rows of the previous
			// page or instance would stay in the list.
			displayRows.clear();
			// Query Passbook Transactions...
			String pagedQuery;
			// A displayOrderFlag of "1" lists oldest first by TRAN_CBSREFNUM; anything else lists
			// newest first. With pageOffset 20 and tranViewCount 10 the clause is "LIMIT 20,10",
			// which returns the 21st to 30th matching rows.
			if (AppState.displayOrderFlag.trim().equalsIgnoreCase("1"))
				pagedQuery = (query + " ORDER BY TRAN_CBSREFNUM ASC LIMIT "
						+ AppState.pageOffset + "," + AppState.tranViewCount);
			else
				pagedQuery = (query
						+ " ORDER BY TRAN_CBSREFNUM DESC LIMIT "
						+ AppState.pageOffset + ","
						+ String.valueOf(AppState.tranViewCount));

			queryRows = this.database.query(pagedQuery);
			currentRow.clear();
			// The header goes in before any row, so list position 0 is always the header, and the
			// click handler skips that row by its "HDR" text.
			displayRows.add(headerRow);
			// Format the result..
			int i = 0;
			while (i < queryRows.size()) {
				// Tran Data...
				currentRow = (ContentValues) queryRows.get(i);

				this.database.getColumnNames();
				HashMap tran = new HashMap();

				// Balance Row...
				if (AppState.pageOffset == 0 && i == 0) {
					showSummary = false;
					if (getIntent().getExtras().getString("FILTERFLG").trim()
							.equalsIgnoreCase("1")) {
						if (getIntent().getExtras().getString("FILTERONLY")
								.trim().equalsIgnoreCase("1"))
							showSummary = true;
						else
							showSummary = false;
					} else
						showSummary = true;
					// In ascending order the first row is the oldest, so the opening balance comes
					// from undoing that row's effect on TRAN_ACBAL.
					if (AppState.displayOrderFlag.trim()
							.equalsIgnoreCase("1") && showSummary) {
						firstPageBalance.clear();
						firstPageBalance.put("KEY", "TRAN");
						firstPageBalance.put("OPCLGFLG", "O");
						balance = new BigDecimal(currentRow
								.getAsString("TRAN_ACBAL"));
						BigDecimal openingBalance;
						// A debit lowered the balance, so its amount is added back; any other type
						// is subtracted. For example, TRAN_ACBAL 500 after a debit of 200 gives an
						// opening balance of 700.
						if (currentRow.getAsString("TRAN_DRCR").trim()
								.equalsIgnoreCase("D"))
							openingBalance = balance.add(new BigDecimal(currentRow
									.getAsString("TRAN_AMOUNT")));
						else
							openingBalance = balance.subtract(new BigDecimal(
									currentRow.getAsString("TRAN_AMOUNT")));
						// compareTo returns -1 only for values below zero, so a zero balance is
						// marked "C".
						if (openingBalance.compareTo(new BigDecimal("0")) == -1)
							firstPageBalance.put("OPDRCR", "D");
						else
							firstPageBalance.put("OPDRCR", "C");

						firstPageBalance.put("COLPART", "Opening Balance");
						// pageNumber 6 is balance mode, and only then is COLBAL filled; COLCR
						// always carries the unformatted balance so the row shows a figure either
						// way.
						if (AppState.pageNumber == 6)
							firstPageBalance.put("COLBAL",
									String.valueOf(openingBalance));
						firstPageBalance.put("COLCR", String.valueOf(openingBalance));

						firstPageBalance.put("TRAN_CURR",
								String.valueOf(currentRow
										.getAsString("TRAN_CURR")));
						displayRows.add(firstPageBalance);
					} else if (showSummary) {
						edgeRow.clear();
						edgeRow = (ContentValues) queryRows.get(i);
						firstPageBalance.clear();
						firstPageBalance.put("KEY", "TRAN");
						firstPageBalance.put("OPCLGFLG", "C");
						balance = new BigDecimal(currentRow
								.getAsString("TRAN_ACBAL"));
						if (balance.compareTo(new BigDecimal("0")) == -1)
							firstPageBalance.put("OPDRCR", "D");
						else
							firstPageBalance.put("OPDRCR", "C");

						firstPageBalance.put("COLPART", "Closing Balance");
						if (AppState.pageNumber == 6)
							firstPageBalance.put("COLBAL",
									String.valueOf(balance));
						firstPageBalance.put("COLCR", String.valueOf(balance));

						firstPageBalance.put("TRAN_CURR",
								String.valueOf(currentRow
										.getAsString("TRAN_CURR")));
						displayRows.add(firstPageBalance);
					}
				}

				tran.put("KEY", "TRAN");
				tran.put("COLDATE", DateFormatter.formatDate(currentRow
						.getAsString("TRAN_DATE")));
				// The unformatted date is kept beside the display date because the note lookup
				// below and the note screen need the stored form.
				tran.put("COLDATEUNFRMT", currentRow.getAsString("TRAN_DATE"));
				tran.put("COLCHQNO", currentRow.getAsString("TRAN_CHQ_NUM"));
				tran.put("COLPART", currentRow.getAsString("TRAN_REMARKS1"));
				tran.put("TRAN_DRCR", currentRow.getAsString("TRAN_DRCR"));
				tran.put("TRAN_CBSREFNUM",
						currentRow.getAsString("TRAN_CBSREFNUM"));

				// Only "C" rows go to the deposit column; every other TRAN_DRCR value is shown as
				// a withdrawal, and the other column is set to an empty string.
				if (currentRow.getAsString("TRAN_DRCR").trim()
						.equalsIgnoreCase("C")) {
					tran.put(
							"COLCR",
							CurrencyFormatter.format(
									currentRow.getAsString("TRAN_AMOUNT"),
									currentRow.getAsString("TRAN_CURR")));
					tran.put("COLDR", "");
				} else {
					tran.put("COLCR", "");
					tran.put(
							"COLDR",
							CurrencyFormatter.format(
									currentRow.getAsString("TRAN_AMOUNT"),
									currentRow.getAsString("TRAN_CURR")));
				}

				// A running balance per row is shown only in balance mode; elsewhere the key is
				// absent.
				if (AppState.pageNumber == 6) {
					tran.put("COLBAL", currentRow.getAsString("TRAN_ACBAL"));
				}
				tran.put("TRAN_CURR",
						String.valueOf(currentRow.getAsString("TRAN_CURR")));
				// Now track the number of notes available for the tran row and
				// show it to the user
				try {
					// Counts the notes saved for this account, date and reference number. If the
					// query fails, NOTE_COUNT is left unset and the row is still added.
					ArrayList noteDetails = this.database.query("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE"
							+ " FROM LCODEPB_TRAN_UDANOTE WHERE  TRAN_UDAN_ACNUM='"
							+ AppState.selectedAccountNumber + "'"
							+ " AND TRAN_UDAN_DATE = '"
							+ (String) tran.get("COLDATEUNFRMT") + "'"
							+ " AND TRAN_UDAN_CBSREFNUM = '"
							+ (String) tran.get("TRAN_CBSREFNUM")
							+ "'");
					tran.put("NOTE_COUNT", String.valueOf(noteDetails.size()));
				}
				catch (Exception e) {

				}

				displayRows.add(tran);
				// This is true only on the last row of the final page. For example, with 25
				// matching rows, pageOffset 20 and tranViewCount 10, 30 >= 25 holds, so the fifth
				// row (i = 4) adds the trailing balance row.
				if ((AppState.pageOffset + AppState.tranViewCount) >= AppState.transactionRowCount
						&& i == queryRows.size() - 1) {
					showSummary = false;
					if (getIntent().getExtras().getString("FILTERFLG").trim()
							.equalsIgnoreCase("1")) {
						if (getIntent().getExtras().getString("FILTERONLY")
								.trim().equalsIgnoreCase("1"))
							showSummary = true;
						else
							showSummary = false;
					} else
						showSummary = true;

					// In ascending order the last row is the newest, so its TRAN_ACBAL is the
					// closing balance; currentRow still holds that row here.
					if (AppState.displayOrderFlag.trim()
							.equalsIgnoreCase("1") && showSummary) {
						edgeRow = (ContentValues) queryRows.get(queryRows.size() - 1);
						lastPageBalance.clear();
						lastPageBalance.put("KEY", "TRAN");
						lastPageBalance.put("OPCLGFLG", "C");
						balance = new BigDecimal(currentRow
								.getAsString("TRAN_ACBAL"));
						if (balance.compareTo(new BigDecimal("0")) == -1)
							lastPageBalance.put("OPDRCR", "D");
						else
							lastPageBalance.put("OPDRCR", "C");

						lastPageBalance.put("COLPART", "Closing Balance");
						if (AppState.pageNumber == 6)
							lastPageBalance.put("COLBAL",
									String.valueOf(balance));
						lastPageBalance.put("COLCR", String.valueOf(balance));

						lastPageBalance.put("TRAN_CURR",
								String.valueOf(currentRow
										.getAsString("TRAN_CURR")));
						displayRows.add(lastPageBalance);
					} else if (showSummary) {
						lastPageBalance.clear();
						lastPageBalance.put("KEY", "TRAN");
						lastPageBalance.put("OPCLGFLG", "O");
						balance = new BigDecimal(currentRow
								.getAsString("TRAN_ACBAL"));
						BigDecimal openingBalance;
						if (currentRow.getAsString("TRAN_DRCR").trim()
								.equalsIgnoreCase("D"))
							openingBalance = balance.add(new BigDecimal(currentRow
									.getAsString("TRAN_AMOUNT")));
						else
							openingBalance = balance.subtract(new BigDecimal(
									currentRow.getAsString("TRAN_AMOUNT")));
						if (openingBalance.compareTo(new BigDecimal("0")) == -1)
							lastPageBalance.put("OPDRCR", "D");
						else
							lastPageBalance.put("OPDRCR", "C");
						lastPageBalance.put("COLPART", "Opening Balance");
						if (AppState.pageNumber == 6)
							lastPageBalance.put("COLBAL",
									String.valueOf(openingBalance));
						lastPageBalance.put("COLCR", String.valueOf(openingBalance));
						lastPageBalance.put("TRAN_CURR",
								String.valueOf(currentRow
										.getAsString("TRAN_CURR")));
						displayRows.add(lastPageBalance);
					}
				}

				i++;
			}
			// Now load the table with data...
			ListView lv = (ListView) findViewById(ViewIds.tran_list);
			// A new adapter is built over the static displayRows on every load, so the list shows
			// exactly what this pass assembled.
			adapter = new TransactionAdapter(currentActivity, displayRows,
					appContext);
			lv.setTag(1);
			lv.setItemsCanFocus(false);
			lv.setAdapter(adapter);
			// The handler reads the tapped row's own TextViews instead of displayRows, so the note
			// screen receives the values as they are displayed.
			lv.setOnItemClickListener(new ListView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id)
				{
					// Open the notes screen for the tapped transaction row

					TextView tranDate;
					TextView cbsRefNo;
					TextView tranDateUnfrmtd;
					TextView drAmount;
					TextView crAmount;
					TextView currCode;
					try
					{
						tranDate = (TextView) v.findViewById(ViewIds.tran_date);
						cbsRefNo = (TextView) v.findViewById(ViewIds.cbs_ref_no);
						tranDateUnfrmtd = (TextView) v.findViewById(ViewIds.tran_date_unfrmt);
						drAmount = (TextView) v.findViewById(ViewIds.dr_amount);
						crAmount = (TextView) v.findViewById(ViewIds.cr_amount);
						currCode = (TextView) v.findViewById(ViewIds.curr_code);
						// The header row carries "HDR" in its reference field and opens nothing.
						if (cbsRefNo.getText().toString().equals("HDR"))
						{
							return;
						}
						// Recorded before launching the note screen so onRestart knows which row's
						// icon to refresh.
						selectedView = v;
					}
					catch (Exception ex)
					{
						// If any expected view is missing, the resulting exception ends the click
						// without opening the note screen.
						return;
					}
					// The account number comes from AppState; date, reference, amounts and
					// currency are copied from the row's text.
					Intent viewTrnNotes = new Intent(appContext, Passbookudanotes.class);

					viewTrnNotes.putExtra("ACNUM", AppState.selectedAccountNumber);
					viewTrnNotes.putExtra("TRNDATE", tranDate.getText().toString());
					viewTrnNotes.putExtra("CBSREFNO", cbsRefNo.getText().toString());
					viewTrnNotes.putExtra("TRNDATEUNFRMT", tranDateUnfrmtd.getText().toString());
					viewTrnNotes.putExtra("DB_AMT", drAmount.getText().toString());
					viewTrnNotes.putExtra("CR_AMT", crAmount.getText().toString());
					viewTrnNotes.putExtra("CURR_CODE", currCode.getText().toString());
					currentActivity.startActivity(viewTrnNotes);
				}
			});
		} catch (Exception exp) {
			showMessage("Device Access Error");
		}
	}

	/**
	 * Shows a modal alert with one "Ok" button that only dismisses it, using the alert_title label
	 * from resources.
	 */
	public void showMessage(String message) {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setTitle(currentActivity.getString(LabelStrings.alert_title))

					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int id) {
						}
					});
			Dialog alertDialog = builder.create();
			// The title and message views exist only after show(), so the typeface is applied
			// after this call.
			alertDialog.show();

			// Code for change font of alertdialog..
			TextView alertTitle = (TextView) alertDialog.findViewById(currentActivity
					.getResources().getIdentifier("alertTitle", "id",
							"android"));
			// The title view is looked up by the platform id name "alertTitle". If it is absent
			// the cast view is null, and the exception skips the message font while the dialog
			// stays shown.
			alertTitle.setTypeface(AppState.customTypeface);

			TextView textView = (TextView) alertDialog
					.findViewById(android.R.id.message);
			textView.setTypeface(AppState.customTypeface);
		} catch (Exception exp) {
		}

	}

	/**
	 * Builds the count query and the page query from the intent extras, records the row count, and
	 * sets up the header and pageNumber. Any exception is swallowed, which can leave the query
	 * only partly built.
	 */
	public void setupQuery() {
		try {
			// retain selected Account Number
			String selectedAccountNumberBak = AppState.selectedAccountNumber;

			// now reload the settings from the database...
			AppState.initSettings(this.database);

			// now reset selectedAccountNumber...
			AppState.selectedAccountNumber = selectedAccountNumberBak;

			// a fresh call, or the first call after sharing, starts from the
			// first page

			if (getIntent().getExtras().getString("CALLEDFLG").trim().equalsIgnoreCase("0")){
				AppState.totalCount = AppState.tranViewCount;
				AppState.pageOffset = 0;
				AppState.pageNumber = 2;
			}
			else if (getIntent().getExtras().getString("CALLEDFLG").trim().equalsIgnoreCase("1")){
				if (getIntent().getExtras().containsKey("FIRSTSHARE")
						&& getIntent().getExtras().getString("FIRSTSHARE").trim().equalsIgnoreCase("1")){
					AppState.totalCount = AppState.tranViewCount;
					AppState.pageOffset = 0;
					AppState.pageNumber = 2;
				}
			}

			// Query Passbook Transactions...
			this.query = "SELECT COUNT(0) TRANCOUNT FROM " + "LCODEPB_TRAN"
					+ "  WHERE TRAN_ACNUM = '"
					+ AppState.selectedAccountNumber + "'";

			// Filters apply only when FILTERFLG is "1". ALLFLG "0" adds the date range, empty
			// REMARKS or amount bounds are skipped, and a TRANTYPE other than C or D keeps both
			// types. Each user value has its single quotes doubled so it stays inside its SQL
			// literal.
			if (getIntent().getExtras().getString("FILTERFLG").trim()
					.equalsIgnoreCase("1")) {
				// Date Filter Flag
				if (getIntent().getExtras().getString("ALLFLG").trim()
						.equalsIgnoreCase("0"))
					query = (query
							+ " AND TRAN_DATE BETWEEN '"
							+ getIntent().getExtras().getString("FROMDATE")
									.trim().replace("'", "''")
							+ "' AND '"
							+ getIntent().getExtras().getString("UPTODATE")
									.trim().replace("'", "''") + "'");
				if (!getIntent().getExtras().getString("REMARKS").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND UPPER(TRAN_REMARKS1)"
							+ " LIKE '%"
							+ getIntent().getExtras().getString("REMARKS")
									.trim().toUpperCase().replace("'", "''") + "%'");
				if (getIntent().getExtras().getString("TRANTYPE").trim()
						.equalsIgnoreCase("C"))
					query = (query + " AND TRAN_DRCR = 'C'");
				else if (getIntent().getExtras().getString("TRANTYPE").trim()
						.equalsIgnoreCase("D"))
					query = (query + " AND TRAN_DRCR = 'D'");
				// The bounds compare TRAN_AMOUNT cast to NUMBER with the quoted text, so "100"
				// keeps rows of 100 and above.
				if (!getIntent().getExtras().getString("TRANAMOUNT").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND (CAST(TRAN_AMOUNT AS NUMBER)"
							+ " >= '"
							+ getIntent().getExtras().getString("TRANAMOUNT")
									.replace("'", "''")
							+ "')");
				if (!getIntent().getExtras().getString("UPTOTRANAMOUNT").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND (CAST(TRAN_AMOUNT AS NUMBER)"
							+ " <= '"
							+ getIntent().getExtras().getString("UPTOTRANAMOUNT")
									.replace("'", "''")
							+ "')");
			}

			// First calculate the count based on filters and filtered results...
			// NOT THE ROWS PER PAGE..
			queryRows = this.database.query(query);
			currentRow.clear();
			// With no result row, transactionRowCount keeps its earlier value.
			if (queryRows.size() > 0) {
				currentRow = (ContentValues) queryRows.get(0);
				AppState.transactionRowCount = currentRow
						.getAsInteger("TRANCOUNT");
			}

			// Now Reconstruct query for Actual Rows Per Page display data...
			this.query = "SELECT TRAN_CBSREFNUM,TRAN_DATE,TRAN_DRCR,"
					+ "TRAN_CHQ_NUM,TRAN_REMARKS1,TRAN_AMOUNT,"
					+ "TRAN_ACBAL,TRAN_CURR FROM "
					+ "LCODEPB_TRAN" + " WHERE TRAN_ACNUM"
					+ " = '" + AppState.selectedAccountNumber + "'";

			// These clauses must stay identical to the count block above, or the page count and
			// the rows shown would disagree.
			if (getIntent().getExtras().getString("FILTERFLG").trim()
					.equalsIgnoreCase("1")) {
				// Date Filter Flag
				if (getIntent().getExtras().getString("ALLFLG").trim()
						.equalsIgnoreCase("0"))
					query = (query
							+ " AND TRAN_DATE BETWEEN '"
							+ getIntent().getExtras().getString("FROMDATE")
									.trim().replace("'", "''")
							+ "' AND '"
							+ getIntent().getExtras().getString("UPTODATE")
									.trim().replace("'", "''") + "'");
				if (!getIntent().getExtras().getString("REMARKS").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND UPPER(TRAN_REMARKS1)"
							+ " LIKE '%"
							+ getIntent().getExtras().getString("REMARKS")
									.trim().toUpperCase().replace("'", "''") + "%'");
				if (getIntent().getExtras().getString("TRANTYPE").trim()
						.equalsIgnoreCase("C"))
					query = (query + " AND TRAN_DRCR = 'C'");
				else if (getIntent().getExtras().getString("TRANTYPE").trim()
						.equalsIgnoreCase("D"))
					query = (query + " AND TRAN_DRCR = 'D'");
				if (!getIntent().getExtras().getString("TRANAMOUNT").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND (CAST(TRAN_AMOUNT AS NUMBER)"
							+ " >= '"
							+ getIntent().getExtras().getString("TRANAMOUNT")
									.replace("'", "''")
							+ "')");
				if (!getIntent().getExtras().getString("UPTOTRANAMOUNT").trim()
						.equalsIgnoreCase(""))
					query = (query
							+ " AND (CAST(TRAN_AMOUNT AS NUMBER)"
							+ " <= '"
							+ getIntent().getExtras().getString("UPTOTRANAMOUNT")
									.replace("'", "''")
							+ "')");
			}

			// The header row is a static map, so it is cleared first to drop a COLBAL label left
			// from an earlier balance-mode load.
			headerRow.clear();
			headerRow.put("COLDATE", "Date");
			headerRow.put("COLCHQNO", "Chq.No.");
			headerRow.put("COLPART", "Particulars");
			headerRow.put("COLDR", "Withdrawal");
			headerRow.put("COLCR", "Deposit");
			headerRow.put("KEY", "TRAN");
			headerRow.put("HDR", "1");
			// now check for the conditions as to whether filtered only, then
			// consider those as closing balance...
			AppState.pageNumber = 5;
			// pageNumber 6 (balance column) is chosen when a filter is set with FILTERONLY "1", or
			// when there is no filter and displayBalanceFlag is "1"; otherwise it stays 5.
			if (getIntent().getExtras().getString("FILTERFLG").trim()
					.equalsIgnoreCase("1")) {
				if (getIntent().getExtras().getString("FILTERONLY").trim()
						.equalsIgnoreCase("1")) {
					AppState.pageNumber = 6;
					headerRow.put("COLBAL", "Balance");
				} else
					AppState.pageNumber = 5;
			} else if (AppState.displayBalanceFlag.trim()
					.equalsIgnoreCase("1")) {
				AppState.pageNumber = 6;
				headerRow.put("COLBAL", "Balance");
			}
		} catch (Exception exp) {
		}
	}

	// Next Page Button Click Event
	public void nextPage() {
		// Calculate Total Count
		AppState.pageOffset = AppState.pageOffset + AppState.tranViewCount;
		AppState.totalCount = AppState.pageOffset
				+ AppState.tranViewCount;

		// The offset has already moved forward. With 25 rows, an offset of 20 passes (25 > 20),
		// while 30 fails and is stepped back so AppState still points at the current page.
		if (AppState.transactionRowCount > AppState.pageOffset) {
			// Create Intent for further actions...
			this.finish();
			Intent intent = new Intent(appContext, MBookNP.class);
			intent.putExtra("CALLEDFLG", "1");
			// Defaults to unfiltered and is overwritten below when this screen was opened with a
			// filter, so the next page uses the same WHERE clauses.
			intent.putExtra("FILTERFLG","0");

			if (getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
				intent.putExtra("FILTERFLG","1");
				intent.putExtra("FROMDATE", getIntent().getExtras().getString("FROMDATE").trim());
				intent.putExtra("UPTODATE", getIntent().getExtras().getString("UPTODATE").trim());
				intent.putExtra("REMARKS", getIntent().getExtras().getString("REMARKS").trim());
				intent.putExtra("TRANTYPE", getIntent().getExtras().getString("TRANTYPE").trim());
				intent.putExtra("TRANAMOUNT", getIntent().getExtras().getString("TRANAMOUNT").trim());
				intent.putExtra("UPTOTRANAMOUNT", getIntent().getExtras().getString("UPTOTRANAMOUNT").trim());
				intent.putExtra("ALLFLG", getIntent().getExtras().getString("ALLFLG").trim());
				intent.putExtra("FILTERONLY", getIntent().getExtras().getString("FILTERONLY").trim());
				// FIRSTSHARE "0" keeps setupQuery from resetting the offset that was just
				// advanced.
				intent.putExtra("FIRSTSHARE", "0");
			}
			
			// CLEAR_TOP with NO_ANIMATION replaces the finished screen; the explicit transition
			// below supplies the slide instead.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			currentActivity.startActivity(intent);
			overridePendingTransition(AnimIds.next_in, AnimIds.next_out);
		} else {
			// Reset
			Toast.makeText(appContext, "No More Transactions...",
					Toast.LENGTH_LONG).show();
			AppState.pageOffset = AppState.pageOffset
					- AppState.tranViewCount;
			AppState.totalCount = AppState.pageOffset
					- AppState.tranViewCount;
		}
	}

	// Previous Page Button Click Event
	public void previousPage() {
		// Calculate Total Count
		AppState.pageOffset = AppState.pageOffset
				- AppState.tranViewCount;

		// With tranViewCount 10, an offset of 10 steps back to 0 and goes ahead. An offset of 0
		// becomes -10, shows "Start Page..." and is restored.
		if (AppState.pageOffset >= 0) {
			// Create Intent for further actions...
			this.finish();
			Intent intent = new Intent(appContext, MBookNP.class);
			intent.putExtra("CALLEDFLG", "1");
			intent.putExtra("FILTERFLG","0");

			if (getIntent().getExtras().getString("FILTERFLG").trim().equalsIgnoreCase("1")) {
				intent.putExtra("FILTERFLG","1");
				intent.putExtra("FROMDATE", getIntent().getExtras().getString("FROMDATE").trim());
				intent.putExtra("UPTODATE", getIntent().getExtras().getString("UPTODATE").trim());
				intent.putExtra("REMARKS", getIntent().getExtras().getString("REMARKS").trim());
				intent.putExtra("TRANTYPE", getIntent().getExtras().getString("TRANTYPE").trim());
				intent.putExtra("TRANAMOUNT", getIntent().getExtras().getString("TRANAMOUNT").trim());
				intent.putExtra("UPTOTRANAMOUNT", getIntent().getExtras().getString("UPTOTRANAMOUNT").trim());
				intent.putExtra("ALLFLG", getIntent().getExtras().getString("ALLFLG").trim());
				intent.putExtra("FILTERONLY", getIntent().getExtras().getString("FILTERONLY").trim());
				intent.putExtra("FIRSTSHARE", "0");
			}

			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			currentActivity.startActivity(intent);
			// The animation pair is reversed from nextPage so the page slides the other way.
			overridePendingTransition(AnimIds.next_out, AnimIds.next_in);
		} else {
			// Reset
			Toast.makeText(appContext, "Start Page...",
					Toast.LENGTH_LONG).show();
			AppState.pageOffset = AppState.pageOffset
					+ AppState.tranViewCount;
		}
	}

	/**
	 * Maps the AppState.language name, ignoring case, to that language's code with country IN; any
	 * other value falls back to en_US. It sets both the default Locale and the application
	 * resources' configuration, so onCreate calls it before setContentView.
	 */
	public void applyLocale() {
		if (String.valueOf(AppState.language).equalsIgnoreCase("Hindi")) {
			Locale locale = new Locale("hi", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}

		// Kannada
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Kannada")) {
			Locale locale = new Locale("kn", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Tamil
		else if (String.valueOf(AppState.language).equalsIgnoreCase("Tamil")) {
			Locale locale = new Locale("ta", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		} // Telugu
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Telugu")) {
			Locale locale = new Locale("te", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Marathi
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Marathi")) {
			Locale locale = new Locale("mr", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Assamese
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Assamese")) {
			Locale locale = new Locale("as", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Bengali
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Bengali")) {
			Locale locale = new Locale("bn", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Gujarati
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Gujarati")) {
			Locale locale = new Locale("gu", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Oriya
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Oriya")) {
			Locale locale = new Locale("or", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Punjabi
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Punjabi")) {
			Locale locale = new Locale("pa", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}// Malayalam
		else if (String.valueOf(AppState.language)
				.equalsIgnoreCase("Malayalam")) {
			Locale locale = new Locale("ml", "IN");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		} else {
			Locale locale = new Locale("en", "US");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getApplicationContext().getResources().updateConfiguration(config,
					null);
		}
	}

	// Refresh Transactions
	@Override
	public void Pview(View v) {
		// syncOk is reset before the task starts so runSync only sees failures reported by this
		// run.
		syncing = true;
		syncOk = true;
		new PassbookLoadTask().execute(new String[0]);
	}

	@Override
	public void performSync() {
		// Nothing to do here
	}

	// Next Transactions
	public void nextTran(View v) {
		nextPage();
	}

	// Previous Transactions
	public void previousTran(View v) {
		previousPage();
	}
	
	public void searchTran(View v) {
		Intent filterIntent = new Intent(this, PassbookFilter.class);
		startActivity(filterIntent);
	}
	
	//small sync button
	public void syncTran(View v) {
		// Ignores taps while a sync is running, so only one PassbookLoadTask runs at a time.
		if (!syncing) {
			Pview(v);
		}
	}



	/**
	 * Runs the sync off the UI thread. onPreExecute shows a progress dialog that cannot be
	 * cancelled, doInBackground calls runSync, and onPostExecute passes its result to showResult.
	 */
	public class PassbookLoadTask extends AsyncTask {
		@Override
		public void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(currentActivity);
				progressDialog.setTitle(appContext
						.getString(LabelStrings.progress_title));
				progressDialog.setMessage(appContext
						.getString(LabelStrings.progress_message));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();

				// Code for change font of alertdialog..
				TextView alertTitle = (TextView) progressDialog
						.findViewById(appContext.getResources()
								.getIdentifier("alertTitle", "id",
										"android"));
				alertTitle.setTypeface(AppState.customTypeface);

				TextView textView = (TextView) progressDialog
						.findViewById(android.R.id.message);
				textView.setTypeface(AppState.customTypeface);
			} catch (Exception exp) {
			}
		}

		@Override
		public Object doInBackground(Object[] strings) {
			return runSync((String[]) strings);
		}

		/**
		 * Returns null on success or a message on failure. User data is synced first and
		 * transactions only if that left syncOk true; the finally block clears syncing on every
		 * path so refresh can be tried again.
		 */
		public String runSync(String... strings) {
			try {
				// Check if Network Available or not...
				if (initNetworkAndCerts()) {
					// Refresh Balance...
					syncUserData(
							appContext);

					// Refresh Transactions...
					if (syncOk)
						syncTransactions(
								appContext);

					// syncMessage carries the reason a step reported through syncOk.
					return syncOk ? null : syncMessage;
				} else {
					syncing = false;
					return "Network unavailable,Cannot Proceed";
				}
			} catch (Exception exp) {
				return exp.toString();
			} finally {
				syncing = false;
			}
		}

		@Override
		public void onPostExecute(Object o) {
			showResult((String) o);
		}

		/**
		 * On failure the alert shows the generic network_error text, not the returned message. On
		 * success the screen restarts at the first page with no filter.
		 */
		public void showResult(String errorMessage) {
			try {
				if (errorMessage != null) {
					if (progressDialog != null)
						progressDialog.dismiss();
					// Show the error message
					currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showMessage(currentActivity
									.getString(LabelStrings.network_error));
						}
					});
				} else {
					// Sync succeeded: reload this screen from the first page
					if (progressDialog != null) {
						try {
							progressDialog.dismiss();
						} catch (Exception exp) {
						} finally {
							// The offset is reset before the restart, and CALLEDFLG "0" makes
							// setupQuery start from the first page as well.
							AppState.pageOffset = 0;
							AppState.totalCount = 0;
							Intent intent = new Intent(MBook.this, MBook.class);
							intent.putExtra("CALLEDFLG", "0");
							intent.putExtra("FILTERFLG","0");
							MBook.this.finish();
							MBook.this.startActivity(intent);
						}
					}
				}
			} catch (Exception exp) {
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back leads to BranchDetails and ends this screen, so the paging chain of screens is not
		// walked back one by one.
		try {
			Intent i = new Intent(appContext, BranchDetails.class);
			startActivity(i);
			this.finish();
			super.onBackPressed();
		} catch (Exception exp) {
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// currentActivity and appContext are set before anything else because the dialogs and
		// adapters below use them. The locale is applied before setContentView so the layout is
		// inflated with the chosen language.
		try {
			super.onCreate(savedInstanceState);

			// Set View
			currentActivity = this;
			appContext = getApplicationContext();
			applyLocale();
			setContentView(LayoutIds.tabviewer);

			// Create the local database helper
			this.database = new DatabaseManager(appContext);

			// Style the action bar and show the account number in the title...
			try {
				getSupportActionBar()
						.setBackgroundDrawable(new ColorDrawable(
								getResources()
										.getColor(ColorIds.ActionBarColor)));
				getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				getSupportActionBar().setCustomView(LayoutIds.action_bar_customview);
				TextView acNumberText = (TextView) findViewById(ViewIds.title);
				if (acNumberText != null) {
					acNumberText.setTextColor(getResources().getColor(
							ColorIds.White));
					acNumberText
							.setText("[A/c No:" + AppState.selectedAccountNumber + "]");
				}
			} catch (Exception exp) {
			}
			// Load the transactions...
			try {
				// The database stays open only for setupQuery and loadTransactions, and it is
				// closed in finally even if either throws.
				database.openReadable();

				// Setup Query...
				setupQuery();

				// Build the transaction list....
				loadTransactions();
			} catch (Exception exp) {
			} finally {
				database.close();
			}

			adapter = new TransactionAdapter(currentActivity, displayRows,
					appContext);

			// Apply the custom typeface to the toolbar labels...
			TextView previousLabel = (TextView) findViewById(ViewIds.tv);
			TextView filterLabel = (TextView) findViewById(ViewIds.bv);
			TextView nextLabel = (TextView) findViewById(ViewIds.bvv);
			TextView syncLabel = (TextView) findViewById(ViewIds.syncview);
			previousLabel.setTypeface(AppState.customTypeface);
			filterLabel.setTypeface(AppState.customTypeface);
			nextLabel.setTypeface(AppState.customTypeface);
			syncLabel.setTypeface(AppState.customTypeface);
			LinearLayout previousLayout = (LinearLayout) findViewById(ViewIds.scroll_back);
			LinearLayout nextLayout = (LinearLayout) findViewById(ViewIds.scroll_forward);

			// Next is shown only when rows exist past this page. With 25 rows, pageOffset 10 and
			// tranViewCount 10, 25 > 20, so it is visible.
			int shownCount = AppState.pageOffset + AppState.tranViewCount;
			if (AppState.transactionRowCount > shownCount) {
				nextLayout.setVisibility(View.VISIBLE);
			} else {
				nextLayout.setVisibility(View.GONE);
			}

			// Previous is shown only when a full page exists before this one, which is never the
			// case on the first page.
			if ((AppState.pageOffset - AppState.tranViewCount) >= 0) {
				previousLayout.setVisibility(View.VISIBLE);
			} else {
				previousLayout.setVisibility(View.GONE);

			}

			// Prevent soft keyboard from automatically popping up
			this.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception exp) {
		}
	}

	/**
	 * When returning from the note screen, re-queries the notes for the tapped row and shows its
	 * note icon only if at least one exists, so the list need not reload.
	 */
	@Override
	public void onRestart(){
		super.onRestart();
		if(selectedView != null){
			try{
				TextView cbsRefNo = (TextView) selectedView.findViewById(ViewIds.cbs_ref_no);
				TextView tranDateUnfrmtd = (TextView) selectedView.findViewById(ViewIds.tran_date_unfrmt);
				// The database field is created in onCreate, but it is rebuilt here if it is
				// missing.
				if(database == null){
					database = new DatabaseManager(appContext);
				}
				database.openReadable();
				// Refresh the note icon of the row that was opened
				queryRows = this.database.query("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE"
						+ " FROM LCODEPB_TRAN_UDANOTE WHERE TRAN_UDAN_ACNUM='"
						+ AppState.selectedAccountNumber + "'"
						+ " AND TRAN_UDAN_DATE = '"
						+ tranDateUnfrmtd.getText().toString()
						+ "'"
						+ " AND TRAN_UDAN_CBSREFNUM = '"
						+ cbsRefNo.getText().toString()
						+ "'");
				currentRow.clear();
				ImageButton viewNoteImg = (ImageButton) selectedView.findViewById(ViewIds.note_button);
				if (queryRows.size() > 0){
					viewNoteImg.setVisibility(View.VISIBLE);
				} else{
					viewNoteImg.setVisibility(View.INVISIBLE);
				}
			} catch (Exception ex){
				return;
			} finally {
				try{
					database.close();
				} catch (Exception ex) {

				}
			}
		}
		// Cleared so a later restart for any other reason does not refresh a stale row.
		selectedView = null;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Prevent soft keyboard from automatically popping up
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// Close only when none of the session details is set
		if (AppState.userId == null || AppState.userId.equalsIgnoreCase("")) {
			if (AppState.registeredDeviceId == null
					|| AppState.registeredDeviceId.equalsIgnoreCase("")) {
				if (AppState.registeredMobileNumber == null
						|| AppState.registeredMobileNumber.equalsIgnoreCase("")) {
					if (AppState.storedMpin == null
							|| AppState.storedMpin.equalsIgnoreCase("")) {
						finish();
					}
				}
			}
		}
	}
}
