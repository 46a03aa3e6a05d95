/*
 * Abstract base type with no fields or methods of its own.
 */
package com.jalnolin;

public abstract class AbstractRecord {
}
