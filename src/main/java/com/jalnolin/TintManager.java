/*
 * Lazily creates one TintManager whose manager field points at the shared DrawableResourceManager,
 * and registers hooks on that manager that tint built-in drawables from the current theme's
 * attributes. The hooks sort resource ids into fixed groups. Some ids get a color filter, some get
 * a ColorStateList, layered seek and rating bars get each layer tinted separately, and a few ids
 * are built from scratch as layered drawables. The instance methods are synchronized wrappers that
 * forward to the manager. getInstance calls install on first use, so the hooks are registered
 * before a caller of getInstance receives the instance.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

public final class TintManager {
    public static TintManager instance;
    public DrawableResourceManager manager;
    /**
     * SRC_IN keeps the drawable's own alpha shape and replaces its colour with the tint colour.
     */
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * This method and install both lock the class, so the null check and the creation cannot
     * interleave between threads.
     */
    public static synchronized TintManager getInstance() {
        if (instance == null) {
            install();
        }
        return instance;
    }

    /**
     * Instance methods lock this object, which is a different monitor from the class lock used by
     * the static methods.
     */
    public synchronized void clearCaches(final Context context) {
        this.manager.clearCaches(context);
    }

    public synchronized ColorStateList getTintList(final Context context, final int resId) {
        return this.manager.getTintList(context, resId);
    }

    public static PorterDuff.Mode getDefaultTintMode() {
        return TintManager.DEFAULT_TINT_MODE;
    }

    public static synchronized void install() {
        // The second null check means a direct or repeated call to install never replaces an
        // instance that already exists, or its hooks.
        if (TintManager.instance == null) {
            (TintManager.instance = new TintManager()).manager = DrawableResourceManager.getInstance();
            // Hooks that tint the built-in drawables with the current theme's colors
            TintManager.instance.manager.setHooks(new DrawableResourceManager.ResourceHooks() {
                // Each group is a plain id list searched by containsId. The order of the checks in
                // each hook method decides which rule wins when an id matches more than one of
                // them.
                public final int[] fillGroup;
                public final int[] neutralGroup;
                public final int[] accentGroup;
                public final int[] multiplyGroup;
                public final int[] switchGroup;
                public final int[] buttonGroup;
                
                {
                    // This instance initialiser runs once, when the anonymous hooks object is
                    // created, so the final arrays are filled before any hook method can run.
                    this.fillGroup = new int[] { DrawableIds.searchFieldDefault, DrawableIds.textFieldDefault, DrawableIds.sharePackBackground };
                    this.neutralGroup = new int[] { DrawableIds.commitSearchIcon, DrawableIds.seekBarTickMark, DrawableIds.shareIcon, DrawableIds.copyIcon, DrawableIds.cutIcon, DrawableIds.selectAllIcon, DrawableIds.pasteIcon };
                    this.accentGroup = new int[] { DrawableIds.textFieldActivated, DrawableIds.searchFieldActivated, DrawableIds.contextBarBackgroundTopAlpha, DrawableIds.textCursor, DrawableIds.selectHandleLeft, DrawableIds.selectHandleMiddle, DrawableIds.selectHandleRight };
                    this.multiplyGroup = new int[] { DrawableIds.popupBackground, DrawableIds.contextBarBackgroundInternal, DrawableIds.hardKeyMenuPanel };
                    this.switchGroup = new int[] { DrawableIds.tabIndicator, DrawableIds.searchField };
                    this.buttonGroup = new int[] { DrawableIds.checkButton, DrawableIds.radioButton, DrawableIds.checkButtonAnimated, DrawableIds.radioButtonAnimated };
                }
                
                // Only the switch thumb gets MULTIPLY. Every other id gets null, meaning this hook
                // sets no mode for it.
                @Override
                public PorterDuff.Mode getTintModeForDrawableRes(final int i) {
                    if (i == DrawableIds.switchThumb) {
                        return PorterDuff.Mode.MULTIPLY;
                    }
                    return null;
                }
                
                @Override
                public Drawable createDrawable(final DrawableResourceManager resourceManager, final Context context, final int resId) {
                    // Stacks the internal context-bar background under the alpha top layer,
                    // fetching both through resourceManager.getDrawable. Ids not listed here
                    // return null, so nothing is created for them.
                    if (resId == DrawableIds.contextBarBackgroundTop) {
                        return new LayerDrawable(new Drawable[] { resourceManager.getDrawable(context, DrawableIds.contextBarBackgroundInternal), resourceManager.getDrawable(context, DrawableIds.contextBarBackgroundTopAlpha) });
                    }
                    if (resId == DrawableIds.ratingBar) {
                        return this.createTiledLayerDrawable(resourceManager, context, DimenIds.starLarge);
                    }
                    if (resId == DrawableIds.ratingBarIndicator) {
                        return this.createTiledLayerDrawable(resourceManager, context, DimenIds.starMedium);
                    }
                    if (resId == DrawableIds.ratingBarSmall) {
                        return this.createTiledLayerDrawable(resourceManager, context, DimenIds.starSmall);
                    }
                    return null;
                }
                
                // Picks a theme colour attribute, and for one group the mode as well, by checking
                // in this order: fill, accent, multiply, list divider, dialog background. The
                // first match wins. tint only works as a 0/1 flag, and with no match the drawable
                // is left untouched and false is returned.
                @Override
                public boolean tintDrawableUsingColorFilter(final Context context, final int resId, final Drawable drawable) {
                    PorterDuff.Mode defaultTintMode = TintManager.getDefaultTintMode();
                    int colorAttr = 0;
                    int tint = 0;
                    int alpha = -1;
                    if (this.containsId(this.fillGroup, resId)) {
                        colorAttr = AttrIds.colorControlNormal;
                        tint = 1;
                    }
                    else if (this.containsId(this.accentGroup, resId)) {
                        colorAttr = AttrIds.colorControlActivated;
                        tint = 1;
                    }
                    else if (this.containsId(this.multiplyGroup, resId)) {
                        defaultTintMode = PorterDuff.Mode.MULTIPLY;
                        tint = 1;
                        colorAttr = android.R.attr.colorBackground;
                    }
                    else if (resId == DrawableIds.listDivider) {
                        colorAttr = android.R.attr.colorForeground;
                        tint = 1;
                        // Math.round(40.8f) is 41, which is about 16% of the full alpha of 255.
                        alpha = Math.round(40.8f);
                    }
                    else if (resId == DrawableIds.dialogBackground) {
                        colorAttr = android.R.attr.colorBackground;
                        tint = 1;
                    }
                    if (tint != 0) {
                        // mutate gives this drawable its own state, so the filter and alpha do not
                        // spread to other drawables loaded from the same resource.
                        final Drawable mutate = drawable.mutate();
                        mutate.setColorFilter(getTintFilter(ThemeColorUtils.getThemeAttrColor(context, colorAttr), defaultTintMode));
                        // -1 is a sentinel meaning leave the drawable's alpha unchanged. Only the
                        // list divider sets a real value.
                        if (alpha == -1) {
                            return true;
                        }
                        mutate.setAlpha(alpha);
                        return true;
                    }
                    else {
                        return false;
                    }
                }
                
                // Linear scan that returns on the first equal id. An empty array returns false.
                public final boolean containsId(final int[] array, final int n) {
                    for (int length = array.length, i = 0; i < length; ++i) {
                        if (array[i] == n) {
                            return true;
                        }
                    }
                    return false;
                }
                
                // Builds a three-layer rating drawable from the star and half-star images at a
                // square size of dimenId pixels. A star that is already a BitmapDrawable of
                // exactly that size is reused as the background layer, with a new BitmapDrawable
                // sharing its bitmap as the progress layer. Otherwise the star is drawn into a new
                // ARGB_8888 bitmap, and two BitmapDrawables are wrapped around that bitmap.
                public final LayerDrawable createTiledLayerDrawable(final DrawableResourceManager resourceManager, final Context context, final int dimenId) {
                    final int dimensionPixelSize = context.getResources().getDimensionPixelSize(dimenId);
                    final Drawable starDrawable = resourceManager.getDrawable(context, DrawableIds.star);
                    final Drawable halfStarDrawable = resourceManager.getDrawable(context, DrawableIds.halfStar);
                    BitmapDrawable backgroundLayer;
                    BitmapDrawable drawable;
                    if (starDrawable instanceof BitmapDrawable && starDrawable.getIntrinsicWidth() == dimensionPixelSize && starDrawable.getIntrinsicHeight() == dimensionPixelSize) {
                        final BitmapDrawable bitmapDrawable = (BitmapDrawable)starDrawable;
                        drawable = new BitmapDrawable(bitmapDrawable.getBitmap());
                        backgroundLayer = bitmapDrawable;
                    }
                    else {
                        final Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                        final Canvas canvas = new Canvas(bitmap);
                        // setBounds must come before draw, so the source drawable fills the whole
                        // square canvas.
                        starDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                        starDrawable.draw(canvas);
                        backgroundLayer = new BitmapDrawable(bitmap);
                        drawable = new BitmapDrawable(bitmap);
                    }
                    // Only the progress layer repeats horizontally, so a wider bound shows more
                    // whole stars instead of one stretched star.
                    drawable.setTileModeX(Shader.TileMode.REPEAT);
                    BitmapDrawable drawable2;
                    if (halfStarDrawable instanceof BitmapDrawable && halfStarDrawable.getIntrinsicWidth() == dimensionPixelSize && halfStarDrawable.getIntrinsicHeight() == dimensionPixelSize) {
                        drawable2 = (BitmapDrawable)halfStarDrawable;
                    }
                    else {
                        final Bitmap bitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
                        final Canvas canvas2 = new Canvas(bitmap2);
                        halfStarDrawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
                        halfStarDrawable.draw(canvas2);
                        drawable2 = new BitmapDrawable(bitmap2);
                    }
                    // The layer order is background, half star and progress. The ids set below are
                    // the ones tintDrawableLayers finds with findDrawableByLayerId.
                    final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { backgroundLayer, drawable2, drawable });
                    layerDrawable.setId(0, android.R.id.background);
                    layerDrawable.setId(1, android.R.id.secondaryProgress);
                    layerDrawable.setId(2, android.R.id.progress);
                    return layerDrawable;
                }
                
                // Mutates the drawable before filtering it, and uses SRC_IN when the mode passed
                // in is null.
                public final void applyTintFilter(final Drawable drawable, final int color, PorterDuff.Mode defaultTintMode) {
                    final Drawable mutate = drawable.mutate();
                    if (defaultTintMode == null) {
                        defaultTintMode = TintManager.getDefaultTintMode();
                    }
                    mutate.setColorFilter(getTintFilter(color, defaultTintMode));
                }
                
                // The drawable must be a LayerDrawable carrying all three layer ids. For the seek
                // track, the background and secondary layers get colorControlNormal and the
                // progress layer gets colorControlActivated. For rating bars, the background gets
                // the disabled form of colorControlNormal and both other layers get
                // colorControlActivated. Any other id returns false.
                @Override
                public boolean tintDrawableLayers(final Context context, final int resId, final Drawable drawable) {
                    if (resId == DrawableIds.seekBarTrack) {
                        final LayerDrawable layerDrawable = (LayerDrawable)drawable;
                        this.applyTintFilter(layerDrawable.findDrawableByLayerId(android.R.id.background), ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlNormal), TintManager.getDefaultTintMode());
                        this.applyTintFilter(layerDrawable.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlNormal), TintManager.getDefaultTintMode());
                        this.applyTintFilter(layerDrawable.findDrawableByLayerId(android.R.id.progress), ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlActivated), TintManager.getDefaultTintMode());
                        return true;
                    }
                    if (resId == DrawableIds.ratingBar || resId == DrawableIds.ratingBarIndicator || resId == DrawableIds.ratingBarSmall) {
                        final LayerDrawable layerDrawable2 = (LayerDrawable)drawable;
                        this.applyTintFilter(layerDrawable2.findDrawableByLayerId(android.R.id.background), ThemeColorUtils.getDisabledThemeAttrColor(context, AttrIds.colorControlNormal), TintManager.getDefaultTintMode());
                        this.applyTintFilter(layerDrawable2.findDrawableByLayerId(android.R.id.secondaryProgress), ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlActivated), TintManager.getDefaultTintMode());
                        this.applyTintFilter(layerDrawable2.findDrawableByLayerId(android.R.id.progress), ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlActivated), TintManager.getDefaultTintMode());
                        return true;
                    }
                    return false;
                }
                
                @Override
                public ColorStateList getTintListForDrawableRes(final Context context, final int resId) {
                    if (resId == DrawableIds.editText) {
                        return ContextCompat.getColorStateList(context, ColorIds.editTextTint);
                    }
                    if (resId == DrawableIds.switchTrack) {
                        return ContextCompat.getColorStateList(context, ColorIds.switchTrackTint);
                    }
                    if (resId == DrawableIds.switchThumb) {
                        return this.createSwitchThumbColorStateList(context);
                    }
                    if (resId == DrawableIds.defaultButton) {
                        return this.createDefaultButtonColorStateList(context);
                    }
                    if (resId == DrawableIds.borderlessButton) {
                        return this.createBorderlessButtonColorStateList(context);
                    }
                    if (resId == DrawableIds.coloredButton) {
                        return this.createColoredButtonColorStateList(context);
                    }
                    if (resId == DrawableIds.spinner || resId == DrawableIds.spinnerTextFieldBackground) {
                        return ContextCompat.getColorStateList(context, ColorIds.spinnerTint);
                    }
                    if (this.containsId(this.neutralGroup, resId)) {
                        return ThemeColorUtils.getThemeAttrColorStateList(context, AttrIds.colorControlNormal);
                    }
                    if (this.containsId(this.switchGroup, resId)) {
                        return ContextCompat.getColorStateList(context, ColorIds.defaultTint);
                    }
                    if (this.containsId(this.buttonGroup, resId)) {
                        return ContextCompat.getColorStateList(context, ColorIds.checkableButtonTint);
                    }
                    if (resId == DrawableIds.seekBarThumb) {
                        return ContextCompat.getColorStateList(context, ColorIds.seekThumbTint);
                    }
                    return null;
                }
                
                // Builds three states in the order disabled, checked, default. ColorStateList uses
                // the first spec that matches, so the empty set placed last acts as the fallback.
                // If the theme's thumb colour list has states, its disabled and default colours
                // are used directly. Otherwise the disabled colour is derived with
                // getDisabledThemeAttrColor.
                public final ColorStateList createSwitchThumbColorStateList(final Context context) {
                    final int[][] array = new int[3][];
                    final int[] array2 = new int[3];
                    final ColorStateList thumbColors = ThemeColorUtils.getThemeAttrColorStateList(context, AttrIds.colorSwitchThumbNormal);
                    if (thumbColors != null && thumbColors.isStateful()) {
                        array[0] = ThemeColorUtils.DISABLED_STATE_SET;
                        array2[0] = thumbColors.getColorForState(array[0], 0);
                        array[1] = ThemeColorUtils.CHECKED_STATE_SET;
                        array2[1] = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlActivated);
                        array[2] = ThemeColorUtils.EMPTY_STATE_SET;
                        array2[2] = thumbColors.getDefaultColor();
                    }
                    else {
                        array[0] = ThemeColorUtils.DISABLED_STATE_SET;
                        array2[0] = ThemeColorUtils.getDisabledThemeAttrColor(context, AttrIds.colorSwitchThumbNormal);
                        array[1] = ThemeColorUtils.CHECKED_STATE_SET;
                        array2[1] = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlActivated);
                        array[2] = ThemeColorUtils.EMPTY_STATE_SET;
                        array2[2] = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorSwitchThumbNormal);
                    }
                    return new ColorStateList(array, array2);
                }
                
                // The button variants differ only in base colour: colorButtonNormal, 0, or
                // colorAccent.
                public final ColorStateList createDefaultButtonColorStateList(final Context context) {
                    return this.createColorStateList(context, ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorButtonNormal));
                }
                
                public final ColorStateList createBorderlessButtonColorStateList(final Context context) {
                    // A base of 0 is fully transparent, so pressed and focused become the
                    // highlight composited over nothing, which is the highlight colour itself.
                    return this.createColorStateList(context, 0);
                }
                
                public final ColorStateList createColoredButtonColorStateList(final Context context) {
                    return this.createColorStateList(context, ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorAccent));
                }
                
                // Builds four states in the order disabled, pressed, focused, default. Pressed and
                // focused both show the highlight composited over baseColor. The disabled colour
                // always comes from colorButtonNormal, whatever baseColor is.
                public final ColorStateList createColorStateList(final Context context, final int baseColor) {
                    final int[][] array = new int[4][];
                    final int[] array2 = new int[4];
                    final int highlightColor = ThemeColorUtils.getThemeAttrColor(context, AttrIds.colorControlHighlight);
                    final int disabledColor = ThemeColorUtils.getDisabledThemeAttrColor(context, AttrIds.colorButtonNormal);
                    array[0] = ThemeColorUtils.DISABLED_STATE_SET;
                    array2[0] = disabledColor;
                    array[1] = ThemeColorUtils.PRESSED_STATE_SET;
                    array2[1] = ColorUtils.compositeColors(highlightColor, baseColor);
                    array[2] = ThemeColorUtils.FOCUSED_STATE_SET;
                    array2[2] = ColorUtils.compositeColors(highlightColor, baseColor);
                    array[3] = ThemeColorUtils.EMPTY_STATE_SET;
                    array2[3] = baseColor;
                    return new ColorStateList(array, array2);
                }
            });
        }
    }

    /**
     * Static and class-locked, so it shares a monitor with getInstance and install. The filter
     * itself comes from DrawableResourceManager.
     */
    public static synchronized PorterDuffColorFilter getTintFilter(final int color, final PorterDuff.Mode mode) {
        return DrawableResourceManager.getPorterDuffColorFilter(color, mode);
    }

    public synchronized Drawable getDrawable(final Context context, final int resId) {
        return this.manager.getDrawable(context, resId);
    }

    /**
     * The boolean is passed on to loadDrawable unchanged.
     */
    public synchronized Drawable getDrawableIfTinted(final Context context, final int resId, final boolean b) {
        return this.manager.loadDrawable(context, resId, b);
    }

    /**
     * Not synchronized. The drawable is handed straight to DrawableResourceManager.tintDrawable,
     * together with the tint info and the state array.
     */
    public static void applyTint(final Drawable drawable, final TintInfo tintInfo, final int[] array) {
        DrawableResourceManager.tintDrawable(drawable, tintInfo, array);
    }
}
