/*
 * Lifecycle holder that also exposes an OnBackPressedDispatcher for back-press handling.
 */
package com.jalnolin;

import androidx.activity.OnBackPressedDispatcher;

public interface OnBackPressedOwner extends LifecycleHolder {
	OnBackPressedDispatcher getOnBackPressedDispatcher();
}
