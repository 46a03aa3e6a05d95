/*
 * Implements FontLoader by passing font-info and single-file sources straight to androidx's
 * TypefaceCompat. For a family of files it first chooses the closest file and then loads it
 * through createFromResourceFile.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.provider.FontsContractCompat;

/** The FontLoader TypefaceCompat uses: hands each source on to androidx's TypefaceCompat. */
public class DefaultFontLoader implements FontLoader {
    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style) {
        return androidx.core.graphics.TypefaceCompat.createFromFontInfo(context, cancellationSignal, fonts, style);
    }

    /** Loads the family's file nearest the style: weight 700 if bold, else 400, then the slant. */
    @Override
    public Typeface createFromFontFileEntry(Context context, FontFamilyFilesResourceEntry entry, Resources resources, int style) {
        FontFileResourceEntry best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (FontFileResourceEntry file : entry.getEntries()) {
            // A weight difference counts double, so any weight gap (at least 1, scoring 2)
            // outweighs a slant mismatch (1); for bold italic, a 700 upright file scores 1 and a
            // 600 italic file scores 200.
            int distance = Math.abs(file.getWeight() - ((style & Typeface.BOLD) != 0 ? 700 : 400)) * 2
                    + (file.isItalic() == ((style & Typeface.ITALIC) != 0) ? 0 : 1);
            // Strict less-than keeps the first of several equally close files.
            if (distance < bestDistance) {
                best = file;
                bestDistance = distance;
            }
        }
        // A family with no files gives null.
        return best == null ? null : createFromResourceFile(context, resources, best.getResourceId(), best.getFileName(), style);
    }

    @Override
    public Typeface createFromResourceFile(Context context, Resources resources, int resId, String path, int style) {
        return androidx.core.graphics.TypefaceCompat.createFromResourcesFontFile(context, resources, resId, path, style);
    }
}
