/*
 * Defines three ways to build a Typeface, one per kind of font source: provider font info, a
 * family of resource files, or a single resource file. style carries Typeface's bold and italic
 * bits.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.provider.FontsContractCompat;

/** How TypefaceCompat makes a typeface from each kind of font source. */
public interface FontLoader {
    Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal, FontsContractCompat.FontInfo[] fonts, int style);

    Typeface createFromFontFileEntry(Context context, FontResourcesParserCompat.FontFamilyFilesResourceEntry entry, Resources resources, int style);

    Typeface createFromResourceFile(Context context, Resources resources, int resId, String path, int style);
}
