/* Stand-in for MPAndroidChart: a point (icon offset; accepted, not used). */
package com.github.mikephil.charting.utils;

public class MPPointF {
    public MPPointF(float x, float y) {}
}
