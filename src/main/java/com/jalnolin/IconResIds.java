/*
 * Holds six static int icon resource IDs; the fields aren't final, so callers can reassign them.
 */
package com.jalnolin;

public abstract class IconResIds {
	public static int icon1 = 2130837507;
	public static int icon2 = 2130837508;
	public static int icon3 = 2130837509;
	public static int icon4 = 2130837510;
	public static int icon5 = 2130837511;
	public static int icon6 = 2130837512;
}
