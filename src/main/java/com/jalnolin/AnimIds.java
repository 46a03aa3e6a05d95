/*
 * Each constant copies the id of the anim resource of the same name from the app's R class.
 */
package com.jalnolin;

import com.jalnolin.ucombook.R;

/** Animations named by the app's code. */
public final class AnimIds {
    public static final int b = R.anim.b;
    public static final int blink = R.anim.blink;
    public static final int c = R.anim.c;
    public static final int lefttoright = R.anim.lefttoright;
    public static final int next_in = R.anim.next_in;
    public static final int next_out = R.anim.next_out;
    public static final int righttoleft = R.anim.righttoleft;

    /**
     * No instances are made; only the constants are used.
     */
    private AnimIds() {
    }
}
