/*
 * Lets the user request an account statement. onCreate fills the account spinner with the user's
 * accounts from the local database, prefills the email field from the party master table, and
 * wires up the period, date-picker and submit controls. Picking "Custom" in the period spinner
 * shows the from and to date rows; any other choice hides them and clears their text. Submit
 * starts a StatementTask only while the static busy flag is false. The task shows a progress
 * dialog, works out yyyyMMdd from and to dates, and passes the account, dates, narration choice,
 * format and email to requestAccountStatement. A non-empty result or any exception is shown in an
 * alert whose Ok button resets the form.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jalnolin.AppState;
import com.jalnolin.ColorIds;
import com.jalnolin.DateFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DatePickerFragment;
import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class AcStatement extends SyncActivity
{
	/**
	 * Widget references are static and reassigned on each onCreate; StatementTask reads them from
	 * its background thread.
	 */
	public static Spinner accountSpinner;
	public static Spinner periodSpinner;
	public static TextView fromDateText;
	public static TextView toDateText;
	public static CheckBox optionCheck;
	public static Spinner formatSpinner;
	public static Button submitButton;
	public static EditText emailEdit;
	public static TextView fromLabel;
	public static TextView toLabel;
	public static ImageButton fromDatePickerButton;
	public static ImageButton toDatePickerButton;
	public static LinearLayout fromRow;
	public static LinearLayout toRow;
	public static DatabaseManager dbHelper;
	
	
	/**
	 * Holds the account query rows while onCreate builds the spinner, then is reassigned to the
	 * email query rows, so after onCreate it holds party master rows.
	 */
	public static ArrayList accountList;
	
	/**
	 * Scratch row reused by the account loop; after the loop it points at the last account row.
	 */
	public static ContentValues currentRow = new ContentValues();
	
	/**
	 * Maps an account number to its row position as a string, e.g. the third account maps to "2";
	 * a repeated number keeps the later position.
	 */
	public HashMap accountIndexMap;
	/**
	 * Maps a display format name to a one-letter code; filled in onCreate.
	 */
	public HashMap formatCodes;
	
	public Context context;
	public Activity activity;
	public ProgressDialog progressDialog;
	/**
	 * Holds the text from the last requestAccountStatement call; an empty string means there is no
	 * error to show.
	 */
	public static String errorMessage = "";
	public static boolean pendingFlag = false;
	public static boolean dirtyFlag = false;
	/**
	 * Set by Pview and cleared in the task's finally block; the submit listener ignores taps while
	 * it is true, so that button runs only one StatementTask at a time.
	 */
	public static boolean busy = false;
	public static View lastView = null;
	
	   // date select
	    public DatePickerDialog datePickerDialog = null;
	    /**
	     * year, month and day are read from this calendar when the activity object is built, so
	     * date pickers open on that day, not on the day of the tap; month is zero-based, as
	     * Calendar.MONTH gives it.
	     */
	    public final Calendar calendar = Calendar.getInstance();

	    // current year, month and day
	    public int year = calendar.get(Calendar.YEAR);
	    public int month = calendar.get(Calendar.MONTH);
	    public int day = calendar.get(Calendar.DAY_OF_MONTH);
	    
	
	/**
	 * Empty override; this screen does nothing on a sync callback.
	 */
	@Override
	public  void performSync()
	{
		
	}
	
	/**
	 * Builds a non-cancelable alert whose only button resets the form; any failure here is
	 * swallowed, and the alert keeps the default fonts if it was already shown.
	 */
	public void showMessage(String message)
	{
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message)
					.setTitle(context.getString(LabelStrings.alert_title))
					.setCancelable(false)
					.setPositiveButton("Ok", new DialogInterface.OnClickListener()
										{
											public void onClick(DialogInterface dialog, int id)
											{
												resetForm();
											}
										});

					AlertDialog alert = builder.create();
					alert.show();
					
					// The dialog's title and message views exist only after show(), so the
					// typeface is applied here; the title id is looked up by name in the platform
					// package at run time.
					int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
				    TextView titleView = (TextView)alert.findViewById(titleId);
				    titleView.setTypeface(AppState.customTypeface);
				    TextView messageText = (TextView)alert.findViewById(android.R.id.message);
		            messageText.setTypeface(AppState.customTypeface);
		}
		catch(Exception e)
		{
			;
		}
	}
	
	/**
	 * Returns every spinner to its first entry, unticks the narration box and blanks both dates;
	 * the email field is left as it is.
	 */
	public void resetForm()
	{
		accountSpinner.setSelection(0);
		periodSpinner.setSelection(0);
		formatSpinner.setSelection(0);
		optionCheck.setChecked(false);
		fromDateText.setText("");
		toDateText.setText("");
	}
	
	@Override
	public void Pview(View view)
	{
		// Raised before the task starts, so a second tap that arrives before doInBackground runs
		// is still ignored.
		busy = true;
		 StatementTask task = new StatementTask();
  		 task.execute();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
	    {
			super.onCreate(savedInstanceState);
			setContentView(LayoutIds.ac_statement);
			
			context = getApplicationContext();
			dbHelper = new DatabaseManager(context);
			
			activity = this;
			
			TextView text;
			
			ActionBar actionBar = getSupportActionBar();
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
            
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(LayoutIds.action_bar_title);
            text = (TextView)findViewById(ViewIds.action_bar_title_text);
            if (text != null)
            {
            	text.setTextColor(getResources().getColor(ColorIds.action_bar_text));
            	text.setText("A/C STATEMENT");
            }
            
            accountSpinner = (Spinner)findViewById(ViewIds.account_spinner);
            periodSpinner = (Spinner)findViewById(ViewIds.period_spinner);
            formatSpinner = (Spinner)findViewById(ViewIds.format_spinner);
            fromDateText = (TextView)findViewById(ViewIds.from_date_text);
            toDateText = (TextView)findViewById(ViewIds.to_date_text);
            optionCheck = (CheckBox)findViewById(ViewIds.option_check);
           
            submitButton = (Button)findViewById(ViewIds.submit_button);
            emailEdit = (EditText)findViewById(ViewIds.email_edit);
            fromLabel = (TextView)findViewById(ViewIds.from_label);
            toLabel = (TextView)findViewById(ViewIds.to_label);
            fromDatePickerButton = (ImageButton)findViewById(ViewIds.from_date_button);
            toDatePickerButton = (ImageButton)findViewById(ViewIds.to_date_button);
            fromRow = (LinearLayout)findViewById(ViewIds.from_row);
            toRow = (LinearLayout)findViewById(ViewIds.to_row);
            
            ArrayAdapter adapter = null;
            ArrayList accountNumbers = new ArrayList();
            
            // One open serves both queries below, and the database is closed after them; each
            // query has its own catch, so a failure in one does not stop the other.
            dbHelper.openReadable();
            
            try
            {
            	// Rows sort by account type class descending, then by account number, and the
            	// spinner keeps that order; the user id is escaped as a SQL string literal.
            	String query = "SELECT USERACS_FULLACNUM " + 
                 		 " FROM LCODEPB_USERACS, G_LCODEPB_ACTYPE WHERE " +
                 		 " ACTYPE_CODE = USERACS_ACTYPE" +
 						 " AND USERACS_USERID = " + DatabaseUtils.sqlEscapeString(String.valueOf(AppState.userId)) +
 						 " ORDER BY ACTYPE_CLASS DESC, " + "USERACS_FULLACNUM ASC ";
            
            	accountList = dbHelper.query(query);
            
            	currentRow.clear();

            	for (int row = 0; row < accountList.size(); row++)
            	{
            		currentRow = (ContentValues)accountList.get(row);
            		accountNumbers.add(currentRow.getAsString("USERACS_FULLACNUM"));
            		accountIndexMap.put(currentRow.getAsString("USERACS_FULLACNUM"), ""+row);
            	}
            	
           
            	
            	adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, accountNumbers);
            	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            	accountSpinner.setAdapter(adapter);
            }
            catch(Exception e)
            {
            	;
            }
            
            
            
            try
            {
            	// Only the first row's mail id is used; with no rows the email field keeps its
            	// layout text.
            	String query = "SELECT PARTYMAST_MAILID FROM LCODEPB_PARTYMASTER ";
            	accountList = dbHelper.query(query);
            	
            	if (accountList.size() > 0)
            	{
            		emailEdit.setText(((ContentValues)accountList.get(0)).getAsString("PARTYMAST_MAILID"));
            	}
            }
            catch(Exception e)
            {
            	;
            }
            
            
            dbHelper.close();
            
            
            
            // PDF maps to P and Excel to E.
            formatCodes.put("PDF", "P");
            formatCodes.put("Excel", "E");
            
            accountSpinner.requestFocus();
            
            // The selected text is trimmed and compared to "Custom" ignoring case. Custom shows
            // every from/to widget and focuses the from date; any other choice hides them, blanks
            // both dates and focuses the narration box.
            periodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
            	public void onItemSelected(AdapterView <?> adapterView, View view, int position, long id)
            	{
            		if (String.valueOf(periodSpinner.getSelectedItem()).trim().equalsIgnoreCase("Custom"))
            		{
            			fromRow.setVisibility(View.VISIBLE);
            			toRow.setVisibility(View.VISIBLE);
            			fromLabel.setVisibility(View.VISIBLE);
            			toLabel.setVisibility(View.VISIBLE);
            			fromDateText.setVisibility(View.VISIBLE);
            			toDateText.setVisibility(View.VISIBLE);
            			fromDatePickerButton.setVisibility(View.VISIBLE);
            			toDatePickerButton.setVisibility(View.VISIBLE);
            			fromDateText.requestFocus();
            		}
            		else
            		{
            			fromRow.setVisibility(View.GONE);
            			toRow.setVisibility(View.GONE);
            			fromLabel.setVisibility(View.GONE);
            			toLabel.setVisibility(View.GONE);
            			fromDateText.setVisibility(View.GONE);
            			toDateText.setVisibility(View.GONE);
            			fromDatePickerButton.setVisibility(View.GONE);
            			toDatePickerButton.setVisibility(View.GONE);
            			fromDateText.setText("");
            			toDateText.setText("");
            			optionCheck.requestFocus();
            		}
            	}
            	
            	public void onNothingSelected(AdapterView<?> adapterView)
            	{
            		;
            	}
            });
            
           
      
            // Each of the four date listeners adds a new DatePickerFragment seeded with the year,
            // month and day fields and given the date field it belongs to.
            fromDatePickerButton.setOnClickListener(new View.OnClickListener()
			  {
			  public void onClick(View v) 
			  {
				  Bundle args = new Bundle();
				  args.putInt("set_day", day);
				  args.putInt("set_month", month);
				  args.putInt("set_year", year);
 
				  Fragment dateFragment = new DatePickerFragment(
					   (EditText) fromDateText);
				  dateFragment.setArguments(args);
				  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				  // Create and show the dialog.
				  ft.add(dateFragment, "date_picker");
				  ft.commit();
			  }
			  });
            
            toDatePickerButton.setOnClickListener(new View.OnClickListener()
  			  {
  			  public void onClick(View v) 
  			  {
  				Bundle args = new Bundle();
 				  args.putInt("set_day", day);
 				  args.putInt("set_month", month);
 				  args.putInt("set_year", year);

 				  Fragment dateFragment = new DatePickerFragment(
 					   (EditText) toDateText);
 				  dateFragment.setArguments(args);
 				  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
 				  // Create and show the dialog.
 				  ft.add(dateFragment, "date_picker");
 				  ft.commit();
  			  }
  			  });
            
            fromDateText.setOnClickListener(new View.OnClickListener()
  			  {
  			  public void onClick(View v) 
  			  {
  				  Bundle args = new Bundle();
				  args.putInt("set_day", day);
				  args.putInt("set_month", month);
				  args.putInt("set_year", year);

				  Fragment dateFragment = new DatePickerFragment(
					   (EditText) fromDateText);
				  dateFragment.setArguments(args);
				  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				  // Create and show the dialog.
				  ft.add(dateFragment, "date_picker");
				  ft.commit();
  				  
  			  }
  			  });
              
            toDateText.setOnClickListener(new View.OnClickListener()
    			  {
    			  public void onClick(View v) 
    			  {
  				  Bundle args = new Bundle();
  				  args.putInt("set_day", day);
  				  args.putInt("set_month", month);
  				  args.putInt("set_year", year);

  				  Fragment dateFragment = new DatePickerFragment(
  					   (EditText) toDateText);
  				  dateFragment.setArguments(args);
  				  FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
  				  // Create and show the dialog.
  				  ft.add(dateFragment, "date_picker");
  				  ft.commit();
    				  
    			  }
    			  });

            // Taps that come while busy is true are dropped with no feedback.
            submitButton.setOnClickListener(new View.OnClickListener()
            {
            	public void onClick(View view)
            	{
            		
            		if (!busy)
            		{
            			Pview(view);
            		}
            	}
            });
            
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            
	    }
	    catch(Exception e)
	    {
	    	;
	    }
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Closes the screen only when user id, device id, mobile number and MPIN are all null
		// or empty; any one being set keeps it open.
		if ((AppState.userId == null || AppState.userId.equalsIgnoreCase("")) && (AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) && (AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) && (AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")))
		{
			finish();
		}
	}
	
	/**
	 * Instance field initialisers run before this body, so both maps exist by the time onCreate
	 * fills them.
	 */
	public AcStatement()
	{
		accountIndexMap = new HashMap();
		formatCodes = new HashMap();
	}
	
	/**
	 * Runs one statement request: onPreExecute and onPostExecute run on the UI thread before and
	 * after doInBackground, which makes the request.
	 */
	public class StatementTask extends AsyncTask<Void, Void, Void> 
	{
		 @Override protected void onPreExecute() 
		 {
			 try
			 {
		         // Stored in the activity field so onPostExecute can dismiss it.
		         progressDialog = new ProgressDialog(activity);
		         progressDialog.setTitle(context.getString(LabelStrings.progress_title));
				 progressDialog.setMessage(context.getString(LabelStrings.progress_message));
		         progressDialog.setCancelable(false);
		         progressDialog.setIndeterminate(true);
		         
		         progressDialog.show();
		         
		         int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
				 TextView titleView = (TextView)progressDialog.findViewById(titleId);
			     titleView.setTypeface(AppState.customTypeface);
			     TextView messageText = (TextView)progressDialog.findViewById(android.R.id.message);
			     messageText.setTypeface(AppState.customTypeface);
			 }
			 catch(Exception e)
			 {
				 ;
			 }
		 }
		 @Override protected Void doInBackground(Void... params) 
		 {

         try
         {
        	 String account = "";
        	 String fromDate = "";
        	 String toDate = ""; 
        	 String format = "";
        	 String email = ""; 
        	 
        	// initNetworkAndCerts comes from SyncActivity; when it returns false no request is
        	// made and the user is told an internet connection is needed.
        	if (initNetworkAndCerts())
        	{
        		  // With an empty spinner getSelectedItem returns null, and String.valueOf turns
        		  // that into the text "null".
        		  account = String.valueOf(accountSpinner.getSelectedItem());
        		  
        		  if (String.valueOf(periodSpinner.getSelectedItem()).equalsIgnoreCase("Custom"))
        		  {
        			  // Splits the field on dashes and joins the parts last to first with no
        			  // separator, so parts A-B-C become CBA and day-month-year text becomes
        			  // yyyyMMdd; an empty field gives one empty part and therefore an empty date.
        			  String[] fromDateList =  fromDateText.getText().toString().split("-");
        			  
        			  for (int i = fromDateList.length - 1; i >= 0; i--)
        			  {
        				  fromDate = fromDate +  fromDateList[i];
        			  }
        			  
        			  String[] toDateList =  toDateText.getText().toString().split("-");
        			  
        			  for (int i = toDateList.length - 1; i >= 0; i--)
        			  {
        				  toDate = toDate +  toDateList[i];
        			  }
        		  }
        		  else
        		  {
        		      // Today is formatted and parsed back with the same pattern, so cal holds
        		      // today at midnight; if parsing fails, cal keeps the current instant.
        		      String currentDate = DateFormatter.formatCurrentDate("yyyyMMdd");
        			  
        			  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        			  
        			  Calendar cal = Calendar.getInstance();
        			  
        			  try
        			  {
        			      cal.setTime( dateFormat.parse(currentDate));
        			  }
        			  catch(Exception e)
        			  {
        				  ;
        			  }
        			  
        			  dateFormat = new SimpleDateFormat("yyyyMMdd");  
        			 
        			 // Positions 0 to 3 go back 1, 2, 3 and 6 months, with toDate set to today;
        			 // any other position leaves both dates empty. Calendar.add clamps the day, so
        			 // day 31 minus one month lands on day 30 when the earlier month has 30 days.
        			 if (periodSpinner.getSelectedItemPosition() == 0)
        			 {
        				  toDate = dateFormat.format(cal.getTime());
        				  
        				  // Now subtract 1 month from this date
        	              cal.add( Calendar.MONTH, -1 );
        	              
        	              fromDate = dateFormat.format(cal.getTime());
        			 }
        			 
        			 if (periodSpinner.getSelectedItemPosition() == 1)
        			 {
        				  toDate = dateFormat.format(cal.getTime());
        				  
        				  // Now subtract 2 month from this date
        	              cal.add( Calendar.MONTH, -2 );
        	              
        	              fromDate = dateFormat.format(cal.getTime());
        			 }
        			 
        			 if (periodSpinner.getSelectedItemPosition() == 2)
        			 {
        				  toDate = dateFormat.format(cal.getTime());
        				  
        				  // Now subtract 3 month from this date
        	              cal.add( Calendar.MONTH, -3 );
        	              
        	              fromDate = dateFormat.format(cal.getTime());
        			 }
        			 
        			 if (periodSpinner.getSelectedItemPosition() == 3)
        			 {
        				  toDate = dateFormat.format(cal.getTime());
        				  
        				  // Now subtract 6 month from this date
        	              cal.add( Calendar.MONTH, -6 );
        	              
        	              fromDate = dateFormat.format(cal.getTime());
        			 }
        		  }
        		  
        		 
          		
        		  
        		  // Passed as the narration argument; TRUE only when the box is ticked.
        		  Boolean narrationRequired = Boolean.FALSE;
        		  
        		  if (optionCheck.isChecked())
        		  {
        			  narrationRequired = Boolean.TRUE;
        		  }
        		  
        	      // Position 0 is sent as "PDF" and every other position as "Excel".
        	      if (String.valueOf(formatSpinner.getSelectedItemPosition()).equalsIgnoreCase("0"))
        		  {
        			  format = "PDF";
        		  }
        		  else
        		  {
        			  format = "Excel";
        		  }
        		  
        		  email = String.valueOf(emailEdit.getText());
        		 
        	
         		 // Sets the shared SyncActivity.statementMode flag before the request; nothing in
         		 // this class sets it back.
         		 if (!SyncActivity.statementMode)
        		 {
        			 SyncActivity.statementMode = true;
        		 }
         		 
         		// An empty return means success; non-empty text is shown in an alert posted to the
         		// UI thread, and pressing Ok there resets the form.
         		errorMessage = requestAccountStatement(context, account, fromDate, toDate, narrationRequired, format, email);
         		
         		if (!errorMessage.equalsIgnoreCase(""))
         		{
         			activity.runOnUiThread(new Runnable()
         			{
						public void run() 
						{
							// error message to displayed
							showMessage(errorMessage);
						}
         			});
         		}
        	}
        		else
        		{
        			activity.runOnUiThread(new Runnable()
        			{
						public void run() 
						{
							showMessage("A/C Statement need internet connection to proceed.");
							
						}
        			});
        		}
         }
         catch(Exception e)
         {
        	 // dialogs can only be shown from the UI thread
        	 final String message = e.getLocalizedMessage();
        	 activity.runOnUiThread(new Runnable()
        	 {
        		 public void run()
        		 {
        			 showMessage(message);
        		 }
        	 });
         }
         finally
         {
        	 // Cleared before onPostExecute dismisses the progress dialog, so busy is false as
        	 // soon as the background work ends, including after an exception.
        	 busy = false;
         }
			return null;
		 }
		
		 /**
		  * Dismisses the dialog from onPreExecute; the null check covers an onPreExecute that
		  * failed before creating it.
		  */
		 protected void onPostExecute(Void result) 
		 {
			 try
			 {
				 if (progressDialog != null)
			     {
			         progressDialog.dismiss();
			     }
			 }
			 catch(Exception e)
			 {
				 ;
			 }
		 }
	}
}
