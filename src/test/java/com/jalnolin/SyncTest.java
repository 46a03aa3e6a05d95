/*
 * Logs a seeded user in through BankSession and checks the local tables the login's sync filled.
 * It then drives LoginMain's syncUserData and syncTransactions by hand to show that a lost
 * connection, or a table that cannot be written, leaves SyncActivity.syncOk false and the stored
 * sync date unchanged. The BankSession.Running rule keeps the bank server up for each test and
 * exposes it, so a test can stop the server in the middle of a sync.
 */
package com.jalnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.jalnolin.ucombook.LoginMain;
import com.jalnolin.ucombook.MainActivityTest;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SyncActivity's sync (syncUserData, syncTransactions, sendSyncComplete), as the login runs it, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    @Rule
    public final BankSession.Running bank = new BankSession.Running();

    /**
     * Reads a column by its name from the first row; a query with no rows throws here, so it is
     * used only where a row must exist.
     */
    private static String value(String sql, String column) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        try {
            ArrayList rows = db.query(sql);
            return ((ContentValues) rows.get(0)).getAsString(column);
        } finally {
            db.close();
        }
    }

    /** Asha (stubs/bank-seed.txt): 5 accounts (2 pages of 3) with 49 transactions (4 pages of 15), and the bank's lists. */
    @Test
    public void everyTableIsFilledAcrossThePages() {
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        String[][] counts = {{"LCODEPB_USERACS", "5"}, {"LCODEPB_MBRN", "2"}, {"LCODEPB_PARTYMASTER", "1"}, {"G_LCODEPB_ACTYPE", "4"},
                {"MNOTIFY", "3"}, {"OFFER", "2"}, {"STATE", "3"}, {"HOLIDAY", "6"}, {"HOLIDAY_STATE", "3"}, {"LCODEPB_TRAN", "49"}};
        // The counts prove that every page was stored: 3 + 2 accounts and 15 + 15 + 15 + 4
        // transactions.
        for (String[] c : counts) assertEquals(c[0], c[1], value("SELECT COUNT(*) N FROM " + c[0], "N"));
        assertEquals("Asha Menon", value("SELECT PARTYMAST_CLIENTNAME FROM LCODEPB_PARTYMASTER", "PARTYMAST_CLIENTNAME"));
        // The user row keeps the newest stored transaction date; blanking it, as the third test
        // does, makes the next transaction sync fetch everything again.
        assertEquals(value("SELECT MAX(TRAN_DATE) D FROM LCODEPB_TRAN", "D"), value("SELECT USER_TRN_MAXDATE FROM LCODEPB_USERS", "USER_TRN_MAXDATE"));
        assertEquals(AppConfig.lastRefreshTime, value("SELECT USER_SYNC_DATE FROM LCODEPB_USERS", "USER_SYNC_DATE"));
        assertTrue(AppConfig.lastRefreshTime, AppConfig.lastRefreshTime.matches("\\d{8} \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aFailedPageFailsTheSync() {
        BankSession.logIn(BankSession.RAVI, BankSession.RAVI_MOBILE);
        // Read before the failing run, so the test can show that a failed sync leaves the sync
        // date as it was.
        String synced = value("SELECT USER_SYNC_DATE FROM LCODEPB_USERS", "USER_SYNC_DATE");
        // The activity is only created, not started, so the sync steps run solely through the
        // direct calls below.
        LoginMain login = Robolectric.buildActivity(LoginMain.class).create().get();
        login.syncUserData(RuntimeEnvironment.getApplication());
        bank.server.stop(); // the connection is lost before the transactions
        login.syncTransactions(RuntimeEnvironment.getApplication());
        assertFalse(SyncActivity.syncOk);
        assertEquals(synced, value("SELECT USER_SYNC_DATE FROM LCODEPB_USERS", "USER_SYNC_DATE"));

        // syncOk and syncMessage are static and keep the last result, so they are set back here; a
        // false result after this can then come only from the second run.
        SyncActivity.syncOk = true;
        SyncActivity.syncMessage = "";
        login.syncUserData(RuntimeEnvironment.getApplication());
        assertFalse(SyncActivity.syncOk);
        assertFalse(SyncActivity.syncMessage.isEmpty());
    }

    /** A page that cannot be stored fails the sync, in the accounts and in the transactions. */
    @Test
    public void aPageThatCannotBeStoredFailsTheSync() {
        BankSession.logIn(BankSession.RAVI, BankSession.RAVI_MOBILE);
        MainActivityTest.sql("UPDATE LCODEPB_USERS SET USER_TRN_MAXDATE=''"); // all transactions again
        MainActivityTest.sql("DROP TABLE LCODEPB_TRAN");
        LoginMain login = Robolectric.buildActivity(LoginMain.class).create().get();
        login.syncUserData(RuntimeEnvironment.getApplication());
        assertTrue(SyncActivity.syncOk);
        login.syncTransactions(RuntimeEnvironment.getApplication());
        assertFalse(SyncActivity.syncOk);

        SyncActivity.syncOk = true;
        MainActivityTest.sql("DROP TABLE LCODEPB_USERACS");
        login.syncUserData(RuntimeEnvironment.getApplication());
        assertFalse(SyncActivity.syncOk);
    }
}
