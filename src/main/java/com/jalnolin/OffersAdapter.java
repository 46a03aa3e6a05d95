/*
 * Binds each offer map's OFFER_TYPE and OFFER_URL strings to listItemHead and listItemUrl through
 * SimpleAdapter, in the given row layout.
 */
package com.jalnolin;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

/**
 * The offers (rows OFFER_TYPE, the description, and OFFER_URL) in the given row layout: listItemHead and
 * listItemUrl.
 */
public class OffersAdapter extends SimpleAdapter {
    public OffersAdapter(Context context, int layout, ArrayList rows) {
        super(context, rows, layout, new String[] {"OFFER_TYPE", "OFFER_URL"},
                new int[] {ViewIds.listItemHead, ViewIds.listItemUrl});
    }
}
