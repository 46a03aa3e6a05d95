/*
 * Shows each holiday map as one line of Android's simple list item, with its NAME value as the
 * text, bold when the map holds KEY.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/** The holidays of the month shown (NAME), the row with KEY HEADER in bold as the list's heading. */
public class HolidayListAdapter extends ArrayAdapter {
	public HolidayListAdapter(Activity activity, ArrayList items, Context context) {
		super(activity, android.R.layout.simple_list_item_1, items);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The base ArrayAdapter inflates or reuses the built-in row, which is a single TextView,
		// so the cast holds.
		TextView vi = (TextView) super.getView(position, convertView, parent);
		HashMap row = (HashMap) getItem(position);
		vi.setText((CharSequence) row.get("NAME"));
		// The typeface is set both ways because a recycled row may still be bold from an earlier
		// heading.
		vi.setTypeface(null, row.containsKey("KEY") ? Typeface.BOLD : Typeface.NORMAL);
		return vi;
	}
}
