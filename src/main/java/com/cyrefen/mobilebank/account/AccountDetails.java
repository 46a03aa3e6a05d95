/*
 * Shows one account's details as a list. onCreate sets up the action bar and the last-sync label,
 * then loadDetails queries the local database for the account held in the static accountNumber
 * that belongs to AppState.userId. The static queryType picks one of three column sets, R, D or L,
 * and each column is aliased to a label key. The first result row becomes one map per column, with
 * amount columns formatted by CurrencyFormatter in the row's currency, and the maps are given to
 * AccountDetailsAdapter for the list view.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalnolin.AccountDetailsAdapter;
import com.jalnolin.AppState;
import com.jalnolin.ColorIds;
import com.jalnolin.CurrencyFormatter;
import com.jalnolin.DatabaseManager;
import com.jalnolin.DateFormatter;
import com.jalnolin.LayoutIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountDetails extends SyncActivity
{
	/**
	 * Chooses the query in loadDetails; it is trimmed and compared ignoring case against R, D or
	 * L, and any other value runs no query.
	 */
	public static String queryType = "R";
	public static String accountNumber = "";
	/**
	 * Holds the first result row during loadDetails and is cleared afterwards.
	 */
	public ContentValues detailRow = new ContentValues();
	/**
	 * resultRows holds the raw query result; balanceRows holds one map per column and backs the
	 * adapter.
	 */
	public ArrayList resultRows, balanceRows;
	
	public Activity activity;
	public Context context;
	public DatabaseManager dbHelper;
	public ListView listView;
	public TextView syncTimeText;
	public AccountDetailsAdapter adapter;
	
	@Override
	public  void performSync()
	{
		
	}
	
	public AccountDetails()
	{
		// Created here so the list already exists when loadDetails first clears it.
		balanceRows = new ArrayList();
	}
	
	public void loadDetails()
	{
		try
		{
			// Cleared rather than replaced, so each load starts from an empty list.
			balanceRows.clear();
			
			dbHelper.openReadable();
			
			// keys whose values are formatted as amounts
			HashMap amtMap = new HashMap();
			
			// Every entry is tagged A, so only these six aliases go through CurrencyFormatter.
			amtMap.put("lblbalBank","A");
			amtMap.put("lblmatAmt","A");
			amtMap.put("lbldepAmt","A");
			amtMap.put("lblloanBal","A");
			amtMap.put("lblinsAmt","A");
			amtMap.put("lblunclrBal","A");
			
			
			if (queryType.trim().equalsIgnoreCase("R"))
			{
			 // The column aliases become the ContentValues keys and the list labels; the user id
			 // and full account number are both escaped as SQL string literals.
			 resultRows = dbHelper.query("SELECT  USERACS_ACNUM \"lblAccNum\", USERACS_ACNAME \"lblaccname\", A3.ACTYPE_NAME \"lblaccType\", USERACS_USERID \"lblcustNo\",  MBRN_NAME \"lblBranch\", USERACS_CURRCODE \"lblcurr\",  MBRN_IFSC \"lblifsc\", USERACS_BAL \"lblbalBank\", USERACS_STOCK_DATE \"lblunclrBal\"  FROM LCODEPB_USERACS A1,LCODEPB_MBRN A2, G_LCODEPB_ACTYPE A3  WHERE A1.USERACS_USERID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppState.userId)) + "  AND A1.USERACS_FULLACNUM=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountNumber)) + " AND  A1.USERACS_ACTYPE=A3.ACTYPE_CODE AND A1.USERACS_BRNCODE=A2.MBRN_CODE");
			}
			else if (queryType.trim().equalsIgnoreCase("D"))
			{
			   resultRows = dbHelper.query("SELECT  A1.USERACS_ACNUM\"lblAccNum\", A1.USERACS_ACNAME \"lblaccname\", A3.ACTYPE_NAME \"lblaccType\", A2.MBRN_NAME \"lblBranch\", A1.USERACS_CURRCODE \"lblcurr\", A1.USERACS_ACOPDATE \"lbldepDate\", A1.USERACS_AMT \"lbldepAmt\", A1.USERACS_INST_AMT \"lblinsAmt\", A1.USERACS_PERIOD \"lblperiod\", A1.USERACS_MAT_DATE \"lblmatDate\", A1.USERACS_INTRATE \"lblintRate\", A1.USERACS_MAT_AMT \"lblmatAmt\"  FROM LCODEPB_USERACS A1,LCODEPB_MBRN A2, G_LCODEPB_ACTYPE A3 WHERE A1.USERACS_USERID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppState.userId)) + " AND  A1.USERACS_FULLACNUM=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountNumber)) + " AND  A1.USERACS_ACTYPE=A3.ACTYPE_CODE AND A1.USERACS_BRNCODE=A2.MBRN_CODE"); 	
			}
			else if (queryType.trim().equalsIgnoreCase("L"))
			{
				resultRows = dbHelper.query("SELECT  A1.USERACS_ACNUM \"lblAccNum\", A1.USERACS_ACNAME \"lblaccname\", A3.ACTYPE_NAME \"lblaccType\", A2.MBRN_NAME \"lblBranch\", A1.USERACS_CURRCODE \"lblcurr\", A1.USERACS_ACOPDATE \"lblloanDate\", A1.USERACS_BAL \"lblloanBal\", A1.USERACS_MAT_DATE \"lblmatDate\"  FROM LCODEPB_USERACS A1,LCODEPB_MBRN A2, G_LCODEPB_ACTYPE A3 WHERE A1.USERACS_USERID=" + DatabaseUtils.sqlEscapeString(String.valueOf(AppState.userId)) + "  AND A1.USERACS_FULLACNUM=" + DatabaseUtils.sqlEscapeString(String.valueOf(accountNumber)) + " AND  A1.USERACS_ACTYPE=A3.ACTYPE_CODE AND A1.USERACS_BRNCODE=A2.MBRN_CODE");
				
			}
			

			
			HashMap map;

			ArrayList keyList;
			
			detailRow.clear();
			
			// Only the first row is used; with no rows the list view is bound to an empty list.
			if (resultRows.size() > 0)
            {
            	detailRow = (ContentValues)resultRows.get(0);
            	
            	// Loops over the column names from dbHelper, so each column becomes one list
            	// entry, in that order.
            	keyList = dbHelper.getColumnNames();
                
                for (Object keyName : keyList)
                {
                     map = new HashMap();
                     
                     // KEY and NAME both carry the alias; BALANCE carries the value to show and
                     // UNFORMAT_BAL the raw value.
                     map.put("KEY", ""+keyName);
                     map.put("NAME", ""+keyName);
                     
                     if (amtMap.containsKey(""+keyName))
                     {
                    	 if (((String)amtMap.get(""+keyName)).trim().equalsIgnoreCase("A"))
                    	 {
                   	         // The row's lblcurr value is passed as the currency for every amount.
                   	         map.put("BALANCE", CurrencyFormatter.format(detailRow.getAsString((String)keyName), detailRow.getAsString("lblcurr")));
                       
                   	         map.put("UNFORMAT_BAL", detailRow.getAsString((String)keyName));
                    	 }
                    	 else
                    	 {
                    		 map.put("BALANCE", detailRow.getAsString((String)keyName));
                             
                        	 map.put("UNFORMAT_BAL", detailRow.getAsString((String)keyName));
                    	 }
                     }
                     else
                     {
                         map.put("BALANCE", detailRow.getAsString((String)keyName));
                         
                    	 map.put("UNFORMAT_BAL", detailRow.getAsString((String)keyName));
                     }
                     
                     // Every entry gets SUBDTLFLG "0".
                     map.put("SUBDTLFLG", "0");
                     
                     balanceRows.add(map);
                }
            }
			
			listView = (ListView)findViewById(ViewIds.details_list);
            
            adapter = new AccountDetailsAdapter(activity,balanceRows,context);
            listView.setAdapter(adapter);
                
			// The values were already copied into the maps as strings, so clearing the row leaves
			// the list contents unchanged.
			detailRow.clear();
		}
		catch(Exception e)
		{
			;
		}
		finally
		{
			// Closes the database whether or not loading failed.
			dbHelper.close();
		}
		
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Re-inflates the layout on a handled configuration change; nothing is queried or bound
		// here.
		super.onConfigurationChanged(newConfig);
	    setContentView(LayoutIds.account_details);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
	    {
			super.onCreate(savedInstanceState);
			
			setContentView(LayoutIds.account_details);
			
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
            	text.setText("ACCOUNT DETAILS");
            }
            
            syncTimeText = (TextView)findViewById(ViewIds.sync_time_text);
            
            try
            {
            	String fullDateTime = AppState.lastRefreshTime;
            	
            	// AppState.lastRefreshTime must hold a date and a time separated by a space, and only
            	// the date part is reformatted. With fewer than two parts the index throws, the
            	// catch swallows it, and the label keeps its layout text.
            	String[] parts = fullDateTime.split(" ");
            	
            	String dateString = parts[0];
                
                String timeString = parts[1];
                
                // Only the date part goes through DateFormatter.formatDate; the time part is added
                // back unchanged.
                fullDateTime = DateFormatter.formatDate(dateString).toString();
               
                fullDateTime = fullDateTime + " " + timeString;
                
                syncTimeText.setText("Last Sync Time" + " : " + fullDateTime);
                
            }
            catch(Exception e)
            {
            	;
            }
			
            // Runs after the sync label is set, so a load failure cannot stop the label;
            // loadDetails catches its own errors.
            loadDetails();
	    }
	    catch(Exception e)
	    {
	    	;
	    }
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Closes the screen only when user id, device id, mobile number and MPIN are all null
		// or empty.
		if ((AppState.userId == null || AppState.userId.equalsIgnoreCase("")) && (AppState.registeredDeviceId == null || AppState.registeredDeviceId.equalsIgnoreCase("")) && (AppState.registeredMobileNumber == null || AppState.registeredMobileNumber.equalsIgnoreCase("")) && (AppState.storedMpin == null || AppState.storedMpin.equalsIgnoreCase("")))
		{
			finish();
		}
	}
}
