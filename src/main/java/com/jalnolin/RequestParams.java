/*
 * Collects request parameters in a LinkedHashMap so ServerRequest sends them in insertion order.
 * Putting an existing key replaces its value in place.
 */
package com.jalnolin;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of one request to the bank, sent by ServerRequest.send.
 */
public class RequestParams {
    final Map<String, String> values = new LinkedHashMap<>();

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void clear() {
        values.clear();
    }
}
