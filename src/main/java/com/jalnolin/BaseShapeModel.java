/*
 * Empty abstract subclass of BaseShape that adds no fields or behavior.
 */
package com.jalnolin;

public abstract class BaseShapeModel extends BaseShape{
}
