/*
 * Three static int view resource IDs, named by position and left non-final.
 */
package com.jalnolin;

public abstract class ViewResIds {
	public static int viewFirst = 2131296601;
	public static int viewSecond = 2131296989;
	public static int viewThird = 2131297194;
}
