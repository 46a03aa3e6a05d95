package com.jalnolin;

/** Common type of the shape models (BaseShapeModel). */
public abstract class BaseShape {
}
