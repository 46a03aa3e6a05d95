/*
 * Handles the customer dialog's "Yes" button. It reads the checked row, stores the chosen customer
 * id and the typed mobile number in AppConfig, and then starts the screen's registration task.
 */
package com.jalnolin.ucombook;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.jalnolin.AppConfig;

public class ConfirmListener implements DialogInterface.OnClickListener 
{

	public final CustomerSelectionDialog dialog;
	public ConfirmListener(CustomerSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog alertDialog = (AlertDialog) dialog;
		ListView listView = alertDialog.getListView();
		int selectedPosition = listView.getCheckedItemPosition();
		// Each label such as "Alpha-C12" maps to the id "C12". Splitting on "-" keeps only the
		// text before the id's first dash, so "C12-01" becomes "C12".
		AppConfig.userId = this.dialog.outer.customerIds.get(this.dialog.choices[selectedPosition]).toString().split("-")[0];
        AppConfig.typedMobileNumber = RegisterScreen.getMobileInput(this.dialog.outer).getText().toString();
        AppConfig.registeredMobileNumber = RegisterScreen.getMobileInput(this.dialog.outer).getText().toString();
        this.dialog.outer.startRegistrationTask();		
	}
}
