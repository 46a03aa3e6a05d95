/*
 * Two static helpers: one rearranges a yyyyMMdd prefix into dd-MM-yyyy, the other prints the
 * current time in a given pattern.
 */
package com.jalnolin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them: the bank's and the database's yyyyMMdd becomes dd-MM-yyyy.
 */
public final class DateFormatter {
    private DateFormatter() {
    }

    /** yyyyMMdd (optionally followed by more text) as dd-MM-yyyy; any other text is returned as given. */
    public static String formatDate(String date) {
        if (date == null || date.length() < 8 || !date.substring(0, 8).matches("\\d{8}")) {
            return date;
        }
        // Digits 6-7 are the day, 4-5 the month and 0-3 the year; anything after the eighth
        // character is dropped.
        return date.substring(6, 8) + "-" + date.substring(4, 6) + "-" + date.substring(0, 4);
    }

    /** Today in the given SimpleDateFormat pattern. */
    public static String formatCurrentDate(String pattern) {
        // Locale.US keeps the digits and month names the same on every device.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }
}
