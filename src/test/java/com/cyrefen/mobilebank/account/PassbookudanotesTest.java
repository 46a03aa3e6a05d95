/*
 * Tests the notes screen opened by tapping the housing-loan EMI row of the passbook: what it
 * shows, the share text, and what saving, changing, clearing and cancelling leave in the database
 * and the row. The MBook stays under one ActivityController, so notes() pauses and stops it before
 * opening the notes screen, and save() or back() restart and resume it, mirroring the real
 * back-stack lifecycle so the passbook refreshes. written() flattens the three tables a note
 * touches into one string, so each test compares the whole stored outcome in a single assertion.
 * The WithHeads rule supplies the account heads that fill the head spinner.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ucombook.MainActivityTest.sql;
import static com.jalnolin.ScreenActions.text;
import static minh.app.mbook.MBookTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;

import java.util.StringJoiner;

import minh.app.mbook.MBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassbookudanotesTest {
    /** The passbook's fourth row: the housing loan EMI of 21,450.00 debited ten days ago. */
    static final int EMI_ROW = 3;
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();
    /**
     * Built in setUp and reused by every helper, so each test works on one passbook instance
     * across several visits to the notes screen.
     */
    private ActivityController<MBook> book;

    /** Taps the EMI row of the passbook (which goes to the background) and opens the notes screen it starts. */
    Passbookudanotes notes() throws ClassNotFoundException {
        ListView list = book.get().findViewById(ViewIds.tran_list);
        // getChildAt only returns laid-out rows, so this relies on the list having been laid out
        // by setup() and idle().
        list.performItemClick(list.getChildAt(EMI_ROW), EMI_ROW, EMI_ROW);
        // Pausing and stopping the passbook as it goes to the background is what lets back() later
        // restart it and show refreshed rows.
        book.pause().stop();
        return (Passbookudanotes) next(book.get());
    }

    /** Saves, and brings the passbook back as the notes screen closes. */
    void save(Passbookudanotes notes, String head, String note) {
        Spinner heads = notes.findViewById(ViewIds.headSpinner);
        // Selects the spinner entry equal to head; an empty string selects an entry only if one is
        // blank, and otherwise the current selection is kept.
        for (int i = 0; i < heads.getCount(); i++) if (heads.getItemAtPosition(i).equals(head)) heads.setSelection(i);
        ((EditText) notes.findViewById(ViewIds.notesEditText)).setText(note);
        notes.findViewById(ViewIds.saveButton).performClick();
        idle();
        assertTrue(notes.isFinishing());
        back();
    }

    /** The passbook again, as the notes screen closes. */
    void back() {
        // Restart then resume matches the order Android uses when a stopped activity returns to
        // the front.
        book.restart().resume();
        idle();
    }

    static String rows(String sql) {
        // Opens its own readable connection, reads every row and closes it before returning.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        StringJoiner out = new StringJoiner(";");
        for (Object row : db.query(sql)) {
            StringJoiner values = new StringJoiner("|");
            // Column names are parsed from the query text between "SELECT " (7 characters) and "
            // FROM", so callers must list plain comma-separated columns with no spaces or "*".
            for (String column : sql.substring(7, sql.indexOf(" FROM")).split(",")) values.add(((ContentValues) row).getAsString(column));
            out.add(values.toString());
        }
        db.close();
        return out.toString();
    }

    /** What the notes of the EMI transaction left in the three tables: ledger entries, the transaction's flags, the note. */
    static String written() {
        // The three parts are joined with " / ", so an empty table leaves an empty part; with no
        // note anywhere the result is " /  / ".
        return rows("SELECT UDAT_UDA_ACNUM,UDAT_SL,UDAT_TRANAMT,UDAT_DRCR,UDAT_REMARKS FROM LCODEPB_UDATRAN") + " / "
                + rows("SELECT TRAN_REMARKS1,TRAN_UDA_ACNUM_FLG,TRAN_NOTE_FLG FROM LCODEPB_TRAN WHERE TRAN_UDA_ACNUM_FLG = '1' OR TRAN_NOTE_FLG = '1'")
                + " / "
                + rows("SELECT TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE,TRAN_UDAN_SRL FROM LCODEPB_TRAN_UDANOTE");
    }

    String emiRow() {
        return row(((ListView) book.get().findViewById(ViewIds.tran_list)).getChildAt(EMI_ROW));
    }

    @Before
    public void setUp() throws Exception {
        BranchDetails details = BranchDetailsTest.fromHome();
        LedgerTest.byText(details.getWindow().getDecorView(), "Passbook").performClick();
        // Starts the passbook from the intent that Branch details fired, so it gets the same
        // extras as in the app.
        book = Robolectric.buildActivity(MBook.class, shadowOf(details).getNextStartedActivity()).setup();
        idle();
    }

    @Test
    public void showsTheTransactionAndSavesANoteThatMarksTheRow() throws Exception {
        Passbookudanotes notes = notes();
        assertEquals("ADD NOTES", text(notes, ViewIds.actionBarTitle));
        assertEquals("Transfer", text(notes, ViewIds.transactionTypeText));
        assertEquals("HL EMI 010100500056789", text(notes, ViewIds.remarksText));
        assertEquals("Debit Amount", text(notes, ViewIds.amountLabel));
        assertEquals("21,450.00", text(notes, ViewIds.amountText));
        // Seven entries in the head spinner come from the rule's fixture heads plus the spinner's
        // own entries.
        assertEquals(7, ((Spinner) notes.findViewById(ViewIds.headSpinner)).getCount());
        ((EditText) notes.findViewById(ViewIds.notesEditText)).setText("June EMI");
        notes.findViewById(ViewIds.shareButton).performClick();
        // The share button is clicked twice and only the first started activity is read.
        notes.findViewById(ViewIds.shareButton).performClick();
        String shared = shadowOf(notes).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("Transaction details as follows: \nAccount Number : 010100100012345\n"));
        // The share text labels the debit as a withdrawal and appends the typed note as
        // personalised remarks.
        assertTrue(shared, shared.endsWith("Withdrawal Amount : 21,450.00\nParticulars : HL EMI 010100500056789\nPersonalised Remarks : June EMI\n"));

        save(notes, "Food", "June EMI");
        assertEquals("Notes Added", ShadowToast.getTextOfLatestToast());
        // Saving under a head writes a debit ledger entry (serial 1, amount 21450.00, side D),
        // sets both flags on the transaction and stores the note with head and serial.
        assertEquals("Food|1|21450.00|D|June EMI / HL EMI 010100500056789|1|1 / Food|June EMI|1", written());
        // The saved note marks the passbook row with a trailing " *".
        assertTrue(emiRow(), emiRow().endsWith("|HL EMI 010100500056789|21,450.00||66,521.75 *"));
    }

    @Test
    public void changesTheHeadThenRemovesTheNote() throws Exception {
        save(notes(), "Food", "June EMI");
        Passbookudanotes notes = notes();
        assertEquals("Food", ((Spinner) notes.findViewById(ViewIds.headSpinner)).getSelectedItem());
        assertEquals("June EMI", text(notes, ViewIds.notesEditText));
        save(notes, "Health", "June EMI");
        // Changing the head updates the ledger entry and the note in place, so serial 1 stays and
        // no second row appears.
        assertEquals("Health|1|21450.00|D|June EMI / HL EMI 010100500056789|1|1 / Health|June EMI|1", written());

        save(notes(), "", "");
        assertEquals("Notes Removed", ShadowToast.getTextOfLatestToast());
        // Saving with no head and no note deletes all three records, and the row loses its mark.
        assertEquals(" /  / ", written());
        assertTrue(emiRow(), !emiRow().endsWith("*"));
    }

    @Test
    public void aNoteWithoutAHeadKeepsNoLedgerEntryAndCancelWritesNothing() throws Exception {
        save(notes(), "", "Paid early");
        // A note without a head writes no ledger entry, and the head flag and serial are 0 while
        // the note flag is 1.
        assertEquals(" / HL EMI 010100500056789|0|1 / |Paid early|0", written());
        assertTrue(emiRow(), emiRow().endsWith(" *"));

        Passbookudanotes notes = notes();
        ((EditText) notes.findViewById(ViewIds.notesEditText)).setText("changed");
        notes.findViewById(ViewIds.cancelButton).performClick();
        assertTrue(notes.isFinishing());
        back();
        notes = notes();
        notes.onBackPressed();
        assertTrue(notes.isFinishing());
        // Neither Cancel nor Back writes, so the stored note stays as it was first saved.
        assertEquals(" / HL EMI 010100500056789|0|1 / |Paid early|0", written());
    }

    @Test
    public void aNoteWhileTheCurrencyHasNoHeadsKeepsNoLedgerEntry() throws Exception {
        // With every head deleted the spinner has no real head to pick, and the note is still
        // saved without a ledger entry.
        sql("DELETE FROM LCODEPB_UDA");
        save(notes(), "", "Paid early");
        assertEquals(" / HL EMI 010100500056789|0|1 / |Paid early|0", written());
    }

    @Test
    public void aTransactionWithoutTypeOrANoteWithAGoneHeadStillLoads() throws Exception {
        sql("UPDATE LCODEPB_TRAN SET TRAN_TYPE_OF_TRAN = NULL WHERE TRAN_REMARKS1 = 'HL EMI 010100500056789'");
        Passbookudanotes notes = notes();
        // A NULL transaction type is shown as Other instead of breaking the screen.
        assertEquals("Other", text(notes, ViewIds.transactionTypeText));
        save(notes, "Food", "June EMI");
        assertEquals("Food|1|21450.00|D|June EMI / HL EMI 010100500056789|1|1 / Food|June EMI|1", written());

        sql("DELETE FROM LCODEPB_UDA WHERE UDA_UDA_ACNUM = 'Food'");
        // Reopening a note whose head was deleted still loads its text.
        assertEquals("June EMI", text(notes(), ViewIds.notesEditText));
    }
}
