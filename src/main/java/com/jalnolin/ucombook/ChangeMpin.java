/*
 * Runs the screen where the user replaces a four-character PIN. onCreate points the log path at
 * the app folder, builds the action bar and three PIN fields, and wires the button to Pview.
 * performSync checks the input locally, encrypts all three PINs and sends a VALIDATE_MPIN request.
 * Only when that request reports no error does it write the new encrypted PIN to the local
 * database and show a dialog that returns to LoginMain. Every rejected input or failure shows a
 * message and empties all three fields.
 */
package com.jalnolin.ucombook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalnolin.ColorIds;
import com.jalnolin.AppConfig;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.SessionTracker;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.io.File;
import java.util.ArrayList;

import net.zetetic.database.sqlcipher.SQLiteDatabase;
import net.zetetic.database.sqlcipher.SQLiteStatement;

/**
 * Activity to enable user to change mpin
 */
public final class ChangeMpin extends SyncActivity {
	public EditText  oldPinView;
	public EditText  newPinView;
	public EditText  confirmPinView;
	public Context applicationContext;
	public Class nextClass;
	public DatabaseManager cachedDbHelper=null;
	/**
	 * Created in onCreate; updateMpinInDb opens it and closes it again on each call.
	 */
	public DatabaseManager dbHelper;
	public ArrayList<String> pendingList=new ArrayList<String>();

	/** Instance of current activity */
	public static Activity currentActivity = null;

	/**
	 * Static accessors that the clearFields runnable uses to reach the fields of a given instance.
	 */
	public static EditText getOldPinView(final ChangeMpin activity) {
		return activity.oldPinView;
	}

	public static EditText getNewPinView(final ChangeMpin activity) {
		return activity.newPinView;
	}

	public static EditText getConfirmPinView(final ChangeMpin activity) {
		return activity.confirmPinView;
	}

	/**
	 * The dialog cannot be cancelled; its only button opens LoginMain with the finish extra and
	 * clears the task, so this screen and those below it are gone, then finishes this activity.
	 */
	public void showMessageDialog(final String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(ChangeMpin.this);
			builder.setMessage(message).setTitle(appContext.getString(StringIds.alert_title))
					.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog, final int id) {
							final Intent myIntent = new Intent(currentActivity, LoginMain.class);
							myIntent.putExtra("finish", true);
							myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(myIntent);
							finish();
						}
					});
			Dialog alert = builder.create();
			alert.show();
			// Title and message views exist only after show(), hence these lookups here; if the
			// platform's alertTitle id is not found, setTypeface throws and the catch leaves the
			// dialog shown in its default font.
			TextView alertTextView = (TextView) alert.findViewById(this.appContext.getResources()
					.getIdentifier("alertTitle", "id", "android"));
			TextView messageView = (TextView) alert.findViewById(android.R.id.message);
			alertTextView.setTypeface(AppConfig.customTypeface);
			messageView.setTypeface(AppConfig.customTypeface);
		} catch (Exception e) {

		}
	}

	/**
	 * Posts to the UI thread so that the fields can be reset from performSync whatever thread it
	 * runs on, and puts focus back on the old PIN field.
	 */
	public void clearFields() {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						getOldPinView(ChangeMpin.this).setText("");
						getNewPinView(ChangeMpin.this).setText("");
						getConfirmPinView(ChangeMpin.this).setText("");
						getOldPinView(ChangeMpin.this).requestFocus();
					} catch (Exception e) {

					}
				}
			});
		} catch (Exception e) {

		}
	}

	/**
	 * Stores the encrypted new PIN on the row that matches the user id and the two other AppConfig
	 * values. Errors reach the caller, and the database is always closed in finally.
	 */
	public void updateMpinInDb() {
		String newPin;
		pendingList.clear();
		// The new PIN is read again from its field rather than passed in, and encrypted with the
		// same key performSync used, so it matches the NEW_MPIN value sent to the server as long
		// as the field is unchanged.
		newPin = encryptAes(this.newPinView.getText().toString(),
				AppConfig.cipherKey.getBytes());
		SQLiteDatabase dbObj=null;
		try {
			dbHelper.openReadable();
			dbObj = dbHelper.getDatabase();
			// The row is chosen by the user id together with the registered mobile number and
			// device id from AppConfig; if no row matches all three, nothing changes and no error
			// is raised.
			String sqlString="UPDATE LCODEPB_USERS SET USER_MOBILE_PIN=? WHERE USER_ID=? AND USER_MOBILE_NO=? AND USER_IMEI_NO=?";
			SQLiteStatement stmt = dbObj.compileStatement(sqlString);
			stmt.bindString(1,newPin);
			stmt.bindString(2,AppConfig.userId);
			stmt.bindString(3,AppConfig.registeredMobileNumber);
			stmt.bindString(4,AppConfig.registeredDeviceId);
			// The count of changed rows is not checked; an exception here reaches performSync,
			// which then shows Device Access Error even though the server step succeeded.
			stmt.executeUpdateDelete();
		}finally {
			dbHelper.close();
		}
	}

	@Override
	public void onBackPressed() {
		// Back leads to MainActivity and ends this screen instead of returning to whatever was
		// below it.
		Intent i = new Intent(this.applicationContext, MainActivity.class);
		startActivity(i);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Set first so that the dialog's Intent and the success callback in performSync can
			// refer to this instance.
			currentActivity = this;
			this.nextClass = null;

			// appFolderPath is used as a directory path and created if missing. A directory d gives the
			// log file d/epassbk.log.
			AppConfig.logFolderPath=AppConfig.appFolderPath;
			final File logDir=new File(AppConfig.logFolderPath);

			if(!logDir.exists()){
				logDir.mkdirs();
			}
			AppConfig.appFolderPath=AppConfig.logFolderPath;
			AppConfig.logFilePath =  AppConfig.appFolderPath + File.separator + "epassbk.log";

			setContentView(LayoutIds.activity_change_mpin);
			// Any failure from here on, such as a missing view id causing a null pointer, goes to
			// the single catch below.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(LayoutIds.action_bar_title);
			TextView myTitleTxt = (TextView) findViewById(ViewIds.action_bar_title_text);
			if (myTitleTxt != null) {
				myTitleTxt.setTextColor(getResources().getColor(ColorIds.action_bar_title_text));
				// The title font is loaded from the asset each time the screen is created, and
				// only if the title view exists.
				myTitleTxt.setTypeface(Typeface.createFromAsset(getAssets(), "OpenSans-ExtraBold.ttf"));
				myTitleTxt.setText("CHANGE MPIN");
			}
			this.applicationContext = getApplicationContext();
			this.dbHelper = new DatabaseManager(this.applicationContext);
			Button btnValidate = (Button) findViewById(ViewIds.btn_validate);
			this.oldPinView = (EditText) findViewById(ViewIds.old_mpin);
			this.newPinView = (EditText) findViewById(ViewIds.new_mpin);
			this.confirmPinView = (EditText) findViewById(ViewIds.confirm_mpin);
			this.oldPinView.setTypeface(AppConfig.customTypeface);
			this.newPinView.setTypeface(AppConfig.customTypeface);
			this.confirmPinView.setTypeface(AppConfig.customTypeface);
			btnValidate.setTypeface(AppConfig.customTypeface);
			btnValidate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Pview(v);
				}
			});
			// Keeps the soft keyboard hidden when the screen opens.
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception e) {
			prepareDialog(9, "Error", "001",true);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SessionTracker.track(this);
	}

	@Override
	public void performSync() {
		try {
			String oldPin = this.oldPinView.getText().toString();
			String newPin = this.newPinView.getText().toString();
			String confirmPin = this.confirmPinView.getText().toString();
			// Checks run in a fixed order and stop at the first failure: empty old PIN, then a new
			// PIN that is empty or not 4 characters, then the same for the confirm PIN, then a new
			// PIN equal to the old one. Old 1234 with new 123 fails the length check, while old
			// 1234 with new 1234 passes both length checks and is rejected as unchanged. The old
			// PIN's length is not checked.
			if (oldPin.equals("")) {
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.enter_old_mpin));
				clearFields();
			} else if (newPin.equals("")) {
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.enter_valid_new_mpin));
				clearFields();
			} else if (newPin.length() != 4) {
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.enter_valid_new_mpin));
				clearFields();
			} else if (confirmPin.equals("")) {
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.enter_valid_confirm_mpin));
				clearFields();
			} else if (confirmPin.length() != 4) {
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.enter_valid_confirm_mpin));
				clearFields();
			}else if(oldPin.equalsIgnoreCase(newPin)){
				//Changing MPIN cannot be same as old MPIN.
				showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.mpin_same_as_old));
				clearFields();
			}else {
				// All three PINs are encrypted with the same key. The old PIN is checked by
				// comparing its ciphertext to AppConfig.storedMpin, ignoring case.
				String newMpin = encryptAes(newPin, AppConfig.cipherKey.getBytes());
				String confMpin = encryptAes(confirmPin, AppConfig.cipherKey.getBytes());
				String oldMpin = encryptAes(oldPin, AppConfig.cipherKey.getBytes());
				// A wrong old PIN is caught here, before new and confirm are compared; a correct
				// old PIN with new 5678 and confirm 5679 shows the mismatch message.
				if (oldMpin.equalsIgnoreCase(AppConfig.storedMpin)) {
					if (newPin.equalsIgnoreCase(confirmPin)) {
						// The server is contacted only after both local checks pass and
						// initNetworkAndCerts returns true; otherwise the connection error is
						// shown.
						if (initNetworkAndCerts()) {
							AppConfig.locationEnabled = true;
							RequestParams params = new RequestParams();
							ServerRequest service = new ServerRequest();
							service.setService("VALIDATE_MPIN");
							params.put("SYSC_PM_REQ", "0");
							// The request carries the three ciphertexts, never the typed PINs.
							params.put("OLD_MPIN", oldMpin);
							params.put("NEW_MPIN", newMpin);
							params.put("CONF_MPIN", confMpin);
							service.send(params);
							// The local database changes only when the server reports no error, so
							// a rejected request leaves the stored PIN as it was.
							if (!service.hasError()) {
								updateMpinInDb();
								// The success dialog is posted to the UI thread through the stored
								// currentActivity.
								ChangeMpin.currentActivity.runOnUiThread(new Runnable() {
									public void run() {
										showMessageDialog(ChangeMpin.this.appContext.getString(StringIds.mpin_changed));
									}
								});
							} else {
								this.showMessage(9, "Error", service.getErrorMessage());
								this.clearFields();
							}
						} else {
							this.showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.connection_error));
							this.clearFields();
						}
					} else {
						this.showMessage(9, appContext.getString(StringIds.alert_title), appContext.getString(StringIds.mpin_mismatch));
						this.clearFields();
					}
				} else {
					showMessage(9, this.getResources().getString(StringIds.alert_title), this.getResources().getString(StringIds.invalid_old_mpin));
					this.clearFields();
				}
			}
		} catch (Exception e) {
			// Any exception in validation, encryption, the request or the database update ends
			// here with one generic message.
			this.showMessage(9, "Error", "Device Access Error");
			this.clearFields();
		}
	}
}
