/*
 * Binds one pie chart row for a list adapter. The constructor stores the chart data. getView
 * inflates or recycles a row, titles it by position and applies fixed chart and legend styling,
 * then attaches the data and starts a Y animation. Row views are reused through a ViewHolder kept
 * in the view's tag, so every bind reconfigures the whole chart. The item registers itself as the
 * chart's selection listener, but both callbacks do nothing.
 */
package com.jalnolin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChartItem extends AdapterItem
		implements OnChartValueSelectedListener {
	public Typeface typeface;

	public PieChartItem(ChartData chartData, Context context) {
		super(chartData);
		typeface = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
	}

	@Override
	public int getViewTypeCount() {
		// Serves as this item's view type id for the hosting adapter, which reads it in
		// getItemViewType; it must stay below that adapter's type count of 3.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, Context context) {
		PieChartItem.ViewHolder holder;
		// Inflation and the two findViewById lookups happen only for a new row; a recycled row
		// recovers its holder from the tag set below.
		if (convertView == null) {
			holder = new PieChartItem.ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(LayoutIds.list_item_piechart, null);
			holder.chart = ((PieChart) convertView.findViewById(ViewIds.pie_chart));
			holder.title =
					((TextView) convertView.findViewById(ViewIds.chart_title));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Titles depend on list position, not on the data: the activity puts the debit chart at
		// position 0 and the credit chart at position 1.
		if (position == 0) {
			holder.title.setText("Expense Analysis");
		} else {
			holder.title.setText("Income Analysis");
		}
		holder.title.setTypeface(AppState.customTypeface);
		holder.chart.setUsePercentValues(true);
		holder.chart.getDescription()
				.setEnabled(false);
		holder.chart.setExtraOffsets(5.0F, 10.0F, 5.0F, 5.0F);
		holder.chart.setDragDecelerationFrictionCoef(0.95F);
		holder.chart.setDrawHoleEnabled(false);
		holder.chart.setHoleColor(Color.rgb(235, 235, 235));
		holder.chart.setTransparentCircleColor(-16777216);
		holder.chart.setTransparentCircleAlpha(110);
		holder.chart.setHoleRadius(50.0F);
		holder.chart.setTransparentCircleRadius(61.0F);
		holder.chart.setDrawCenterText(false);
		holder.chart.setRotationAngle(0.0F);
		holder.chart.setRotationEnabled(true);
		holder.chart.setHighlightPerTapEnabled(true);
		holder.chart.setOnChartValueSelectedListener(this);
		// This runs on every bind, so the 1400 ms animation replays whenever a row is rebound, for
		// example after scrolling back.
		holder.chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		holder.chart.setData((PieData) chartData);
		Legend legend = holder.chart.getLegend();
		legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
		legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
		legend.setOrientation(Legend.LegendOrientation.VERTICAL);
		legend.setDrawInside(false);
		legend.setXEntrySpace(7.0F);
		legend.setYEntrySpace(0.0F);
		legend.setYOffset(0.0F);
		holder.chart.setEntryLabelColor(-16777216);
		holder.chart.setEntryLabelTypeface(AppState.customTypeface);
		holder.chart.setEntryLabelTextSize(12.0F);
		return convertView;
	}

	@Override
	public void onValueSelected(Entry entry, Highlight highlight) {
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Caches the chart and title views of one inflated row so rebinds skip findViewById.
	 */
	public static class ViewHolder {
		public PieChart chart;
		public TextView title;
	}
}
