/*
 * Inflates the given row layout when the list offers no view to reuse, then fills the label
 * through label() and the value as stored.
 */
package com.jalnolin;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Label/value rows (DetailItem) in the given row layout, which holds detailLabelText and detailValueText.
 */
public class DetailsListAdapter extends ArrayAdapter<DetailItem> {
    private final int layout;

    public DetailsListAdapter(Activity activity, int layout, ArrayList items) {
        super(activity, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            // Recycled rows skip inflation; both texts are overwritten below, so nothing from the
            // previous item remains.
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        DetailItem item = getItem(position);
        ((TextView) row.findViewById(ViewIds.detailLabelText)).setText(label(getContext(), item.getLabel()));
        ((TextView) row.findViewById(ViewIds.detailValueText)).setText(item.getValue());
        return row;
    }

    /** The text of the string resource named by a label key ("lblBranch"), or the key itself when there is none. */
    public static String label(Context context, String key) {
        // getIdentifier returns 0 when the app has no string of that name; the lookup is by name
        // at run time, so a renamed resource makes the row show the key instead of failing.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
