/*
 * Sends a KYC or LCS request for a chosen account through the DSB_REQUEST service, with the kind
 * picked by the TYPE extra. onCreate reads TITLE and TYPE, maps TYPE "kyc" or "lcs" (any case) to
 * service type KYC or LCS, and shows the matching layout. It then fills the account spinner from
 * the local database and wires Confirm straight to Pview, with no confirmation dialog. performSync
 * sends the selected account, the service type and the trimmed remarks, then on the UI thread
 * either shows the error and clears the remarks or shows the server's DISPLAY_MSG.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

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

public class DsbRequestKycLcs extends SyncActivity {
	
	public final Calendar calendar = Calendar.getInstance();
	public int year = calendar.get(Calendar.YEAR);
	public int month = calendar.get(Calendar.MONTH);
	public int day = calendar.get(Calendar.DAY_OF_MONTH);
	public TextView amountLabel;
	public TextView accountLabel;
	public TextView remarksLabel;
	public static ContentValues row = new ContentValues();
	/**
	 * These views are static and shared by every instance, so performSync reads whichever spinner
	 * and fields the most recently created screen bound.
	 */
	public static EditText remarksField;
	public static Spinner accountSpinner;	
	public static ArrayList accountRows;
	public static DatabaseManager databaseHandler;
	public Context applicationContext;
	public Activity currentActivity;
	public LinearLayout kycLayout;
	public LinearLayout lcsLayout;
	public static EditText amountField;		
	public HashMap fieldMap =  new HashMap();
	public String title = "";
	/**
	 * requestType holds the raw TYPE extra and serviceType the code sent to the server;
	 * serviceType stays empty when TYPE is neither kyc nor lcs.
	 */
	public String requestType = "";
	public String serviceType = "";
	/*Load the account numbers into the spinner*/
	public void loadAccountSpinner(){		
		// Uses the same query and order as the demand-draft screen: one entry per account number,
		// sorted by account type and then by number.
		List<String> spinnerArray =  new ArrayList<String>();		 
		try{			
			databaseHandler.openReadable(); 			 
			accountRows = databaseHandler.query("SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS ORDER BY USERACS_ACTYPE,USERACS_FULLACNUM"); 
			databaseHandler.close();
			row.clear();
			
			// Each pass repoints the static row at the current element; an empty table gives an
			// empty adapter.
			for(int i=0;i<accountRows.size();i++){
				row = (ContentValues)accountRows.get(i);
				spinnerArray.add(row.getAsString("USERACS_FULLACNUM"));
			}
			ArrayAdapter<String> accountAdapter = new ArrayAdapter<String>(currentActivity, android.R.layout.simple_spinner_item, spinnerArray);
			accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Any failure in this method is swallowed, leaving the spinner without this adapter
			// and giving the user no message.
			DsbRequestKycLcs.accountSpinner.setAdapter(accountAdapter);
		 }catch(Exception ee){
			}
	}

	@Override
	public void onBackPressed() {  
       // Back finishes the screen directly, like Cancel.
       finish();		
	 }  

	/*Start of the oncreate function*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		        
		 try {   
	        	super.onCreate(savedInstanceState);
	        	setContentView(LayoutIds.dsb_request_kyc_lcs);	        		        	
	        	applicationContext = getApplicationContext();
	        	// The static handler is replaced on each creation and must exist before
	        	// loadAccountSpinner runs below.
	        	databaseHandler =  new DatabaseManager(applicationContext);
	        	currentActivity = this;
	        	/*Start the Action Bar*/
				 ActionBar actionBar = getSupportActionBar();
				 actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
				 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				 actionBar.setCustomView(LayoutIds.custom_action_bar);
				 /*End the Action Bar*/
				 Bundle extras = getIntent().getExtras();
     			 title= extras.getString("TITLE");
     			 // A missing TYPE extra makes the comparison below throw; the outer catch then
     			 // skips the rest of the setup, including the button listeners.
     			 requestType = extras.getString("TYPE");
     			 kycLayout = (LinearLayout) findViewById(ViewIds.kyc_layout);
 				 lcsLayout = (LinearLayout) findViewById(ViewIds.lcs_layout);
 				 // The match ignores case, so "KYC" and "kyc" both pick the KYC layout; any other
 				 // value leaves both layouts as the XML defines them and sends an empty service
 				 // type.
 				 if(requestType.equalsIgnoreCase("kyc")) {
 					serviceType = "KYC";
 					kycLayout.setVisibility(View.VISIBLE);
 					lcsLayout.setVisibility(View.GONE);
 				 } else if(requestType.equalsIgnoreCase("lcs")) {
 					serviceType = "LCS";
 					lcsLayout.setVisibility(View.VISIBLE);
 					kycLayout.setVisibility(View.GONE);
 				 }
     			TextView titleView = (TextView) findViewById(ViewIds.action_bar_title);
     			 if(titleView != null){
     				 titleView.setTextColor(getResources().getColor(ColorIds.action_bar_title_text));
     				 titleView.setText(title);	    		        		  
     			 }
				accountLabel = (TextView) findViewById(ViewIds.account_label);
				remarksLabel = (TextView) findViewById(ViewIds.kyc_lcs_remarks_label);
     			amountLabel = (TextView) findViewById(ViewIds.kyc_lcs_amount_label);
     			remarksField = (EditText) findViewById(ViewIds.kyc_lcs_remarks_input);
     			amountField = (EditText) findViewById(ViewIds.kyc_lcs_amount_input);				
				accountSpinner =  (Spinner) findViewById(ViewIds.account_spinner);				
				// The spinner must be bound and currentActivity set before this call, because the
				// loader uses both.
				loadAccountSpinner();// Spinner LOADED			
				Button confirmButton = (Button) findViewById(ViewIds.confirm_button);
				Button cancelButton = (Button) findViewById(ViewIds.cancel_button);
 				accountLabel.setTypeface(AppState.customTypeface);	
 				remarksLabel.setTypeface(AppState.customTypeface);
				confirmButton.setTypeface(AppState.customTypeface);
				cancelButton.setTypeface(AppState.customTypeface);				
				((Button)findViewById(ViewIds.confirm_button)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
							// Confirm calls Pview at once with the button as its view, without the
							// terms dialog the demand-draft screen shows.
							Pview(view);
					    }
					});	
				((Button)findViewById(ViewIds.cancel_button)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
							finish();
					    }
					});					
				// Keeps the soft keyboard hidden when the screen opens.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		  }catch(Exception e) {
			}
		}
	
	@Override
	public void onResume() {
		// finish runs only when user id, device id, mobile number and MPIN are all null or empty;
		// if any one is set, the screen stays open.
		super.onResume();
		/*Start check for already logged in*/
		if(AppState.userId == null || AppState.userId.equalsIgnoreCase("")) if(AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) if(AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) if(AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")) finish();
		/*End check for already logged in*/
	}
	
	/*Start of performSync function */
	@Override
	public void performSync() {
		try {
					
					// Nothing is sent unless initNetworkAndCerts returns true; otherwise the
					// connection-error strings are shown.
					if(initNetworkAndCerts()) {
					AppState.locationEnabled = true;
					RequestParams params = new RequestParams();
					final ServerRequest request = new ServerRequest();
					request.setService("DSB_REQUEST");	
					params.put("ACCOUNT_NUMBER", String.valueOf(accountSpinner.getSelectedItem()).trim());				
					// SERVICE_TYPE is KYC or LCS as set in onCreate, or empty if TYPE matched
					// neither.
					params.put("SERVICE_TYPE", serviceType);
					// The request carries only the account, the service type and the trimmed
					// remarks.
					params.put("REMARKS", remarksField.getText().toString().trim());
					request.send(params);
	 
					// The error path shows the server's message and clears the remarks on the UI
					// thread; the selected account is kept.
					if(request.hasError()) {
							showMessage(9,"Error", request.getErrorMessage());
							currentActivity.runOnUiThread(new Runnable() {
								public void run() {
									remarksField.setText("");
								}
							});
					} else {
						currentActivity.runOnUiThread(new Runnable() {
								public void run() {
								try {
									// Expects a JSON object whose record object has DISPLAY_MSG;
									// if either is missing, the exception is swallowed and no
									// dialog appears.
									JSONObject rootObject = (JSONObject)new JSONParser().parse(request.getResponse());	//Get the full response 
									AbstractMap recordMap		= (JSONObject)rootObject.get("record");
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
			// Failures outside the posted runnables, such as a failed send, end in the generic
			// device-access message.
			showMessage(9, "Error", "Device Access Error");
		}
	}
	
	
}
