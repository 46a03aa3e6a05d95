/* Stand-in for MPAndroidChart: a pie chart view. It draws its data's slices as plain arcs and nothing more;
   its other settings are accepted and not used. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public class PieChart extends View {
    private PieData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) { this.data = data; invalidate(); }
    public PieData getData() { return data; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setUsePercentValues(boolean enabled) {}
    public void setExtraOffsets(float left, float top, float right, float bottom) {}
    public void setDragDecelerationFrictionCoef(float coef) {}
    public void setDrawHoleEnabled(boolean enabled) {}
    public void setHoleColor(int color) {}
    public void setTransparentCircleColor(int color) {}
    public void setTransparentCircleAlpha(int alpha) {}
    public void setHoleRadius(float percent) {}
    public void setTransparentCircleRadius(float percent) {}
    public void setDrawCenterText(boolean enabled) {}
    public void setRotationAngle(float angle) {}
    public void setRotationEnabled(boolean enabled) {}
    public void setHighlightPerTapEnabled(boolean enabled) {}
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {}
    public void animateY(int millis, Easing.EasingOption easing) {}
    public void setEntryLabelColor(int color) {}
    public void setEntryLabelTypeface(Typeface typeface) {}
    public void setEntryLabelTextSize(float size) {}

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) return;
        PieDataSet set = data.getDataSet();
        float total = 0, start = 0, size = Math.min(getWidth(), getHeight()) * 0.9f;
        for (int i = 0; i < set.getEntryCount(); i++) total += set.getEntryForIndex(i).getValue();
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = 360f * set.getEntryForIndex(i).getValue() / total;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
