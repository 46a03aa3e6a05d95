package minh.app.mbook;

import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ucombook.MainActivityTest.shown;
import static com.jalnolin.ucombook.MainActivityTest.sql;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrefen.mobilebank.account.BranchDetails;
import com.cyrefen.mobilebank.account.BranchDetailsTest;
import com.cyrefen.mobilebank.account.LedgerTest;
import com.jalnolin.BankSession;
import com.jalnolin.NetworkState;
import com.jalnolin.ViewIds;

import java.util.StringJoiner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MBookTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** The passbook of the account Branch details shows, opened from its Passbook button. */
    public static MBook passbook() throws ClassNotFoundException {
        BranchDetails details = BranchDetailsTest.fromHome();
        LedgerTest.byText(details.getWindow().getDecorView(), "Passbook").performClick();
        return (MBook) next(details);
    }

    public static ListView list(Activity page) {
        return page.findViewById(page instanceof MBook ? ViewIds.tran_list : ViewIds.listView1);
    }

    /** A toolbar button of either page class (Previous, Filter, Sync, Next), clicked as the user taps it. */
    public static void tap(Activity page, int mbookLabel, int mbookNpLabel) {
        ((View) page.findViewById(page instanceof MBook ? mbookLabel : mbookNpLabel).getParent()).performClick();
        idle();
    }

    public static Activity nextPage(Activity page) throws ClassNotFoundException {
        tap(page, ViewIds.bvv, ViewIds.next);
        return next(page);
    }

    /**
     * Row i as the screen shows it: its shown columns (opening/closing label, date, particulars, withdrawal, deposit,
     * balance) joined by "|", then " *" when the note marker shows.
     */
    public static String row(ListView list, int i) {
        return row(list.getAdapter().getView(i, null, list));
    }

    /** A row view of the list as it shows now. */
    public static String row(View row) {
        StringJoiner out = new StringJoiner("|");
        for (int id : new int[] {ViewIds.openingClosingText, ViewIds.tranDateText, ViewIds.particularsText, ViewIds.withdrawalText,
                ViewIds.depositText, ViewIds.runningBalanceText}) {
            View column = row.findViewById(id);
            if (visible(column, row)) out.add(((TextView) column).getText());
        }
        return out + (visible(row.findViewById(ViewIds.noteIndicator), row) ? " *" : "");
    }

    static boolean visible(View view, View row) {
        for (View v = view; v != null && v != row; v = (View) v.getParent()) if (v.getVisibility() != View.VISIBLE) return false;
        return view != null;
    }

    @Test
    public void pagesNewestFirstWithBalancesFromTheClosingToTheOpeningBalance() throws Exception {
        MBook first = passbook();
        ListView rows = list(first);
        assertEquals("[A/c No:010100100012345]", ((TextView) first.findViewById(ViewIds.title)).getText().toString());
        assertEquals("Date|Particulars|Withdrawal|Deposit|Balance", row(rows, 0));
        assertEquals("Closing Balance||65,021.75", row(rows, 1));
        assertTrue(row(rows, 2), row(rows, 2).endsWith("|ATM WDL KOCHI MG ROAD|1,500.00||65,021.75"));
        assertTrue(row(rows, 5), row(rows, 5).endsWith("|SALARY ACME TECH||45,000.00|99,971.75"));
        assertEquals(2 + 10, rows.getAdapter().getCount());
        assertEquals(View.GONE, first.findViewById(ViewIds.scroll_back).getVisibility());
        tap(first, ViewIds.tv, ViewIds.previous);
        assertEquals("Start Page...", ShadowToast.getTextOfLatestToast());

        Activity second = nextPage(first);
        assertTrue(second instanceof MBookNP);
        assertTrue(row(list(second), 1), row(list(second), 1).endsWith("|CHQ PAID ST TERESAS SCHOOL|8,500.00||51,509.75"));
        Activity last = nextPage(nextPage(second));
        rows = list(last);
        assertEquals(1 + 5 + 1, rows.getAdapter().getCount());
        assertTrue(row(rows, 5), row(rows, 5).endsWith("|SALARY ACME TECH||45,000.00|60,000.00"));
        assertEquals("Opening Balance||15,000.00", row(rows, 6));
        assertEquals(View.GONE, last.findViewById(ViewIds.loNext).getVisibility());
        tap(last, ViewIds.bvv, ViewIds.next);
        assertEquals("No More Transactions...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(last).getNextStartedActivity());

        tap(last, ViewIds.tv, ViewIds.previous);
        Activity third = next(last);
        assertTrue(third instanceof MBook);
        assertTrue(row(list(third), 1), row(list(third), 1).endsWith("|RENT TO K VARGHESE|12,000.00||79,050.50"));
    }

    @Test
    public void oldestFirstWithoutTheBalanceColumnWhenTheSettingsSaySo() throws Exception {
        sql("UPDATE LCODEPB_SETTINGS SET SETTING_DISP_ORDER = '1', SETTING_DISP_BAL = '0'");
        ListView rows = list(passbook());
        assertEquals("Date|Particulars|Withdrawal|Deposit", row(rows, 0));
        // the opening balance in the deposit column
        assertEquals("||15,000.00", row(rows, 1));
        assertTrue(row(rows, 2), row(rows, 2).endsWith("|SALARY ACME TECH||45,000.00"));
        assertTrue(row(rows, 3), row(rows, 3).endsWith("|RENT TO K VARGHESE|12,000.00|"));
    }

    @Test
    public void marksNotedRowsSyncsAndGoesBackToBranchDetails() throws Exception {
        MBook first = passbook();
        String ref = ((TextView) list(first).getAdapter().getView(3, null, list(first)).findViewById(ViewIds.tranRefText)).getText().toString();
        sql("INSERT INTO LCODEPB_TRAN_UDANOTE (TRAN_UDAN_ACNUM, TRAN_UDAN_DATE, TRAN_UDAN_CBSREFNUM, TRAN_UDAN_NOTE) VALUES ('010100100012345', '"
                + ref.substring(0, 8) + "', '" + ref + "', 'EMI')");
        Activity second = nextPage(first);
        tap(second, ViewIds.tv, ViewIds.previous);
        first = (MBook) next(second);
        assertTrue(row(list(first), 3), row(list(first), 3).endsWith("|HL EMI 010100500056789|21,450.00||66,521.75 *"));
        assertTrue(row(list(first), 2), !row(list(first), 2).endsWith("*"));

        second = nextPage(first);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkState.connectivityManager = network;
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(second, ViewIds.syncview, ViewIds.sync);
        assertEquals("Network unavailable, cannot proceed.", shown());
        shadowOf(network).setActiveNetworkInfo(online);
        tap(second, ViewIds.syncview, ViewIds.sync);
        assertTrue(second.isFinishing());
        Intent reload = shadowOf(second).getNextStartedActivity();
        assertEquals(MBook.class.getName(), reload.getComponent().getClassName());
        assertEquals("0", reload.getStringExtra("CALLEDFLG"));

        first = passbook();
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertEquals(BranchDetails.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void syncWithTheBankDownSaysItFailedOnEitherPage() throws Exception {
        MBook first = passbook();
        bank.server.stop();
        tap(first, ViewIds.syncview, ViewIds.sync);
        assertEquals("Network unavailable, cannot proceed.", shown());
        assertFalse(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());
        Activity second = nextPage(first);
        tap(second, ViewIds.syncview, ViewIds.sync);
        assertEquals("Network unavailable, cannot proceed.", shown());
        assertFalse(second.isFinishing());
    }
}
