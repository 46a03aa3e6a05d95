/*
 * Tests the screen that adds or updates a user-defined account head, opened through
 * LedgerTest.open on top of the WithHeads rule's fixture heads for user C1001. Each test fills the
 * inputs, presses the enroll button through save(), which idles so the toast and database write
 * finish, and then reads the LCODEPB_UDA row back through head(). The tests cover typed and picked
 * opening dates, refilling the form when an existing head name is typed, validation toasts, and an
 * existing head left unchanged when its new date has no dashes.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.LedgerTest.open;
import static com.cyrefen.mobilebank.account.LedgerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalnolin.ViewIds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDefAddAccTest {
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();
    private UserDefAddAcc screen;

    @Before
    public void setUp() {
        screen = open(UserDefAddAcc.class, null);
    }

    private EditText field(int id) {
        return screen.findViewById(id);
    }

    private void save() {
        screen.findViewById(ViewIds.buttonEnroll).performClick();
        idle();
    }

    private ContentValues head(String name) {
        // Takes the first matching row and throws if the head was not saved, which fails the test.
        return rows("SELECT * FROM LCODEPB_UDA WHERE UDA_USERID = 'C1001' AND UDA_UDA_ACNUM = '" + name + "'").get(0);
    }

    @Test
    public void savesHeadsWithTypedOrPickedDatesAndRefillsAnExistingHead() {
        field(ViewIds.accountHeadInput).setText("Rent");
        // A typed dd-MM-yyyy date is stored as yyyyMMdd, so 01-03-2025 becomes 20250301.
        field(ViewIds.openingDateInput).setText("01-03-2025");
        field(ViewIds.openingBalanceInput).setText("1500");
        ((Spinner) screen.findViewById(ViewIds.drCrBox2)).setSelection(1);
        field(ViewIds.remarksInput).setText("Flat");
        save();
        assertEquals("Record Saved", ShadowToast.getTextOfLatestToast());
        ContentValues rent = head("Rent");
        assertEquals("20250301|1500.0|C|INR|Flat", rent.getAsString("UDA_ACOPDT") + "|" + rent.getAsString("UDA_OPBAL") + "|"
                + rent.getAsString("UDA_DRCR") + "|" + rent.getAsString("UDA_CURRCODE") + "|" + rent.getAsString("UDA_REMARKS"));

        field(ViewIds.accountHeadInput).setText("Loan");
        screen.findViewById(ViewIds.imageButton1).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 with day 9 fills the field as 09-01-2024 and
        // is stored as 20240109.
        picker.updateDate(2024, 0, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("09-01-2024", field(ViewIds.openingDateInput).getText().toString());
        save();
        assertEquals("20240109", head("Loan").getAsString("UDA_ACOPDT"));
        // The side spinner was left alone for this head and is stored as D.
        assertEquals("D", head("Loan").getAsString("UDA_DRCR"));

        // Typing an existing head's name refills every field from its stored row, showing the
        // balance as stored (1500.0), and locks the currency box.
        field(ViewIds.accountHeadInput).setText("Rent");
        assertEquals("01-03-2025", field(ViewIds.openingDateInput).getText().toString());
        assertEquals("1500.0", field(ViewIds.openingBalanceInput).getText().toString());
        assertEquals(1, ((Spinner) screen.findViewById(ViewIds.drCrBox2)).getSelectedItemPosition());
        assertEquals("Flat", field(ViewIds.remarksInput).getText().toString());
        assertFalse(screen.findViewById(ViewIds.currencyIdBox).isEnabled());

        screen.onBackPressed();
        // Back returns to the Ledger screen and closes this one.
        assertEquals(Ledger.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesAnEmptyHeadOrDate() {
        // A head of only spaces is refused like an empty one, so the input is trimmed before the
        // check.
        field(ViewIds.accountHeadInput).setText("  ");
        save();
        assertEquals("Please Enter the Account Head", ShadowToast.getTextOfLatestToast());
        field(ViewIds.accountHeadInput).setText("Rent");
        field(ViewIds.openingDateInput).setText("");
        save();
        assertEquals("Please Enter the Opening Date", ShadowToast.getTextOfLatestToast());
        // Neither refused save wrote a row, so the table still holds only the fixture's six heads.
        assertEquals(6, rows("SELECT * FROM LCODEPB_UDA").size());
    }

    @Test
    public void keepsAnExistingHeadWhenItsNewDateHasNoDashes() {
        field(ViewIds.accountHeadInput).setText("Food");
        // A slash-separated date for the existing head Food is not saved: the toast reports no
        // update, and the row keeps balance 0 and side C.
        field(ViewIds.openingDateInput).setText("01/03/2025");
        field(ViewIds.openingBalanceInput).setText("120");
        save();
        assertEquals("Record Not Updated", ShadowToast.getTextOfLatestToast());
        assertEquals("0|C", head("Food").getAsString("UDA_OPBAL") + "|" + head("Food").getAsString("UDA_DRCR"));
    }
}
