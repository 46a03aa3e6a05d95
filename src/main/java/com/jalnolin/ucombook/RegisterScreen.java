/*
 * Registers a user in steps. performSync validates the customer id and mobile number, records the
 * device id and version code, and sends a CUST_INFO request; the reply is parsed into labels shown
 * by CustomerSelectionDialog. Confirming a label stores the chosen id in AppConfig and starts
 * RegistrationTask, which sends GEN_INFO off the UI thread. On result "1" it seeds default
 * categories in the local database and opens OtpScreen. The static currentActivity, set in
 * onCreate, is the context that dialogs, listeners and the task share; requestInProgress is raised
 * before the task starts and cleared when its background work ends.
 */
package com.jalnolin.ucombook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DateFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.PermissionCallback;
import com.jalnolin.PermissionManager;
import com.jalnolin.RequestParams;
import com.jalnolin.ResultTable;
import com.jalnolin.ServerRequest;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.io.File;
import java.util.HashMap;

import net.zetetic.database.sqlcipher.SQLiteStatement;

public class RegisterScreen extends SyncActivity 
{
	/**
	 * Static, so it is shared beyond this instance; assigned in onCreate.
	 */
	public static Spinner countrySpinner;
	/**
	 * Raised by startRegistrationTask and cleared in performRegistration's finally block, whatever
	 * that method returns.
	 */
	public static boolean requestInProgress;
	/**
	 * Set to this in onCreate; the task, the dialog classes and the UI-thread posts all use it as
	 * their context.
	 */
	public static Activity currentActivity;
	public Class nextScreen;

	// UI controls
	public EditText userIdInput, mobileInput;
	public DatabaseManager dbHelper;

	// Main layout and footer layout
	public LinearLayout contentLayout;
	public RelativeLayout footerLayout;
	
	public DatabaseManager pendingDbHelper = null;
	/**
	 * Maps each dialog label "name-id" to its customer id. It is rebuilt by showCustomerChoices
	 * and read by CustomerSelectionDialog and ConfirmListener. Rows with the same name and id
	 * share one key but still appear twice in the label list.
	 */
	public java.util.HashMap customerIds = new java.util.HashMap();
	
	/**
	 * Background registration: onPreExecute shows a blocking progress dialog, doInBackground runs
	 * performRegistration, and onPostExecute hands its message, or null, to showResult.
	 */
	public class RegistrationTask extends AsyncTask {

		@Override
		public Object doInBackground(Object[] params) {
			// Runs on a background thread; the returned String reaches onPostExecute on the UI
			// thread.
			return performRegistration((String[]) params);
		}

		@Override
		public void onPostExecute(Object result) {
			showResult((String) result);
		}

		@Override
		public void onPreExecute() {
			// progressDialog is inherited state; because it is not cancelable, it stays until
			// showResult dismisses it.
			try {
				progressDialog = new ProgressDialog(RegisterScreen.currentActivity);
				progressDialog.setTitle(appContext.getString(StringIds.progressTitle));
				progressDialog.setMessage(appContext.getString(StringIds.progressMessage));
				progressDialog.setCancelable(false);
				progressDialog.setIndeterminate(true);
				progressDialog.show();
				// The title view is looked up by its platform id name after show(). If it is
				// absent, the null access is caught and the dialog keeps its default font.
				TextView tv = progressDialog.findViewById(appContext.getResources().getIdentifier("alertTitle", "id", "android"));
				tv.setTypeface(AppConfig.customTypeface);
				((TextView) progressDialog.findViewById(android.R.id.message)).setTypeface(AppConfig.customTypeface);
				
			} catch (Exception ex) {
			}
		}

		/**
		 * Runs off the UI thread. Returns null both on success and on a result other than "1", so
		 * those cases end silently; an exception returns "Device Access Error".
		 */
		public String performRegistration(String... params) {
			try {
			// Without network and certificates no request is made, and the message below goes to
			// showResult.
			if (initNetworkAndCerts()) {
				AppConfig.locationEnabled = true;

				RequestParams requestParams = new RequestParams();

				ServerRequest sr = new ServerRequest();
				sr.setService("GEN_INFO");

				requestParams.put("SYSC_PM_REQ", "0");

				sr.send(requestParams);
				if (sr.hasError()) {
					return sr.getErrorMessage();
				} else {
					
					// Only a result of "1" counts as success. Categories are seeded for the
					// AppConfig.userId that ConfirmListener set, and then OtpScreen opens and this
					// screen finishes.
					if (sr.getValue("result").equalsIgnoreCase("1")) {
						// insert default categories
						insertDefaultCategories();
						Intent intent = new Intent(currentActivity, OtpScreen.class);
						startActivity(intent);
						finish();
						return null;
					} else {
						return null;
					}
				}
			} else {
				return "Network unavailable,Cannot Proceed";
			}
			} catch (Exception ex) {
				return "Device Access Error";
			} finally {
				// Runs on every return path, including the exception path, so a later registration
				// can start.
				requestInProgress = false;			
			} 
		}

		/**
		 * A null status means there is nothing to report, so only the progress dialog is
		 * dismissed.
		 */
		public void showResult(String regStatus) {
			try {
				if (regStatus != null)
				{
					if (progressDialog != null)
						progressDialog.dismiss(); 

					// With rememberMe the message goes to showUpdateDialog instead of the plain
					// alert.
					if (AppConfig.rememberMe)
						showUpdateDialog(regStatus);
					else
					currentActivity.runOnUiThread((new Runnable() {
						@Override
						public void run() {
							showAlert( regStatus );
						}
					}));
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss(); 
					}
				}
			} catch (Exception ex) {
			}
			
		}

	} 

	/**
	 * Shows a one-button alert with the given message; the empty Ok listener leaves closing to the
	 * dialog's default dismissal.
	 */
	public void showAlert(String alertMessage) {
		try {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					RegisterScreen.this);
			dialogBuilder.setMessage(alertMessage)
					.setTitle(currentActivity.getString(StringIds.dialogTitle))
					.setCancelable(false).setPositiveButton("Ok",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

			AlertDialog alert = dialogBuilder.create();
			alert.show();

			// The title and message views exist only after show(), so the font is applied here; a
			// missing view ends in the swallowed exception.
			TextView alertTitle = alert.findViewById(currentActivity.getResources().getIdentifier("alertTitle", "id", "android"));
		
			alertTitle.setTypeface(AppConfig.customTypeface);
			((TextView) alert.findViewById(android.R.id.message)).setTypeface(AppConfig.customTypeface);
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Parses the CUST_INFO reply into rows of SL, ID and NAME and turns each row into a label. A
	 * row with ID "C12" and NAME "Alpha" gives the label "Alpha-C12", which customerIds maps to
	 * "C12". Any parse failure is swallowed, so no dialog appears.
	 */
	public void showCustomerChoices(String custList) {
		try { 
			ResultTable custListTbl = new ResultTable();

			 custListTbl.setColumn( 0,  "SL");
			 custListTbl.setColumn(1,  "ID");
			custListTbl.setColumn(2,  "NAME");

			custListTbl.parse(custList);

			// Cleared first so that ids from an earlier reply cannot be picked.
			customerIds.clear();
			int i;

			CharSequence choices[] = new CharSequence[custListTbl.getRowCount()];
			int x = 0;
			for (i = 0; i < custListTbl.getRowCount(); i++) {
				String custId = (custListTbl.getValue(i, 1));
				String custName = custListTbl.getValue(i, 2);
				customerIds.put(custName + "-" + custId, custId);
				choices[x] = custName + "-" + custId;
				x = x + 1;
			}

			// runOnUiThread makes the dialog always build on the UI thread, whichever thread calls
			// this method.
			currentActivity.runOnUiThread(new CustomerSelectionDialog(RegisterScreen.this, choices));
		} catch (Exception ex) {
	
		}
	}

	/**
	 * Seeds six category rows (Food, Health, Travel, Grocery, Fuel and Education) for
	 * AppConfig.userId. Each row has currency INR, balances "0", type "C", empty remarks and
	 * today's date as eight yyyyMMdd digits. An exception skips the remaining rows, and dbHelper
	 * is closed in every case.
	 */
	public void insertDefaultCategories() {
		try {
			dbHelper.openWritable();
			String currentDate = DateFormatter.formatCurrentDate("yyyyMMdd");

			SQLiteStatement sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Food");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();

			sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Health");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();

			sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Travel");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();
		
			sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Grocery");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();

			sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Fuel");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();

			sq = dbHelper.getDatabase().compileStatement("INSERT INTO LCODEPB_UDA (UDA_USERID,UDA_UDA_ACNUM,UDA_CURRCODE,UDA_ACOPDT,UDA_OPBAL,UDA_DRCR,UDA_CLSBAL,UDA_REMARKS) VALUES (?,?,?,?,?,?,?,?)");
			sq.bindString(1, AppConfig.userId);
			sq.bindString(2, "Education");
			sq.bindString(3, "INR");
			sq.bindString(4, currentDate);
			sq.bindString(5, "0");
			sq.bindString(6, "C");
			sq.bindString(7, "0");
			sq.bindString(8, "");
			sq.executeInsert();

		} catch (Exception ex) {
			
		} finally {
			dbHelper.close();
		}
	}

	/**
	 * Stores the package versionCode as a string in AppConfig.appVersion; if the package
	 * lookup fails the previous value is kept.
	 */
	public void loadVersionCode() 
	{
		try 
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			AppConfig.appVersion = String.valueOf(pInfo.versionCode);
		} 
		catch (android.content.pm.PackageManager.NameNotFoundException e) {
		}
	}

	public void startRegistrationTask() {
		requestInProgress = true;
		// The empty String[] lets doInBackground cast its params back to String[];
		// performRegistration never reads them.
		new RegistrationTask().execute(new String[0]);
	}

	/**
	 * Replaces the default back action with an exit confirmation: Yes finishes the activity, and
	 * No only dismisses the dialog.
	 */
	@Override
	public void onBackPressed() 
	{
		try {
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
				dialogBuilder.setMessage(appContext.getString(StringIds.exitConfirmation))
				.setTitle(appContext.getString(StringIds.dialogTitle))
				.setCancelable(false)
				.setPositiveButton(appContext.getString(StringIds.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								finish();
						}
					});

				dialogBuilder.setNegativeButton(appContext.getString(StringIds.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
						}
					});

				AlertDialog alert = dialogBuilder.create();
				alert.show();

				// Views and buttons are looked up after show(), once they exist. If any is
				// missing, the catch skips the remaining font changes.
				TextView alertTitle = alert.findViewById(appContext.getResources().getIdentifier("alertTitle", "id", "android"));
				alertTitle.setTypeface(AppConfig.customTypeface);
				((TextView) alert.findViewById(android.R.id.message)).setTypeface(AppConfig.customTypeface);
				Button btnPos = alert.getButton(AlertDialog.BUTTON_POSITIVE);
				btnPos.setTypeface(AppConfig.customTypeface);
				Button btnNeg = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnNeg.setTypeface(AppConfig.customTypeface);
			} catch (Exception ex) {
			
			}
		
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		outState.putString("usertxt", userIdInput.getText().toString().trim());
		outState.putString("passtxt", mobileInput.getText().toString().trim());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			super.onCreate(savedInstanceState);
			// Set before anything else so that dialogs and listeners created below use this
			// activity.
			currentActivity = this;
			nextScreen = null;
			setContentView(LayoutIds.registerScreen);
			getSupportActionBar().hide();

			TextView header = findViewById(ViewIds.headerTitle);
			header.setText("Sample mPassbook");
			header.setTextColor(getResources().getColor(ColorIds.headerText));
			Typeface headerFont = Typeface.createFromAsset(getAssets(),"OpenSans-ExtraBold.ttf");
			header.setTypeface(headerFont);

			footerLayout = findViewById(ViewIds.footerLayout);
	
			initViews();          
			// The app folder path is used as a directory path, created if missing. The log goes in that
			// directory as "epassbk.log", joined with File.separator.
			AppConfig.logFolderPath = AppConfig.appFolderPath;
			File folder = new File(AppConfig.logFolderPath);
			if (!folder.exists()) {
				folder.mkdirs();
			}
			AppConfig.appFolderPath = AppConfig.logFolderPath;
			AppConfig.logFilePath = (AppConfig.appFolderPath + File.separator + "epassbk" + ".log");
			dbHelper = new DatabaseManager(getApplicationContext());
			userIdInput = findViewById(ViewIds.userIdInput);
			mobileInput = findViewById(ViewIds.mobileInput);

			countrySpinner = findViewById(ViewIds.countrySpinner);
	
			// set and implement listener for the view
			countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
			{
				@Override
				public void onItemSelected(AdapterView parent, View view, int position, long id) 
				{
						// Whatever row is picked, the country is set to "India" and saved under
						// COUNTRY_NAME in private preferences; performSync's mobile length check
						// depends on that value.
						AppConfig.country = "India";
						// Save selected country in shared preferences
						SharedPreferences sPref = getSharedPreferences("com.jalnolin.ucombook", MODE_PRIVATE);
						SharedPreferences.Editor editor = sPref.edit();
						editor.putString("COUNTRY_NAME", AppConfig.country);
						editor.commit();  
				} 
				@Override
				public void onNothingSelected(AdapterView parent) 
				{
				}
			}); 
			
			Button okButton = (Button) findViewById(ViewIds.okButton);

			userIdInput.setTypeface(AppConfig.customTypeface);
			mobileInput.setTypeface(AppConfig.customTypeface);  
			okButton.setTypeface(AppConfig.customTypeface);
			
			okButton.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// OK first asks for READ_PHONE_STATE through PermissionManager, whose results
					// arrive through onRequestPermissionsResult.
					String[] perms = { android.Manifest.permission.READ_PHONE_STATE };
					 PermissionManager.getInstance().requestPermissions(RegisterScreen.currentActivity, perms, new PermissionCallback() 
					{
						@Override
						public void onDenied(String denied) {
							// Show a message and handle denied state
							showFatalDialog("Sorry, We need Telephone Permission to continue. Please enable this permission for this app.");
							return;
						}

						@Override
						public void onGranted() {

							// When permission is granted, the country is saved again, as in the
							// spinner listener, and then Pview(null) continues.
							AppConfig.country = "India";
							// Save selected country in shared preferences
							SharedPreferences sPref = getSharedPreferences("com.jalnolin.ucombook", MODE_PRIVATE);
							SharedPreferences.Editor editor = sPref.edit();
							editor.putString("COUNTRY_NAME", AppConfig.country);
							editor.commit();

							Pview(null);
						}

					});
				}
			});
			
			try {
				TextView versionLabel = findViewById(ViewIds.versionLabel);
					// Shows versionName, while loadVersionCode stores the numeric versionCode.
					PackageManager manager = appContext.getPackageManager();
					PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
					String version = info.versionName;
					versionLabel.setText("Version "  + version);
			} catch (Exception ex) {
			}
			
			contentLayout = (LinearLayout) findViewById(ViewIds.contentLayout);
			
			final View rootView = findViewById(ViewIds.rootView);
			
			// Runs on every layout pass; the content layout params are replaced only when the margin changes.
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(
		        new ViewTreeObserver.OnGlobalLayoutListener() {

		            @Override
		            public void onGlobalLayout() {

		                // The keyboard height is estimated as the root height below the visible
		                // frame, and anything above 15% counts as open. With a 2000 px root, a
		                // visible bottom of 1200 gives 800 > 300, so the keyboard is open; a
		                // bottom of 1900 gives 100, so it is closed.
		                Rect r = new Rect();
		                rootView.getWindowVisibleDisplayFrame(r);

		                int screenHeight = rootView.getRootView().getHeight();

		                int keypadHeight = screenHeight - r.bottom;

		                if (keypadHeight > screenHeight * 0.15 ) {
		                    // Soft keyboard is opened
		                	ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			        		// While the keyboard is open, the content shifts up 100 px and the
			        		// footer is hidden to make room.
			        		mlp.setMargins(0, -100, 0, 0);
			            	footerLayout.setVisibility(View.GONE);
			        		if (((ViewGroup.MarginLayoutParams) getContentLayout(RegisterScreen.this).getLayoutParams()).topMargin != mlp.topMargin) getContentLayout(RegisterScreen.this).setLayoutParams(mlp);
		                } else {
		                    // Softkeyboard was not opened
		                	footerLayout.setVisibility(View.VISIBLE);
			        		ViewGroup.MarginLayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			        		mlp.setMargins(0, 0, 0, 0);
			        		if (((ViewGroup.MarginLayoutParams) getContentLayout(RegisterScreen.this).getLayoutParams()).topMargin != mlp.topMargin) getContentLayout(RegisterScreen.this).setLayoutParams(mlp);
		                }
		            }
		        });

			getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception ex) {
			// Any failure during setup skips the rest of onCreate and goes to prepareDialog with
			// code "001".
			prepareDialog(9, "Error", "001", true);
		} 
	}
	/**
	 * Used by the layout listener to read and replace the content layout's params.
	 */
	public static LinearLayout getContentLayout(RegisterScreen screen) {
		return screen.contentLayout;
	}

	/**
	 * Used by ConfirmListener to read the typed mobile number.
	 */
	public static EditText getMobileInput(RegisterScreen screen) {
		return screen.mobileInput;
	}

	private void initViews() {
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
			// Route results to the shared PermissionManager
			PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
	}

	/**
	 * Checks input in order and stops at the first failure: an empty trimmed user id, an empty
	 * mobile number, then, for India, fewer than 10 characters. It then records the mobile number,
	 * device id and version code, and sends CUST_INFO with the trimmed user id as AC_NO.
	 */
	@Override
	public void performSync() 
	{
		try 
		{ 
			String usertxt = userIdInput.getText().toString().trim();
			if (usertxt.equals("")) 
			{
				showMessage(9, appContext.getString(StringIds.dialogTitle), appContext.getString(StringIds.enterUserId));
				return;
			} else if (mobileInput.getText().toString().equals("")) {
				showMessage(9, appContext.getString(StringIds.dialogTitle), appContext.getString(StringIds.enterMobileNumber));
				return;
		    } else if (AppConfig.country.equalsIgnoreCase("India")) {
				if (mobileInput.getText().toString().length() < 10){  
				showMessage(9, appContext.getString(StringIds.dialogTitle), "Invalid Mobile Number");
				return;
				}
			}
			AppConfig.typedMobileNumber = mobileInput.getText().toString();
			try { 
				  // If getAppDeviceId throws, the id is built from user id, mobile number and
				  // device model. An id longer than 20 characters is cut to its first 19, so a
				  // 25-character id becomes 19 characters while one of exactly 20 is kept. If that
				  // also fails, the user id plus the mobile number is used.
				  AppConfig.registeredDeviceId = getAppDeviceId();
			} catch (Exception ex) {
				try { 
					AppConfig.registeredDeviceId = userIdInput.getText().toString().trim() + mobileInput.getText().toString() + Build.MODEL;
					if (AppConfig.registeredDeviceId.length() > 20){ 
						AppConfig.registeredDeviceId = AppConfig.registeredDeviceId.substring(0, 19);
					} 
			    } catch (Exception ex1) {	
					AppConfig.registeredDeviceId = userIdInput.getText().toString().trim() + mobileInput.getText().toString();
				} 
			}
			AppConfig.registeredMobileNumber = mobileInput.getText().toString(); 
			loadVersionCode();
			
			if (initNetworkAndCerts()) 
			{
				AppConfig.locationEnabled = true;
				RequestParams requestParams = new RequestParams();
				ServerRequest sr = new ServerRequest();
				requestParams.put("AC_NO", userIdInput.getText()
						.toString().trim()); // Customer Id
				sr.setService("CUST_INFO");
				sr.send(requestParams);
				// With rememberMe, the first error sets altCert and retries through Pview(null); a
				// second error, with altCert already set, goes to showUpdateDialog. Without
				// rememberMe the error message is shown directly.
				if (sr.hasError()) { // an error occured
					if (AppConfig.rememberMe) {
						if (altCert == false) {
							altCert = true;
							Pview(null);
						} else {
							showUpdateDialog(sr.getErrorMessage());
						}
					} else {
						showMessage(9, "Error", sr.getErrorMessage());
					}
				} else {
					// The LCODEPB_CUSTID value holds the customer rows that showCustomerChoices
					// parses into selectable labels.
					showCustomerChoices(sr.getValue("LCODEPB_CUSTID"));
				}
			} else {
				showMessage(
						9,
						appContext.getString(StringIds.dialogTitle),
						appContext.getString(StringIds.networkUnavailable));
			} 
		} catch (Exception ex) { 
			// Any unexpected exception, including one from the request, ends with this generic
			// message.
			showMessage(9,"Error", "Device Access Error");
		}
	}
}
