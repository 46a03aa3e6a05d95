/*
 * Empty abstract subclass of BaseObject that adds no fields or behavior.
 */
package com.jalnolin;

public abstract class BaseChartModel extends BaseObject {
   }
