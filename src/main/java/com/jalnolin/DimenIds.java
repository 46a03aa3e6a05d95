/*
 * Holds dimension resource ids as mutable statics, the last three read from the app's generated
 * R.dimen class.
 */
package com.jalnolin;

public abstract class DimenIds
{
    public static int DIMEN_ID_1=2131165541;
    public static int DIMEN_ID_2=2131165542;
    public static int DIMEN_ID_3=2131165544;
    public static int DIMEN_ID_4=2131165545;
    public static int DIMEN_ID_5=2131165546;

    public static int DIMEN_ID_6=2131165549;
    public static int DIMEN_ID_7=2131165552;
    public static int DIMEN_ID_8=2131165557;
    public static int DIMEN_ID_9=2131165561;
    public static int DIMEN_ID_10=2131165562;
    /**
     * These star sizes follow the generated R values, unlike the fixed numbers above.
     */
    public static int starLarge = com.jalnolin.ucombook.R.dimen.star_large;
    public static int starMedium = com.jalnolin.ucombook.R.dimen.star_medium;
    public static int starSmall = com.jalnolin.ucombook.R.dimen.star_small;

}
