/*
 * Twelve static int string resource IDs, named by ordinal position and left non-final.
 */
package com.jalnolin;

public abstract class StringResIds {
	public static int stringFirst = 2131820846;
	public static int stringSecond = 2131821129;
	public static int stringThird = 2131821136;
	public static int stringFourth = 2131821149;
	public static int stringFifth = 2131821157;
	public static int stringSixth = 2131821175;
	/**
	 * Field order doesn't follow numeric order: stringSeventh holds a smaller value than
	 * stringSixth.
	 */
	public static int stringSeventh = 2131821171;
	public static int stringEighth = 2131821176;
	public static int stringNinth = 2131821177;
	public static int stringTenth = 2131821180;
	public static int stringEleventh = 2131821184;
	public static int stringTwelfth = 2131821225;
}
