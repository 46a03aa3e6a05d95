/* Stand-in for MPAndroidChart: a chart's legend (not served here; its settings are accepted and not drawn). */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendVerticalAlignment { TOP }
    public enum LegendHorizontalAlignment { RIGHT }
    public enum LegendOrientation { VERTICAL }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {}
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {}
    public void setOrientation(LegendOrientation orientation) {}
    public void setDrawInside(boolean inside) {}
    public void setXEntrySpace(float space) {}
    public void setYEntrySpace(float space) {}
    public void setYOffset(float offset) {}
}
