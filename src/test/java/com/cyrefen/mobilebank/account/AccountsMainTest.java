/*
 * Robolectric tests of the accounts list screen, with static helpers that other tests in the
 * package reuse. home() starts the main activity with the login extras, and open() clicks a view
 * and builds whatever activity that click asked to start, using the same intent. rows() and
 * texts() flatten the list adapter's row views into one string that can be compared. The
 * BankSession.LoggedIn rule supplies the session and server for each test. The refresh test first
 * damages the local data, then shows that refreshing refills the list from the server and moves
 * the sync time forward.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsMainTest {
    /**
     * Expected flattening of the list: section headings alternate with "number balance" rows.
     * Adapter positions count the headings too, so position 5 is the "Fixed Deposit" heading and
     * position 6 is its account row.
     */
    static final String LIST = "Savings Bank | 010100100012345 65,021.75 | 010200100067890 15,950.00 | Housing Loan | "
            + "010100500056789 -2,449,280.00 | Fixed Deposit | 010100200023456 200,000.00 | Recurring Deposit | 010100300034567 60,000.00";
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** The home screen as the login opens it for Asha (door-step banking on, no video life certificate). */
    static MainActivity home() {
        // The flags travel as the strings "1" and "0", not as booleans.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DSB_ENABLED", "1").putExtra("VLC_ENABLED", "0").putExtra("_VLC_MSG", "0");
        // setup() runs create, start and resume; idle() then drains the main looper so that posted
        // UI work has finished before the screen is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        idle();
        return main;
    }

    /** Clicks the view and opens the activity that the click started, with its intent. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, View view) throws ClassNotFoundException {
        // The click only records the intent; the shadow never launches the target activity by
        // itself.
        view.performClick();
        idle();
        // This pops the recorded intent. If the click started nothing it is null, and the next
        // line throws a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        // The class is loaded by its name and given the same intent, so its extras reach the new
        // screen. The unchecked cast trusts the caller's T, and a mismatch only fails as a
        // ClassCastException in the caller.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle();
        return screen;
    }

    /** Taps row i of the list and returns the activity it started (null: none). */
    static Intent tap(Activity screen, ListView list, int i) {
        // Rows are not laid out in the test, so a fresh row view is built with getView. Position i
        // is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        idle();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The visible texts of the list's rows, a row's texts joined by " ", the rows by " | ". */
    static String rows(ListView list) {
        StringBuilder all = new StringBuilder();
        // Each row's texts end with a space, which is trimmed before the rows are joined with " |
        // ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) all.append(i > 0 ? " | " : "").append(texts(list.getAdapter().getView(i, null, list)).trim());
        return all.toString();
    }

    /**
     * Depth-first walk: a hidden view hides its whole subtree, a TextView adds its text plus one
     * space, and other leaf views add nothing.
     */
    static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        String s = "";
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** The last sync time as the screens show it. */
    static String lastSync() {
        // Slices the stored "yyyyMMdd HH:mm:ss" value into "dd-MM-yyyy" followed by substring(8),
        // which keeps the space and the time.
        String sync = AppConfig.lastRefreshTime; // "yyyyMMdd HH:mm:ss"
        return "Last Sync Time : " + sync.substring(6, 8) + "-" + sync.substring(4, 6) + "-" + sync.substring(0, 4) + sync.substring(8);
    }

    private AccountsMain list() throws ClassNotFoundException {
        MainActivity main = home();
        return open(main, main.findViewById(ViewIds.accountsListButton));
    }

    @Test
    public void listsTheAccountsByTypeAndATapOpensTheDetails() throws Exception {
        AccountsMain screen = list();
        ListView list = screen.findViewById(ViewIds.account_list);
        // The list screen must show every account grouped under its type, together with the
        // current sync time.
        assertEquals(LIST, rows(list));
        assertEquals(lastSync(), text(screen, ViewIds.last_sync_text));

        assertNull(tap(screen, list, 5)); // the "Fixed Deposit" heading opens nothing
        // Tapping an account row starts AccountDetails and sets its static fields before that
        // activity is built.
        assertEquals(AccountDetails.class.getName(), tap(screen, list, 6).getComponent().getClassName());
        assertEquals("010100200023456", AccountDetails.accountNumber);
        assertEquals("D", AccountDetails.queryType);

        screen.findViewById(ViewIds.back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refreshSyncsAndListsAgain() throws Exception {
        AccountsMain screen = list();
        // Opens the local database directly to delete the fixed deposit rows, and closes it before
        // the refresh reads it.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        net.zetetic.database.sqlcipher.SQLiteStatement delete = db.getDatabase().compileStatement("DELETE FROM LCODEPB_USERACS WHERE USERACS_ACTYPE = ?");
        delete.bindString(1, "FD"); // the fixed deposit goes missing locally
        delete.execute();
        db.close();
        // An old sync time lets the test prove the refresh wrote a newer one. Values in this
        // format compare in time order as plain strings.
        AppConfig.lastRefreshTime = "20000101 00:00:00";

        // The refresh finishes this screen and starts a new list screen, which must again hold all
        // rows, including the deleted one.
        AccountsMain again = open(screen, screen.findViewById(ViewIds.refresh_button));
        assertTrue(screen.isFinishing());
        assertEquals(LIST, rows((ListView) again.findViewById(ViewIds.account_list)));
        assertTrue(AppConfig.lastRefreshTime, AppConfig.lastRefreshTime.compareTo("20000101 00:00:00") > 0);
        assertEquals(lastSync(), text(again, ViewIds.last_sync_text));
    }
}
