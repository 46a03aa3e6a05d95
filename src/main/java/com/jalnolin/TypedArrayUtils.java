/*
 * Reads styled attributes resource-first. When an attribute holds a nonzero resource id, the value
 * is loaded through ContextCompat. The TypedArray's own getter runs only if that yields null or no
 * id exists. The dimension helper also resolves values that point at a theme attribute. The caller
 * keeps ownership of the arrays it passes in; only the temporary themed array is recycled here.
 */
package com.jalnolin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.widget.TintTypedArray;
import androidx.core.content.ContextCompat;

public abstract class TypedArrayUtils {
	public static ColorStateList getColorStateList(Context context, TypedArray attributes,
			int index) {
		int resourceId;
		if ((attributes.hasValue(index))
				&& ((resourceId = attributes.getResourceId(index, 0)) != 0)) {
			ColorStateList colorStateList = ContextCompat.getColorStateList(context, resourceId);
			if (colorStateList != null) {
				return colorStateList;
			}
		}
		return attributes.getColorStateList(index);
	}

	public static ColorStateList getThemedColorStateList(Context context,
			TintTypedArray attributes, int index) {
		int resourceId;
		if ((attributes.hasValue(index))
				&& ((resourceId = attributes.getResourceId(index, 0)) != 0)) {
			ColorStateList colorStateList = ContextCompat.getColorStateList(context, resourceId);
			if (colorStateList != null) {
				return colorStateList;
			}
		}
		return attributes.getColorStateList(index);
	}

	public static int getDimensionPixelSizeOrAttr(Context context, TypedArray attributes,
			int index, int defaultValue) {
		TypedValue typedValue = new TypedValue();
		// Type 2 is TypedValue.TYPE_ATTRIBUTE; defaultValue is then reused to hold the resolved
		// result.
		if ((attributes.getValue(index, typedValue))
				&& (typedValue.type == 2)) {
			// the value is a theme attribute: resolve it against the current theme
			attributes = context.getTheme()
					.obtainStyledAttributes(new int[] {typedValue.data});
			defaultValue = attributes.getDimensionPixelSize(0, defaultValue);
			// The styled array is recycled before returning; it is the only array this class
			// obtains itself.
			attributes.recycle();
			return defaultValue;

		}
		return attributes.getDimensionPixelSize(index, defaultValue);

	}

	public static Drawable getThemedDrawable(Context context, TypedArray attributes,
			int index) {
		int resourceId;
		if ((attributes.hasValue(index))
				&& ((resourceId = attributes.getResourceId(index, 0)) != 0)) {
			Drawable drawable = ContextCompat.getDrawable(context, resourceId);
			if (drawable != null) {
				return drawable;
			}
		}
		return attributes.getDrawable(index);
	}

	/**
	 * Returns an index, not a value: index when the attribute is set, otherwise fallbackIndex.
	 */
	public static int getIndexOrDefault(TypedArray attributes, int index, int fallbackIndex) {
		int result;
		if (!attributes.hasValue(index)) {
			result = fallbackIndex;

		} else {
			result = index;
		}
		return result;

	}

	/**
	 * Returns null both when the attribute is absent and when it isn't a resource reference.
	 */
	public static ResourceState createTintInfo(Context context, TypedArray attributes,
			int index) {
		int resourceId;
		if ((attributes.hasValue(index))
				&& ((resourceId = attributes.getResourceId(index, 0)) != 0)) {
			return new ResourceState(context, resourceId);
		}
		return null;
	}
}
