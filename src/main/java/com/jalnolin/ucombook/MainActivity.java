/*
 * Shows a passbook home screen: the client name, INR credit and debit totals and the last sync
 * time, all read from a local database, above a tab pager whose page count depends on the
 * DSB_ENABLED intent extra. onCreate wires the views and tabs, then reads the database once
 * between openReadable and close. onResume repeats the badge and sync-time reads through
 * refreshScreen. The sync button starts SyncTask through Pview, and the sync runs in the
 * background using methods inherited from SyncActivity. On success the task relaunches this
 * activity and finishes the current one, so every view is rebuilt from fresh data; on failure it
 * shows a message dialog.
 */
package com.jalnolin.ucombook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalnolin.SessionTracker;
import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.LayoutIds;
import com.jalnolin.AccountsFragment;
import com.jalnolin.DatabaseManager;
import com.jalnolin.MenuRes;
import com.jalnolin.AppState;
import com.jalnolin.LabelStrings;
import com.jalnolin.DateFormatter;
import com.jalnolin.ViewIds;
import com.jalnolin.AnimIds;
import com.cyrefen.mobilebank.account.AlertActivity;
import com.cyrefen.mobilebank.account.Feedback;
import com.cyrefen.mobilebank.account.Offers;

import java.math.BigDecimal;
import java.util.ArrayList;

public class MainActivity extends SyncActivity {

	public TextView clientNameText;
	public TextView accountTypeText;
	public TextView currencyText;
	public TextView balanceLabel;
	public TextView totalCreditText;
	public TextView creditLabel;
	public TextView totalDebitText;
	public Button syncButton;
	public TextView footerTextA;
	public TextView footerTextB;
	public TextView footerTextC;
	public TextView footerTextD;
	public DatabaseManager dbHelper;
	/**
	 * Static, so it holds the badge view of the most recently created instance;
	 * updateNotificationBadge shows or hides it.
	 */
	public static TextView alertBadge;
	public Activity hostActivity;
	/**
	 * These three are static, so they keep their values when the activity is relaunched after a
	 * sync by an intent that carries no extras. The tab count of the new instance then still
	 * follows the last DSB_ENABLED received.
	 */
	public static String vlcMessage;
	public static String vlcEnabled;
	public static String dsbEnabled;
	/**
	 * Created with the activity on the main thread, so runnables scheduled through
	 * drawableCallback run there.
	 */
	public final Handler uiHandler = new Handler();
	public Drawable actionBarBackground = null;
	/**
	 * Each invalidation of the drawable sets it again as the action bar background, and drawable
	 * scheduling is delegated to uiHandler.
	 */
	public Drawable.Callback drawableCallback = new Drawable.Callback() {
		@Override
		public void invalidateDrawable(Drawable who) {
			getActionBar().setBackgroundDrawable(who);
		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			uiHandler.postAtTime(what, when);

		}

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {
			uiHandler.removeCallbacks(what);
		}
	};

	public PagerSlidingTabStrip tabStrip;
	public ViewPager pager;
	public TabsPagerAdapter pagerAdapter;
	public int greyColor = 0xff666666;
	/**
	 * Same blue as the tab indicator set at the end of onCreate.
	 */
	public int activeTabColor = Color.parseColor("#0652a9");
	public int inactiveTabColor = Color.parseColor("#7E7E7E");
	/**
	 * Set in Pview and cleared in runSync's finally block; the sync button listener ignores taps
	 * while it is true.
	 */
	public Boolean syncInProgress = false;
	public TextView homeTab;
	public TextView accountTab;
	/**
	 * Decides both how many titles TabsPagerAdapter creates and whether a third tab view is
	 * fetched and recolored, so it must be set before the adapter is built.
	 */
	public boolean showDoorStepTab = false;
	public TextView doorStepTab;

	/**
	 * Shows a non-cancelable dialog whose single Ok button only closes it, then restyles its title
	 * and message. Any exception, such as a failed view lookup, is swallowed, so the dialog can
	 * stay visible with the default font.
	 */
	public void showMessageDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setTitle(hostActivity.getString(LabelStrings.dialogTitle))
					.setCancelable(false)
					.setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			// The title is found by the platform resource name "alertTitle", and the lookups
			// follow show() because the dialog's views are created when it is first shown.
			int textViewId = hostActivity.getResources().getIdentifier(
					"alertTitle", "id", "android");
			TextView tv = (TextView) alert.findViewById(textViewId);
			tv.setTypeface(AppState.customTypeface);

			TextView messageText = (TextView) alert
					.findViewById(android.R.id.message);

			messageText.setTypeface(AppState.customTypeface);
		} catch (Exception e) {
		}
	}

	/**
	 * Counts notification rows with MNOT_DELETE '0'. Three such rows make the badge read "3" and
	 * blink; none hides it. It is called from refreshScreen between openReadable and close.
	 */
	public void updateNotificationBadge() {
		ArrayList<ContentValues> notificationList = this.dbHelper
				.query("SELECT * FROM MNOTIFY WHERE MNOT_DELETE = '0'");
		if (notificationList.size() > 0) {
			Animation anim = AnimationUtils.loadAnimation(
					getApplicationContext(), AnimIds.blink);
			anim.setDuration(500); //You can manage the blinking time with this parameter
			anim.setRepeatCount(Animation.INFINITE);
			// The infinite repeat keeps the badge blinking until clearAnimation runs on the empty
			// branch.
			alertBadge.startAnimation(anim);
			alertBadge.setText(String.valueOf(notificationList.size()));
			alertBadge.setVisibility(View.VISIBLE);
		} else {
			alertBadge.clearAnimation();
			alertBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks before leaving. Yes finishes the activity and calls exitActivity; Cancel only
	 * dismisses. Styling errors are swallowed, as in showMessageDialog.
	 */
	public void confirmExit() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getApplicationContext().getString(LabelStrings.exitConfirmMessage))
					.setTitle(getApplicationContext().getString(LabelStrings.dialogTitle))
					.setCancelable(false)
					.setPositiveButton(
							getApplicationContext().getString(LabelStrings.confirmLabel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									MainActivity.this.finish();
									// exitActivity goes to the superclass back handling, so it
									// skips this class's onBackPressed, which would open this
									// dialog again.
									exitActivity();
								}
							});
			builder.setNegativeButton(
					getApplicationContext().getString(LabelStrings.cancelLabel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
			int textViewId = getApplicationContext().getResources()
					.getIdentifier("alertTitle", "id", "android");
			TextView tv = (TextView) alert.findViewById(textViewId);
			tv.setTypeface(AppState.customTypeface);
			TextView messageText = (TextView) alert
					.findViewById(android.R.id.message);
			messageText.setTypeface(AppState.customTypeface);
			// getButton returns the buttons only after show(), which is why this styling comes
			// last.
			Button btnPositive = alert.getButton(Dialog.BUTTON_POSITIVE);
			Button btnNegative = alert.getButton(Dialog.BUTTON_NEGATIVE);
			btnPositive.setTypeface(AppState.customTypeface);
			btnNegative.setTypeface(AppState.customTypeface);
		} catch (Exception e) {
		}
	}

	/**
	 * Sums INR balances by account class into a credit total and a debit total. Both fields are
	 * reset to "0.00" first, so if a balance fails to parse as a BigDecimal and throws, the screen
	 * shows zeros rather than older totals. The caller must have opened the database; onCreate is
	 * the only caller here.
	 */
	public void updateBalances() {
		try {
			this.totalCreditText.setText("0.00");
			this.totalDebitText.setText("0.00");

			BigDecimal totalCredit = new BigDecimal("0.00");
			BigDecimal totalDebit = new BigDecimal("0.00");
			ArrayList<ContentValues> accountsList = this.dbHelper
					.query("SELECT ACTYPE_CLASS,USERACS_BAL,USERACS_CURRCODE  FROM G_LCODEPB_ACTYPE LEFT OUTER JOIN LCODEPB_USERACS ON  ACTYPE_CODE = USERACS_ACTYPE ");
			ContentValues accountValues = new ContentValues();
			for (int i = 0; i < accountsList.size(); i++) {
				accountValues = (ContentValues) accountsList.get(i);

				// Only rows in INR are summed: the totals are shown in INR and nothing here
				// converts other currencies. Account types with no joined user account come
				// back with a null currency from the outer join and are skipped.
				if (accountValues.get("ACTYPE_CLASS") != null
						&& accountValues.get("USERACS_CURRCODE") != null
						&& accountValues.getAsString("USERACS_CURRCODE")
								.equalsIgnoreCase("INR"))
				{
					// Class D balances go into totalCredit with their sign kept, so a D balance of
					// -40.00 lowers the credit total by 40.00. Rows of any other class or with a
					// null balance add nothing.
					if (accountValues.get("ACTYPE_CLASS").toString()
							.equalsIgnoreCase("D")
							&& accountValues.get("USERACS_BAL") != null)
					{
						totalCredit = totalCredit.add(new BigDecimal(accountValues
								.getAsString("USERACS_BAL")));
					}
					else if (accountValues.get("ACTYPE_CLASS").toString()
							.equalsIgnoreCase("L")
							&& accountValues.get("USERACS_BAL") != null)
					{
						BigDecimal balance = new BigDecimal(
								accountValues.get("USERACS_BAL").toString());
						// BigDecimal.compareTo returns only -1, 0 or 1, so this test means the
						// balance is negative. A class L balance of -1500.50 is added to totalDebit
						// as 1500.50, and a positive one is added unchanged.
						if (balance.compareTo(new BigDecimal("0")) == -1)
						{
							balance = balance.multiply(new BigDecimal("-1"));
						}

						totalDebit = totalDebit.add(balance);

					}
					else if (accountValues.get("ACTYPE_CLASS").toString()
							.equalsIgnoreCase("R")
							&& accountValues.get("USERACS_BAL") != null)
					{
						BigDecimal balance = new BigDecimal(
								accountValues.get("USERACS_BAL").toString());
						// A class R balance is split by its sign. A balance of -250.00 adds 250.00
						// to totalDebit, while 100.00 adds 100.00 to totalCredit.
						if (balance.compareTo(new BigDecimal("0")) == -1)
							totalDebit = totalDebit.add(balance
									.multiply(new BigDecimal("-1")));
						else
							totalCredit = totalCredit.add(balance);

					}

				}
			}
			accountValues.clear();
			// Both totals are formatted as INR, the currency of every row summed.
			String formattedCredits = CurrencyFormatter
					.format(totalCredit + "", "INR");

			String formattedDebits = CurrencyFormatter
					.format(totalDebit + "", "INR");

			this.totalCreditText.setText(formattedCredits);
			this.totalDebitText.setText(formattedDebits);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Only the first party row is used; with no rows the text view keeps whatever it already
	 * showed.
	 */
	public void loadClientName() {
		ArrayList<ContentValues> accountDetailsList = this.dbHelper
				.query("SELECT PARTYMAST_CLIENTNAME FROM LCODEPB_PARTYMASTER ");
		ContentValues accountDetailValues = new ContentValues();
		if (accountDetailsList.size() > 0) {
			accountDetailValues = (ContentValues) accountDetailsList.get(0);
			this.clientNameText.setText(accountDetailValues
					.getAsString("PARTYMAST_CLIENTNAME"));
		}
		accountDetailValues.clear();
	}

	/**
	 * Runs AppState.purgeOldTransactions with the same helper before reading the sync date from
	 * the first user row.
	 */
	public void loadLastSyncTime() {
		AppState.purgeOldTransactions(this.dbHelper);
		ArrayList<ContentValues> dbValues = this.dbHelper
				.query("SELECT USER_SYNC_DATE FROM LCODEPB_USERS");
		ContentValues syncRow = new ContentValues();
		if (dbValues.size() > 0) {
			syncRow = (ContentValues) dbValues.get(0);
			if (syncRow.getAsString("USER_SYNC_DATE") != null) {
				try {
					// The value must have a space between date and time, and a time with colons. A
					// time part of 14:05:33 is shown as 14:05. If the value has no space,
					// dateArr[1] throws, the exception is swallowed, and both the button text and
					// lastRefreshTime stay unchanged. A failure in formatDate also leaves them
					// unchanged, since it comes before the assignment.
					String[] dateArr = syncRow.getAsString(
							"USER_SYNC_DATE").split(" ");
					String datePortion = dateArr[0];
					String timePortion = dateArr[1];
					String[] time = timePortion.split(":");
					String date = DateFormatter.formatDate(datePortion).toString();
					// lastRefreshTime is given the raw USER_SYNC_DATE string.
					AppState.lastRefreshTime = syncRow
							.getAsString("USER_SYNC_DATE");// assigning to
															// usersyncdate
					this.syncButton.setText("Last Sync Time  [" + date + " "
							+ time[0] + ":" + time[1] + "]");
				} catch (Exception localException) {
				}
			}
		}
		syncRow.clear();
	}

	public void exitActivity() {
		super.onBackPressed();
	}

	/**
	 * Sets the flag before starting the task so further taps are ignored. It resets syncOk to true
	 * so that runSync's checks after syncUserData and at the end reflect only this run.
	 */
	@Override
	public void Pview(View v) {
		syncInProgress = true;
		SyncActivity.syncOk = true;
		// The task is raw, so this String[] is passed as the varargs array itself, and the cast to
		// String[] in doInBackground succeeds.
		new SyncTask().execute(new String[0]);
	}

	/**
	 * Reapplies fonts and rereads the badge and the sync time on every resume. It does not call
	 * updateBalances, so the totals change only in onCreate, which a successful sync reaches by
	 * relaunching the activity.
	 */
	public void refreshScreen() {
		this.clientNameText.setTypeface(AppState.customTypeface);
		accountTypeText.setTypeface(AppState.customTypeface);
		currencyText.setTypeface(AppState.customTypeface);
		balanceLabel.setTypeface(AppState.customTypeface);
		// Both totals use the Sansation asset font rather than customTypeface.
		this.totalCreditText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Sansation-Regular.ttf"));
		creditLabel.setTypeface(AppState.customTypeface);
		totalDebitText.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Sansation-Regular.ttf"));
		syncButton.setTypeface(AppState.customTypeface);
		footerTextA.setTypeface(AppState.customTypeface);
		footerTextB.setTypeface(AppState.customTypeface);
		footerTextC.setTypeface(AppState.customTypeface);
		footerTextD.setTypeface(AppState.customTypeface);

		try {
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			// getIdentifier returns 0 when no such id exists, and the title view may be absent, so
			// both are checked before setting the font.
			if (actionBarTitleId > 0) {
				TextView title = (TextView) findViewById(actionBarTitleId);
				if (title != null) {
					title.setTypeface(AppState.customTypeface);
				}
			}
		} catch (Exception error) {
		}

		try {
			this.dbHelper.openReadable();
			updateNotificationBadge();
			this.loadLastSyncTime();
		} catch (Exception error) {
		} finally {
			// Runs even when a read throws, so the database is never left open by this method.
			this.dbHelper.close();
		}

		SessionTracker.track(this);
	}

	public void alerts(View view) {
		Intent intent = new Intent(getApplicationContext(),
				AlertActivity.class);
		startActivity(intent);
	}

	public void feedback(View view) {
		Intent intent = new Intent(getApplicationContext(), Feedback.class);
		startActivity(intent);
		// Unlike the other two screens, this one also finishes the activity, so it is not left
		// beneath Feedback on the back stack.
		finish();
	}

	public void offers(View view) {
		Intent intent = new Intent(getApplicationContext(), Offers.class);
		startActivity(intent);
	}

	/**
	 * Routes the back key to the confirmation dialog instead of leaving at once.
	 */
	public void onBackPressed() {
		confirmExit();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activityMain);
		this.hostActivity = this;
		this.dbHelper = new DatabaseManager(getApplicationContext());
		getSupportActionBar().hide();
		TextView textView = (TextView) findViewById(ViewIds.screenTitle);
		textView.setText("Northwind mPassbook");
		textView.setTextColor(getResources().getColor(ColorIds.titleColor));
		textView.setTypeface(Typeface.createFromAsset(getAssets(),
				"OpenSans-ExtraBold.ttf"));
		textView.setOnClickListener(v -> startActivity(new Intent(this, TabScreenActivity.class)));
		ImageView imageView = (ImageView) findViewById(ViewIds.exitButton);
		imageView.setVisibility(View.VISIBLE);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.this.confirmExit();
			}
		});
		// Each extra is copied only when present, so a missing key keeps the static value from an
		// earlier launch.
		if ((getIntent().getExtras() != null)
				&& (getIntent().getExtras().containsKey("VLC_ENABLED"))) {
			vlcEnabled = getIntent().getExtras().getString("VLC_ENABLED");
		}
		if ((getIntent().getExtras() != null)
				&& (getIntent().getExtras().containsKey("DSB_ENABLED"))) {
			dsbEnabled = getIntent().getExtras().getString("DSB_ENABLED");
		}
		if ((getIntent().getExtras() != null)
				&& (getIntent().getExtras().containsKey("_VLC_MSG"))) {
			vlcMessage = getIntent().getExtras().getString("_VLC_MSG");
		}
		// Any value other than null, "0" or "1" leaves showDoorStepTab at its current value, false
		// on a new instance.
		if (dsbEnabled == null || dsbEnabled.equalsIgnoreCase("0")) {			
			  showDoorStepTab = false;
		} else if (dsbEnabled.equalsIgnoreCase("1")) {
			showDoorStepTab = true;
			
		}
		tabStrip = (PagerSlidingTabStrip) findViewById(ViewIds.tabStrip);
		pager = (ViewPager) findViewById(ViewIds.pager);
		// Built only after showDoorStepTab is settled, because the adapter's constructor sizes its
		// titles from it.
		pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		// Converts 4 dp to pixels; on a display with density 2.0 this gives 8.0, cast to 8.
		int pageMargin = (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		tabStrip.setViewPager(pager);
		clientNameText = (TextView) findViewById(ViewIds.clientNameText);
		accountTypeText = (TextView) findViewById(ViewIds.accountTypeText);
		currencyText = (TextView) findViewById(ViewIds.currencyText);
		balanceLabel = (TextView) findViewById(ViewIds.balanceLabel);
		totalCreditText = (TextView) findViewById(ViewIds.totalCreditText);
		creditLabel = (TextView) findViewById(ViewIds.creditLabel);
		totalDebitText = (TextView) findViewById(ViewIds.totalDebitText);
		syncButton = (Button) findViewById(ViewIds.syncButton);
		footerTextA = (TextView) findViewById(ViewIds.footerTextA);
		footerTextB = (TextView) findViewById(ViewIds.footerTextB);
		footerTextC = (TextView) findViewById(ViewIds.footerTextC);
		footerTextD = (TextView) findViewById(ViewIds.footerTextD);
		alertBadge = (TextView) findViewById(ViewIds.alertBadge);
		// Tabs
		LinearLayout tabLayout = (LinearLayout) tabStrip.getChildAt(0);
		homeTab = (TextView) tabLayout.getChildAt(0);
		accountTab = (TextView) tabLayout.getChildAt(1);
		if (showDoorStepTab) {
			doorStepTab = (TextView) tabLayout.getChildAt(2);
			doorStepTab.setTypeface(Typeface.createFromAsset(getAssets(),
					"fonts/Sansation-Bold.ttf"));
			doorStepTab.setTextColor(inactiveTabColor);
		}
		homeTab.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Sansation-Bold.ttf"));
		accountTab.setTypeface(Typeface.createFromAsset(getAssets(),
				"fonts/Sansation-Bold.ttf"));
		homeTab.setTextColor(activeTabColor);
		accountTab.setTextColor(inactiveTabColor);
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			// Every tab is reset to the inactive color, then the selected one is colored. Position
			// 2 can only occur with three pages, which is when doorStepTab has been assigned.
			@Override
			public void onPageSelected(int position) {
				
				MainActivity.this.homeTab.setTextColor(MainActivity.this.inactiveTabColor);
				MainActivity.this.accountTab.setTextColor(MainActivity.this.inactiveTabColor);
				if(MainActivity.this.showDoorStepTab){
					MainActivity.this.doorStepTab.setTextColor(MainActivity.this.inactiveTabColor);
				}
				switch (position) {
				case 0:
					MainActivity.this.homeTab.setTextColor(MainActivity.this.activeTabColor);					
					break;
				case 1:
					MainActivity.this.accountTab.setTextColor(MainActivity.this.activeTabColor);
				
					break;
				case 2:
					MainActivity.this.doorStepTab.setTextColor(MainActivity.this.activeTabColor);
				
					break;
				}
			}
		});
		this.tabStrip.setIndicatorColor(Color.parseColor("#0652a9"));

		// Reads the client name, totals and sync time once. Exceptions are swallowed and the
		// helper is closed in every case.
		try {
			this.dbHelper.openReadable();
			loadClientName();
			updateBalances();
			loadLastSyncTime();
		} catch (Exception localException) {
		} finally {
			this.dbHelper.close();
		}
		this.syncButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!syncInProgress){
					MainActivity.this.Pview(v);
				}
			}
		});
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.main, menu);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The exit image view's id doubles as the menu item id, so the menu entry opens the same
		// confirmation.
		case ViewIds.exitButton:
			confirmExit();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void onResume() {
		super.onResume();
		refreshScreen();
	}

	/**
	 * Left empty here; this activity syncs through Pview and SyncTask.
	 */
	@Override
	public void performSync() {

	}

	/**
	 * Sends a fixed plain-text recommendation with ACTION_SEND and no chooser, so the platform
	 * picks the receiving app or asks the user.
	 */
	public void refFriend(View view) {
		Intent localIntent = new Intent();
		localIntent.setAction(Intent.ACTION_SEND);
		localIntent
				.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

		localIntent.putExtra(Intent.EXTRA_TEXT, "Hi please check Northwind Savings latest Northwind mPassbook app , This app has got real cool features. https://play.google.com/store/apps/details?id=com.jalnolin.ucombook");
		 
		localIntent.setType("text/plain");
		startActivity(localIntent);
	}

	/**
	 * An inner class, so its constructor reads the enclosing activity's showDoorStepTab. The
	 * titles array's length fixes the page count at two or three, and each page is an
	 * AccountsFragment created from its position.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {
		public String titles[] = null;

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
			if (showDoorStepTab) {
				titles = new String[3];
			    titles[0] = "Home Page";
			    titles[1] = "Account Info";
			    titles[2] = "Door Step Banking";
			} else {
				titles = new String[2];
			    titles[0] = "Home Page";
			    titles[1] = "Account Info"; 
			   
			}
		}

		@Override
		public int getCount() {
			return this.titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public Fragment getItem(int position) {
			return AccountsFragment.newInstance(position);

		}

	}

	/**
	 * progressDialog is shown on the UI thread in onPreExecute and dismissed in onSyncFinished.
	 * runSync runs on the background thread in between.
	 */
	public class SyncTask extends AsyncTask {

		@Override
		public void onPreExecute() {
			try {
				progressDialog = new ProgressDialog(hostActivity);
				progressDialog.setTitle(hostActivity
						.getString(LabelStrings.syncProgressTitle));
				progressDialog.setMessage(hostActivity
						.getString(LabelStrings.syncProgressMessage));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();

				int textViewId = hostActivity.getResources().getIdentifier(
						"alertTitle", "id", "android");
				TextView tv = (TextView) progressDialog
						.findViewById(textViewId);
				tv.setTypeface(AppState.customTypeface);

				TextView messageText = (TextView) progressDialog
						.findViewById(android.R.id.message);
				messageText.setTypeface(AppState.customTypeface);
			} catch (Exception error) {
			}
		}

		/**
		 * Runs the network and certificate setup, then user data, and then transactions only if
		 * syncOk is still true. The finally block clears syncInProgress on every path, including
		 * an exception, whose text becomes the result.
		 */
		public String runSync(String[] params) {
			try {
				if (initNetworkAndCerts()) {
					syncUserData(hostActivity);
					if (syncOk){
						syncTransactions(hostActivity);
					}
				} else {
					// Returning a non-null message is the only way onSyncFinished takes the
					// failure branch. A failed sync (syncOk false) or an exception returns one too.
					syncInProgress = false;
					return "Network unavailable,Cannot Proceed";
				}
			} catch (Exception ex) {
				return ex.toString();
			} finally {
				syncInProgress = false;
			}
			return syncOk ? null : syncMessage;

		}

		/**
		 * Called from onPostExecute on the UI thread. Any non-null message leads to the same
		 * syncFailedMessage dialog, and the returned text is not shown.
		 */
		public void onSyncFinished(String message) {
			try {
				if (message != null) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					hostActivity.runOnUiThread(new Runnable() {

						public void run() {
							showMessageDialog(hostActivity.getString(LabelStrings.syncFailedMessage));
						}
					});

				} else {
					// Success relaunches this activity with an intent that has no extras, and then
					// finishes the current one. This happens only when the progress dialog exists,
					// so without it the screen is not rebuilt.
					if (progressDialog != null) {
						progressDialog.dismiss();
						Intent nxt = new Intent(MainActivity.this,
								com.jalnolin.ucombook.MainActivity.class);
						hostActivity.startActivity(nxt);
						finish();
					}
				}
			} catch (Exception e) {
			}

		}

		@Override
		public Object doInBackground(Object[] params) {
			return runSync((String[]) params);
		}

		@Override
		public void onPostExecute(Object result) {
			onSyncFinished((String) result);
		}
	}
}
