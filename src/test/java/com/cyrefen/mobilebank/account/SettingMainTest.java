/*
 * Tests the settings screen opened from the home page: it picks spinner values, answers the
 * keep-records warning, saves or resets, and reads the settings row and transactions straight from
 * the database. The first test then opens the passbook afresh to check that the saved default
 * account, page size and order take effect. The second test covers cancelling the warning, a saved
 * keep choice coming back without a warning, what Reset restores, and Back. Each test starts its
 * own server and logs in; tearDown stops it and restores the static AppConfig fields that saving
 * changes, so later tests start from the defaults.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.time.LocalDate;
import java.util.ArrayList;

import minh.app.mbook.MBook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingMainTest {
    /** Asha's joint savings account with Ravi. */
    private static final String JOINT = "010200100067890";
    private BankServer server;

    /**
     * The connection is opened and closed within the call, so no helper keeps a database handle
     * between steps.
     */
    static ArrayList<ContentValues> query(String sql) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        ArrayList<ContentValues> rows = db.query(sql);
        db.close();
        return rows;
    }

    /** Settings as the Home Page's Settings entry opens it. */
    static SettingMain open() throws Exception {
        MainActivity main = home("1", "0", "0");
        main.findViewById(ViewIds.settingsButton).performClick();
        idle();
        return (SettingMain) next(main);
    }

    static Spinner spinner(SettingMain screen, int id) {
        return screen.findViewById(id);
    }

    static void pick(SettingMain screen, int id, int position) {
        spinner(screen, id).setSelection(position);
        // idle() lets the queued selection callback run, along with any dialog it opens, before
        // the next assertion.
        idle();
    }

    static int count(String sql) {
        // The query must alias its count as N; only the first row is read.
        return query(sql).get(0).getAsInteger("N");
    }

    /** The message of the framework dialog showing now ("" when none shows). */
    static String warning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" both when no dialog was ever shown and when the latest one was dismissed, so
        // tests can assert that no warning is up.
        return dialog == null || !dialog.isShowing() ? "" : shadowOf(dialog).getMessage().toString();
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Before
    public void setUp() {
        server = BankSession.start();
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Static fields keep their values across tests in the same process, and saving changes the
        // language and balance flags.
        AppConfig.displayBalanceFlag = "1";
        AppConfig.language = "English";
    }

    @Test
    public void saveWritesTheRowAndThePassbookAndPurgeFollowIt() throws Exception {
        SettingMain screen = open();
        // The values shown before any change are the first account, 10 rows a page and display
        // order position 1.
        assertEquals("010100100012345", spinner(screen, ViewIds.default_account_spinner).getSelectedItem());
        assertEquals("10", spinner(screen, ViewIds.transaction_count_spinner).getSelectedItem());
        assertEquals(1, spinner(screen, ViewIds.display_order_spinner).getSelectedItemPosition());

        Spinner account = spinner(screen, ViewIds.default_account_spinner);
        // The joint account is found by its value, since its spinner position is not fixed.
        for (int i = 0; i < account.getCount(); i++) if (account.getItemAtPosition(i).equals(JOINT)) pick(screen, ViewIds.default_account_spinner, i);
        ((CheckBox) screen.findViewById(ViewIds.show_balance_check)).setChecked(false);
        ((CheckBox) screen.findViewById(ViewIds.help_check)).setChecked(false);
        pick(screen, ViewIds.language_spinner, 1);
        pick(screen, ViewIds.display_order_spinner, 0);
        pick(screen, ViewIds.transaction_count_spinner, 2);
        // Keep-records position 2 is the three-month choice, and picking it opens the confirmation
        // at once, before any save.
        pick(screen, ViewIds.keep_records_spinner, 2);
        assertEquals("All Data Prior to 3 Months will be deleted. Do you want to continue?", warning());
        answer(AlertDialog.BUTTON_POSITIVE);
        // LocalDate.toString gives yyyy-MM-dd, and removing the dashes gives the yyyyMMdd text
        // that TRAN_DATE is compared against.
        String cutoff = LocalDate.now().minusMonths(3).withDayOfMonth(1).toString().replace("-", "");
        // Old rows still exist after answering Yes, so the purge waits for Save.
        assertTrue(count("SELECT COUNT(0) N FROM LCODEPB_TRAN WHERE TRAN_DATE < '" + cutoff + "'") > 0);
        screen.findViewById(ViewIds.save_button).performClick();
        idle();

        assertEquals("Record Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        ContentValues row = query("SELECT * FROM LCODEPB_SETTINGS").get(0);
        // Stored codes are not all spinner positions: display order position 0 is saved as 1,
        // transaction-count position 2 as 3 rows, and keep-records position 2 as 2.
        assertEquals(JOINT + "|0|1|3|Hindi|0|2", row.getAsString("SETTING_DEF_ACNUM") + "|" + row.getAsString("SETTING_DISP_BAL") + "|"
                + row.getAsString("SETTING_DISP_ORDER") + "|" + row.getAsString("SETTING_TRANVIEW_COUNT") + "|"
                + row.getAsString("SETTING_LANGUAGE") + "|" + row.getAsString("SETTING_HELP") + "|" + row.getAsString("SETTING_KEEP"));
        // Saving also updates the static AppConfig fields at once, not only the table.
        assertEquals("Hindi|0", AppConfig.language + "|" + AppConfig.helpFlag);
        // old rows purged: none before the first day of the month three months before the sync
        assertEquals(0, count("SELECT COUNT(0) N FROM LCODEPB_TRAN WHERE TRAN_DATE < '" + cutoff + "'"));

        // the passbook (opened as Branch details opens it) shows the default account, 3 rows a page, oldest first
        Intent passbook = new Intent(RuntimeEnvironment.getApplication(), MBook.class).putExtra("CALLEDFLG", "0").putExtra("FILTERFLG", "0");
        // Only the two flag extras are passed, so the account comes from the saved default
        // setting.
        MBook book = Robolectric.buildActivity(MBook.class, passbook).setup().get();
        assertEquals("[A/c No:" + JOINT + "]", ((TextView) book.findViewById(ViewIds.title)).getText().toString());
        ListView list = book.findViewById(ViewIds.tran_list);
        ArrayList<String> dates = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView date = list.getAdapter().getView(i, null, list).findViewById(ViewIds.tran_date_unfrmt);
            // Only items with a non-empty unformatted date are transactions, so balance and header
            // rows are skipped.
            if (date != null && date.length() > 0) dates.add(date.getText().toString());
        }
        assertEquals(3, dates.size());
        // Oldest first means the first shown date is the account's smallest TRAN_DATE, and the
        // three dates rise when compared as strings in that stored form.
        assertEquals(query("SELECT MIN(TRAN_DATE) D FROM LCODEPB_TRAN WHERE TRAN_ACNUM = '" + JOINT + "'").get(0).getAsString("D"), dates.get(0));
        assertTrue(dates.get(0).compareTo(dates.get(2)) < 0);
    }

    @Test
    public void keepRecordsWarningResetAndBack() throws Exception {
        SettingMain screen = open();
        pick(screen, ViewIds.keep_records_spinner, 3);
        assertEquals("All Data Prior to 6 Months will be deleted. Do you want to continue?", warning());
        answer(AlertDialog.BUTTON_NEGATIVE);
        // Cancelling puts the spinner back on Keep all records, so nothing is purged.
        assertEquals("Keep all records", spinner(screen, ViewIds.keep_records_spinner).getSelectedItem());

        pick(screen, ViewIds.keep_records_spinner, 3);
        answer(AlertDialog.BUTTON_POSITIVE);
        screen.findViewById(ViewIds.save_button).performClick();
        idle();
        // Clears the remembered dialogs, so warning() after reopening sees only dialogs from the
        // new screen; a saved 6 Months must not warn again.
        ShadowAlertDialog.reset();
        screen = open();
        assertEquals("6 Months", spinner(screen, ViewIds.keep_records_spinner).getSelectedItem());
        assertEquals("", warning());

        pick(screen, ViewIds.display_order_spinner, 0);
        pick(screen, ViewIds.transaction_count_spinner, 0);
        ((CheckBox) screen.findViewById(ViewIds.help_check)).setChecked(false);
        // Reset restores order position 1, 6 rows a page and help on, but keeps the saved
        // keep-records choice.
        screen.findViewById(ViewIds.reset_button).performClick();
        idle();
        assertEquals(1, spinner(screen, ViewIds.display_order_spinner).getSelectedItemPosition());
        assertEquals("6", spinner(screen, ViewIds.transaction_count_spinner).getSelectedItem());
        assertTrue(((CheckBox) screen.findViewById(ViewIds.help_check)).isChecked());
        assertEquals("6 Months", spinner(screen, ViewIds.keep_records_spinner).getSelectedItem());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Back both finishes the screen and starts the home screen.
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
