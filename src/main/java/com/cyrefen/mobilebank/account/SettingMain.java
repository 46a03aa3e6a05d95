/*
 * Builds a settings screen that lists the user's account numbers from LCODEPB_USERACS and
 * pre-fills every control from the first LCODEPB_SETTINGS row, using string-keyed maps that turn
 * stored values into spinner positions. Save deletes the settings rows and inserts one built from
 * the controls, refreshes AppState, then sets typeface and locale from the language position and
 * returns to MainActivity. The index maps, the label arrays, the font choices and the two adapters
 * share one position numbering, so they have to change together. Controls sit in static fields,
 * and two spinners are also held in a second instance field that points at the same view.
 */
package com.cyrefen.mobilebank.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.SessionTracker;
import com.jalnolin.SyncActivity;
import com.jalnolin.ColorIds;
import com.jalnolin.LayoutIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppState;
import com.jalnolin.ucombook.MainActivity;
import com.jalnolin.LabelStrings;
import com.jalnolin.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The Class SettingMain displays Settings UI
 */

public class SettingMain extends SyncActivity {

	/** The context. */
	public Context context;

	/** The current settings. */
	public static ContentValues currentSettings = new ContentValues();

	/** The database. */
	public static DatabaseManager database;

	/** The default account spinner. */
	public static Spinner defaultAccountSpinner;

	/** The language names. */
	public static final String[] languageNames = {
			"English",
			"\u0939\u093f\u0928\u094d\u0926\u0940",
			"\u0c95\u0ca8\u0ccd\u0ca8\u0ca1",
			"\u0ba4\u0bae\u0bbf\u0bb4\u0bcd",
			"\u0c24\u0c46\u0c32\u0c41\u0c17\u0c41",
			"\u092e\u0930\u093e\u0920\u0940",
			"\u0d2e\u0d32\u0d2f\u0d3e\u0d33\u0d02",
			"\u0985\u09b8\u09ae\u09c0\u09af\u09bc\u09be",
			"\u09ac\u09be\u0982\u09b2\u09be",
			"\u0a97\u0ac1\u0a9c\u0ab0\u0abe\u0aa4\u0ac0",
			"\u0b13\u0b21\u0b3c\u0b3f\u0b06",
			"\u0a2a\u0a70\u0a1c\u0a3e\u0a2c\u0a40" };
	/** The sort order labels. */
	public static final String[] sortOrderLabels = {
			"1 - Ascending",
			"2 - Descending" };

			/**
			 * Localized labels for the two sort positions, one array per language, picked by
			 * LocalNameAdapter from AppState.language. Each array must keep two entries in the
			 * order of sortOrderLabels, because the adapter indexes all of them with the same
			 * position, taken from getSortOrderLabels().length.
			 */
			public static final String[] hindiSortLabels = {
				"1 -  \u092c\u095d\u0924\u0947 \u0915\u094d\u0930\u092e \u092e\u0947\u0902 ",
				"2 - \u0918\u091f\u0924\u0947 \u0915\u094d\u0930\u092e \u092e\u0947\u0902" };
			public static final String[] kannadaSortLabels = {
				"1 - \u0c86\u0cb0\u0cc6\u0cc2\u0cd5\u0cb9\u0ca3",
				"2 - \u0c85\u0cb5\u0cb0\u0cc6\u0cc2\u0cd5\u0cb9\u0ca3" };
			public static final String[] tamilSortLabels = {
				"1 - \u0b8f\u0bb1\u0bc1\u0bb5\u0bb0\u0bbf\u0b9a\u0bc8\u0baf\u0bbf\u0bb2\u0bcd",
				"2 - \u0b87\u0bb1\u0b99\u0bcd\u0b95\u0bc1" };
			public static final String[] teluguSortLabels = {
				"1 - \u0c06\u0c30\u0c4b\u0c39\u0c23",
				"2 - \u0c05\u0c35\u0c30\u0c4b\u0c39\u0c23" };
			public static final String[] marathiSortLabels = {
				"1 - \u091a\u0922\u0924\u094d\u092f\u093e",
				"2 - \u0909\u0924\u0930\u0924\u094d\u092f\u093e" };
			public static final String[] malayalamSortLabels = {
				"1 - \u0d06\u0d30\u0d4b\u0d39\u0d23\u0d02",
				"2 - \u0d05\u0d35\u0d30\u0d4b\u0d39\u0d23\u0d02" };
			public static final String[] assameseSortLabels = {
				"1 - \u09ac\u09be\u09dd\u09bf \u0985\u09b9\u09be \u0995\u09cd\u09f0\u09ae\u09a4",
				"2 -  \u0995\u09cd\u09f0\u09ae\u09b9\u09cd\u09f0\u09b8\u09cd\u09ac\u09ae\u09be\u09a8" };
			public static final String[] bengaliSortLabels = {
				"1 - \u09ac\u09b0\u09cd\u09a7\u09bf\u09a4 \u0995\u09cd\u09b0\u09ae\u09be\u09a8\u09c1\u09b8\u09be\u09b0\u09c7",
				"2 - \u09b9\u09cd\u09b0\u09be\u09b8\u09aa\u09cd\u09b0\u09be\u09aa\u09cd\u09a4 \u0995\u09cd\u09b0\u09ae\u09be\u09a8\u09c1\u09b8\u09be\u09b0\u09c7" };
			public static final String[] gujaratiSortLabels = {
				"1 -\u0a9a\u0aa2\u0aa4\u0abe \u0a95\u0acd\u0ab0\u0aae\u0aae\u0abe\u0a82",
				"2 - \u0a89\u0aa4\u0ab0\u0aa4\u0abe \u0a95\u0acd\u0ab0\u0aae\u0aae\u0abe\u0a82" };
			public static final String[] oriyaSortLabels = {
				"1 - \u0b2c\u0b22\u0b3f\u0b2c\u0b3e \u0b15\u0b4d\u0b30\u0b2e\u0b30\u0b47",
				"2 - \u0b15\u0b2e\u0b3f\u0b2c\u0b3e \u0b15\u0b4d\u0b30\u0b2e\u0b30\u0b47" };
			public static final String[] punjabiSortLabels = {
				"1 - \u0a35\u0a71\u0a27\u0a26\u0a47 \u0a15\u0a4d\u0a30\u0a2e \u0a35\u0a3f\u0a71\u0a1a ",
				"2 - \u0a18\u0a71\u0a1f\u0a26\u0a47 \u0a15\u0a4d\u0a30\u0a2e \u0a35\u0a3f\u0a71\u0a1a " };


	/** The language spinner. */
	public static Spinner languageSpinner;

	/** The show balance check. */
	public static CheckBox showBalanceCheck;

	/** The disp order spinner. */
	public static Spinner dispOrderSpinner;

	/** The tran count spinner. */
	public static Spinner tranCountSpinner;

	/** The help check. */
	public static CheckBox helpCheck;

	/** The account index map. */
	public HashMap accountIndexMap = new HashMap();

	/** The query rows. */
	public static ArrayList queryRows;

	/** The tran count index map. */
	public HashMap tranCountIndexMap = new HashMap();

	/** The language index map. */
	public HashMap languageIndexMap = new HashMap();

	/** The language name map. */
	public HashMap languageNameMap = new HashMap();

	/** The activity. */
	public Activity activity;

	/** The disp order index map. */
	public HashMap dispOrderIndexMap = new HashMap();

	/** The keep spinner. */
	public Spinner keepSpinner;

	/**
	 * Found with the same view id as languageSpinner, so both fields refer to one spinner.
	 */
	public Spinner languageListSpinner;

	/**
	 * Found with the same view id as dispOrderSpinner, so both fields refer to one spinner; Save
	 * reads its position through this field.
	 */
	public Spinner sortSpinner;

	/** The typeface. */
	public Typeface typeface;


	/**
	 * On create.
	 *
	 * @param savedInstanceState the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		// All setup runs inside one try whose catch is empty, so an exception part way through
		// leaves the later steps undone, for example listeners never attached, and shows no
		// message.
		try{
			super.onCreate(savedInstanceState);
			setContentView(LayoutIds.settings_main);
			context = getApplicationContext();
			// A new DatabaseManager is stored in the static field on each creation; getDatabase
			// and the Save listener use this same instance.
			database = new DatabaseManager(context);
			activity = this;
			
			languageListSpinner = (Spinner)findViewById(ViewIds.language_spinner);
			sortSpinner = (Spinner)findViewById(ViewIds.display_order_spinner);
			keepSpinner =(Spinner)findViewById(ViewIds.keep_records_spinner);
			
			
			 // The custom adapters are attached before loadSettings runs, so the spinners already
			 // have rows when stored positions are selected.
			 LanguageAdapter languageAdapter = new LanguageAdapter(SettingMain.this);
			 languageListSpinner.setAdapter(languageAdapter);
			 LocalNameAdapter localnameAdapter = new LocalNameAdapter(SettingMain.this);
			 sortSpinner.setAdapter(localnameAdapter);
			
			// The title TextView can only be found after setCustomView has inflated the custom
			// action bar layout, hence the null check before it is used.
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.action_bar_background)));
			getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(LayoutIds.action_bar_title);
			TextView titletext =(TextView) findViewById(ViewIds.action_bar_title);
			if(titletext!=null){
				titletext.setTextColor(getResources().getColor(ColorIds.action_bar_title_text));
				titletext.setText("SETTINGS");
			}
			TextView accnumTxt =(TextView) findViewById(ViewIds.account_number_text);
			TextView defaccnumTxt =(TextView) findViewById(ViewIds.default_account_text);
			TextView disporderTxt =(TextView) findViewById(ViewIds.display_order_text);
			TextView tranviewTxt =(TextView) findViewById(ViewIds.transaction_view_text);
			TextView languageTxt =(TextView) findViewById(ViewIds.language_text);
			TextView helpTxt =(TextView) findViewById(ViewIds.help_text);
			
			Button saveButton=(Button)findViewById(ViewIds.save_button);
			Button resetButton=(Button)findViewById(ViewIds.reset_button);
			// Every label and button takes AppState.customTypeface, which Save replaces when the
			// language changes.
			accnumTxt.setTypeface(AppState.customTypeface);
			defaccnumTxt.setTypeface(AppState.customTypeface);
			disporderTxt.setTypeface(AppState.customTypeface);
			tranviewTxt.setTypeface(AppState.customTypeface);
			languageTxt.setTypeface(AppState.customTypeface);
			helpTxt.setTypeface(AppState.customTypeface);
			saveButton.setTypeface(AppState.customTypeface);
			resetButton.setTypeface(AppState.customTypeface);
			
			// dispOrderSpinner and languageSpinner are looked up again here with the same ids as
			// sortSpinner and languageListSpinner.
			defaultAccountSpinner =(Spinner)findViewById(ViewIds.default_account_spinner);
			dispOrderSpinner =(Spinner)findViewById(ViewIds.display_order_spinner);
			tranCountSpinner =(Spinner)findViewById(ViewIds.transaction_count_spinner);
			showBalanceCheck =(CheckBox)findViewById(ViewIds.show_balance_check);
			languageSpinner =(Spinner)findViewById(ViewIds.language_spinner);
			helpCheck =(CheckBox)findViewById(ViewIds.help_check);
			List accountNumbers = new ArrayList<String>();
			
			//Creating dynamic list for default account number
			try
			{
				// The connection is closed right after the query, so building the list below needs
				// no open database.
				database.openReadable();
				queryRows = database.query("SELECT USERACS_FULLACNUM FROM LCODEPB_USERACS ORDER BY USERACS_ACTYPE,USERACS_FULLACNUM");
				database.close();
				currentSettings.clear();
				// On an empty result, size()-1 is -1 and the loop does not run, leaving the
				// account spinner with no rows.
				for(int i=0; i<=queryRows.size()-1;i++)
				{
					currentSettings = ((ContentValues)queryRows.get(i));
					accountNumbers.add(currentSettings.getAsString("USERACS_FULLACNUM"));
					// Each account number maps to its row index in the query's ORDER BY. That is
					// also the order of accountNumbers, which feeds the adapter, so the index equals the
					// spinner position. For a duplicate account number the last index wins.
					accountIndexMap.put(currentSettings.getAsString("USERACS_FULLACNUM"), i+"");
				}
				// Adapter rows follow accountNumbers one to one, which keeps accountIndexMap in
				// step with spinner positions.
				ArrayAdapter dataAdapter = new ArrayAdapter(activity,android.R.layout.simple_spinner_item, accountNumbers);
				dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				defaultAccountSpinner.setAdapter(dataAdapter);
			}catch(Exception e){
			}
			// Maps a stored transaction count to the spinner position that loadSettings selects:
			// value n goes to position n-1, so a stored "6" selects position 5. Counts outside "1"
			// to "25" give null, and parsing it ends loadSettings.
			tranCountIndexMap.put("1","0");
			tranCountIndexMap.put("2","1");
			tranCountIndexMap.put("3","2");
			tranCountIndexMap.put("4","3");
			tranCountIndexMap.put("5","4");
			tranCountIndexMap.put("6","5");
			tranCountIndexMap.put("7","6");
			tranCountIndexMap.put("8","7");
			tranCountIndexMap.put("9","8");
			tranCountIndexMap.put("10","9");
			tranCountIndexMap.put("11","10");
			tranCountIndexMap.put("12","11");
			tranCountIndexMap.put("13","12");
			tranCountIndexMap.put("14","13");
			tranCountIndexMap.put("15","14");
			tranCountIndexMap.put("16","15");
			tranCountIndexMap.put("17","16");
			tranCountIndexMap.put("18","17");
			tranCountIndexMap.put("19","18");
			tranCountIndexMap.put("20","19");
			tranCountIndexMap.put("21","20");
			tranCountIndexMap.put("22","21");
			tranCountIndexMap.put("23","22");
			tranCountIndexMap.put("24","23");
			tranCountIndexMap.put("25","24");
			// languageIndexMap and languageNameMap are inverses. For example Save turns position 3
			// into "Tamil", and loadSettings turns "Tamil" back into 3. Their positions match
			// languageNames, the font choice in LanguageAdapter and the branches in the Save
			// listener.
			languageIndexMap.put("English","0");
			languageIndexMap.put("Hindi","1");
			languageIndexMap.put("Kannada","2");
			languageIndexMap.put("Tamil","3");
			languageIndexMap.put("Telugu","4");
			languageIndexMap.put("Marathi","5");
			languageIndexMap.put("Malayalam","6");
			languageIndexMap.put("Assamese","7");
			languageIndexMap.put("Bengali","8");
			languageIndexMap.put("Gujarati","9");
			languageIndexMap.put("Oriya","10");
			languageIndexMap.put("Punjabi","11");
			// Save stores the sort position plus one, so stored "1" and "2" map back to positions
			// 0 and 1.
			dispOrderIndexMap.put("1","0");
			dispOrderIndexMap.put("2","1");
			languageNameMap.put("0","English");
			languageNameMap.put("1","Hindi");
			languageNameMap.put("2","Kannada");
			languageNameMap.put("3","Tamil");
			languageNameMap.put("4","Telugu");
			languageNameMap.put("5","Marathi");
			languageNameMap.put("6","Malayalam");
			languageNameMap.put("7","Assamese");
			languageNameMap.put("8","Bengali");
			languageNameMap.put("9","Gujarati");
			languageNameMap.put("10","Oriya");
			languageNameMap.put("11","Punjabi");
			// Must come after every map above is filled and the adapters are set, because
			// loadSettings reads them all.
			loadSettings();



			// Fires for every selection, including one made in code, such as the reset to position
			// 0 in showDeleteWarning.
			keepSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,int item, long id) {

					// Position 0 never raises the warning, so choosing No, which goes back to
					// position 0, does not reopen the dialog.
					if (getKeepSpinner(SettingMain.this).getSelectedItemPosition()!=0){
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// The dialog text is the selected item's toString, taken when the
								// posted Runnable runs.
								showDeleteWarning(getKeepSpinner(SettingMain.this).getSelectedItem().toString());

							}
						});
					}


				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}
			});

			// Save writes one settings row, applies the chosen language, and leaves for
			// MainActivity.
			saveButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// An exception at any step skips the later steps and the toast, and the catch
					// is empty; the finally block still closes the database.
					try {
						// Before save record delete all existing records
						SettingMain.getDatabase().openReadable();
						SettingMain.getDatabase().delete("LCODEPB_SETTINGS","");

						// The TNAME entry travels inside the values given to insert, which gets no
						// separate table argument.
						ContentValues ColValue = new ContentValues();
						ColValue.put("TNAME", "LCODEPB_SETTINGS");
						ColValue.put("SETTING_USER_ID", AppState.userId);
						// With an empty account list the selected item is null, and String.valueOf
						// stores the text "null". On the next load, accountIndexMap has no such
						// key, so the account spinner is left as it is.
						ColValue.put("SETTING_DEF_ACNUM", String.valueOf(defaultAccountSpinner.getSelectedItem()).trim());
						ColValue.put("SETTING_DISP_BAL",(showBalanceCheck.isChecked()? "1" : "0"));
						// Stored as position plus one, so 1 or 2; dispOrderIndexMap reverses this
						// on load.
						ColValue.put("SETTING_DISP_ORDER",getSortSpinner(SettingMain.this).getSelectedItemPosition()+1);
						// Stores the item's text, not its position; loadSettings maps it back
						// through tranCountIndexMap.
						ColValue.put("SETTING_TRANVIEW_COUNT", String.valueOf(tranCountSpinner.getSelectedItem()).trim());
						// The adapter's getItem returns only the position, so the English name is
						// taken from languageNameMap by that position.
						ColValue.put("SETTING_LANGUAGE", (String) languageNameMap.get(String.valueOf(languageSpinner.getSelectedItemPosition())));
						ColValue.put("SETTING_HELP", (helpCheck.isChecked()? "1" : "0"));
						// Stores the position itself, which loadSettings passes straight to
						// setSelection.
						ColValue.put("SETTING_KEEP", String.valueOf(getKeepSpinner(SettingMain.this).getSelectedItemPosition()));
						SettingMain.getDatabase().insert(ColValue);
						                                                         			
						// Called after the insert and before the finally block closes the
						// connection, so the database is still open for both calls.
						AppState.initSettings(SettingMain.getDatabase());
						AppState.purgeOldTransactions(SettingMain.getDatabase());
						
						// LocalNameAdapter reads this name to choose its sort labels.
						AppState.language = (String) languageNameMap.get(String.valueOf(languageSpinner.getSelectedItemPosition()));
						 if (helpCheck.isChecked())
		                    {
		                    	AppState.helpFlag="1";
		                    }
		                    else{
		                    	AppState.helpFlag="0";
		                    }
						
						// Each branch, the final else included, sets AppState.customTypeface, sets
						// the default Locale for the process, updates the application resources'
						// configuration, starts MainActivity and finishes this activity. The toast
						// below is therefore shown after finish has been requested.
						if(languageSpinner.getSelectedItemPosition()==1) {
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Devanagari.ttf");
							Locale locale = new Locale("hi","IN"); 

							// Locale.setDefault changes the default for the whole process;
							// updateConfiguration then applies the locale to the application's
							// resources.
							Locale.setDefault(locale); 

							    Configuration config = new Configuration(); 

							    config.locale = locale; 

							    context.getApplicationContext().getResources().updateConfiguration(config, null);
							    
							    
							Intent logIntent = new Intent(context, MainActivity.class);
				            	startActivity(logIntent);
				        		finish();
								    
						}
						else if(languageSpinner.getSelectedItemPosition()==2)
							{
								AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Kannada.ttf");
								Locale locale = new Locale("kn","IN"); 

								Locale.setDefault(locale); 

								    Configuration config = new Configuration(); 

								    config.locale = locale; 

								    context.getApplicationContext().getResources().updateConfiguration(config, null);
								    
								    
									Intent logIntent = new Intent(context, MainActivity.class);
					            	startActivity(logIntent);
					        		finish();
									    
							}
						else if(languageSpinner.getSelectedItemPosition()==3)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Tamil.ttf");
							Locale locale = new Locale("ta", "IN");

							Locale.setDefault(locale);

							Configuration config = new Configuration();

							config.locale = locale;

							context.getApplicationContext().getResources().updateConfiguration(config, null);
							

							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==4)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Telugu.ttf");
							Locale locale = new Locale("te", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==5)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Marathi.ttf");
							Locale locale = new Locale("mr", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==6)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Malayalam.ttf");
							Locale locale = new Locale("ml", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==7)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Assamese.ttf");
							Locale locale = new Locale("as", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==8)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Bengali.ttf");
							Locale locale = new Locale("bn", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else if(languageSpinner.getSelectedItemPosition()==9)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Gujarati.ttf");
							Locale locale = new Locale("gu", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						} else if(languageSpinner.getSelectedItemPosition()==10)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Oriya.ttf");
							Locale locale = new Locale("or", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}else if(languageSpinner.getSelectedItemPosition()==11)
						{
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Punjabi.ttf");
							Locale locale = new Locale("pa", "IN");
							Locale.setDefault(locale);
							Configuration config = new Configuration();
							config.locale = locale;
							context.getApplicationContext().getResources().updateConfiguration(config, null);
							Intent logIntent = new Intent(context, MainActivity.class);
							startActivity(logIntent);
							finish();

						}
						else{
							// Reached for position 0 and any position above 11.
							AppState.customTypeface = Typeface.createFromAsset(getAssets(), "fonts/Sansation-Regular.ttf");
							Locale locale = new Locale("en", "US");

							Locale.setDefault(locale);

							    Configuration config = new Configuration(); 

							    config.locale = locale; 

							    context.getApplicationContext().getResources().updateConfiguration(config, null);
							    
							    Intent logIntent = new Intent(context, MainActivity.class);
				            	startActivity(logIntent);
				        		finish();
							    
						}

						// Uses the activity as context. finish has already been called by this
						// point.
						Toast.makeText(activity, "Record Saved", Toast.LENGTH_SHORT).show();

					} catch (Exception e) {
					} finally {
						// Runs on success and on failure alike.
						SettingMain.getDatabase().close();
					}
				}
			});

			// Reset only changes the controls; nothing is written until Save, and the keep-records
			// spinner is not touched.
			resetButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					defaultAccountSpinner.setSelection(0);
					// Position 1 is the second sort entry, which Save would store as 2; it moves
					// the same view as sortSpinner.
					dispOrderSpinner.setSelection(1);
					// Position 5 is where a stored count of "6" is restored by tranCountIndexMap.
					tranCountSpinner.setSelection(5);
					showBalanceCheck.setChecked(true);
					languageSpinner.setSelection(0);
					helpCheck.setChecked(true);
				}
			});
		}catch(Exception e){
		}
	}

	/**
	 * Show a warning that data prior to the selected 'keep records' option will be deleted.
	 * Choosing "No" resets the option to the first entry.
	 *
	 * @param selectedOption the selected option
	 */
	public void showDeleteWarning(String selectedOption)
	{

		// Any exception while building or showing the dialog is dropped, and no warning appears.
		try
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingMain.this);

			// Non-cancelable, so the user must press Yes or No. Yes only dismisses the dialog and
			// keeps the choice for the next Save.
			alertDialogBuilder.setMessage("All Data Prior to " + selectedOption + " will be deleted. Do you want to continue?")
			.setTitle(activity.getString(LabelStrings.alert_title))
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					dialog.dismiss();
				}
			})
			.setNegativeButton("No",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int id) {
					// Selecting position 0 makes the spinner listener run again, and it skips
					// position 0.
					getKeepSpinner(SettingMain.this).setSelection(0);
				}
			});
			AlertDialog alrtDlg = alertDialogBuilder.create();
			alrtDlg.show();
		}
		catch(Exception e){}
	}

	/**
	 * Load settings from database and pre-fill the existing values
	 */
	public void loadSettings() {
		// Check to see if any settings exist
		try {
			// Only the first row is used. With no rows the controls keep their adapter defaults.
			database.openReadable();
			queryRows = database.query("SELECT * FROM LCODEPB_SETTINGS");
			database.close();
			currentSettings.clear();

			// clear() above empties whatever ContentValues the static field held before; the field
			// is then pointed at the first row.
			if(queryRows.size() > 0) {
				currentSettings = ((ContentValues)queryRows.get(0));
				// A stored account missing from accountIndexMap leaves the account spinner as it is,
				// and the later fields are still restored. Any other failure ends in the empty
				// catch, which skips every later field, so the order of these steps decides which
				// fields are still restored.
				String accountIndex = (String)accountIndexMap.get(currentSettings.getAsString("SETTING_DEF_ACNUM").trim());
				if (accountIndex != null) defaultAccountSpinner.setSelection(Integer.parseInt(accountIndex));
				// These two calls select on the same view, so the second only repeats the first.
				dispOrderSpinner.setSelection(Integer.parseInt((String)dispOrderIndexMap.get(currentSettings.getAsString("SETTING_DISP_ORDER").trim())));
				sortSpinner.setSelection(Integer.parseInt((String)dispOrderIndexMap.get(currentSettings.getAsString("SETTING_DISP_ORDER").trim())));

				// A count missing from tranCountIndexMap gives null, and Integer.parseInt then
				// throws, so the remaining fields are left as they are.
				tranCountSpinner.setSelection(Integer.parseInt((String)tranCountIndexMap.get(currentSettings.getAsString("SETTING_TRANVIEW_COUNT").trim())));
				// get returns the raw value; only "0" unchecks the box, and any other non-null
				// value checks it. A null value throws and ends loading.
				if(currentSettings.get("SETTING_DISP_BAL").equals("0"))
					showBalanceCheck.setChecked(false);
				else
					showBalanceCheck.setChecked(true);
				// The stored English name is looked up case-sensitively, so a name not in
				// languageIndexMap ends loading here.
				languageSpinner.setSelection(Integer.parseInt((String)languageIndexMap.get(currentSettings.getAsString("SETTING_LANGUAGE").trim())));
				if(currentSettings.get("SETTING_HELP").equals("0"))
					helpCheck.setChecked(false);
				else
					helpCheck.setChecked(true);
				// The stored keep-records value is the spinner position, as Save writes it. Set
				// without a later selection event, so opening the screen raises no delete warning.
				int selectedPos = Integer.parseInt(currentSettings.getAsString("SETTING_KEEP").trim());
				keepSpinner.setSelection(selectedPos, false);
			}
		}
		catch(Exception e) { }
	}


	/**
	 * Row view holder, stored in the row's tag so a recycled row skips findViewById.
	 */
	public static class LanguageHolder
	{
		public TextView label;


	}
	/**
	 * Builds each language row from languageNames and draws it in the font for that position.
	 */
	public class LanguageAdapter extends BaseAdapter {



		public LayoutInflater inflater;


		public LanguageAdapter(SettingMain ctx) {

			inflater =LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			// The row count follows the length of languageNames, so the font branches below must
			// cover the same positions.
			return getLanguageNames().length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position boxed as an Integer, so the spinner's selected item is a number
			// and not a name.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {

			LanguageHolder holder;

			// A new row is inflated only when none is passed in for reuse; otherwise the cached
			// holder is read from the tag.
			if (rowView == null)
			{
				rowView = inflater.inflate(
						LayoutIds.spinner_row,
						null);
				holder = new LanguageHolder();
				holder.label = (TextView) rowView.findViewById(ViewIds.row_label);

				rowView.setTag(holder);
			}

			else
			{
				holder = (LanguageHolder) rowView.getTag();
			}


			// The font is read from assets again on each call and stored in the activity's shared
			// typeface field. Position 0 and any position above 11 keep this default.
			typeface = Typeface.createFromAsset(getAssets(),"fonts/Sansation-Regular.ttf");
			
			if(position==1)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Devanagari.ttf");
			} else if(position==2)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Kannada.ttf");
			}else if(position==3)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Tamil.ttf");
			}else if(position==4)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Telugu.ttf");
			}else if(position==5)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Marathi.ttf");
			}else if(position==6)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Malayalam.ttf");
			}else if(position==7)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Assamese.ttf");
			}else if(position==8)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Bengali.ttf");
			}else if(position==9)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Gujarati.ttf");
			}else if(position==10)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Oriya.ttf");
			}else if(position==11)
			{
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Punjabi.ttf");
			}
			
			holder.label.setTypeface(typeface);
			// Concatenation with an empty string turns the array entry into the label text.
			holder.label.setText(""
					+ getLanguageNames()[position]);
			holder.label.setTextSize(16);
			return rowView;
		}
	}

	
	/**
	 * Row view holder for the sort-order spinner, cached in each row's tag.
	 */
	public static class LocalNameHolder
	{
		public TextView label;


	}
	/**
	 * Back always opens MainActivity and finishes this screen instead of the default back
	 * behavior.
	 */
	@Override
	public void onBackPressed() {

		Intent logIntent = new Intent(context, MainActivity.class);
		startActivity(logIntent);
		finish();
	}



	/**
	 * Shows the two sort-order rows, with labels and font chosen from AppState.language.
	 */
	public class LocalNameAdapter extends BaseAdapter {
		
		
		
		public LayoutInflater inflater;
	
		
		public LocalNameAdapter(SettingMain ctx) {
	
			inflater =LayoutInflater.from(ctx);
		}
	
		@Override
		public int getCount() {
			// Always two rows, the length of sortOrderLabels; every localized array has two
			// entries as well.
			return getSortOrderLabels().length;
		}
	
		@Override
		public Object getItem(int position) {
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View rowView, ViewGroup parent) {
	
			LocalNameHolder holder;
			
			if (rowView == null)
			{
				rowView = inflater.inflate(
						LayoutIds.spinner_row,
						null);
				holder = new LocalNameHolder();
				holder.label = (TextView) rowView.findViewById(ViewIds.row_label);
				
				rowView.setTag(holder);
			}
					
			else
			{
				holder = (LocalNameHolder) rowView.getTag();
			}
			
			// Compared without regard to case. AppState.language must not be null here, or getView
			// throws.
			if(AppState.language.equalsIgnoreCase("Hindi")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Devanagari.ttf");
				
				holder.label.setTypeface(typeface);
				holder.label.setText(""
					+ getHindiSortLabels()[position]);
			}else if(AppState.language.equalsIgnoreCase("Kannada")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Kannada.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
					+ getKannadaSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Tamil")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Tamil.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getTamilSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Telugu")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Telugu.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getTeluguSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Marathi")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Marathi.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getMarathiSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Malayalam")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Malayalam.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getMalayalamSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Assamese")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Assamese.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getAssameseSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Bengali")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Bengali.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getBengaliSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Gujarati")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Gujarati.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getGujaratiSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Oriya")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Oriya.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getOriyaSortLabels()[position]);
			}
			else if(AppState.language.equalsIgnoreCase("Punjabi")){
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Punjabi.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getPunjabiSortLabels()[position]);
			}
			else{
				// Any language name not matched above falls back to the English labels and the
				// default font.
				typeface = Typeface.createFromAsset(getAssets(),"fonts/Sansation-Regular.ttf");
				holder.label.setTypeface(typeface);
				holder.label.setText(""
						+ getSortOrderLabels()[position]);
			}
			
			// Text size is set on every call, so a recycled row gets it too.
			holder.label.setTextSize(16);
			return rowView;
		}
	}

	
	/**
	 * Hands this activity to SessionTracker on each resume, not only when it is first created.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SessionTracker.track(this);
	}
	

	/**
	 * This screen does no sync work; the override has an empty body.
	 */
	@Override
	public void performSync() {

	}
    
    /**
     * Static access to the instance field, used by the anonymous listeners and the dialog.
     */
    public static Spinner getKeepSpinner(
            SettingMain keepRecord) {
        return keepRecord.keepSpinner;
    }
    
    /**
     * Returns the instance stored by the latest onCreate.
     */
    public static DatabaseManager getDatabase() {
        return database;
    }
    
    public static String[] getLanguageNames() {
        return languageNames;
    }
    
    /**
     * Reads the typeface last written by either adapter's getView.
     */
    public static Typeface getTypeface(
            SettingMain settingMain) {
        return settingMain.typeface;
    }

    /**
     * Stores the typeface on the given instance and returns the same object.
     */
    public static Typeface setTypeface(
    		SettingMain settingMain,
            Typeface typeface) {
        settingMain.typeface = typeface;
        return typeface;

    }
    
    /**
     * Gives the same view as dispOrderSpinner.
     */
    public static Spinner getSortSpinner(SettingMain settingMain) {
		return settingMain.sortSpinner;
	}

    /**
     * Its length sets the row count of LocalNameAdapter, so every localized array must be at least
     * this long.
     */
    public static String[] getSortOrderLabels() {
		return sortOrderLabels;
	}
    public static String[] getHindiSortLabels() {
		return hindiSortLabels;
	}
    public static String[] getKannadaSortLabels() {
		return kannadaSortLabels;
	}
    public static String[] getTamilSortLabels() {
    		return tamilSortLabels;
    }
    public static String[] getTeluguSortLabels() {
		return teluguSortLabels;
	}
    public static String[] getMarathiSortLabels() {
		return marathiSortLabels;
	}
    public static String[] getMalayalamSortLabels() {
		return malayalamSortLabels;
	}
    public static String[] getAssameseSortLabels() {
		return assameseSortLabels;
	}
    public static String[] getBengaliSortLabels() {
		return bengaliSortLabels;
	}
    public static String[] getGujaratiSortLabels() {
		return gujaratiSortLabels;
	}
    public static String[] getOriyaSortLabels() {
		return oriyaSortLabels;
	}
    public static String[] getPunjabiSortLabels() {
		return punjabiSortLabels;
	}
}
