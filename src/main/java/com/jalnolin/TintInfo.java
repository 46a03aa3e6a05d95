/*
 * Carries a tint color list and a blend mode, each paired with a flag saying whether it was set.
 */
package com.jalnolin;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public class TintInfo {
	public ColorStateList tintList;
	public PorterDuff.Mode tintMode;
	public boolean hasTintList;
	public boolean hasTintMode;

	public void clear() {
		tintList = null;
		hasTintMode = false;
		tintMode = null;
		hasTintList = false;
	}
}
