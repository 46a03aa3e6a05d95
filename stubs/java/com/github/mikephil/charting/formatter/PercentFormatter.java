/* Stand-in for MPAndroidChart: shows values as percent (values are not drawn here). */
package com.github.mikephil.charting.formatter;

public class PercentFormatter {
}
