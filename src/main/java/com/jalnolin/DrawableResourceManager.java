/*
 * Holds one shared instance with the installed ResourceHooks and a per-context cache of tint
 * lists. loadDrawable makes a drawable through the hooks or ContextCompat, then tints it from a
 * cached or hook-supplied list, or else lets the hooks tint its layers or colour filter.
 * tintDrawable is a separate static path for a view's own tint. Every instance method locks the
 * instance.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

import java.util.WeakHashMap;

/**
 * Loads drawables and tints them with the theme through the hooks TintManager installs: appcompat's
 * ResourceManagerInternal, whose hooks and tint methods are not visible outside its package, with the
 * members TintManager calls. The colour filters come from ResourceManagerInternal's own cache.
 */
public final class DrawableResourceManager {
    /**
     * Created on the first getInstance; setHooks must run before drawables are loaded, or they
     * come back untinted.
     */
    public static DrawableResourceManager instance;
    public ResourceHooks hooks;
    /**
     * Weak keys let a context's lists go once the context is collected.
     */
    public final WeakHashMap<Context, SparseArray<ColorStateList>> tintLists = new WeakHashMap<>();

    public static synchronized DrawableResourceManager getInstance() {
        if (instance == null) {
            instance = new DrawableResourceManager();
        }
        return instance;
    }

    public synchronized void setHooks(ResourceHooks hooks) {
        this.hooks = hooks;
    }

    /** Forgets the tint lists made for the context (its theme may have changed). */
    public synchronized void clearCaches(Context context) {
        tintLists.remove(context);
    }

    public synchronized ColorStateList getTintList(Context context, int resId) {
        SparseArray<ColorStateList> lists = tintLists.get(context);
        ColorStateList list = lists == null ? null : lists.get(resId);
        // Only non-null lists are stored, so a resource without a tint asks the hooks again on
        // every call.
        if (list == null && hooks != null && (list = hooks.getTintListForDrawableRes(context, resId)) != null) {
            if (lists == null) {
                tintLists.put(context, lists = new SparseArray<>());
            }
            lists.put(resId, list);
        }
        return list;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        return loadDrawable(context, resId, false);
    }

    /** The drawable tinted for the theme; null if failIfNotKnown and no hook tints it. */
    public synchronized Drawable loadDrawable(Context context, int resId, boolean failIfNotKnown) {
        // A drawable made by the hooks comes first; ContextCompat is used only when the hooks make
        // none.
        Drawable drawable = hooks == null ? null : hooks.createDrawable(this, context, resId);
        if (drawable == null && (drawable = ContextCompat.getDrawable(context, resId)) == null) {
            return null;
        }
        ColorStateList tint = getTintList(context, resId);
        if (tint != null) {
            // mutate keeps the tint from spreading to other drawables that share the same constant
            // state.
            drawable = drawable.mutate();
            drawable.setTintList(tint);
            PorterDuff.Mode mode = hooks.getTintModeForDrawableRes(resId);
            if (mode != null) {
                drawable.setTintMode(mode);
            }
            return drawable;
        }
        // Layers are tried first; the colour filter is tried only when the layers hook returns
        // false.
        boolean tinted = hooks != null && (hooks.tintDrawableLayers(context, resId, drawable)
                || hooks.tintDrawableUsingColorFilter(context, resId, drawable));
        // With failIfNotKnown true and both hooks returning false the result is null; getDrawable
        // passes false, so it always returns the drawable it found.
        return tinted || !failIfNotKnown ? drawable : null;
    }

    public static PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        return ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
    }

    /** Applies a view's own tint to its drawable for the view's state, or clears it if none is set. */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        // With neither a list nor a mode set, any existing filter is cleared.
        if (!tint.hasTintList && !tint.hasTintMode) {
            drawable.clearColorFilter();
            return;
        }
        ColorStateList list = tint.hasTintList ? tint.tintList : null;
        PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : TintManager.DEFAULT_TINT_MODE;
        // A mode with no list, or a null mode, also clears the filter; otherwise the list's colour
        // for the state (0 when none matches) is blended in using the mode.
        drawable.setColorFilter(list == null || mode == null ? null
                : getPorterDuffColorFilter(list.getColorForState(state, 0), mode));
    }

    /** What TintManager knows about the built-in drawables: how to make, tint and blend each. */
    public interface ResourceHooks {
        Drawable createDrawable(DrawableResourceManager manager, Context context, int resId);

        boolean tintDrawableLayers(Context context, int resId, Drawable drawable);

        ColorStateList getTintListForDrawableRes(Context context, int resId);

        boolean tintDrawableUsingColorFilter(Context context, int resId, Drawable drawable);

        PorterDuff.Mode getTintModeForDrawableRes(int resId);
    }
}
