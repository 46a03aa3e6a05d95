/* Stand-in for MPAndroidChart: the data behind a chart (value text settings accepted, not drawn). */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class ChartData {
    public void setValueFormatter(PercentFormatter formatter) {}
    public void setValueTextSize(float size) {}
    public void setValueTextColor(int color) {}
    public void setValueTypeface(Typeface typeface) {}
}
