/*
 * Supplies list rows from HashMaps and chooses the row shape from the layout it was given. Any
 * layout other than ledgerTranRow fills three head and balance texts. ledgerTranRow fills five
 * columns, whose source keys depend on which marker key the row holds. Views are inflated once and
 * reused through convertView, and text() writes each TextView, turning null into empty text.
 */
package com.jalnolin;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the personal ledger. With a row layout (Ledger): one ledger head per row, LEADER_HEAD,
 * LEADER_BALANCE and LEADER_BALANCE_TYPE ("POSITIVE" for a net debit, shown Dr). Without (UserDefViewTran):
 * the header (HEAD1-HEAD5), closing and opening balance rows and the transactions (KEY DETAILS) of one head.
 */
public class LedgerAdapter extends BaseAdapter {
	public Context context;
	public int layout;
	public ArrayList items;

	public LedgerAdapter(Context context, int layout, ArrayList items) {
		this.context = context;
		this.layout = layout;
		this.items = items;
	}

	public LedgerAdapter(android.app.Activity activity, ArrayList items, Context context) {
		this(activity, LayoutIds.ledgerTranRow, items);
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
		View vi = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		HashMap row = (HashMap) items.get(position);
		// The choice compares layout ids, so one adapter class serves both the head list and the
		// transaction list.
		if (layout != LayoutIds.ledgerTranRow) {
			text(vi, ViewIds.listItemHead, row.get("LEADER_HEAD"));
			text(vi, ViewIds.listItemBalance, row.get("LEADER_BALANCE"));
			// Only the exact string POSITIVE gives Dr; any other value, including a missing one,
			// shows Cr.
			text(vi, ViewIds.listItemBalanceType, "POSITIVE".equals(row.get("LEADER_BALANCE_TYPE")) ? "Dr" : "Cr");
			return vi;
		}
		// Marker keys are tested in the order HEADER, CLOSEBAL, OPENBAL, so a row holding both
		// HEADER and CLOSEBAL renders as the header. A null column name leaves that cell empty;
		// balance rows, for example, put their label in the remarks column and leave date and
		// cheque blank.
		String[] cols;
		if (row.containsKey("HEADER")) {
			cols = new String[] {"HEAD1", "HEAD2", "HEAD3", "HEAD4", "HEAD5"};
		} else if (row.containsKey("CLOSEBAL")) {
			cols = new String[] {null, null, "CLOSEBAL", "CLOSEBAL_DBCR", "CLOSEBAL_VALUE"};
		} else if (row.containsKey("OPENBAL")) {
			cols = new String[] {null, null, "OPENBAL", "OPENBAL_DBCR", "OPENBAL_VALUE"};
		} else {
			cols = new String[] {"UDAT_TRANDT", null, "UDAT_REMARKS", "UDAT_DRCR", "UDAT_TRANAMT"};
		}
		int[] ids = {ViewIds.ledgerDateText, ViewIds.ledgerChqText, ViewIds.ledgerRemarksText, ViewIds.ledgerDrCrText, ViewIds.ledgerAmountText};
		for (int i = 0; i < ids.length; i++) {
			TextView tv = text(vi, ids[i], cols[i] == null ? "" : row.get(cols[i]));
			// Rows with KEY are normal weight, and header and balance rows without it are bold.
			// The typeface is set on every call because the view may be recycled from another kind
			// of row.
			tv.setTypeface(AppConfig.customTypeface, row.containsKey("KEY") ? Typeface.NORMAL : Typeface.BOLD);
		}
		return vi;
	}

	/**
	 * Finds the TextView by id in the row and writes the value's toString, or empty text for null.
	 * It returns the view so the caller can also style it.
	 */
	private static TextView text(View vi, int id, Object value) {
		TextView tv = (TextView) vi.findViewById(id);
		tv.setText(value == null ? "" : value.toString());
		return tv;
	}
}
