/*
 * Checks DatabaseManager's round trip against the app schema: insert from ContentValues, raw
 * insert, query, update and delete. It also checks that two managers on the same database close
 * independently. row builds the ContentValues these calls take, with the table under TNAME and,
 * for updates, the condition under WHERE.
 */
package com.jalnolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    /**
     * pairs must alternate column and value and have an even length; the loop reads pairs[i + 1]
     * for every even i.
     */
    private static ContentValues row(String table, String... pairs) {
        ContentValues values = new ContentValues();
        values.put("TNAME", table);
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    @Test
    public void createsSchemaAndInsertsQueriesUpdatesDeletes() {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        assertTrue(db.insert(row("LCODEPB_USERS", "USER_ID", "U1", "USER_MOBILE_NO", "9000000001", "USER_IMEI_NO", "D1")) > 0);
        // A second insert of the same user returns -1, so a duplicate is refused without an
        // exception.
        assertEquals(-1, db.insert(row("LCODEPB_USERS", "USER_ID", "U1", "USER_MOBILE_NO", "9000000001", "USER_IMEI_NO", "D1")));
        // Positional values fill every LCODEPB_UDATRAN column in table order, and the serial goes
        // in as a number.
        db.insertRaw("INSERT INTO LCODEPB_UDATRAN VALUES ('U1','FOOD',7,'20240105','150.5','D','Lunch')");

        // Text branch: every value is a String and NULL becomes "null".
        ContentValues user = (ContentValues) db.query("SELECT USER_ID, USER_SYNC_DATE FROM LCODEPB_USERS").get(0);
        assertEquals("U1", user.get("USER_ID"));
        assertEquals("null", user.get("USER_SYNC_DATE"));
        // Typed branch: numbers keep their type and NULL stays null.
        ContentValues tran = (ContentValues) db.query("SELECT UDAT_SL, UDAT_REMARKS, NULL AS NO_NOTE FROM LCODEPB_UDATRAN").get(0);
        assertEquals(7, tran.get("UDAT_SL"));
        assertNull(tran.get("NO_NOTE"));

        // The WHERE entry carries the condition; update returns the number of rows changed, here
        // 1.
        ContentValues update = row("LCODEPB_USERS", "USER_SYNC_DATE", "20240110", "WHERE", "USER_ID='U1'");
        assertEquals(1, db.update(update));
        assertEquals("20240110", ((ContentValues) db.query("SELECT USER_SYNC_DATE FROM LCODEPB_USERS").get(0)).get("USER_SYNC_DATE"));

        // delete takes a table and a condition string and returns the count removed.
        assertEquals(1, db.delete("LCODEPB_USERS", "USER_ID='U1'"));
        ArrayList rows = db.query("SELECT * FROM LCODEPB_USERS");
        assertEquals(0, rows.size());
        db.close();
    }

    @Test
    public void aManagerClosedElsewhereLeavesTheOthersOpen() {
        // second opens read-only on the same database; after it closes, first must still insert
        // and query.
        DatabaseManager first = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        DatabaseManager second = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        second.close();
        assertTrue(first.insert(row("LCODEPB_USERS", "USER_ID", "U1", "USER_MOBILE_NO", "9000000001", "USER_IMEI_NO", "D1")) > 0);
        assertEquals(1, first.query("SELECT USER_ID FROM LCODEPB_USERS").size());
        first.close();
    }
}
