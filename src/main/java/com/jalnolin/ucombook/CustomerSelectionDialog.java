/*
 * Builds the non-cancelable single-choice "Select Customer" dialog from prepared labels. As a
 * Runnable it is posted to the UI thread, and its buttons use ConfirmListener and CancelListener.
 */
package com.jalnolin.ucombook;

import android.app.AlertDialog;

public class CustomerSelectionDialog implements Runnable 
{

	public final RegisterScreen outer;
	public final CharSequence choices[];
	public CustomerSelectionDialog(RegisterScreen outer, CharSequence choices[]) {
		this.outer = outer;
		this.choices = choices;
	}

	   @Override
	   public void run()
		{
			// Row 0 is preselected when any ids exist; -1 leaves no row checked.
			int checked = outer.customerIds.size() > 0 ? 0 : -1;
			new AlertDialog.Builder(RegisterScreen.currentActivity)
			.setCancelable(false)
			.setSingleChoiceItems(choices, checked,
			null).setTitle("Select Customer")
			.setPositiveButton("Yes", new ConfirmListener(this))
			.setNegativeButton("No", new CancelListener(this)).show();
		}
}
