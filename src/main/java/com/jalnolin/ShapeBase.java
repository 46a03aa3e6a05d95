package com.jalnolin;

/** Draws one corner of a shape into its outline (CornerShapeDrawer rounds it). */
public abstract class ShapeBase {
    /** angle: the corner's angle in degrees; interpolation: 0..1 of the full size; radius: the size. */
    public abstract void drawShape(ShapePath shapePath, float angle, float interpolation, float radius);
}
