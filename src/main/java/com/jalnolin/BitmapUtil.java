/*
 * Builds a grey unselected icon and a full-colour selected icon from one source bitmap. Both
 * methods return new bitmaps and leave the source untouched.
 */
package com.jalnolin;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/** The two states of a tab icon, each a new bitmap (the caller recycles the source). */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** An unselected tab's icon: the source in grey, half faded. */
    public static Bitmap createNormalIcon(Resources res, Bitmap source) {
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 keeps each pixel's brightness and drops its colour.
        grey.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(grey));
        // An alpha of 128 out of 255 draws the source at about half opacity onto the empty,
        // transparent bitmap.
        paint.setAlpha(128);
        Bitmap icon = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(icon).drawBitmap(source, 0, 0, paint);
        return icon;
    }

    /** A selected tab's icon: the source in its own colours. */
    public static Bitmap createSelectedIcon(Resources res, Bitmap source) {
        // Passing false makes the copy immutable.
        return source.copy(Bitmap.Config.ARGB_8888, false);
    }
}
