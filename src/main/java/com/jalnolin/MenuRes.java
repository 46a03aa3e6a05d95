/*
 * Gives the app's code one named id for the main options menu resource.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Menus named by the app's code. */
public final class MenuRes {
    public static final int main = R.menu.main;

    private MenuRes() {
    }
}
