/*
 * Adds no behaviour of its own and passes the activity, row layout and ProfileItem list straight
 * to DetailsListAdapter's constructor.
 */
package com.jalnolin;

import android.app.Activity;

import java.util.ArrayList;

/** The user profile's rows: a DetailsListAdapter over ProfileItems. */
public class ProfileAdapter extends DetailsListAdapter {
    public ProfileAdapter(Activity activity, int layout, ArrayList<ProfileItem> items) {
        super(activity, layout, items);
    }
}
