/*
 * Models immutable left, top, right and bottom inset values with value equality and converts them
 * to and from the platform's Rect and Insets types. Every factory goes through of, which hands
 * back the shared EMPTY instance when all four sides are zero, so zero insets are not allocated
 * again.
 */
package com.jalnolin;

import android.graphics.Insets;
import android.graphics.Rect;

public final class EdgeInsets
{
    public static final EdgeInsets EMPTY = new EdgeInsets(0, 0, 0, 0);
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value on each side separately: (10,0,5,0) and (4,8,5,0) give (10,8,5,0).
     */
    public static EdgeInsets max(EdgeInsets a, EdgeInsets b) {
        return EdgeInsets.of(
                Math.max(a.left, b.left),
                Math.max(a.top, b.top),
                Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom)
        );
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        } else {
            return new EdgeInsets(left, top, right, bottom);
        }
    }

    /**
     * Copies the rectangle's four fields straight into the sides, so right and bottom are used as
     * inset amounts, not as coordinates.
     */
    public static EdgeInsets fromRect(Rect r) {
        return EdgeInsets.of(r.left, r.top, r.right, r.bottom);
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return EdgeInsets.of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toPlatformInsets() {
        return InsetsFactory.create(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, not just instanceof.
        if (o == null || getClass() != o.getClass()) return false;
        EdgeInsets insets = (EdgeInsets) o;
        return bottom == insets.bottom
                && left == insets.left
                && right == insets.right
                && top == insets.top;
    }

    @Override
    public int hashCode() {
        // Folds the sides in left, top, right, bottom order with multiplier 31; insets (1,2,3,4)
        // hash to 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{"
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }

    public abstract static class InsetsFactory {

        /**
         * Single place where platform Insets are built; toPlatformInsets goes through it.
         */
        public static Insets create(int left, int top, int right, int bottom) {
            return Insets.of(left, top, right, bottom);
        }
    }
}
