/*
 * Drives the add-transaction screen for a user-defined head under Robolectric and checks both the
 * saved database rows and the screen it hands off to. The LedgerTest.WithHeads rule runs around
 * each test. addTran fills and saves the form in one call. open builds the screen for a head code,
 * so the date picker, amount field and Dr/Cr spinner can be driven by hand. Saved rows are read
 * back with rows and flattened by row, so each row is checked with one string comparison.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.LedgerTest.addTran;
import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.LedgerTest.open;
import static com.cyrefen.mobilebank.account.LedgerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalnolin.ViewIds;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDefAddTranTest {
    /**
     * Filters to customer C1001 and the head Food, ordered by UDAT_SL so rows come back in serial
     * order.
     */
    private static final String FOOD = "SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_USERID = 'C1001' AND UDAT_UDA_ACNUM = 'Food' ORDER BY UDAT_SL";
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();

    /**
     * Joins serial, date, amount, Dr/Cr and remarks with bars. The second expectation ends in a
     * bar, so a blank remark must come back as an empty string: a NULL would print here as null.
     */
    private static String row(ContentValues r) {
        return r.getAsString("UDAT_SL") + "|" + r.getAsString("UDAT_TRANDT") + "|" + r.getAsString("UDAT_TRANAMT") + "|"
                + r.getAsString("UDAT_DRCR") + "|" + r.getAsString("UDAT_REMARKS");
    }

    @Test
    public void savesTransactionsForTheHeadThenShowsItsTransactions() {
        // Spinner position 0 is expected to save as D, and an amount typed as 250 comes back as
        // 250.0.
        UserDefAddTran first = addTran("Food", "02-03-2025", "250", 0, "Lunch");
        assertEquals("Record Saved", ShadowToast.getTextOfLatestToast());
        // After saving, the screen must start the transactions view for the same head and finish
        // itself.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(UserDefViewTran.class.getName(), next.getComponent().getClassName());
        assertEquals("Food", next.getStringExtra("HEAD_CODE"));
        assertTrue(first.isFinishing());

        // The second entry is built by hand to go through the date button, which opens a
        // DatePickerDialog.
        UserDefAddTran second = open(UserDefAddTran.class, "Food");
        second.findViewById(ViewIds.dateButton).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month index 2 is the third month; the saved date is
        // expected in yyyyMMdd form.
        picker.updateDate(2025, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ((EditText) second.findViewById(ViewIds.tranAmount)).setText("100.5");
        ((Spinner) second.findViewById(ViewIds.drCrSpinner)).setSelection(1);
        // Position 1 of the Dr/Cr spinner is expected to store C, and no remark is typed.
        second.findViewById(ViewIds.saveButton).performClick();
        idle();

        ArrayList<ContentValues> saved = rows(FOOD);
        // Serials run 1 then 2 for the head, in save order.
        assertEquals(2, saved.size());
        assertEquals("1|20250302|250.0|D|Lunch", row(saved.get(0)));
        assertEquals("2|20250305|100.5|C|", row(saved.get(1)));
    }

    @Test
    public void refusesAnEmptyDateKeepsNothingOfABadAmountAndLeavesByCancelOrBack() {
        // An empty date is refused with its own toast before anything is written.
        UserDefAddTran screen = addTran("Food", "", "250", 0, "Lunch");
        assertEquals("Please Enter the Transaction Date", ShadowToast.getTextOfLatestToast());
        // A comma in the amount gives Record Not Updated, and the zero row count shows no partial
        // row is left behind.
        screen = addTran("Food", "02-03-2025", "2,50", 0, "Lunch");
        assertEquals("Record Not Updated", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(FOOD).size());

        // Cancel only finishes the screen; no next activity is started.
        screen.findViewById(ViewIds.cancelButton).performClick();
        assertTrue(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());

        screen = open(UserDefAddTran.class, "Food");
        // Back, unlike cancel, returns to the transactions view of the same head, with its code in
        // HEAD_CODE.
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserDefViewTran.class.getName(), back.getComponent().getClassName());
        assertEquals("Food", back.getStringExtra("HEAD_CODE"));
    }
}
