/*
 * Collects a demand-draft delivery request and sends it to the server as a DSB_REQUEST with
 * service type DDR. onCreate binds the views, fills the account spinner and the address view from
 * the local database, and wires the buttons. Confirm shows a terms dialog whose OK calls
 * Pview(null), while Cancel or Back just finishes. performSync reads the spinner and the three
 * text fields and sends them, then on the UI thread either shows the error and clears the remarks
 * field or shows the server's DISPLAY_MSG. The database handler, the row holder and the fetched
 * account rows are static, so a later instance replaces what an earlier one set.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.jalnolin.DatabaseManager;
import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.ColorIds;
import com.jalnolin.AppState;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DsbRequestDD extends SyncActivity {
	
	/**
	 * The calendar and the year, month and day taken from it hold the date at the moment the
	 * screen object is constructed, not when it is shown or submitted.
	 */
	public final Calendar calendar = Calendar.getInstance();
	public int year = calendar.get(Calendar.YEAR);
	public int month = calendar.get(Calendar.MONTH);
	public int day = calendar.get(Calendar.DAY_OF_MONTH);
	public TextView ddAmountLabel;
	public TextView remarksLabel;
	public TextView addressLabel;
	public TextView accountLabel;
	public TextView ddCityLabel;
	/**
	 * The static fields here are shared by every instance of this screen; the views are each
	 * instance's own.
	 */
	public static ContentValues row = new ContentValues();
	public EditText ddAmountField;
	public EditText ddCityField;
	public EditText remarksField;
	public Spinner accountSpinner;	
	public static ArrayList accountRows;
	public static DatabaseManager databaseHandler;
	public Context applicationContext;
	public TextView addressView;
	public Activity currentActivity;
	public HashMap fieldMap =  new HashMap();	
	public String messageText = "";
	public String noteText = "";	
	public String statusText = "";	
	public String title = "";	
	
	/*Load the account numbers into the spinner*/
	public void loadAccountSpinner(){		
		// Builds one spinner entry per row of the user-account table, sorted by account type and
		// then by account number.
		List<String> spinnerArray =  new ArrayList<String>();		 
		try{			
			// The database is opened readable just for this query and closed at once; the loop
			// below works only on the returned list.
			databaseHandler.openReadable(); 			 
			accountRows = databaseHandler.query("SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS ORDER BY USERACS_ACTYPE,USERACS_FULLACNUM"); 
			databaseHandler.close();
			row.clear();
			
			// Each pass points the shared static row at the current element, so after the loop row
			// refers to the last account row; an empty table gives the spinner an empty adapter.
			for(int i=0;i<accountRows.size();i++){
				row = (ContentValues)accountRows.get(i);
				spinnerArray.add(row.getAsString("USERACS_FULLACNUM"));
			}
			// The platform's simple spinner layouts show each entry as the bare account-number
			// string, which performSync later reads back with getSelectedItem.
			ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, spinnerArray);
			accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			accountSpinner.setAdapter(accountAdapter);
		 }catch(Exception ee){
			// Any failure while querying or binding lands here with a generic message, and the
			// spinner keeps whatever adapter it had before.
			showMessage(9, "Error", "Device Access Error");
			}
	}
	
	/*Start loading the address*/
	public void loadAddress(){		
		// Joins the party-master table with the branch table on branch code and shows the address
		// lines of the first joined row only.
		try{
			databaseHandler.openReadable(); 			 
			ArrayList addressRows = databaseHandler.query("SELECT PARTYMAST_USERID," +
					"PARTYMAST_BRN_CODE," +
					"PARTYMAST_CLIENTCD," +
					"PARTYMAST_CLIENTNAME," +
					"PARTYMAST_ADDR1," +
					"PARTYMAST_ADDR2," +
					"PARTYMAST_ADDR3," +
					"PARTYMAST_ADDR4," +
					"PARTYMAST_CITY," +
					"PARTYMAST_TEL_MOB," +
					"PARTYMAST_TEL_RES," +
					"PARTYMAST_TEL_OFF," +
					"PARTYMAST_MAILID," +
					"MBRN_NAME " +
					" FROM LCODEPB_PARTYMASTER,LCODEPB_MBRN " +
					"WHERE PARTYMAST_BRN_CODE = MBRN_CODE" ); 
			databaseHandler.close();
			
			ContentValues addressRow = new ContentValues();
			if(!addressRow.equals(null)){
				// With no rows the address view keeps its layout text; an exception anywhere in
				// this method is swallowed the same way, with no message.
				if(addressRows.size() > 0){
					addressRow = (ContentValues)addressRows.get(0);
					// The four address columns are joined with line breaks, so the view shows one
					// column per line.
					String addressText  = addressRow.getAsString("PARTYMAST_ADDR1") + "\n" +
										  addressRow.getAsString("PARTYMAST_ADDR2") + "\n"+
										  addressRow.getAsString("PARTYMAST_ADDR3") + "\n"+ 
										  addressRow.getAsString("PARTYMAST_ADDR4"); 
					addressView.setText(addressText);										
				}
			 }
		 }catch(Exception ee ){
			}
	}

	@Override
	public void onBackPressed() {  
       // Back closes the screen directly with no confirmation, the same as the Cancel button.
       finish();		
	 }  

	/*Start of the oncreate function*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		        
		 try {   
	        	// The layout must be set before any findViewById call below, or each lookup
	        	// returns null.
	        	super.onCreate(savedInstanceState);
	        	setContentView(LayoutIds.dsb_request_dd);	        		        	
	        	applicationContext = getApplicationContext();
	        	// A new handler replaces the static one on every creation, so both loaders query
	        	// through the latest instance's application context.
	        	databaseHandler =  new DatabaseManager(applicationContext);
	        	// currentActivity must be set before loadAccountSpinner, which hands it to the
	        	// adapter, and before performSync posts UI work through it.
	        	currentActivity = this;
	        	/*Start the Action Bar*/
				 ActionBar actionBar = getSupportActionBar();
				 actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
				 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				 actionBar.setCustomView(LayoutIds.custom_action_bar);
				 /*End the Action Bar*/
				 Bundle extras = getIntent().getExtras();
     			 // Missing extras throw here; the outer catch swallows the exception, and the rest
     			 // of the setup, including the button listeners, is skipped.
     			 title= extras.getString("TITLE");
     			TextView titleView = (TextView) findViewById(ViewIds.action_bar_title);
     			 if(titleView != null){
     				 titleView.setTextColor(getResources().getColor(ColorIds.action_bar_title_text));
     				 titleView.setText(title);	    		        		  
     			 }
				accountLabel = (TextView) findViewById(ViewIds.account_label);
				ddCityLabel = (TextView) findViewById(ViewIds.dd_city_label);
     			ddAmountLabel = (TextView) findViewById(ViewIds.dd_amount_label);
     			remarksLabel = (TextView) findViewById(ViewIds.remarks_label);
     			ddAmountField= (EditText) findViewById(ViewIds.dd_amount_input);
				ddCityField = (EditText) findViewById(ViewIds.dd_city_input);
     			remarksField = (EditText) findViewById(ViewIds.remarks_input);
				accountSpinner =  (Spinner) findViewById(ViewIds.account_spinner);
				// All views must be bound before the two loaders run below, since they write into
				// the spinner and the address view.
				addressView =  (TextView) findViewById(ViewIds.address_text);
				addressLabel = (TextView) findViewById(ViewIds.address_label);
				addressLabel.setTypeface(AppState.customTypeface);
				addressView.setTypeface(AppState.customTypeface);
				loadAccountSpinner();// Spinner LOADED			
				loadAddress();			
				Button confirmButton = (Button) findViewById(ViewIds.confirm_button);
				Button cancelButton = (Button) findViewById(ViewIds.cancel_button);
 				accountLabel.setTypeface(AppState.customTypeface);	
 				ddCityLabel.setTypeface(AppState.customTypeface);
 				ddAmountLabel.setTypeface(AppState.customTypeface);
 				remarksLabel.setTypeface(AppState.customTypeface);
				confirmButton.setTypeface(AppState.customTypeface);
				cancelButton.setTypeface(AppState.customTypeface);				
				((Button)findViewById(ViewIds.confirm_button)).setOnClickListener(new View.OnClickListener() {
					// Confirm sends nothing itself; it shows the terms text, and only the dialog's
					// OK goes on to Pview.
					public void onClick(View view) {
							String termsMessage = "I agree to abide by Terms & Conditions and accept that this request is only for delivery of DD for which I have requested earlier.";
							showConfirmDialog(termsMessage);
					    }
					});	
				((Button)findViewById(ViewIds.cancel_button)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
							finish();
					    }
					});					
				// Keeps the soft keyboard hidden when the screen first appears, until the user
				// taps a field.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		  }catch(Exception e) {
			}
		}
	
	/*Ask for confirmation; OK starts the request*/
	public void showConfirmDialog(String message) {
		// The dialog is built inside runOnUiThread so this method can be called from any thread;
		// the message is copied into a final local for the inner classes.
		try {
			final String msg = message;
			final Activity activity = this;
			runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
					alertBuilder.setTitle(getResources().getString(LabelStrings.alert_title));
					alertBuilder.setMessage(msg);
					// Not cancelable, so Back or an outside tap cannot close it; the user must
					// choose OK or CANCEL.
					alertBuilder.setCancelable(false);

					alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// OK dismisses the dialog first and then calls Pview with a null view.
							if(dialog != null) {
								dialog.dismiss();
								DsbRequestDD.this.Pview(null);
							}
						}
					});

					// CANCEL only closes the dialog; the form keeps its input.
					alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					AlertDialog alertDialog = alertBuilder.create();
					alertDialog.show();
					// Styling is applied after show(), once the dialog and its buttons exist.
					styleDialogButtons(alertDialog, true, false);
				}
			});
		}catch(Exception ex) {
			}
	}
	
	@Override
	public void onResume() {
		// The nested ifs call finish only when user id, device id, mobile number and MPIN are all
		// null or empty; if any one is set, the screen stays open.
		super.onResume();
		/*Start check for already logged in*/
		if(AppState.userId == null || AppState.userId.equalsIgnoreCase("")) if(AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) if(AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) if(AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")) finish();
		/*End check for already logged in*/
	}
	
	/*Start of performSync function */
	@Override
	public void performSync() {
		try {
					
					// Everything below needs initNetworkAndCerts to return true; a false result
					// goes to the connection-error message at the end.
					if(initNetworkAndCerts()) {
					AppState.locationEnabled = true;
					RequestParams params = new RequestParams();
					final ServerRequest request = new ServerRequest();
					// The other request screens use the same DSB_REQUEST service; SERVICE_TYPE DDR
					// marks this call as a demand-draft request.
					request.setService("DSB_REQUEST");	
					// A missing selection (an empty account list) is sent as an empty account number.
					params.put("ACCOUNT_NUMBER", accountSpinner.getSelectedItem() == null ? "" : String.valueOf(accountSpinner.getSelectedItem()).trim());				
					params.put("SERVICE_TYPE", "DDR");
					// The payee name is typed in the remarks field.
					params.put("PAYEE_NAME", remarksField.getText().toString().trim());
					// City and amount are sent as trimmed text with no check here, so an empty
					// field goes out as an empty string.
					params.put("PAYEE_CITY", ddCityField.getText().toString().trim());
					params.put("TRAN_AMOUNT", ddAmountField.getText().toString().trim());
					// hasError is read right after send, so send must finish the exchange before
					// it returns.
					request.send(params);
	 
					if(request.hasError()) {
							showMessage(9,"Error", request.getErrorMessage());
							// On error the remarks field, which holds the payee name, is cleared
							// on the UI thread; the account, city and amount are kept.
							currentActivity.runOnUiThread(new Runnable() {
								public void run() {
									remarksField.setText("");
								}
							});
					} else {
						currentActivity.runOnUiThread(new Runnable() {
								public void run() {
								try {
									// The reply must be a JSON object whose "record" object has a
									// DISPLAY_MSG entry; for example,
									// {"record":{"DISPLAY_MSG":"Request accepted"}} shows "Request
									// accepted".
									JSONObject rootObject = (JSONObject)new JSONParser().parse(request.getResponse());	//Get the full response 
									AbstractMap recordMap		= (JSONObject)rootObject.get("record");
									// A missing record or DISPLAY_MSG throws here, and the catch
									// below drops it, so the user sees no dialog.
									String responseStatus		   = recordMap.get("DISPLAY_MSG").toString();
									showFatalDialog(responseStatus);
									}catch(Exception e) {
									}
								}
							});
						}
					}else {
						showMessage(9, appContext.getString(LabelStrings.connection_error_title), appContext.getString(LabelStrings.connection_error_message));
					}
		} catch (Exception e) {
			// Exceptions thrown outside the posted runnables, such as a failed send, end with the
			// generic device-access message.
			showMessage(9, "Error", "Device Access Error");
		}
	}
	
	
}
