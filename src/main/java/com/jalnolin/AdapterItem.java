/*
 * Base for the chart list rows: each subclass keeps its ChartData and builds its own view.
 */
package com.jalnolin;

import android.content.Context;
import android.view.View;

import com.github.mikephil.charting.data.ChartData;

/**
 * A row of the pie chart list (PieChartActivityListView): the chart data it shows, its view type and its view.
 */
public abstract class AdapterItem {
	public ChartData chartData;

	public AdapterItem(ChartData chartData) {
		this.chartData = chartData;
	}

	/**
	 * The number of distinct view types this item's views may take.
	 */
	public abstract int getViewTypeCount();

	public abstract View getView(int position, View convertView, Context context);
}
