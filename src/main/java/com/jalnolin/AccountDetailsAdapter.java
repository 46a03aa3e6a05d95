/*
 * Reuses TransactionAdapter's row and then replaces the name text with its string resource.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of one account's details (KEY, NAME, BALANCE, UNFORMAT_BAL, SUBDTLFLG): TransactionAdapter's
 * account rows, with the NAME label key ("lblAccNum") shown as its string resource.
 */
public class AccountDetailsAdapter extends TransactionAdapter {
    public AccountDetailsAdapter(Activity a, ArrayList d, Context context) {
        super(a, d, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = super.getView(position, convertView, parent);
        // A row layout without accountNameText gives null, and the row is then returned exactly as
        // TransactionAdapter built it.
        TextView name = vi == null ? null : (TextView) vi.findViewById(ViewIds.accountNameText);
        if (name != null) {
            // DetailsListAdapter.label falls back to the key itself when no string resource has
            // that name.
            name.setText(DetailsListAdapter.label(context, (String) ((HashMap) items.get(position)).get("NAME")));
        }
        return vi;
    }
}
