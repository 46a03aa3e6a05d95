/*
 * Holds a single static constant string that is always null.
 */
package com.jalnolin;

public abstract class Placeholders {
	public static final String placeholder = null;
}
