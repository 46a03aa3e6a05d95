/* Stand-in for MPAndroidChart: a chart's description text (not served here; never drawn). */
package com.github.mikephil.charting.components;

public class Description {
    public void setEnabled(boolean enabled) {}
}
