/* Stand-in for MPAndroidChart: one chart value. */
package com.github.mikephil.charting.data;

public class Entry {
}
