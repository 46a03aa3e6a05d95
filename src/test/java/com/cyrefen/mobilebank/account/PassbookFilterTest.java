/*
 * Tests the passbook filter screen: each test opens it from a passbook page, sets a date range,
 * remarks, credit or debit type and amount bounds, then presses Show Transactions and reads the
 * passbook list it starts. The static helpers are shared: filterFrom opens the filter, check and
 * type set inputs, apply submits and checks the started intent before building the MBook, and
 * count turns the adapter size into a row count. Rows are compared as the "|"-joined cell texts
 * that row() produces.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static minh.app.mbook.MBookTest.list;
import static minh.app.mbook.MBookTest.nextPage;
import static minh.app.mbook.MBookTest.passbook;
import static minh.app.mbook.MBookTest.row;
import static minh.app.mbook.MBookTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivityTest;
import com.jalnolin.ucombook.R;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import minh.app.mbook.MBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PassbookFilterTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /**
     * Taps the filter entry in the page's bottom bar (ViewIds.bv) and builds the filter activity
     * that tap started.
     */
    static PassbookFilter filterFrom(Activity page) throws ClassNotFoundException {
        tap(page, ViewIds.bv, ViewIds.filter);
        return (PassbookFilter) next(page);
    }

    static void check(Activity screen, int radio) {
        ((RadioButton) screen.findViewById(radio)).setChecked(true);
    }

    /** Applies the filter and opens the passbook page it starts, checking it passes every extra the pages read. */
    static MBook apply(PassbookFilter filter) throws ClassNotFoundException {
        LedgerTest.byText(filter.getWindow().getDecorView(), "Show Transactions").performClick();
        idle();
        // The filter closes itself as soon as it starts the passbook search.
        assertTrue(filter.isFinishing());
        Intent sent = shadowOf(filter).peekNextStartedActivity();
        // All ten extras must be present as strings even when their inputs were left blank, since
        // any missing one fails here with the extra's name as the message.
        for (String extra : new String[] {"CALLEDFLG", "FILTERFLG", "ALLFLG", "FROMDATE", "UPTODATE", "REMARKS", "TRANTYPE", "TRANAMOUNT",
                "UPTOTRANAMOUNT", "FILTERONLY"}) assertNotNull(extra, sent.getStringExtra(extra));
        return (MBook) next(filter);
    }

    /** The rows between the header and the end, or the opening/closing rows when shown. */
    static int count(ListView rows) {
        // One adapter item is not counted; on the first page of the date-range test, 12 items give
        // 11, which is the closing-balance row plus ten transactions.
        return rows.getAdapter().getCount() - 1;
    }

    static String daysAgo(int days, String pattern) {
        // Fixture rows are matched by the same day offsets, so expectations keep working whatever
        // day the test runs; daysAgo(40, "dd-MM-yyyy") is today minus 40 days in day-month-year
        // form.
        return LocalDate.now().minusDays(days).format(DateTimeFormatter.ofPattern(pattern));
    }

    @Test
    public void dateRangeShowsOnlyThoseDaysOnEveryPageWithBalances() throws Exception {
        // the user keeps the balance column off: a date range still shows the running balances
        MainActivityTest.sql("UPDATE LCODEPB_SETTINGS SET SETTING_DISP_BAL = '0'");
        PassbookFilter filter = filterFrom(passbook());
        check(filter, R.id.filterDateRange);
        type(filter, ViewIds.filterFromDate, daysAgo(100, "dd-MM-yyyy"));
        type(filter, ViewIds.filterToDate, daysAgo(40, "dd-MM-yyyy"));
        MBook first = apply(filter);
        ListView rows = list(first);
        // Row 1 is the closing balance, and row 2 is the newest transaction in range (40 days
        // ago), whose running balance equals it.
        assertEquals("Closing Balance||91,509.75", row(rows, 1));
        assertEquals(daysAgo(40, "dd-MM-yyyy") + "|SALARY ACME TECH||45,000.00|91,509.75", row(rows, 2));
        assertEquals(1 + 10, count(rows));
        rows = list(nextPage(first));
        // The second page holds four more transactions plus the opening-balance row, so 10 + 4
        // transactions fall in range; the oldest salary row's balance 91,050.50 minus its
        // 45,000.00 credit gives the opening 46,050.50.
        assertEquals(4 + 1, count(rows));
        assertEquals(daysAgo(100, "dd-MM-yyyy") + "|SALARY ACME TECH||45,000.00|91,050.50", row(rows, 4));
        assertEquals("Opening Balance||46,050.50", row(rows, 5));
    }

    @Test
    public void remarksTypeAndAmountNarrowTheRows() throws Exception {
        // Opened from the second passbook page, yet the filtered results are counted from row 1 of
        // a fresh list.
        PassbookFilter filter = filterFrom(nextPage(passbook()));
        // Lowercase "salary" still matches the uppercase remarks, and together with Credit and a
        // 1000 minimum it leaves only the six salary credits.
        type(filter, ViewIds.filterRemarks, "salary");
        check(filter, ViewIds.filterCredit);
        type(filter, ViewIds.filterAmountFrom, "1000");
        ListView rows = list(apply(filter));
        assertEquals(6, count(rows));
        // Each row ends with the remarks, an empty debit cell and the credit cell, with no balance
        // cell after it, since no date range is set.
        for (int i = 1; i <= 6; i++) assertTrue(row(rows, i), row(rows, i).endsWith("|SALARY ACME TECH||45,000.00"));

        filter = filterFrom(passbook());
        type(filter, ViewIds.filterRemarks, "atm wdl");
        check(filter, ViewIds.filterDebit);
        // With Debit and an upper bound of 2000, the 2,000.00 withdrawal is still listed, so the
        // bound is inclusive.
        type(filter, ViewIds.filterAmountTo, "2000");
        rows = list(apply(filter));
        assertEquals(2, count(rows));
        assertTrue(row(rows, 1), row(rows, 1).endsWith("|ATM WDL KOCHI MG ROAD|1,500.00|"));
        assertTrue(row(rows, 2), row(rows, 2).endsWith("|ATM WDL PANAMPILLY|2,000.00|"));

        // a quote in the remarks is searched for as typed
        filter = filterFrom(passbook());
        type(filter, ViewIds.filterRemarks, "teresa's");
        // No row contains this text, so the expected outcome is an empty list rather than an error
        // from the quote.
        assertEquals(0, count(list(apply(filter))));
    }
}
