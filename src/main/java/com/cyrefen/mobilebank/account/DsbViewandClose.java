/*
 * Lists the user's earlier service requests fetched from the server. onCreate sets up the action
 * bar and title, then calls Pview(null). performSync sends DSB_REQUEST with service type DSB_HIST
 * and hands the parsed reply to populateRequestList. That method reads record.JSON, a string
 * holding a JSON array, parses it a second time and turns each element into a HashMap. It then
 * sets a RequestListAdapter over the static requestList on the UI thread.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalnolin.LabelStrings;
import com.jalnolin.LayoutIds;
import com.jalnolin.ColorIds;
import com.jalnolin.AppState;
import com.jalnolin.RequestListAdapter;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DsbViewandClose extends SyncActivity {
	
	public ListView  requestListView;
	public Activity currentActivity;
	public Context activityContext;
	/**
	 * Static, so the list outlives the screen and is the same object getRequestList hands to the
	 * adapter; each load clears and refills it in place.
	 */
	public static ArrayList requestList = new ArrayList();

	public static ArrayList getRequestList() {
		return requestList;
	}
	
	/*Populate the request list from the response*/
	public void populateRequestList(JSONObject rootObject) { 
		 
		  try{
			  // The array arrives as text under record.JSON, so it needs its own parse after the
			  // outer response parse.
			  AbstractMap recordMap		= (JSONObject)rootObject.get("record");
			  String JsonArrayString = recordMap.get("JSON").toString();
			  AbstractCollection arr = (JSONArray)new JSONParser().parse(JsonArrayString);
			  // The list is cleared only after both parses succeed, so a malformed reply keeps the
			  // previous entries.
			  requestList.clear();
			  
			  Iterator iterator = arr.iterator();
			  while (iterator.hasNext()){
				    HashMap map =  new HashMap();
				    map.clear();
				    // The cast sits outside the inner try, so one non-object element aborts the
				    // whole load through the outer catch, and the adapter is not set.
				    AbstractMap item= (JSONObject)iterator.next();
			    	// A key that is present but holds null throws on toString, and the inner catch
			    	// then skips that element without adding it.
			    	try{
			    		map.clear();
				    	// Only keys present in the element are copied; the Amount value is stored
				    	// under DSB_STATUS, and No_Of_Leaves keeps its own name.
				    	if(item.containsKey("Service_Description")) map.put("DSB_TYPE", item.get("Service_Description").toString());
					    if(item.containsKey("Request_Date")) map.put("DSB_DATE",item.get("Request_Date").toString());
					    if(item.containsKey("Account_Number")) map.put("DSB_ACC_NUM", item.get("Account_Number").toString());
					    if(item.containsKey("Amount")) map.put("DSB_STATUS", item.get("Amount").toString());
					    if(item.containsKey("No_Of_Leaves")) map.put("No_Of_Leaves", item.get("No_Of_Leaves").toString());
					    requestList.add(map);
			    	}catch(Exception ee){
					}
			  }
			  // The list view is looked up and given a new adapter on the UI thread, so this
			  // method can be called from a background sync.
			  currentActivity.runOnUiThread(new Runnable() {
					 //add the request list to list view
					  public void run() {
						  requestListView =  (ListView) findViewById(ViewIds.request_list); 
								  requestListView.setAdapter(new RequestListAdapter(currentActivity,getRequestList(), activityContext));
						  }
					});
		       }catch(Exception e) {
		     }
			}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	        
	        super.onCreate(savedInstanceState);
	        setContentView(LayoutIds.dsb_view_request);	 
	        
	        /*Set action bar*/
	        ActionBar actionBar = getSupportActionBar();
	        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
	        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
	        actionBar.setCustomView(LayoutIds.custom_action_bar);
	        currentActivity = this;
	        activityContext = this;
	        TextView titleView = (TextView) findViewById(ViewIds.action_bar_title);
			 if(titleView != null){
				 titleView.setTextColor(getResources().getColor(ColorIds.action_bar_title_text));
				 titleView.setText("View Request");	    		        		  
			 }
		// The history is requested as soon as the screen is created, with no view passed.
		Pview(null);
	  }
	
	/*Start of performSync function */
	@Override
	public void performSync() {
		try {
					
					if(initNetworkAndCerts()) {
					AppState.locationEnabled = true;
					RequestParams params = new RequestParams();
					final ServerRequest request = new ServerRequest();
					request.setService("DSB_REQUEST");	
					// No account is sent; SERVICE_TYPE DSB_HIST is the only parameter.
					params.put("SERVICE_TYPE", "DSB_HIST");
					request.send(params);
	 
					if(request.hasError()) {
							showMessage(9,"Error", request.getErrorMessage());
					} else {
							// Unlike the request screens, the reply is parsed on the calling
							// thread; only the list view update is posted to the UI thread.
							JSONObject rootObject = (JSONObject)new JSONParser().parse(request.getResponse());	//Get the full response 
							populateRequestList(rootObject);   
							}
					}else {
						showMessage(9, appContext.getString(LabelStrings.connection_error_title), appContext.getString(LabelStrings.connection_error_message));
					}
		} catch (Exception e) {
			// A failed send or a reply that is not a JSON object ends here with the generic
			// message; errors inside populateRequestList are swallowed there instead.
			showMessage(9, "Error", "Device Access Error");
		}
	}	
	
}
