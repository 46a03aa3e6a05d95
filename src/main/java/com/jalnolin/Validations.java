/*
 * Delegates to java.util.Objects, so a null argument throws at once and equality treats two nulls
 * as equal and a single null as unequal.
 */
package com.jalnolin;

import java.util.Objects;

/** Argument checks used by FragmentBridge and Pair. */
public final class Validations {
    private Validations() {
    }

    /** Throws NullPointerException naming the argument when it is null. */
    public static void checkNotNull(Object value, String name) {
        Objects.requireNonNull(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
