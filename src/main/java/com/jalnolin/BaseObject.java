package com.jalnolin;

/** Common type of the chart models (BaseChartModel). */
public abstract class BaseObject {
}
