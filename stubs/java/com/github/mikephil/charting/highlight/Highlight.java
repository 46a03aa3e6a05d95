/* Stand-in for MPAndroidChart: a selected value of a chart. */
package com.github.mikephil.charting.highlight;

public class Highlight {
}
