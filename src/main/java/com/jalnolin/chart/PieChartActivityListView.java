/*
 * Shows two pie charts for one month as rows of a ListView: debit shares first, credit shares
 * second. onCreate reads the month and year extras, turns them into start and end date strings
 * held in static fields, and opens a DatabaseManager. It then calls getPieData once per chart.
 * Each call sums the user's transactions in the range, then computes each account head's share and
 * returns the percentages as slices. The adapter hands every row to its PieChartItem, which
 * inflates and styles the chart.
 */
package com.jalnolin.chart;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.jalnolin.AdapterItem;
import com.jalnolin.AppState;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.PieChartItem;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PieChartActivityListView extends SyncActivity implements OnChartValueSelectedListener
{
	/**
	 * Static, so every instance shares them; onCreate must set them before getPieData embeds them
	 * in its queries.
	 */
	public static String startDate = "";
	public static String endDate = "";

	public String month = "", year = "";
	public DatabaseManager database;
	public ContentValues values = new ContentValues();
	/**
	 * Fifteen slice colors; getPieData appends the whole array once per account head.
	 */
	public final int[] colors = {
			Color.rgb(192, 255, 140), Color.rgb(255, 247, 140), Color.rgb(255, 208, 140), Color.rgb(140, 234, 255), Color.rgb(255, 140, 157),Color.rgb(193,37,82),Color.rgb(106,150,31)
			,Color.rgb(255,102,0),Color.rgb(245,199,0),Color.rgb(179,100,53)
			,Color.rgb(64,89,128),Color.rgb(149,165,124),Color.rgb(217,184,162),Color.rgb(191,134,134),Color.rgb(179,48,80)
	};

	public class PieChartAdapter extends ArrayAdapter
	{
		public PieChartAdapter(Context context, List<AdapterItem> items)
		{
			super(context, 0, items);
		}

		/**
		 * Each item's getViewTypeCount result doubles as its view type, so every PieChartItem row
		 * reports type 2 and rows recycle among each other.
		 */
		@Override
		public int getItemViewType(int position)
		{
			// return the views type
			AdapterItem item = (AdapterItem)getItem(position);
			return item.getViewTypeCount();
		}

		@Override
		public int getViewTypeCount()
		{
			// types run 0..2: PieChartItem's type is 2
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// The parent is ignored; the item inflates with a null root using the adapter's
			// context.
			AdapterItem item = (AdapterItem)getItem(position);
			return item.getView(position, convertView, getContext());
		}
	}

	// doubles single quotes so a value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * optionId 1 selects debits ('D') and any other value selects credits ('C'). The database is
	 * opened first and always closed in finally. Any exception, including a number parse failure,
	 * makes the method return null, which PieChartItem then passes to setData.
	 */
	public final PieData getPieData(int optionId) {
		PieData pieData = null;
		try {
			database.openReadable();
			if(optionId==1) {

				List<PieEntry> entries = new ArrayList<>();
				ArrayList<Integer> sliceColors = new ArrayList<Integer>();

				String totalSql = "SELECT SUM(UDAT_TRANAMT) UDAT_TRANAMT FROM LCODEPB_UDATRAN " +
						" WHERE UDAT_USERID='" + escapeSql(AppState.userId) + "'  AND UDAT_TRANDT BETWEEN '" + PieChartActivityListView.startDate +
						"' AND '" + PieChartActivityListView.endDate + "' " +
						" AND UDAT_DRCR = 'D'";
				// SUM returns one row whose value is null when nothing matches, so the total stays
				// 0 in that case.
				ArrayList<ContentValues> totalRows = database.query(totalSql);
				float val_numer = 0, totalAmt = 0;
				for (int i = 0; i < totalRows.size(); i++) {
					String value = totalRows.get(i).getAsString("UDAT_TRANAMT");
					if (value != null) {
						totalAmt += Float.parseFloat(value);
					}
				}//for (int i = 0; i < totalRows.size(); i++)
				totalRows.clear();
				// Heads are read in account-number order, so slices appear in that order.
				String headSql = "SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID='" + escapeSql(AppState.userId) + "' ORDER BY UDA_UDA_ACNUM";
				ArrayList<ContentValues> headRows= database.query(headSql);
				for (int i = 0; i < headRows.size(); i++) {
					String headCode = headRows.get(i).getAsString("UDA_UDA_ACNUM");
					String sqlOutput;

					sqlOutput = "SELECT SUM(UDAT_TRANAMT) UDAT_TRANAMT FROM LCODEPB_UDATRAN " +
							" WHERE UDAT_USERID='" + escapeSql(AppState.userId) + "'  AND UDAT_UDA_ACNUM = '" + escapeSql(headCode) + "'  AND UDAT_TRANDT BETWEEN '" + PieChartActivityListView.startDate +
							"' AND '" + PieChartActivityListView.endDate + "' " +
							" AND UDAT_DRCR = 'D'";
					ArrayList<ContentValues> data = database.query(sqlOutput);
					float sumOutput = 0;


					for (int j = 0; j < data.size(); j++) {
						String value = data.get(j).getAsString("UDAT_TRANAMT");
						if (value != null) {
							sumOutput += Float.parseFloat(value);
						}

					}
					val_numer=sumOutput;
					// Share in percent: a head summing 250 of a 1000 total gives 25.0. With no
					// debits in range, both sums are 0 and 0/0 is NaN, which fails the > 0 test
					// below, so no slice is added.
					float val_perc = (float)(val_numer * 100 / totalAmt);
					// The float goes to a String, then to a double, then back to float, so the
					// value that becomes the slice is unchanged.
					String SG = String.valueOf(val_perc);
					double doubledSG = Double.parseDouble(SG);
					// Zero and NaN shares are dropped, so heads with no transactions in range get
					// no slice.
					if(doubledSG>0){
						float dataValue = (float) doubledSG;
						entries.add(new PieEntry(dataValue, headCode));
					}

					data.clear();
					// Appends all 15 colors per head, not per slice. The result is the palette
					// repeated, so slice i still gets colors[i % 15]; for example, the sixteenth
					// slice reuses the first color.
					for (final int c : colors)sliceColors.add(c);

				}//for

				headRows.clear();

				PieDataSet dataSet = new PieDataSet(entries, "");
				dataSet.setDrawIcons(false);

				dataSet.setSliceSpace(3f);
				dataSet.setIconsOffset(new MPPointF(0, 40));
				dataSet.setSelectionShift(5f);
				dataSet.setColors(sliceColors);

				PieData data = new PieData(dataSet);
				// PercentFormatter appends a percent sign. PieChartItem enables
				// setUsePercentValues, so the chart recomputes each slice against the sum of all
				// slices; that equals the stored share when the shares total 100.
				data.setValueFormatter(new PercentFormatter());
				data.setValueTextSize(16f);
				data.setValueTextColor(Color.BLACK);
				// A new Typeface is created from the asset on every call.
				data.setValueTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf"));
				pieData = data;
			}else{

				// Mirrors the debit branch step for step, and only the UDAT_DRCR filter differs,
				// so changes must be made in both branches.
				List<PieEntry> entries = new ArrayList<>();
				ArrayList<Integer> sliceColors = new ArrayList<Integer>();

				String totalSql = "SELECT SUM(UDAT_TRANAMT) UDAT_TRANAMT FROM LCODEPB_UDATRAN " +
						" WHERE UDAT_USERID='" + escapeSql(AppState.userId) + "'  AND UDAT_TRANDT BETWEEN '" + PieChartActivityListView.startDate +
						"' AND '" + PieChartActivityListView.endDate + "' " +
						" AND UDAT_DRCR = 'C'";
				ArrayList<ContentValues> totalRows = database.query(totalSql);
				float val_numer = 0, totalAmt = 0;
				for (int i = 0; i < totalRows.size(); i++) {
					String value = totalRows.get(i).getAsString("UDAT_TRANAMT");
					if (value != null) {
						totalAmt += Float.parseFloat(value);
					}
				}//for (int i = 0; i < totalRows.size(); i++)
				totalRows.clear();
				String headSql = "SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID='" + escapeSql(AppState.userId) + "' ORDER BY UDA_UDA_ACNUM";
				ArrayList<ContentValues> headRows= database.query(headSql);
				for (int i = 0; i < headRows.size(); i++) {
					String headCode = headRows.get(i).getAsString("UDA_UDA_ACNUM");
					String sqlOutput;

					sqlOutput = "SELECT SUM(UDAT_TRANAMT) UDAT_TRANAMT FROM LCODEPB_UDATRAN " +
							" WHERE UDAT_USERID='" + escapeSql(AppState.userId) + "'  AND UDAT_UDA_ACNUM = '" + escapeSql(headCode) + "'  AND UDAT_TRANDT BETWEEN '" + PieChartActivityListView.startDate +
							"' AND '" + PieChartActivityListView.endDate + "' " +
							" AND UDAT_DRCR = 'C'";
					ArrayList<ContentValues> data = database.query(sqlOutput);
					float sumOutput = 0;


					for (int j = 0; j < data.size(); j++) {
						String value = data.get(j).getAsString("UDAT_TRANAMT");
						if (value != null) {
							sumOutput += Float.parseFloat(value);
						}

					}
					val_numer=sumOutput;
					float val_perc = (float)(val_numer * 100 / totalAmt);
					String SG = String.valueOf(val_perc);
					double doubledSG = Double.parseDouble(SG);
					if(doubledSG>0){
						float dataValue = (float) doubledSG;
						entries.add(new PieEntry(dataValue, headCode));
					}

					data.clear();
					for (final int c : colors)sliceColors.add(c);

				}//for

				headRows.clear();

				PieDataSet dataSet = new PieDataSet(entries, "");
				dataSet.setDrawIcons(false);

				dataSet.setSliceSpace(3f);
				dataSet.setIconsOffset(new MPPointF(0, 40));
				dataSet.setSelectionShift(5f);
				dataSet.setColors(sliceColors);

				PieData data = new PieData(dataSet);
				data.setValueFormatter(new PercentFormatter());
				data.setValueTextSize(16f);
				data.setValueTextColor(Color.BLACK);
				data.setValueTypeface(Typeface.createFromAsset(getResources().getAssets(), "OpenSans-Regular.ttf"));
				pieData = data;
			}//else

		}catch(Exception e){return null;}finally{database.close();}

		return pieData;
	}//getPieData


	/**
	 * m is a 0-based Calendar month index as text: "0" becomes "01" and "11" becomes "12", giving
	 * y + month + "01". Values outside 0..11 fall to default and are kept as given, and a
	 * non-numeric m throws NumberFormatException.
	 */
	public String buildStartDate(String y, String m) {
		switch (Integer.parseInt(m)) {
			case java.util.Calendar.JANUARY:
				m = "01";
				break;
			case java.util.Calendar.FEBRUARY:
				m = "02";
				break;
			case java.util.Calendar.MARCH:
				m = "03";
				break;
			case java.util.Calendar.APRIL:
				m = "04";
				break;
			case java.util.Calendar.MAY:
				m = "05";
				break;
			case java.util.Calendar.JUNE:
				m = "06";
				break;
			case java.util.Calendar.JULY:
				m = "07";
				break;
			case java.util.Calendar.AUGUST:
				m = "08";
				break;
			case java.util.Calendar.SEPTEMBER:
				m = "09";
				break;
			case java.util.Calendar.OCTOBER:
				m = "10";
				break;
			case java.util.Calendar.NOVEMBER:
				m = "11";
				break;
			case java.util.Calendar.DECEMBER:
				m = "12";
				break;
			default:
				break;
		}
		return y + m + "01";
	}//buildStartDate

	//build end date for the selected month
	public String buildEndDate(String y, String m) {
		// Uses the same month mapping as buildStartDate, so m is still a 0-based index on entry.
		switch (Integer.parseInt(m)) {
			case java.util.Calendar.JANUARY:
				m = "01";
				break;
			case java.util.Calendar.FEBRUARY:
				m = "02";
				break;
			case java.util.Calendar.MARCH:
				m = "03";
				break;
			case java.util.Calendar.APRIL:
				m = "04";
				break;
			case java.util.Calendar.MAY:
				m = "05";
				break;
			case java.util.Calendar.JUNE:
				m = "06";
				break;
			case java.util.Calendar.JULY:
				m = "07";
				break;
			case java.util.Calendar.AUGUST:
				m = "08";
				break;
			case java.util.Calendar.SEPTEMBER:
				m = "09";
				break;
			case java.util.Calendar.OCTOBER:
				m = "10";
				break;
			case java.util.Calendar.NOVEMBER:
				m = "11";
				break;
			case java.util.Calendar.DECEMBER:
				m = "12";
				break;
			default:
				break;
		}

		Calendar mycal = Calendar.getInstance();
		mycal.set(java.util.Calendar.YEAR, Integer.parseInt(y));
		// m is now 1-based, Calendar months are 0-based
		mycal.set(java.util.Calendar.MONTH, Integer.parseInt(m) - 1);
		// Day 1 is set so that today's day of month can't roll the calendar into the next month,
		// for example when the 31st is set into a 30-day month.
		mycal.set(java.util.Calendar.DAY_OF_MONTH, 1);
		// total days in the month

		int lastDay = mycal.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
		// lastDay is 28 to 31, so the string has the same length as the start date; y, "02" and 29
		// in a leap year give y + "0229".
		return y + m + lastDay;
	}//buildEndDate

	@Override
	public void performSync() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.example_list_view);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(ColorIds.brand_theme_color)));
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		getSupportActionBar().setCustomView(LayoutIds.action_bar_custom_text);
		TextView text = (TextView) findViewById(ViewIds.action_bar_title);
		if(text!=null){
			text.setTextColor(getResources().getColor(ColorIds.brand_theme_color_trans));
			text.setText("Acme Ledger");
		}

		// getExtras is dereferenced without a check, so the intent must carry MONTH and YEAR
		// string extras; month is the 0-based index the date builders expect.
		Bundle extras = getIntent().getExtras();
		month = extras.getString("MONTH");
		year = extras.getString("YEAR");

		// The dates and the database must exist before getPieData runs, which fixes the order of
		// these steps.
		startDate = buildStartDate(year, month);
		endDate = buildEndDate(year, month);

		database = new DatabaseManager(getApplicationContext());

		ListView lv = (ListView) findViewById(ViewIds.listView);

		// Debit data goes in position 0 and credit data in position 1, matching the titles
		// PieChartItem chooses by position.
		ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
		items.add(new PieChartItem(getPieData(1), getApplicationContext()));
		items.add(new PieChartItem(getPieData(2), getApplicationContext()));

		// The application context is passed, so inflated rows take the application's theme rather
		// than the activity's.
		PieChartActivityListView.PieChartAdapter adapter = new PieChartActivityListView.PieChartAdapter(getApplicationContext(), items);
		lv.setAdapter(adapter);
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}
}
