/*
 * Checks the transactions list of one user-defined head: its balance rows, sort order, navigation
 * and live search. setUp saves four transactions through addTran, three for Food and one for Fuel,
 * then opens the view for Food, so the Fuel row must never appear. shown reads the list's rows
 * back as bar-joined text, one per line, for whole-list comparisons.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.LedgerTest.addTran;
import static com.cyrefen.mobilebank.account.LedgerTest.byText;
import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.LedgerTest.open;
import static com.cyrefen.mobilebank.account.LedgerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnolin.ViewIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserDefViewTranTest {
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();
    private UserDefViewTran screen;

    @Before
    public void setUp() {
        // Dates are entered out of order, so the list must sort by date rather than by save order.
        addTran("Food", "02-03-2025", "250", 0, "Tea");
        addTran("Food", "05-03-2025", "100", 1, "Gift");
        addTran("Food", "03-03-2025", "750", 0, "Milk");
        // A row for another head proves that rows are filtered by head.
        addTran("Fuel", "03-03-2025", "900", 0, "Petrol");
        screen = open(UserDefViewTran.class, "Food");
    }

    /** What the list shows, one row a line. */
    private String shown() {
        // Reads getChildCount children, which are the rows laid out on screen, not the adapter's
        // count.
        ListView list = screen.findViewById(ViewIds.ledger_list);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) out.append(texts(list.getChildAt(i))).append("\n");
        return out.toString();
    }

    /**
     * Closing balance worked out: debits 250 + 750 = 1000, less the credit of 100, gives 900.00
     * Dr. Opening is 0.00 shown as Cr. Rows run newest first between the closing row at the top
     * and the opening row at the bottom.
     */
    private static final String FULL = "Date|Chq No|Remarks|Dr/Cr|Amount (INR)\n"
            + "||Closing Balance|Dr|900.00\n"
            + "05-03-2025||Gift|Cr|100.00\n"
            + "03-03-2025||Milk|Dr|750.00\n"
            + "02-03-2025||Tea|Dr|250.00\n"
            + "||Opening Balance|Cr|0.00\n";

    @Test
    public void showsTheHeadsBalancesAroundItsRowsNewestFirstAndAddsToIt() {
        assertEquals("Food", ((TextView) screen.findViewById(ViewIds.action_bar_title)).getText().toString());
        assertEquals(FULL, shown());

        // The Add action is found by its label; it passes the head code on and finishes this
        // screen.
        byText(screen.getWindow().getDecorView(), "Add").performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserDefAddTran.class.getName(), add.getComponent().getClassName());
        assertEquals("Food", add.getStringExtra("HEAD_CODE"));
        assertTrue(screen.isFinishing());

        screen = open(UserDefViewTran.class, "Food");
        // Back from this view goes to Ledger.
        screen.onBackPressed();
        assertEquals(Ledger.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchesByDateRemarksDrCrOrAmount() {
        byText(screen.getWindow().getDecorView(), "Search").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.search_layout).getVisibility());
        EditText search = screen.findViewById(ViewIds.search_text);
        // Search results use a header without the currency label and leave out both balance rows.
        String header = "Date|Chq No|Remarks|Dr/Cr|Amount\n";
        // Each case is a query and its expected rows. tea finds Tea, so matching ignores case. A
        // single letter matches the Dr/Cr column. 100 finds only the 100.00 row.
        String[][] cases = {
            {"03-03-2025", "03-03-2025||Milk|Dr|750.00\n"},
            {"tea", "02-03-2025||Tea|Dr|250.00\n"},
            {"C", "05-03-2025||Gift|Cr|100.00\n"},
            {"D", "03-03-2025||Milk|Dr|750.00\n02-03-2025||Tea|Dr|250.00\n"},
            {"100", "05-03-2025||Gift|Cr|100.00\n"},
        };
        for (String[] c : cases) {
            search.setText(c[0]);
            idle();
            // The query is the assertion message, so a failing case names itself.
            assertEquals(c[0], header + c[1], shown());
        }
        // Clearing the query restores the full list with its balance rows and currency header.
        search.setText("");
        idle();
        assertEquals(FULL, shown());
    }
}
