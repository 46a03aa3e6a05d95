/*
 * Contract for objects that expose an AndroidX Lifecycle through one getter.
 */
package com.jalnolin;

import androidx.lifecycle.Lifecycle;

public interface LifecycleHolder {
	Lifecycle getLifecycle();
}
