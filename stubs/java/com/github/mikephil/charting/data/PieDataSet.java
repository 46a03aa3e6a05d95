/* Stand-in for MPAndroidChart: the slices of a pie and their colours (other settings accepted, not used). */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private List<Integer> colors;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries;
    }

    public void setDrawIcons(boolean draw) {}
    public void setSliceSpace(float space) {}
    public void setIconsOffset(MPPointF offset) {}
    public void setSelectionShift(float shift) {}
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public int getColor(int index) { return colors.get(index % colors.size()); }
    public int getEntryCount() { return entries.size(); }
    public PieEntry getEntryForIndex(int index) { return entries.get(index); }
}
