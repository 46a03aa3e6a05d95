/* Stand-in for MPAndroidChart: the data of a pie chart, one data set. */
package com.github.mikephil.charting.data;

public class PieData extends ChartData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() { return dataSet; }
}
