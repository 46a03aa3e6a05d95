/*
 * Inflates dsbRequestRow for each request map, or reuses the recycled row. It fills a type heading
 * and a detail text built line by line from four optional keys.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Door-step banking requests, one per row: DSB_TYPE as the heading, then the date, account, amount (held
 * under DSB_STATUS) and number of leaves that the row has (empty ones left out).
 */
public class RequestListAdapter extends BaseAdapter {
	public Activity activity;
	public ArrayList items;

	public RequestListAdapter(Activity activity, ArrayList items, Context context) {
		this.activity = activity;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView != null ? convertView : LayoutInflater.from(activity).inflate(LayoutIds.dsbRequestRow, parent, false);
		HashMap row = (HashMap) items.get(position);
		// Each pair is a label and the map key it reads, and the order here is the display order.
		String[][] lines = {{"Date: ", "DSB_DATE"}, {"Account: ", "DSB_ACC_NUM"}, {"Amount: ", "DSB_STATUS"}, {"Leaves: ", "No_Of_Leaves"}};
		StringBuilder detail = new StringBuilder();
		for (String[] line : lines) {
			// Null or empty values are skipped, and newlines go only between kept lines. A row
			// with only DSB_DATE and No_Of_Leaves therefore shows two lines, Date then Leaves.
			// Only DSB_DATE goes through DateFormatter, and it is cast to String, so it must be
			// stored as text.
			if (row.get(line[1]) != null && !row.get(line[1]).equals("")) {
				detail.append(detail.length() > 0 ? "\n" : "").append(line[0]).append(line[1].equals("DSB_DATE") ? DateFormatter.formatDate((String) row.get(line[1])) : row.get(line[1]));
			}
		}
		((TextView) vi.findViewById(ViewIds.requestTypeText)).setText(row.get("DSB_TYPE") == null ? "" : row.get("DSB_TYPE").toString());
		((TextView) vi.findViewById(ViewIds.requestDetailText)).setText(detail);
		return vi;
	}
}
