/*
 * Marker subtype whose implementors report a class through getTargetClass.
 */
package com.jalnolin;

public interface ClassSupplier extends Marker{


    Class getTargetClass();

}
