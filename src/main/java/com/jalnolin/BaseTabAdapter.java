package com.jalnolin;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * androidx FragmentPagerAdapter under the name the app's tab pages extend.
 */
public abstract class BaseTabAdapter extends FragmentPagerAdapter {
    public BaseTabAdapter(FragmentManager fm) {
        super(fm);
    }
}
