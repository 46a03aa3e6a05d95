/*
 * Parses the amount as a BigDecimal, looks up the currency's number of decimals and formats the
 * value at that scale with US symbols.
 */
package com.jalnolin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Amounts as the app shows them: grouped thousands with the currency's decimals (two when the code is not a
 * known currency), e.g. "1,234.50" for ("1234.5", "INR"). Text that is not a number is returned as given.
 */
public final class CurrencyFormatter {
    private CurrencyFormatter() {
    }

    public static String format(String amount, String currencyCode) {
        BigDecimal value;
        try {
            value = new BigDecimal(amount.trim());
        } catch (RuntimeException e) {
            // A null amount also lands here through its NullPointerException, so null is returned
            // as null.
            return amount;
        }
        int digits = 2;
        try {
            // Pseudo-currencies report -1 decimals, and max turns that into 0.
            digits = Math.max(0, Currency.getInstance(currencyCode.trim()).getDefaultFractionDigits());
        } catch (RuntimeException e) {
            // not a known currency code: two decimals
        }
        // US symbols give comma grouping and a dot decimal on any device locale.
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        format.setMinimumFractionDigits(digits);
        format.setMaximumFractionDigits(digits);
        // Rounds half up before formatting: "1234.567" with "JPY" (0 decimals) becomes 1235 and is
        // shown as "1,235".
        return format.format(value.setScale(digits, RoundingMode.HALF_UP));
    }
}
