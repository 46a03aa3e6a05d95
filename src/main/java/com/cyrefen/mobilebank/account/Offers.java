/*
 * Shows the offers stored in the local OFFER table, in OFFER_SL order. Each list row maps
 * OFFER_TYPE, taken from OFFER_DESCN, and OFFER_URL. Tapping a row opens OffersMain with the URL
 * and title text read from that row's views. onCreate must set the static database before calling
 * loadOffers. onResume closes the screen once all four session values are empty.
 */
package com.cyrefen.mobilebank.account;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.AppConfig;
import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.LayoutIds;
import com.jalnolin.OffersAdapter;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;

public class Offers extends SyncActivity {
	
	public Context context;
	public static DatabaseManager database;
	public OffersAdapter offersAdapter;
	public ListView listView;
	public static Activity activity;
	public static ContentValues offersRow = new ContentValues();
	public static boolean offersLoaded=false;
	/**
	 * Static and shared by all Offers screens. loadOffers clears it and fills it again.
	 */
	public static ArrayList offerRows = new ArrayList();
	public ArrayList spareList=new ArrayList();

	/* reads the offers from the local database into offerRows */
	public void loadOffers(){

			// Nothing here is caught. A failure ends onCreate's setup through its catch, which shows
			// the error.
			database.openReadable();
			String offerQuery = "SELECT OFFER_SL,OFFER_DESCN,OFFER_URL FROM OFFER  ORDER BY OFFER_SL";
			ArrayList queryRows = database.query(offerQuery);
			// The database is closed right after the query, before the rows are mapped.
			database.close();
			ContentValues row = new ContentValues();
			HashMap<String, String> map;
			// Cleared only after the query succeeds, so a repeated load replaces the rows instead
			// of adding to them.
			offerRows.clear();
			for (int i = 0; i < queryRows.size(); i++) {
				row = (ContentValues) queryRows.get(i);
				map = new HashMap();
				// OFFER_SL only sets the order; it isn't copied into the row map.
				map.put("OFFER_TYPE",row.getAsString("OFFER_DESCN"));
				map.put("OFFER_URL",row.getAsString("OFFER_URL"));
				offerRows.add(map);
			}
	}

	@Override
	public void onCreate(Bundle peristed)  {
		final TextView heading;
		try {
			super.onCreate(peristed);
			setContentView(LayoutIds.offers);

			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(LayoutIds.actionBar);

			heading=(TextView)findViewById(ViewIds.actionBarTitle);
			if(heading!=null){
				heading.setTextColor(getResources().getColor(ColorIds.actionBarText));
				heading.setText("OFFERS");
			}

			context = this.getApplicationContext();
			database = new DatabaseManager(context);

			activity=this;

			loadOffers();

			listView = (ListView) findViewById(ViewIds.offersList);

			// Built after loadOffers, so the adapter gets the filled list.
			offersAdapter = new OffersAdapter(context, LayoutIds.listRow,
					offerRows);

			listView.setTag(1);
			listView.setItemsCanFocus(false);
			listView.setAdapter(offersAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
					try{
						TextView urlText = (TextView) view.findViewById(ViewIds.listItemUrl);
						TextView headingText = (TextView) view.findViewById(ViewIds.listItemHead);
						Intent intent = new Intent(context, OffersMain.class);
						// getText() makes both extras CharSequence values, not Strings.
						intent.putExtra("URL", urlText.getText());
						intent.putExtra("TITLE", headingText.getText());
						startActivity(intent);

				}catch(Exception ex){
				}
				}
			});

		} catch (Exception err) {
			// Any failure during setup, including one inside loadOffers, ends here with a generic
			// message.
			showMessage(9, "Error", "Device Access Error");
			return;
		}

	}
	
	/* closes the screen when no session data is left */
	@Override
	public void onResume(){
		super.onResume();
		// The screen closes only when all four values are null or empty. Any one that is set keeps
		// it open.
		if((AppConfig.userId==null || AppConfig.userId.equalsIgnoreCase(""))
		&& (AppConfig.registeredDeviceId==null || AppConfig.registeredDeviceId.equalsIgnoreCase(""))
		&& (AppConfig.registeredMobileNumber==null || AppConfig.registeredMobileNumber.equalsIgnoreCase(""))
		&& (AppConfig.storedMpin==null || AppConfig.storedMpin.equalsIgnoreCase(""))){
			finish();
		}
	}

	/* nothing to sync on this screen */
	@Override
	public void performSync(){}
}
