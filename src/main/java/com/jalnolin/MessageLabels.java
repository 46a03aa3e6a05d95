/*
 * Maps message codes to display text in a static HashMap filled once when the class loads; an
 * unknown code yields null.
 */
package com.jalnolin;

import java.util.HashMap;
import java.util.Map;

/**
 * Message codes that prepareDialog turns into the text shown.
 */
public final class MessageLabels {
    public static final Map<String, String> labels = new HashMap<>();

    static {
        labels.put("001", "Something went wrong while opening this screen. Please try again.");
    }

    private MessageLabels() {
    }
}
