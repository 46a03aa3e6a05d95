/*
 * Renders NotificationItems into the caller's row layout, inflating a row only when none is
 * recycled. It writes the date through DateFormatter.formatDate and the message text into two
 * TextViews.
 */
package com.jalnolin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The stored notices (NotificationItem) in the given row layout: the date as dd-MM-yyyy and the message.
 */
public class NotificationAdapter extends ArrayAdapter<NotificationItem> {
    /**
     * The adapter keeps its own copy of the layout id so getView can inflate the custom row, which
     * must contain alertDateText and alertMessageText.
     */
    private final int layout;

    public NotificationAdapter(Context context, int layout, ArrayList items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        NotificationItem item = getItem(position);
        ((TextView) row.findViewById(ViewIds.alertDateText)).setText(DateFormatter.formatDate(item.getDate()));
        ((TextView) row.findViewById(ViewIds.alertMessageText)).setText(item.getMessage());
        return row;
    }
}
