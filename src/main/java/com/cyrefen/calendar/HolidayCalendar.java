/*
 * Shows a month calendar of holidays for one chosen state, backed by a local database of states
 * and holidays. On create, the state list is read into name and code maps; if any state exists,
 * the state picker opens at once, otherwise a dialog asks the user to sync and its button closes
 * the screen. Choosing a state or moving between months builds a new CalendarAdapter, whose
 * constructor lays out the grid cells and queries that month's holidays into the shared holidays
 * list. That same list then backs a HolidayListAdapter below the grid, so the calendar adapter
 * must be built before the list adapter each time.
 */
package com.cyrefen.calendar;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.HolidayListAdapter;
import com.jalnolin.LayoutIds;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

@TargetApi(3)
@SuppressWarnings("deprecation")
public class HolidayCalendar extends SyncActivity implements View.OnClickListener {
	public final DateFormat dateFormat = new DateFormat();

	/**
	 * Static so the adapters reach it through getDatabase; it is opened for reading around each
	 * query and closed straight after.
	 */
	public static DatabaseManager database;
	public Button stateButton;
	/**
	 * stateNames maps state code to name and stateCodes maps name to code, both holding trimmed
	 * strings from the STATE table.
	 */
	public HashMap stateNames = new HashMap();
	public HashMap stateCodes = new HashMap();

	/**
	 * Seven single-entry maps keyed DAY, Sunday first, filled by populateWeekdays and handed to
	 * WeekdayAdapter through getWeekdays.
	 */
	public static ArrayList weekdays = new ArrayList();
	public WeekdayAdapter weekdayAdapter;
	public HolidayListAdapter holidayAdapter;
	public CalendarAdapter calendarAdapter;
	public ImageView nextButton;
	public ImageView previousButton;

	/**
	 * mCal only drives the month title; month holds 1 to 12 and year the full year, and together
	 * they pick the month shown in the grid.
	 */
	public Calendar mCal;
	public int month;
	public int year;
	public TextView monthTitle;
	public GridView dayGrid;
	public GridView weekdayGrid;
	public ListView holidayList;
	/**
	 * Rows for the list below the grid: a header map with KEY HEADER when any holiday exists, then
	 * one NAME map per holiday. loadHolidays clears and refills it.
	 */
	public ArrayList holidays = new ArrayList();
	public LinearLayout detailsLayout;

	/**
	 * Number of states read by setupStateSelector; onCreate checks it for zero to choose between
	 * the sync error and the state picker.
	 */
	public static int stateCount = 0;
	public static ArrayList stateRows;
	public static ContentValues stateRow = new ContentValues();

	public Activity activity;
	public Context context;

	/**
	 * Modal message whose only button finishes the activity, so the screen closes once it is
	 * acknowledged. Any exception while building or styling the dialog is ignored.
	 */
	public void showSyncError() {

		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("Please Connect to Internet and Sync your Data.")
					.setTitle(context.getString(StringIds.alertTitle))
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									finish();
									dialog.dismiss();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			// The message and button views are looked up after show, when the dialog's views have
			// been created.
			TextView messageText = (TextView) alert.findViewById(android.R.id.message);
			messageText.setTextSize(14);
			alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(14);
			alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(14);

		} catch (Exception ex) {

		}
	}

	/**
	 * Reads all states sorted by name into the two maps and into a label array in that same order,
	 * then makes the state button open a single-choice dialog over those labels.
	 */
	public final void setupStateSelector() {
		// Load states from the DB.
		database.openReadable();
		stateRows = database .query("SELECT HOLSTAT_CODE,HOLSTAT_NAME,HOLSTAT_UT_FLG FROM STATE ORDER BY HOLSTAT_NAME");
		database.close();

		// Populate state names.
		stateCodes.clear();
		final CharSequence[] stateLabels = new CharSequence[stateRows.size()];
		// Set before the listener is attached, since onCreate reads it right after this method
		// returns and the click handler uses it as the loop bound.
		stateCount = stateRows.size();
		for (int index = 0; index < stateRows.size(); index++) {
			stateRow = (ContentValues) stateRows.get(index);
			stateCodes.put(stateRow.getAsString("HOLSTAT_NAME").trim(), stateRow.getAsString("HOLSTAT_CODE").trim());
			stateNames.put(stateRow.getAsString("HOLSTAT_CODE").trim(), stateRow.getAsString("HOLSTAT_NAME").trim());

			stateLabels[index] = stateRow.getAsString("HOLSTAT_NAME").trim();
		}

		// Attach to button.
		stateButton.setOnClickListener(new Button.OnClickListener() { 
			public void onClick(View arg0) { 

				// Preselects the label matching the stored name, compared case-insensitively after
				// trimming; with no match, as before any choice, the first state is checked.
				// Example: a stored "ALPHA" selects the label "Alpha".
				int selected = -1;
				for (int i = 0; i < stateCount; i++) {
					if (AppConfig.selectedStateName.trim().equalsIgnoreCase(stateLabels[i].toString())) {
						selected = i;
					}

				}
				if (selected == -1)
					selected = 0;

				new AlertDialog.Builder(activity)
				.setCancelable(false)
				.setSingleChoiceItems(stateLabels, selected, null)
				.setTitle(StringIds.holidayState).setPositiveButton(
						"Ok", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The checked position indexes stateLabels, which is in the same
								// order as the dialog items.
								ListView lv = ((AlertDialog) dialog).getListView();
								// The chosen state name is kept in AppConfig.selectedStateName. Later
								// calls to loadHolidays read it back to find the state code.
								AppConfig.selectedStateName = stateLabels[lv.getCheckedItemPosition()].toString();
								stateButton.setText(stateLabels[lv.getCheckedItemPosition()]);
								detailsLayout.setVisibility(View.VISIBLE);
								// The list is emptied before the CalendarAdapter constructor
								// reloads it for the chosen state, and the holiday adapter is
								// built afterwards so it shows the new rows.
								holidays.clear();;
								weekdayAdapter = new WeekdayAdapter(activity, getWeekdays(),
										context);
								weekdayAdapter.notifyDataSetChanged();
								weekdayGrid.setAdapter(weekdayAdapter);
								calendarAdapter = new CalendarAdapter(getApplicationContext(),ViewIds.cellButton,month, year);
								calendarAdapter.notifyDataSetChanged();
								dayGrid.setAdapter(calendarAdapter);
								holidayAdapter = new HolidayListAdapter(activity,holidays, context);
								holidayList.setTag(1);
								holidayList.setItemsCanFocus(false);
								holidayList.setAdapter(holidayAdapter);
								// Fixes the list height to the total of its rows; see
								// setListViewHeightBasedOnChildren for how that total is made.
								setListViewHeightBasedOnChildren(holidayList);
								if (holidays.size() > 0) {
									holidayList.setVisibility(View.VISIBLE);
								}
								
							}
						}).show();
			} 
		});
	}

	/**
	 * Fills the weekday header Sunday to Saturday, matching the grid columns, which start on
	 * Sunday because buildDayCells offsets the first day by DAY_OF_WEEK minus 1.
	 */
	public final void populateWeekdays() {
		weekdays.clear();

		HashMap map = new HashMap();
		map.clear();
		map.put("DAY", "Sun");
		weekdays.add(map);
		// A new map is needed per day; putting into one shared map would leave seven references to
		// the same entry.
		map = new HashMap();
		map.clear();
		map.put("DAY", "Mon");
		weekdays.add(map);
		map = new HashMap();
		map.clear();
		map.put("DAY", "Tue");
		weekdays.add(map);
		map = new HashMap();
		map.clear();
		map.put("DAY", "Wed");
		weekdays.add(map);
		map = new HashMap();
		map.clear();
		map.put("DAY", "Thu");
		weekdays.add(map);
		map = new HashMap();
		map.clear();
		map.put("DAY", "Fri");
		weekdays.add(map);
		map = new HashMap();
		map.clear();
		map.put("DAY", "Sat");
		weekdays.add(map);
	}

	/**
	 * Sets the JVM default locale and the application resources to US English. onCreate calls it
	 * before creating mCal with Locale.getDefault(), so that calendar is created with the US
	 * locale.
	 */
	public void setEnglishLocale(){
		    Locale locale = new Locale("en", "US");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    this.context.getApplicationContext().getResources().updateConfiguration(config, null);
		}
	
	@Override
	public void performSync() {
		
	}
	
	/**
	 * Rebuilds the grid for a 1-based month and full year. The CalendarAdapter constructor reloads
	 * holidays, so the holiday adapter made below sees the new month's rows.
	 */
	public final void updateCalendar(int month, int year) {
		calendarAdapter = new CalendarAdapter(getApplicationContext(),ViewIds.cellButton, month, year);
		// mCal uses 0-based months, so 1 is subtracted. The day is set to the 1st, which every
		// month has, so the title never rolls into the following month.
		mCal.set(year, month - 1, 1);
		monthTitle.setText(dateFormat.format("MMMM yyyy", mCal.getTime()));
		calendarAdapter.notifyDataSetChanged();
		dayGrid.setAdapter(calendarAdapter);

		holidayAdapter = new HolidayListAdapter(activity,holidays, context);
		holidayList.setTag(1);
		holidayList.setItemsCanFocus(false);
		holidayList.setAdapter(holidayAdapter);
		setListViewHeightBasedOnChildren(holidayList);
		if (holidays.size() > 0) {
			holidayList.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Order matters here: views are looked up before setupStateSelector attaches its listener to
	 * stateButton, and stateCount is only valid after that call.
	 */
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         activity = this;
        context = getApplicationContext();
        setContentView(LayoutIds.holidayCalendar);
        
        database = new DatabaseManager(context);
        
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(LayoutIds.actionBarTitle);
      TextView title = (TextView) findViewById(ViewIds.actionBarTitle);
      if(title != null){
      	title.setTextColor(getResources().getColor(ColorIds.titleText));
      	title.setText("HOLIDAY LIST");
      }
        
		setEnglishLocale();
        mCal = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is 0-based, hence the +1; the screen opens on the current month and year.
        month = mCal.get(Calendar.MONTH) + 1;
		year = mCal.get(Calendar.YEAR);

		stateButton = (Button) findViewById(ViewIds.stateButton);
		stateButton.setText("Select: State");
		previousButton = (ImageView) findViewById(ViewIds.previousButton);
		previousButton.setOnClickListener(this);
		
		monthTitle = (TextView) findViewById(ViewIds.monthTitle);
		monthTitle.setText(dateFormat.format("MMMM yyyy", mCal.getTime()));
		
		nextButton = (ImageView) findViewById(ViewIds.nextButton);
		nextButton.setOnClickListener(this);

		weekdayGrid = (GridView) findViewById(ViewIds.weekdayGrid);
		dayGrid = (GridView) findViewById(ViewIds.dayGrid);
		detailsLayout = (LinearLayout) findViewById(ViewIds.detailsLayout);
		holidayList = (ListView) findViewById(ViewIds.holidayList);

		populateWeekdays();
		setupStateSelector();

		// With no states the sync dialog is shown; otherwise the picker opens straight away
		// through performClick, and the grid and holiday list are only filled once a state is
		// confirmed.
		if (stateCount == 0) {
			activity.runOnUiThread(new Runnable() {
				public void run() {

					showSyncError();
				}
			});
		} else {
			stateButton.performClick();
		}
	}

	public static ArrayList getWeekdays() {
		return weekdays;
	}

	public static DatabaseManager getDatabase() {
		return database;
	}

	/**
	 * Sums each row's height, with every row made fresh by the adapter and measured unconstrained,
	 * then adds 66 pixels for each gap between rows. Example: three rows of 50 give 150 + 2 × 66 =
	 * 282.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) { 
		Adapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ ((listAdapter.getCount() - 1) * 66);
		listView.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		// The month wraps within 1 to 12; going back from January 2024 gives December 2023.
		if (v == previousButton) {
			if (month <= 1) {
				month = 12;
				--year;
			} else {
				--month;
			}
			updateCalendar(month, year);
		}
		if (v == nextButton) {
			// month above 11 means December, so going forward from December 2024 gives January
			// 2025.
			if (month > 11) {
				month = 1;
				year++;
			} else {
				++month;
			}
			updateCalendar(month, year);
		}
	}

	/**
	 * Shows the seven weekday labels from the list it is given; getItem returns the position
	 * rather than the map, and each call inflates a new cell without using convertView.
	 */
	public class WeekdayAdapter extends BaseAdapter {
		public Context mContext;
		public Activity activity;
		public ArrayList menuList;

		public WeekdayAdapter(Activity activity, ArrayList menuList,
				Context Context) {
			mContext = Context;
			this.activity = activity;
			this.menuList = menuList;
		}

		public int getCount() {
			return this.menuList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap map = new HashMap();
			map = (HashMap) menuList.get(position);

			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = new View(mContext);
			rowView = inflater.inflate(LayoutIds.weekdayCell,
					null);

			TextView title = (TextView) rowView
					.findViewById(ViewIds.cellLabel);

			Button dayButton = (Button) rowView.findViewById(ViewIds.cellButton);
			dayButton.setText((CharSequence) map.get("DAY"));
			// Sunday's label takes the holiday background color, setting it apart from the other
			// six days.
			if(((String) map.get("DAY")).equalsIgnoreCase("Sun"))
			{
				dayButton.setTextColor(getResources().getColor(ColorIds.holidayBackground));
			}
			else
			{
				dayButton.setTextColor(getResources().getColor(ColorIds.weekdayText));
			}
			
			return rowView;
		}
	}

	/**
	 * Holds one cell per string "day-COLOR-MonthName-year", where COLOR is WHITE for the shown
	 * month and GREY for padding days from the months around it. The constructor builds the cells
	 * and loads the month's holidays, so a month change or state choice needs a new instance.
	 */
	public class CalendarAdapter extends BaseAdapter implements
			View.OnClickListener {
		public int currentDay;
		public int currentWeekday;
		public final String dayNames[] = { "Sun", "Mon", "Tue", "Wed", "Thu",
				"Fri", "Sat" };
		public final String monthNames[] = { "January", "February", "March",
				"April", "May", "June", "July", "August", "September",
				"October", "November", "December" };
		/**
		 * Indexed 0 to 11; the leap day for February is added in buildDayCells.
		 */
		public final int daysPerMonth[] = { 31, 28, 31, 30, 31, 30, 31, 31,
				30, 31, 30, 31 };
		public final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"dd-MMM-yyyy");

		public final List dayCells;
		/**
		 * Two-digit day strings such as "05", cut from each holiday's date by the query, which
		 * getView uses to highlight days.
		 */
		public final List holidayDays;
		public final HashMap badgeCounts;
		public final Context context;
		public ArrayList queryResult;
		public ContentValues currentRow = new ContentValues();
		public TextView badgeText;
		public Button dayButton;
		public int daysInMonth;

		/**
		 * Builds a query over HOLIDAY joined to HOLIDAY_STATE, reading HOLSTATD_DATE as digits in
		 * year, month, day order, and fills both holidayDays and the shared holidays list. Month
		 * "00" stands for the activity's own month and year, read through getMonth and getYear;
		 * example: with 12 and 2024 stored, "00" filters on year '2024' and month '12'. Any
		 * exception ends the load silently.
		 */
		public void loadHolidays(String year, String month) {

			try {
				getHolidays(HolidayCalendar.this).clear();
				// AppConfig.selectedStateName holds the selected state's name here, and stateCodes maps
				// that name to its code. With no match, the state filter is dropped and every row
				// is returned.
				String stateCode = (String) stateCodes.get(AppConfig.selectedStateName);
				String query = "SELECT  substr(HOLSTATD_DATE,7,2) DAY,HOLSTATD_GLOBHOL,HOLSTATD_DATE,HOLSTATD_SL,HOLSTATDS_CODE,HOLSTATD_HOLIDTLS FROM HOLIDAY LEFT JOIN HOLIDAY_STATE ON HOLSTATD_SL = HOLSTATDS_SL WHERE 1 = 1 ";
				if (year != null && !year.trim().equalsIgnoreCase("")) {
					query += " AND substr(HOLSTATD_DATE,1,4) = '"
							+ (month.equalsIgnoreCase("00") ? String
									.valueOf(getYear(HolidayCalendar.this)) : year) + "'";
				}
				if (month != null && !month.trim().equalsIgnoreCase("")) {
					if (month.equalsIgnoreCase("00")) {
						if (getMonth(HolidayCalendar.this) < 10) {
							month = String.valueOf("0" + getMonth(HolidayCalendar.this));
						} else {
							month = String.valueOf(getMonth(HolidayCalendar.this));
						}
					}
					query += " AND substr(HOLSTATD_DATE,5,2) = '" + month + "'";
				}
				if (stateCode != null
						&& !stateCode.trim().equalsIgnoreCase("")) {
					// Rows flagged HOLSTATD_GLOBHOL = '1' apply to every state, so they are kept
					// alongside the chosen state's own rows.
					query += " AND (HOLSTATD_GLOBHOL = '1' OR HOLSTATDS_CODE = '"
							+ stateCode + "') ";
				}
				query += " ORDER BY HOLSTATD_DATE ";
				getDatabase().openReadable();
				queryResult = getDatabase().query(query);
				getDatabase().close();
				currentRow.clear();
				for (int index = 0; index < queryResult.size(); ++index) {
					currentRow = (ContentValues) queryResult.get(index);
					holidayDays.add(currentRow.get("DAY").toString());
					// The header goes in only before the first result, so an empty result leaves
					// the list empty.
					if (index == 0) {
						HashMap map = new HashMap();
						map.put("KEY", "HEADER");
						map.put("NAME", "Holiday Details");
						getHolidays(HolidayCalendar.this).add(map);
					}
					String date = DateFormatter.formatDate(
							currentRow.get("HOLSTATD_DATE").toString())
							.toString();
					HashMap map = new HashMap();
					map.put("NAME", date + " ("
							+ currentRow.get("HOLSTATD_HOLIDTLS").toString()
							+ " )");
					getHolidays(HolidayCalendar.this).add(map);
					String sl = currentRow.get("HOLSTATD_DATE").toString();
				}
			} catch (Exception ex) {
			}
		}

		/**
		 * Records today's day and weekday, then buildDayCells lays out the grid and loads holidays
		 * before the badge map is made.
		 */
		public CalendarAdapter(Context context,int resouceID, int month,
				int year) {
			this.context = context;
			dayCells = new ArrayList();
			holidayDays = new ArrayList();
			Calendar todayCal = Calendar.getInstance();
			setCurrentDay(todayCal.get(Calendar.DAY_OF_MONTH));
			setCurrentWeekday(todayCal.get(Calendar.DAY_OF_WEEK));
			buildDayCells(month, year);
			badgeCounts = createBadgeCounts(year, month);
		}

		/**
		 * month is 1-based here and turned into 0-based indexes for the tables. Example for March
		 * 2024: the 1st is a Friday, DAY_OF_WEEK 6, so preDiff is 5, and with February's 29 days
		 * the grid opens with grey 25 to 29, then white 1 to 31.
		 */
		public final void buildDayCells(int month, int year) {
			int i = 0;
			int firstDay = 0;
			int daysInPrevMonth = 0;
			int preDiff = 0;
			GregorianCalendar calendar;
			int prevMonth;
			int nextMonth;
			int prevYear;
			int nextYear;
			getMonthName(month - 1);
			daysInMonth = getDaysInMonth(month - 1);
			calendar = new GregorianCalendar(year, month - 1, 1);
			// prevMonth and nextMonth are 0-based indexes; only December and January change the
			// year of a neighbouring month.
			if ((month - 1) == 11) {
				prevMonth = month - 2;
				daysInPrevMonth = getDaysInMonth(prevMonth);
				nextMonth = 0;
				prevYear = year;
				nextYear = year + 1;
			}

			else if ((month - 1) == 0) {
				prevMonth = 11;
				daysInPrevMonth = getDaysInMonth(prevMonth);
				nextMonth = 1;
				prevYear = year - 1;
				nextYear = year;
			}

			else {
				prevMonth = month - 2;
				daysInPrevMonth = getDaysInMonth(prevMonth);
				nextMonth = month;
				prevYear = year;
				nextYear = year;
			}

			firstDay = calendar.get(Calendar.DAY_OF_WEEK);

			preDiff = firstDay - 1;
			// daysPerMonth holds 28 for February, so in a leap year February grows to 29 days and
			// March's leading grey cells count back from 29.
			if (calendar.isLeapYear(calendar.get(Calendar.YEAR))) {

				if (month == 2) {

					++daysInMonth;
				}

				else if (month == 3) {

					++daysInPrevMonth;
				}
			}

			// Print Previous Month Days
			for (i = 0; i < preDiff; ++i) {

				dayCells.add(String.valueOf((daysInPrevMonth - preDiff + 1 + i))
						+ "-GREY-" + getMonthName(prevMonth) + "-" + prevYear);
			}

			// Print Current Month Days
			for (i = 1; i <= daysInMonth; ++i) {

				dayCells.add(String.valueOf((i)) + "-WHITE-"
						+ getMonthName(month - 1) + "-" + year);
			}

			// Print Next Month Days
			for (i = 0; i < (dayCells.size()) % 7; ++i) {

				// The loop bound is re-read as cells are added, so padding goes on until the count
				// is a multiple of 7. Example: 29 cells leave remainder 1, and adding continues up
				// to 35, giving grey 1 to 6.
				dayCells.add(String.valueOf(i + 1) + "-GREY-"
						+ getMonthName(nextMonth) + "-" + nextYear);
			}

			// As two digits, nextMonth equals the shown month's 1-based number except in December,
			// where it is 0 and becomes "00", which loadHolidays maps back to the activity's month
			// and year. Example: April 2024 queries "04" with 2024, and January queries "01" with
			// its own year.
			loadHolidays(String.valueOf(nextYear), nextMonth < 10 ? "0"
					+ String.valueOf(nextMonth) : String.valueOf(nextMonth));
		}

		public String getItem(int position) {
			return (String) dayCells.get(position);
		}

		public int getCount() {
			return dayCells.size();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView when given; the button's tag holds "day-MonthName-year", built from
		 * the split cell string.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			String day = null;
			String month = null;
			String year = null;

			if (convertView == null) {

				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(LayoutIds.calendarDayCell,
						parent, false);
			}

			dayButton = (Button) convertView.findViewById(ViewIds.cellButton);
			dayButton.setOnClickListener(this);
			String[] splitName = getItem(position).split("-");
			day = splitName[0];
			month = splitName[2];
			year = splitName[3];

			if (null != badgeCounts && !badgeCounts.isEmpty()
					&& badgeCounts.containsKey(day)) {
				badgeText = (TextView) convertView
						.findViewById(ViewIds.cellLabel);
				Integer count = (Integer) badgeCounts.get(day);
				badgeText.setText(count.toString());
			}

			dayButton.setText(day);
			dayButton.setTag(day + "-" + month + "-" + year);

			if (splitName[1].equals("GREY")) {

				dayButton.setTextColor(getResources().getColor(
						ColorIds.otherMonthDayText));
			}

			if (splitName[1].equals("WHITE")) {

				dayButton.setTextColor(getResources().getColor(
						ColorIds.monthDayText));

				// Only current-month cells are highlighted. Each holiday day is parsed as an
				// integer, so "05" matches the cell label "5".
				for (int i = 0; i < holidayDays.size(); ++i) {

					if (day.equalsIgnoreCase(String.valueOf(Integer
							.parseInt((String) holidayDays.get(i))))) {

						dayButton.setTextColor(getResources().getColor(
								ColorIds.holidayText));
						dayButton.setBackgroundColor(getResources().getColor(
								ColorIds.holidayBackground));
					}
				}
			}
			return convertView;
		}

		public void onClick(View view) {

		}

		public final void setCurrentDay(int currentDay) {

			this.currentDay = currentDay;
		}

		public void setCurrentWeekday(int currentWeekday) {

			this.currentWeekday = currentWeekday;
		}

		public final HashMap createBadgeCounts(int year, int month) {
			HashMap badgeCount = new HashMap();

			return badgeCount;
		}

		/**
		 * Takes a 0-based month; an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		 */
		public final int getDaysInMonth(int month) {
			return daysPerMonth[month];
		}

		public final String getMonthName(int month) {
			return monthNames[month];
		}
	}

	/**
	 * Read by loadHolidays when it is given month "00".
	 */
	public static int getYear(HolidayCalendar calendar) {

		return calendar.year;
	}

	/**
	 * Returns the activity's 1-based month, which loadHolidays pads to two digits when it is below
	 * 10.
	 */
	public static int getMonth(HolidayCalendar calendar) {

		return calendar.month;
	}

	public static GridView getDayGrid(HolidayCalendar calendar) {

		return calendar.dayGrid;
	}

	public static GridView getWeekdayGrid(HolidayCalendar calendar) {

		return calendar.weekdayGrid;
	}

	public static WeekdayAdapter getWeekdayAdapter(HolidayCalendar calendar) {
		return calendar.weekdayAdapter;
	}

	public static WeekdayAdapter setWeekdayAdapter(HolidayCalendar calendar,
			WeekdayAdapter weekdayAdapter) {
		calendar.weekdayAdapter = weekdayAdapter;
		return weekdayAdapter;
	}

	public static CalendarAdapter getCalendarAdapter(HolidayCalendar calendar) {
		return calendar.calendarAdapter;
	}

	public static CalendarAdapter setCalendarAdapter(HolidayCalendar calendar,
			CalendarAdapter calendarAdapter) {
		calendar.calendarAdapter = calendarAdapter;
		return calendarAdapter;
	}

	/**
	 * Returns the activity's own list object; loadHolidays clears and fills it through this
	 * accessor.
	 */
	public static ArrayList getHolidays(HolidayCalendar calendar) {
		return calendar.holidays;
	}

	public static Button getStateButton(HolidayCalendar calendar) {
		return calendar.stateButton;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
