/*
 * Collects a service request of one of three types passed in the TYPE extra: "cd" and "cw" need an
 * amount, and "cb" needs a confirmation. onCreate reads TITLE and TYPE, shows the amount field
 * only for cd and cw, and fills the account spinner from the local database and a second spinner
 * with fixed amounts. The send button checks the amount, stores a service code (CD, CW or CQBR) in
 * the service field and hands off to Pview. performSync reads the selected account, the service
 * and the amount, sends them as DSB_REQUEST, and shows either the error or the DISPLAY_MSG from
 * the reply.
 */
package com.cyrefen.mobilebank.account;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolin.ServerRequest;
import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppState;
import com.jalnolin.RequestParams;
import com.jalnolin.LabelStrings;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DsbRequest extends SyncActivity {
    /**
     * Date parts of the moment this activity object is created; mMonth is zero-based, as in
     * Calendar.
     */
    public final Calendar cal=Calendar.getInstance();
 	public int mYear = cal.get(Calendar.YEAR);
 	public int mMonth = cal.get(Calendar.MONTH);
 	public int mDay = cal.get(Calendar.DAY_OF_MONTH);
 	
 	
    public Activity activity;
    public Context context;
    /**
     * db, rows, cv and the static widgets below are shared by every instance, and each onCreate
     * overwrites them.
     */
    public static DatabaseManager db;
    public Typeface typeface;
    public HashMap<String, String> acslist = new HashMap<String, String>();
    public HashMap<String, String> acslist2 = new HashMap<String, String>();
    public static ArrayList rows;
    
    public HashMap requestParams2 = new HashMap();
    public static Spinner accountSpinner,choiceSpinner;
    /**
     * Fixed amounts that choiceSpinner shows through ItemAdapter.
     */
    public static final String[] amountChoices = {"10", "20"};

    public TextView accountLabel,amountLabel,choiceLabel;
    public LinearLayout optionsLayout,amountLayout;
    public static EditText amountInput;
    
    public static ContentValues cv = new ContentValues();
    public String requisitionType="", title="";
    /**
     * Service code sent as SERVICE_TYPE. The send button sets it and performSync reads it, and it
     * keeps its last value when the type matches none of the three codes.
     */
    public String service = "";

    /**
     * Type code from the TYPE extra: cd, cw or cb, compared without case.
     */
    public String requestType = ""; 
  
/**
 * Fills accountSpinner with USERACS_FULLACNUM from every row of LCODEPB_USERACS, ordered by
 * account type and then by number. accountSpinner and activity must be set first, and onCreate
 * does this before the call. With no rows the spinner is empty; if any exception is thrown, the
 * spinner gets no new adapter.
 */
public void loadAccountSpinner() {
    	List<String> list = new ArrayList<String>();


        try
        {  			   			
            db.openReadable();
            rows = db.query("SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS ORDER BY USERACS_ACTYPE,USERACS_FULLACNUM");
  
            db.close();
            cv.clear();  
            
            for(int i=0;i<rows.size();i++){
            	// cv is replaced by each row in turn, so after the loop it points at the last row.
            	cv = (ContentValues) rows.get(i);                	
            	list.add(cv.getAsString("USERACS_FULLACNUM"));
            }
           
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
            accountSpinner.setAdapter(adapter);
            
        }
        catch(Exception e)
          { ;}
        
    }
    
   
   
   
    /**
     * Setup order matters: the layout is set before views are looked up, db and activity are set
     * before loadAccountSpinner, and the spinners are found before adapters are attached. TITLE
     * and TYPE must be in the intent extras; without TYPE the first comparison throws and the
     * catch ends the setup at that point.
     */
    @Override
    public void onCreate(Bundle savedInstanceStates) {
        try {
          
            super.onCreate(savedInstanceStates);
            setContentView(LayoutIds.dsbRequest);
            this.context = getApplicationContext();
            db = new DatabaseManager(this.context);
            activity = this;
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setCustomView(LayoutIds.actionBarLayout);

            title = getIntent().getExtras().getString("TITLE");
            requestType = getIntent().getExtras().getString("TYPE");
            TextView titleView = (TextView) findViewById(ViewIds.actionBarTitle);
            if (titleView != null) {
                titleView.setTextColor(getResources().getColor(ColorIds.actionBarText));
                titleView.setText(title);
            }
            
  
            // Both optional sections start hidden, and none of the branches here makes
            // optionsLayout visible. Only cd and cw reveal the amount section; any other type
            // leaves both sections hidden.
            optionsLayout = (LinearLayout) findViewById(ViewIds.optionsLayout);
       	    optionsLayout.setVisibility(View.GONE);
       	    amountLayout=(LinearLayout) findViewById(ViewIds.amountLayout);
    		amountLayout.setVisibility(View.GONE);
    		
    		
    		if(requestType.equalsIgnoreCase("cd") || requestType.equalsIgnoreCase("cw") ){
    			amountLayout.setVisibility(View.VISIBLE);
    			optionsLayout.setVisibility(View.GONE);
    		}
    		else if(requestType.equalsIgnoreCase("cb")){
    			amountLayout.setVisibility(View.GONE); 			
    		}
            accountLabel = (TextView) findViewById(ViewIds.accountLabel);
            amountLabel = (TextView) findViewById(ViewIds.amountLabel);
            choiceLabel = (TextView) findViewById(ViewIds.choiceLabel);
            amountInput = (EditText)findViewById(ViewIds.amountInput);
            accountSpinner= (Spinner) findViewById(ViewIds.accountSpinner);
            choiceSpinner= (Spinner) findViewById(ViewIds.choiceSpinner);
            
            ItemAdapter taskAdapter = new ItemAdapter(this);
            choiceSpinner.setAdapter(taskAdapter);            
           
            loadAccountSpinner();
            

            
            Button sendBtn = (Button) findViewById(ViewIds.sendButton);
            Button cancelBtn = (Button) findViewById(ViewIds.cancelButton);
            
            accountLabel.setTypeface(AppState.customTypeface);
            amountLabel.setTypeface(AppState.customTypeface);
            choiceLabel.setTypeface(AppState.customTypeface);
            sendBtn.setTypeface(AppState.customTypeface);
            cancelBtn.setTypeface(AppState.customTypeface);
            
            // For cd and cw, an empty amount shows a message and stops; an amount made only of
            // spaces passes this check. Otherwise the type picks the service code, then cd and cw
            // go straight to Pview while cb first asks for confirmation. For example, type "CW"
            // with amount 500 sets service to CW and calls Pview(v). A type outside the three does
            // nothing.
            sendBtn.setOnClickListener(new View.OnClickListener() {
    		       @Override
    		       public void onClick(View v) {
    		     	if((requestType.equalsIgnoreCase("cd") || requestType.equalsIgnoreCase("cw")) &&   
    		     			amountInput.getText().toString().equalsIgnoreCase("")){
    		    		   showMessage(9, appContext.getString(LabelStrings.alertTitle), "Please Enter Amount");
    		    	   }
    		    	   else {
	    		    	 if(requestType.equalsIgnoreCase("cd")){
	    		    		 service="CD";  		    		 
	    		    		 }
	    		   	    	 else if(requestType.equalsIgnoreCase("cw")){
	    		   	    		 service="CW";
	    		   	    	 }
	    		   	    	 else if(requestType.equalsIgnoreCase("cb")){
	    		   	    		 service="CQBR";
	    		   	    	 }
	    		    	 
	    			      	 if(requestType.equalsIgnoreCase("cd") || requestType.equalsIgnoreCase("cw")){
	    		    			 Pview(v);
	    		    			 }
	    		   	    	 else if(requestType.equalsIgnoreCase("cb")){
		    			      		 showConfirmDialog("I agree to abide by Terms & Conditions and accept that this request is only for delivery of Cheque Book for which I have requested earlier.");
		    			      		 }
	    		   	   
    		    	   }    		    	           	    	     	    	       
    		        }
    		       
    		});
            // Cancel only closes the screen.
            cancelBtn.setOnClickListener(new View.OnClickListener() {
    		        @Override
    		        public void onClick(View v) {    		    	   
    		        		finish();
    		        }
    		        
    		    });
            
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            
        }


    }
    
    /**
     * Spinner adapter over getAmountChoices: two rows, each item equal to its position, with the
     * amount string as the text.
     */
    public class ItemAdapter extends BaseAdapter {
    	public LayoutInflater inflater;
    	public ItemAdapter(DsbRequest main) {
    		inflater = LayoutInflater.from(main);
    	}

    	@Override
    	public int getCount() {

    		return getAmountChoices().length;

    	}

    	@Override
    	public Object getItem(int arg0) {
    		// Returns the position boxed as an Integer, not the amount string.
    		return arg0;
    	}

    	@Override
    	public long getItemId(int position) {
    		return position;
    	}

    	@Override
    	public View getView(final int position, View convertView, ViewGroup parent) {

    		final ViewHolder holder;

    		// Views are reused through the ViewHolder tag; a new row is inflated only when no view
    		// is passed in.
    		if (convertView == null) {
    			convertView = inflater.inflate(LayoutIds.spinnerItem, null);
    			holder = new ViewHolder();

    			holder.item = (TextView) convertView.findViewById(ViewIds.spinnerItemText);
    			convertView.setTag(holder);

    		} else {
    			holder = (ViewHolder) convertView.getTag();
    		}
    		    // Each call loads the font from assets again and stores it on the activity through
    		    // setTypeface before applying it.
    		    setTypeface(DsbRequest.this, Typeface.createFromAsset(getAssets(),
			"fonts/Sansation-Regular.ttf"));
    		    holder.item.setTypeface(getTypeface(DsbRequest.this));
    		    // Position 0 shows "10" and position 1 shows "20".
    		    holder.item.setText("" + getAmountChoices()[position]);
    			holder.item.setTextSize(16);

    		return convertView;

    	}

    }
    // Holder for spinner item views
    public static class ViewHolder {
    	public TextView item;
    	
    }
    
    /**
     * Static accessors for the typeface field of the given activity; setTypeface returns the value
     * it stored.
     */
    public static Typeface getTypeface(DsbRequest request) {
	    return request.typeface;
    }
    
    public static Typeface setTypeface(DsbRequest request, Typeface typeface) {
	    request.typeface = typeface;
	    return typeface;
    }
    
    public static String[] getAmountChoices() {
	return amountChoices;
}
    /**
     * Closes the screen without calling super.
     */
    @Override
    public void onBackPressed() {           
    	finish();
    }
    /**
     * The screen closes only when user id, device id, mobile number and MPIN are all null or
     * empty; if any one of them is set, it stays open.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Close the screen when no session data is left.
        if(AppState.userId == null || AppState.userId.equalsIgnoreCase("")){
	    	if(AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")){
	    		if(AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")){
	    			if(AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")){
	    				finish();
	    			}
	    		} 
	   		}		    	
	    } 
    }
    
    /**
     * Shows a non-cancelable confirmation with the given message on the UI thread. OK dismisses it
     * and calls Pview(null), passing no view; CANCEL only dismisses it, without calling Pview.
     */
    public void showConfirmDialog(final String message){
    	try{
    		final DsbRequest currentActivity=this;
    		runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    	
    		androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(currentActivity);
        		
        		builder.setTitle(getResources().getString(LabelStrings.confirmTitle));
        		builder.setMessage(message);
        		builder.setCancelable(false);

        		builder.setPositiveButton("OK", new DialogInterface.OnClickListener(){
       		   @Override
       		   public void onClick(DialogInterface dialog,int id)
       		   {
       			if (dialog != null) 
       				{
	       				 dialog.dismiss();
	       				Pview(null);
       				}
       			   }
            });
        		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
          				
          			   @Override
          			   public void onClick(DialogInterface dialog,int id){
          				 dialog.dismiss();
          			   }
          	        });
        		
        		androidx.appcompat.app.AlertDialog alertDialog = builder.create();
            alertDialog.show();
             // The buttons are styled after show, once the dialog has created them.
             styleDialogButtons(alertDialog, true, false);
    		}
    		});
    	} catch (Exception e) {
    	}
    		}
    
    /**
     * Runs only if initNetworkAndCerts returns true; otherwise it shows the network-unavailable
     * message. It sets AppState.locationEnabled, builds the parameters and sends them as
     * DSB_REQUEST, posting UI work through runOnUiThread. Any exception outside those posted
     * blocks shows "Device Access Error".
     */
    @Override
    public void performSync(){
        try{
        		if(initNetworkAndCerts()) {
        			AppState.locationEnabled=true;
        			final RequestParams params = new RequestParams();
        			// The selected spinner item is sent as trimmed text.
        			params.put("ACCOUNT_NUMBER",String.valueOf(accountSpinner.getSelectedItem()).trim());
        			params.put("SERVICE_TYPE",service);
                    // Only CD and CW carry an amount. For example, CD with input " 250 " sends
                    // "250", while CQBR sends an empty TRAN_AMOUNT.
                    if(service.equalsIgnoreCase("CD") || service.equalsIgnoreCase("CW")) {
                    	params.put("TRAN_AMOUNT",amountInput.getText().toString().trim());
                    } else {
                    	params.put("TRAN_AMOUNT","");
                    }
                   
                    final ServerRequest serverRequest = new ServerRequest();
                    serverRequest.setService("DSB_REQUEST");
        			serverRequest.send(params);   
        			// The result is checked right after send returns. On error, the message is
        			// shown, the amount field is cleared and nothing else runs.
        			if(serverRequest.hasError()){
                        showMessage(9, "Error", serverRequest.getErrorMessage());
                        runOnUiThread(new Runnable() {
                        	@Override
                        	public void run() {
                        		amountInput.setText("");
                        	}
                        });
        				
                    return;
        			}
        			runOnUiThread(new Runnable() {
        	          @Override
        	          public void run() {
        	        	  try {
	        	        	  String jsonStr = serverRequest.getResponse();
	        	        	  // The reply must be a JSON object with a "record" object holding
	        	        	  // DISPLAY_MSG. If parsing or a lookup fails, the catch ends the
	        	        	  // block and no dialog appears.
	        	        	  JSONObject jsonObj = (JSONObject) new JSONParser().parse(jsonStr);        	        
	        	        	  JSONObject record = (JSONObject)jsonObj.get("record");        	        	        	        	        
	        	        	  showFatalDialog(record.get("DISPLAY_MSG").toString());
        	        	  } catch(Exception e) {}
        	          }
        			});
        		} else {
        			showMessage(9, appContext.getString(LabelStrings.alertTitle), appContext.getString(LabelStrings.networkUnavailable));
        		}
        	} catch (Exception e) {
        		showMessage(9, "Error", "Device Access Error");
        	}
    }
        
    
    }
