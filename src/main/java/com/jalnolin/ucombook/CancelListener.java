/*
 * Handles the customer dialog's "No" button; its onClick does nothing, so the dialog simply closes
 * without registering.
 */
package com.jalnolin.ucombook;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnClickListener 
{

	public final CustomerSelectionDialog dialog;
	public CancelListener(CustomerSelectionDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
    }

}
