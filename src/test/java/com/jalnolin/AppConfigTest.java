/*
 * Checks AppConfig's settings bootstrap and its transaction purge against a real writable
 * DatabaseManager. initSettings is expected to write default settings for AppConfig.userId when no
 * row exists, and otherwise to copy the stored values into AppConfig's static fields.
 * purgeOldTransactions uses the keep code in the settings row, counted back from the user's stored
 * sync date, to delete old LCODEPB_TRAN rows.
 */
package com.jalnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    /**
     * Each call opens a new manager on the application context; each test closes its own.
     */
    private DatabaseManager open() {
        return new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
    }

    /**
     * Counts rows by running the query and taking the size of the returned list.
     */
    private static int count(DatabaseManager db, String sql) {
        return db.query(sql).size();
    }

    @Test
    public void initSettingsWritesDefaultsOnFirstUseAndLoadsAStoredRow() {
        // initSettings keys on AppConfig.userId, so the id is set first; the selected account gets
        // a value so that its replacement can be seen later.
        AppConfig.userId = "U7";
        AppConfig.selectedAccountNumber = "111";
        DatabaseManager db = open();
        // The first call finds no row and writes the defaults: view count 10 and keep code 0.
        assertTrue(AppConfig.initSettings(db));
        ContentValues stored = (ContentValues) db.query("SELECT * FROM LCODEPB_SETTINGS WHERE SETTING_USER_ID='U7'").get(0);
        assertEquals("10", stored.getAsString("SETTING_TRANVIEW_COUNT"));
        assertEquals("0", stored.getAsString("SETTING_KEEP"));

        // The UPDATE has no WHERE and changes every settings row, of which there is one here.
        db.getDatabase().compileStatement("UPDATE LCODEPB_SETTINGS SET SETTING_DISP_ORDER='1', SETTING_TRANVIEW_COUNT='20', SETTING_DEF_ACNUM='222'").execute();
        // The second call loads the stored row: display order, a view count held as an Integer
        // (hence the cast) and the default account.
        assertTrue(AppConfig.initSettings(db));
        assertEquals("1", AppConfig.displayOrderFlag);
        assertEquals(20, (int) AppConfig.tranViewCount);
        assertEquals("222", AppConfig.selectedAccountNumber);
        db.close();
    }

    @Test
    public void purgeOldTransactionsKeepsAllOrDeletesOnlyRowsBeforeTheCutOff() {
        DatabaseManager db = open();
        // Keep code 0 means nothing is deleted, so all three rows stay.
        db.insertRaw("INSERT INTO LCODEPB_SETTINGS (SETTING_USER_ID, SETTING_KEEP) VALUES ('U7','0')");
        db.insertRaw("INSERT INTO LCODEPB_USERS (USER_ID, USER_MOBILE_NO, USER_IMEI_NO, USER_SYNC_DATE) VALUES ('U7','9','D','20241115 10:30:00')");
        // One date falls before the cut-off, one on it and one after it.
        for (String date : new String[] {"20240430", "20240501", "20241020"}) {
            db.insertRaw("INSERT INTO LCODEPB_TRAN (TRAN_ACNUM, TRAN_DATE, TRAN_CBSREFNUM) VALUES ('111','" + date + "','R" + date + "')");
        }
        assertTrue(AppConfig.purgeOldTransactions(db));
        assertEquals(3, count(db, "SELECT * FROM LCODEPB_TRAN"));

        // Keep code "3" is six months: from November 2024 the cut-off is 1 May 2024.
        db.getDatabase().compileStatement("UPDATE LCODEPB_SETTINGS SET SETTING_KEEP='3'").execute();
        assertTrue(AppConfig.purgeOldTransactions(db));
        // Two rows remain: the row dated on the cut-off day is kept, because only dates strictly
        // before it are removed.
        assertEquals(2, count(db, "SELECT * FROM LCODEPB_TRAN"));
        assertEquals(0, count(db, "SELECT * FROM LCODEPB_TRAN WHERE TRAN_DATE < '20240501'"));
        db.close();
    }
}
