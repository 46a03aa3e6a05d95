/*
 * Exercises small UI and value helpers in a themed Robolectric context: TintManager's tint lists
 * and tinted drawables, TypefaceCompat, LazySpannable's copy on first span over PrecomputedText,
 * and Pair's equality, hashing and text form. The context wraps the application in AppTheme, so
 * theme attributes resolve to the app's values. The tint expectations are read from those
 * attributes rather than written out.
 */
package com.jalnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.text.PrecomputedText;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;

import androidx.core.graphics.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.jalnolin.ucombook.R.style.AppTheme);

    @Test
    public void tintManagerTintsAppcompatDrawablesWithTheTheme() {
        TintManager tints = TintManager.getInstance();
        // Expected colours come from the same theme, so they follow any change to it.
        int accent = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorAccent);
        int highlight = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlHighlight);
        ColorStateList colored = tints.getTintList(context, DrawableIds.coloredButton);
        assertEquals(accent, colored.getDefaultColor());
        // For an enabled, pressed coloured button the highlight is expected to sit over the
        // accent; ColorUtils.compositeColors layers its first argument over its second.
        assertEquals(ColorUtils.compositeColors(highlight, accent), colored.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, 0));
        assertEquals(ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlNormal),
                tints.getTintList(context, DrawableIds.editText).getColorForState(new int[] {android.R.attr.state_enabled}, 0));

        // The divider drawable comes back with its alpha already set.
        assertEquals(41, tints.getDrawable(context, DrawableIds.listDivider).getAlpha());
        LayerDrawable stars = (LayerDrawable) tints.getDrawable(context, DrawableIds.ratingBarSmall);
        // The progress layer of the small rating bar is sized to the starSmall dimension and has a
        // colour filter set.
        assertEquals(context.getResources().getDimensionPixelSize(DimenIds.starSmall),
                stars.findDrawableByLayerId(android.R.id.progress).getIntrinsicWidth());
        assertNotNull(stars.findDrawableByLayerId(android.R.id.progress).getColorFilter());
        // windowBackground gets no tint, so getDrawableIfTinted returns null for it.
        assertNull(tints.getDrawableIfTinted(context, DrawableIds.windowBackground, true));
    }

    @Test
    public void typefaceCompatStylesAFontFromAssets() {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Sansation-Bold.ttf");
        // The requested italic style is applied to a font loaded from assets.
        assertEquals(Typeface.ITALIC, TypefaceCompat.create(context, font, Typeface.ITALIC).getStyle());
        // A null context is refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> TypefaceCompat.create(null, font, Typeface.BOLD));
        // An empty system font name yields null.
        assertNull(TypefaceCompat.createFromSystemName(""));
    }

    @Test
    public void lazySpannableCopiesPrecomputedTextOnFirstSpan() {
        PrecomputedText text = PrecomputedText.create("Balance", new PrecomputedText.Params.Builder(new TextPaint()).build());
        // Until a span is set, the delegate is the PrecomputedText itself.
        LazySpannable lazy = new LazySpannable(text);
        assertSame(text, lazy.getDelegate());
        StyleSpan bold = new StyleSpan(Typeface.BOLD);
        // The first span swaps the delegate for a copy, and the original text stays without spans.
        lazy.setSpan(bold, 0, 3, 0);
        assertNotSame(text, lazy.getDelegate());
        assertEquals(3, lazy.getSpanEnd(bold));
        assertEquals(0, text.getSpans(0, text.length(), StyleSpan.class).length);

        SpannableString shared = new SpannableString("Ledger");
        // A SpannableString is written to directly: the span lands on the caller's own object.
        new LazySpannable(shared).setSpan(bold, 0, 2, 0);
        assertEquals(2, shared.getSpanEnd(bold));
    }

    @Test
    public void pairComparesHashesAndPrintsBothValues() {
        // equals treats two null second values as equal.
        assertEquals(new Pair<>("a", null), new Pair<>("a", null));
        assertNotEquals(new Pair<>("a", 1), new Pair<>("a", 2));
        // With a null first value, the hash is just the second value's hash, 5.
        assertEquals(5, new Pair<>(null, 5).hashCode());
        // toString prints both values in parentheses, separated by a comma.
        assertEquals("(a, 1)", new Pair<>("a", 1).toString());
    }
}
