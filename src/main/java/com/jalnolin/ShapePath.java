/*
 * Extends Path with a reset that clears every earlier contour and moves the pen to a start point,
 * so later segments begin there.
 */
package com.jalnolin;

import android.graphics.Path;

/** A shape's outline: a Path begun at a start point (addArc is Path's own). */
public class ShapePath extends Path {
    /** Starts the outline anew at (startX, startY); the angles (its shadow's start and sweep) are not drawn. */
    public void reset(float startX, float startY, float startAngle, float sweepAngle) {
        reset();
        moveTo(startX, startY);
    }
}
