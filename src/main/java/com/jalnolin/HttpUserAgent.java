/*
 * Supplies one fixed User-Agent string, and every call returns the same value.
 */
package com.jalnolin;

public abstract class HttpUserAgent {
    public static String getUserAgent() {
        return "okhttp/3.12.1";
    }
}
