/*
 * Builds a feedback form with a subject spinner, a message field and OK and clear buttons. The
 * spinner shows three subject labels in the language named by AppConfig.language. The OK click
 * goes to Pview. performSync checks the message and sends it as a FEEDBACK service request, using
 * the 1-based spinner position as SUBJECT. On success it clears the form and shows a dialog whose
 * OK returns to MainActivity. onCreate must finish first, because performSync, the dialog and the
 * back handler all use the context, activity, subjectSpinner and messageField fields it sets.
 */
package com.cyrefen.mobilebank.account;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolin.ColorIds;
import com.jalnolin.DatabaseManager;
import com.jalnolin.AppConfig;
import com.jalnolin.LayoutIds;
import com.jalnolin.RequestParams;
import com.jalnolin.ServerRequest;
import com.jalnolin.SessionTracker;
import com.jalnolin.StringIds;
import com.jalnolin.SyncActivity;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.util.HashMap;

/**
 * Screen for sending feedback with a subject and a message.
 */
public class Feedback extends SyncActivity {

	public Context context;
	public Activity activity;
	public HashMap contentsMap = new HashMap(), extraMap = new HashMap(), bufferMap=new HashMap();
	/**
	 * Static, so every onCreate replaces the one instance shared by all Feedback screens.
	 */
	public static DatabaseManager dbHelper;
	public EditText messageField;
	public Spinner subjectSpinner;
	public Spinner spinner;
	public static ContentValues pendingValues = new ContentValues();
	/**
	 * Holds the font that LanguageAdapter.getView last loaded; it is set and read through the
	 * static accessors below.
	 */
	public Typeface typeface;

	/* subject labels per app language */
	public static final String[] englishSubjects = new String[]{"Suggestions", "Assistance", "Others"};
	public static final String[] hindiSubjects = new String[]{"सुझाव / परामर्श", "सहायता", "अन्य"};
	public static final String[] kannadaSubjects = new String[]{"ಸಲಹೆ", "ನೆರವು", "ಇತರ"};
	public static final String[] tamilSubjects = new String[]{"கருத்து", "உதவி", "மற்ற"};
	public static final String[] teluguSubjects = new String[]{"సలహాలు", "సహాయం", "ఇతరత్రా"};
	public static final String[] marathiSubjects = new String[]{"सूचना", "मदत", "इतर"};
	public static final String[] malayalamSubjects = new String[]{"\u0d28\u0d3f\u0d30\u0d4d\u0d26\u0d4d\u0d26\u0d47\u0d36\u0d02",
			"\u0d05\u0d38\u0d3f\u0d38\u0d4d\u0d31\u0d4d\u0d31\u0d7b\u0d38\u0d4d", "\u0d05\u0d24\u0d7c"};
	public static final String[] assameseSubjects = new String[]{"\u09aa\u09f0\u09be\u09ae\u09f0\u09cd\u09b6", "\u09b8\u09b9\u09be\u09df",
			"\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af"};
	public static final String[] bengaliSubjects = new String[]{"\u09aa\u09cd\u09b0\u09b8\u09cd\u09a4\u09be\u09ac\u09b8\u09ae\u09c2\u09b9",
			"\u09b8\u09b9\u09be\u09df\u09a4\u09be", "\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af"};
	public static final String[] gujaratiSubjects = new String[]{"સૂચનો", "સહાયતા", "અન્ય"};
	public static final String[] oriyaSubjects = new String[]{"\u0b2a\u0b30\u0b3e\u0b2e\u0b30\u0b4d\u0b36",
			"\u0b38\u0b39\u0b3e\u0b5f\u0b24\u0b3e", "\u0b05\u0b28\u0b4d\u0b5f"};
	public static final String[] punjabiSubjects = new String[]{"ਸੁਝਾਅ", "ਮਦਦ", "ਹੋਰ"};

	/**
	 * Its length sets the spinner's item count, so every other language array must have at least
	 * as many entries. Otherwise getView throws for the higher positions. The order also matters,
	 * because the position plus one is what gets sent as SUBJECT.
	 */
	public static String[] getEnglishSubjects(){
		return englishSubjects;
	}

	public static String[] getHindiSubjects(){
		return hindiSubjects;
	}

	public static String[] getKannadaSubjects(){
		return kannadaSubjects;
	}

	public static String[] getTamilSubjects(){
		return tamilSubjects;
	}

	public static String[] getTeluguSubjects(){
		return teluguSubjects;
	}

	public static String[] getMarathiSubjects(){
		return marathiSubjects;
	}

	public static String[] getMalayalamSubjects(){
		return malayalamSubjects;
	}

	public static String[] getAssameseSubjects(){
		return assameseSubjects;
	}

	public static String[] getBengaliSubjects(){
		return bengaliSubjects;
	}

	public static String[] getGujaratiSubjects(){
		return gujaratiSubjects;
	}

	public static String[] getOriyaSubjects(){
		return oriyaSubjects;
	}

	public static String[] getPunjabiSubjects(){
		return punjabiSubjects;
	}

	public static Typeface getTypeface(Feedback f){
		return f.typeface;
	}

	/**
	 * Returns the value just assigned, so a call can store and use the font in one expression.
	 */
	public static Typeface setTypeface(Feedback f, Typeface val){
		return (f.typeface = val);
	}

	/* Shows a message; OK returns to the main screen.
	 * @param ms - message text */
	public void showMessageAndExit(String ms){
		// The dialog can't be cancelled, so its OK button is the only way out of it. The fonts are
		// applied after show(), once the dialog's views exist. If the platform has no "alertTitle"
		// id, getIdentifier returns 0 and title is null. The setTypeface call then throws, and the
		// catch returns quietly with the dialog already on screen.
		try {
			// The builder is given the activity rather than the application context, because a
			// dialog needs an activity window.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(ms)
					.setTitle(context.getString(StringIds.dialogTitle))
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int id){
									Intent intent = new Intent(context, MainActivity.class);
									startActivity(intent);
									// Closing this screen keeps it from coming back when the user
									// presses back on the main screen.
									finish();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

			/* set custom font */
			int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
			TextView title = (TextView) alert.findViewById(titleId);
			title.setTypeface(AppConfig.customTypeface);
			TextView tv = (TextView) alert.findViewById(android.R.id.message);
			tv.setTypeface(AppConfig.customTypeface);
		}
		catch(Exception ex){
			return;
		}
	}

	/* return to main screen */
	@Override
	public void onBackPressed(){
		// Back always opens a fresh MainActivity and closes this screen, instead of using the
		// default back behaviour.
		Intent intent = new Intent(context, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle peristed){
		/* instantiating custom views */
		EditText messageView;
		TextView subjectLabel, messageLabel, messageText;
		Button okButton, clearButton;

		// Any failure here ends setup quietly, so fields assigned later, such as messageField, can
		// stay null.
		try {
			super.onCreate(peristed);
			setContentView(LayoutIds.feedback);
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(ColorIds.actionBarBackground)));
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
			getSupportActionBar().setCustomView(LayoutIds.actionBar);

			final TextView heading = (TextView) findViewById(ViewIds.actionBarTitle);
			if (heading != null){
				heading.setTextColor(getResources().getColor(ColorIds.actionBarText));
				heading.setText("FEEDBACK");
			}

			// The application context is kept for building intents and reading strings in the
			// dialog and back handlers.
			context = getApplicationContext();
			dbHelper = new DatabaseManager(context);

			activity = this;

			/* initialize spinner */
			spinner = (Spinner) findViewById(ViewIds.feedbackSubject);
			// The adapter is attached through spinner, but the selection is read and reset through
			// subjectSpinner. Both fields hold the same ViewIds.feedbackSubject view.
			LanguageAdapter adapter = new LanguageAdapter(Feedback.this);
			spinner.setAdapter(adapter);

			/* instantiating subject field */
			subjectSpinner = (Spinner) findViewById(ViewIds.feedbackSubject);

			/* instantiating text field for subject message */
			messageField = (EditText) findViewById(ViewIds.feedbackMessage);

			/* setting custom views */
			subjectLabel = (TextView) findViewById(ViewIds.feedbackSubjectLabel);
			messageLabel = (TextView) findViewById(ViewIds.feedbackMessageLabel);
			// This is the same view as messageField, looked up again here only to set its font.
			messageText = (TextView) findViewById(ViewIds.feedbackMessage);
			okButton = (Button) findViewById(ViewIds.feedbackOk);
			// clearButton's listener only resets the form.
			clearButton = (Button) findViewById(ViewIds.feedbackClear);
			subjectLabel.setTypeface(AppConfig.customTypeface);
			messageLabel.setTypeface(AppConfig.customTypeface);
			messageText.setTypeface(AppConfig.customTypeface);
			okButton.setTypeface(AppConfig.customTypeface);
			clearButton.setTypeface(AppConfig.customTypeface);

			/* OK button hands the click to Pview */
			okButton = (Button) findViewById(ViewIds.feedbackOk);
			okButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v1){
					Pview(v1);
				}
			});
			/* discard button resets the form */
			clearButton = (Button) findViewById(ViewIds.feedbackClear);
			clearButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v1){
					// Position 0 is the first subject label in each language array.
					subjectSpinner.setSelection(0);
					messageField.setText("");
				}
			});
			// Keeps the soft keyboard hidden when the screen opens, even though the message field
			// is there.
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		} catch (Exception err) {
			return;
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		SessionTracker.track(this);
	}

	@Override
	public void performSync(){
		try{
			// Only an exact empty string is rejected, so a message made only of spaces is still
			// sent.
			final String ms = messageField.getText().toString();
			if(ms.equals("")){
				showMessage(9, appContext.getString(StringIds.dialogTitle), appContext.getString(StringIds.feedbackEmpty));
				return;
			}
			// When this returns false, nothing is sent and the network-unavailable message below
			// is shown instead.
			if (initNetworkAndCerts()) {
				AppConfig.locationEnabled = true;
				RequestParams input = new RequestParams();
				ServerRequest request = new ServerRequest();
				request.setService("FEEDBACK");
				// The spinner position is zero-based but the sent value starts at 1. For example,
				// position 0 is sent as "1" and position 2 as "3".
				input.put("SUBJECT", String.valueOf(subjectSpinner.getSelectedItemPosition() + 1));
				input.put("MESSAGE", ms);
				request.send(input);
				if(request.hasError()){
					showMessage(9,"Error", request.getErrorMessage());
					// The form keeps the typed subject and message, so the user can send them again.
					return;
				}
				else{
					// The two UI-thread posts run in the order they were posted, so the form is
					// reset before the success dialog appears.
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							subjectSpinner.setSelection(0);
							messageField.setText("");
						}
					});
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run(){
							showMessageAndExit(appContext.getString(StringIds.feedbackSent));
						}
					});
					return;
				}
			}
			else{
				showMessage(9, appContext.getString(StringIds.dialogTitle), this.appContext.getString(StringIds.networkUnavailable));
				return;
			}
		}
		catch(Exception ex){
			// This also covers a null messageField or subjectSpinner left behind when onCreate's
			// setup failed.
			showMessage(9,"Error", "Device Access Error");
			return;
		}
	}

	/**
	 * Stored as the row view's tag, so a recycled row skips the findViewById lookup.
	 */
	public static class LabelHolder {
		public TextView label;
	}

	/**
	 * Builds each spinner row from the subject arrays, picking the array and its font from
	 * AppConfig.language on every getView call.
	 */
	public class LanguageAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public LanguageAdapter(Feedback feedback){
			inflater = LayoutInflater.from(feedback);
		}

		@Override
		public int getCount(){
			return getEnglishSubjects().length;
		}

		@Override
		public Object getItem(int i){
			// Returns the position itself, not the label, so getSelectedItem would yield an
			// Integer.
			return i;
		}

		@Override
		public long getItemId(int i){
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			LabelHolder holder;
			View v = convertView;

			if (v == null){
				// The row is inflated without a parent, and its label is looked up once and kept
				// in a new holder.
				v = inflater.inflate(LayoutIds.spinnerItem, null);
				holder = new LabelHolder();
				holder.label = (TextView) v.findViewById(ViewIds.spinnerItemText);
				v.setTag(holder);
			}
			else{
				holder = (LabelHolder)v.getTag();
			}

			// The language names are matched ignoring case, so "TAMIL" picks the Tamil font and
			// labels. A name that matches none of the branches, such as "French", falls through to
			// the English labels.
			if(AppConfig.language.equalsIgnoreCase("Hindi")){
				// Each branch loads its font from the assets again on every call, stores it in the
				// activity's typeface field, then reads it back to set on the label.
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Devanagari.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getHindiSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Kannada")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Kannada.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getKannadaSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Tamil")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Tamil.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getTamilSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Telugu")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Telugu.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getTeluguSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Marathi")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Marathi.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getMarathiSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Malayalam")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Malayalam.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getMalayalamSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Assamese")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Assamese.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getAssameseSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Bengali")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Bengali.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getBengaliSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Gujarati")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Gujarati.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getGujaratiSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Oriya")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Oriya.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getOriyaSubjects()[position]);
			}
			else if(AppConfig.language.equalsIgnoreCase("Punjabi")){
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Punjabi.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getPunjabiSubjects()[position]);
			}
			else{
				setTypeface(Feedback.this, Typeface.createFromAsset(getAssets(), "fonts/Sansation-Regular.ttf"));
				holder.label.setTypeface(getTypeface(Feedback.this));
				holder.label.setText("" + getEnglishSubjects()[position]);
			}
			// The size is in scaled pixels, the default unit of setTextSize(float).
			holder.label.setTextSize(16);

			return v;
		}
	}
}
