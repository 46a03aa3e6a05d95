/*
 * Builds an AlertDialog holding two spinners side by side. One lists the months in US English with
 * the current month preselected, and the other lists five years starting with the current one. OK
 * starts PieChartActivityListView with the chosen values, and CANCEL only dismisses the dialog.
 */
package com.jalnolin;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalnolin.chart.PieChartActivityListView;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a month and a year (this year and the four before it) and opens the ledger pie charts for them:
 * PieChartActivityListView with the extras "MONTH" (0-based) and "YEAR", both as text.
 */
public class PieGraphDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Calendar today = Calendar.getInstance();
		String[] years = new String[5];
		// If the current year is Y, the list runs from Y down to Y-4, and position 0 is selected
		// by default.
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(today.get(Calendar.YEAR) - i);
		}
		// getMonths can return a thirteenth, empty entry for calendars that have one, so copyOf
		// keeps only twelve and spinner positions match Calendar.MONTH 0-11.
		final Spinner month = spinner(Arrays.copyOf(DateFormatSymbols.getInstance(Locale.US).getMonths(), 12));
		final Spinner year = spinner(years);
		month.setSelection(today.get(Calendar.MONTH));
		LinearLayout layout = new LinearLayout(requireActivity());
		// Width -2 is WRAP_CONTENT, but with width 0 the weights 3 and 2 give the month spinner
		// three fifths of the row.
		layout.addView(month, new LinearLayout.LayoutParams(0, -2, 3));
		layout.addView(year, new LinearLayout.LayoutParams(0, -2, 2));
		return new AlertDialog.Builder(requireActivity()).setTitle("Pie Chart").setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(requireActivity(), PieChartActivityListView.class);
						// MONTH is the 0-based position, so March sends "2"; YEAR is the selected
						// label text.
						intent.putExtra("MONTH", String.valueOf(month.getSelectedItemPosition()));
						intent.putExtra("YEAR", String.valueOf(year.getSelectedItem()));
						startActivity(intent);
					}
				}).setNegativeButton("CANCEL", null).create();
	}

	/**
	 * Makes a spinner over the given strings using the platform's simple item and dropdown
	 * layouts.
	 */
	private Spinner spinner(String[] items) {
		Spinner spinner = new Spinner(requireActivity());
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(requireActivity(), android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		return spinner;
	}
}
