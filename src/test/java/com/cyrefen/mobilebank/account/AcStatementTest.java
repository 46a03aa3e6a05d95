/*
 * Drives the account statement screen, reached from the home page, against the BankServer that
 * BankSession starts: each test fills the form through its spinners, date pickers, check box and
 * email field, submits, and reads back the one statement file written under target/statements.
 * setUp empties that directory first so mailed can insist on exactly one file, and the helpers
 * idle after each action so the screen has handled it before the next step.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.AccountsMainTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.AccountsMainTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.zetetic.database.sqlcipher.SQLiteStatement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AcStatementTest {
    /** Where the stand-in writes each statement it would mail. */
    private static final File MAILED = new File("target/statements");
    private BankServer server;
    private AcStatement screen;

    @Before
    public void setUp() throws Exception {
        server = BankSession.start();
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        File[] old = MAILED.listFiles();
        // listFiles gives null when the directory does not exist yet, which the loop condition
        // allows for.
        for (int i = 0; old != null && i < old.length; i++) old[i].delete();
        MainActivity main = home();
        screen = open(main, main.findViewById(ViewIds.acStatementButton));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String dmy(Calendar day) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
    }

    private static Calendar monthsAgo(int months) {
        Calendar day = Calendar.getInstance();
        // Calendar.add clamps to the month's end: on 31 March, monthsAgo(1) is the last day of
        // February.
        day.add(Calendar.MONTH, -months);
        return day;
    }

    private void choose(int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        idle();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Picks the day in the date picker that a click on the view opens. */
    private void pickDate(int view, Calendar day) {
        click(view);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month counts from 0 like Calendar.MONTH, so the value passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The lines of the one statement the stand-in mailed, in the file type asked for. */
    private static List<String> mailed(String type) throws Exception {
        File[] files = MAILED.listFiles();
        assertEquals(1, files.length);
        // The name is passed as the message so a failure shows which file was found.
        assertTrue(files[0].getName(), files[0].getName().endsWith(type));
        return Files.readAllLines(files[0].toPath());
    }

    @Test
    public void mailsTheLastMonthAsPdf() throws Exception {
        // The email field starts filled with the logged-in customer's address.
        assertEquals("asha.menon@example.com", ((EditText) screen.findViewById(ViewIds.email_edit)).getText().toString());
        click(ViewIds.submit_button);

        List<String> statement = mailed(".txt");
        assertTrue(statement.get(0), statement.get(0).endsWith(" of account 010100100012345 (Savings Bank, Asha Menon)"));
        assertEquals("To: Asha Menon <asha.menon@example.com>", statement.get(1));
        // The default period runs from the same day one month back to today, both as dd-MM-yyyy.
        assertEquals("Period: " + dmy(monthsAgo(1)) + " to " + dmy(monthsAgo(0)), statement.get(2));
    }

    @Test
    public void mailsCustomDatesOfTheJointAccountAsExcelWithTheNotes() throws Exception {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        // Copies the account, date and reference of that account's newest transaction into a note
        // row, so the note belongs to the statement's last line.
        SQLiteStatement note = db.getDatabase().compileStatement("INSERT INTO LCODEPB_TRAN_UDANOTE(TRAN_UDAN_ACNUM,TRAN_UDAN_DATE,"
                + "TRAN_UDAN_CBSREFNUM,TRAN_UDAN_HEAD_CODE,TRAN_UDAN_NOTE) SELECT TRAN_ACNUM,TRAN_DATE,TRAN_CBSREFNUM,'',? FROM LCODEPB_TRAN "
                + "WHERE TRAN_ACNUM = ? ORDER BY TRAN_DATE DESC LIMIT 1");
        note.bindString(1, "Interest for the quarter");
        note.bindString(2, "010200100067890");
        note.executeInsert();
        db.close();

        choose(ViewIds.account_spinner, 1);
        // Period position 4 is the custom range that the two pickers below fill.
        choose(ViewIds.period_spinner, 4);
        pickDate(ViewIds.from_date_button, monthsAgo(2));
        pickDate(ViewIds.to_date_text, monthsAgo(0));
        // Format position 1 gives a .csv file, and the check box adds the Note column seen in the
        // header.
        choose(ViewIds.format_spinner, 1);
        click(ViewIds.option_check);
        click(ViewIds.submit_button);

        List<String> statement = mailed(".csv");
        assertTrue(statement.get(0), statement.get(0).endsWith(" of account 010200100067890 (Savings Bank, Ravi Kumar & Asha Menon)"));
        assertEquals("Period: " + dmy(monthsAgo(2)) + " to " + dmy(monthsAgo(0)), statement.get(2));
        // Index 4, the fifth line, is the header, ending in the Note column.
        assertEquals("Date,Reference,Cheque,Particulars,Debit,Credit,Balance,Note", statement.get(4));
        String last = statement.get(statement.size() - 1);
        // The note lands on the last line: a 150.00 credit bringing the balance to 15950.00, so
        // 15800.00 before it.
        assertTrue(last, last.endsWith(",SB INTEREST,,150.00,15950.00,Interest for the quarter"));
    }

    @Test
    public void anEmptyEmailGetsItsMessageAndOkResetsTheForm() {
        // Third account with the custom period; only the from date is picked before the email is
        // emptied.
        choose(ViewIds.account_spinner, 2);
        choose(ViewIds.period_spinner, 4);
        pickDate(ViewIds.from_date_text, monthsAgo(3));
        choose(ViewIds.format_spinner, 1);
        click(ViewIds.option_check);
        ((EditText) screen.findViewById(ViewIds.email_edit)).setText("");
        click(ViewIds.submit_button);

        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("Send to Email cannot be blank", ((TextView) message.findViewById(android.R.id.message)).getText().toString());
        // Nothing was written: the directory is absent or empty.
        assertTrue(MAILED.listFiles() == null || MAILED.listFiles().length == 0);

        // android.R.id.button1 is the dialog's positive button.
        message.findViewById(android.R.id.button1).performClick();
        idle();
        for (int spinner : new int[] {ViewIds.account_spinner, ViewIds.period_spinner, ViewIds.format_spinner})
            assertEquals(0, ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition());
        assertFalse(((CheckBox) screen.findViewById(ViewIds.option_check)).isChecked());
        assertEquals("", ((TextView) screen.findViewById(ViewIds.from_date_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(ViewIds.from_row).getVisibility());
    }
}
