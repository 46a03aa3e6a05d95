/*
 * Tests the ledger screen, which lists user-defined heads with a balance and a Dr or Cr type. The
 * WithHeads rule logs in and seeds six heads. addTran() saves transactions through the
 * add-transaction screen. rows() reads the local database directly. texts() and byText() flatten
 * views or find them by their visible text. Other tests reuse these helpers, and BranchDetailsTest
 * uses byText for its buttons.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.RegisterScreen;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LedgerTest {
    @Rule
    public final WithHeads bank = new WithHeads();

    /** Logged in as Asha, with the six heads her registration wrote (Food, Health, Travel, Grocery, Fuel, Education). */
    public static final class WithHeads extends BankSession.LoggedIn {
        @Override
        protected void before() {
            super.before();
            Robolectric.buildActivity(RegisterScreen.class).create().get().insertDefaultCategories();
        }
    }

    /** Day d of the month monthsBack months ago, as the date fields take it (dd-MM-yyyy). */
    public static String day(int d, int monthsBack) {
        // Calendar.MONTH counts from 0, hence the +1. d is written as given with no check, so
        // callers must pass a day that exists in every month; these tests use 2 to 5.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -monthsBack);
        return String.format(Locale.US, "%02d-%02d-%04d", d, c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    public static <T extends Activity> T open(Class<T> screen, String headCode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // Without a head code the screen starts with no HEAD_CODE extra at all.
        if (headCode != null) intent.putExtra("HEAD_CODE", headCode);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Enters one transaction for a head on the add-transaction screen (drCr 0 debit, 1 credit) and saves it. */
    public static UserDefAddTran addTran(String head, String date, String amount, int drCr, String remarks) {
        // The fields must be set before saving, and idle() lets the save's queued work finish.
        UserDefAddTran screen = open(UserDefAddTran.class, head);
        ((EditText) screen.findViewById(ViewIds.tranDate)).setText(date);
        ((EditText) screen.findViewById(ViewIds.tranAmount)).setText(amount);
        ((Spinner) screen.findViewById(ViewIds.drCrSpinner)).setSelection(drCr);
        ((EditText) screen.findViewById(ViewIds.tranRemarks)).setText(remarks);
        screen.findViewById(ViewIds.saveButton).performClick();
        idle();
        return screen;
    }

    /** Rows the local database holds for a query. */
    static ArrayList<ContentValues> rows(String sql) {
        // Each call opens and closes its own readable handle.
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        ArrayList<ContentValues> rows = db.query(sql);
        db.close();
        return rows;
    }

    /** The texts a list row (or any view group) shows, joined by "|". */
    static String texts(View view) {
        // Any view that is not a TextView is treated as a ViewGroup, so a plain View here would
        // throw a ClassCastException. Only visible children are read.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) out.append("|").append(texts(child));
        }
        // Drops the leading "|". Math.min keeps an empty result valid.
        return out.substring(Math.min(1, out.length()));
    }

    /** The first view under root showing the text (buttons wired by android:onClick have no id). */
    public static View byText(View root, String text) {
        // Depth-first and case-insensitive; null when nothing under root shows the text.
        if (root instanceof TextView && ((TextView) root).getText().toString().equalsIgnoreCase(text)) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = byText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsHeadsWithBalanceAndTypeAndOpensAHeadsTransactions() {
        // Food: debits of 250 and 750 give 1,000.00 Dr. Education: a credit of 3000 minus a debit
        // of 500 gives 2,500.00 Cr.
        addTran("Food", day(2, 0), "250", 0, "Lunch");
        addTran("Food", day(3, 0), "750", 0, "Groceries");
        addTran("Education", day(4, 0), "3000", 1, "Refund");
        addTran("Education", day(5, 0), "500", 0, "Books");

        Ledger ledger = open(Ledger.class, null);
        ListView list = ledger.findViewById(ViewIds.ledgerList);
        // All six heads are laid out as children, sorted by name, so Education, Food and Fuel come
        // first. Fuel has no transactions and shows 0.00 with type Cr.
        assertEquals(6, list.getChildCount());
        assertEquals("Education|2,500.00|Cr", texts(list.getChildAt(0)));
        assertEquals("Food|1,000.00|Dr", texts(list.getChildAt(1)));
        assertEquals("Fuel|0.00|Cr", texts(list.getChildAt(2)));

        // Tapping Food opens its transactions with HEAD_CODE "Food" and finishes the ledger.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent next = shadowOf(ledger).getNextStartedActivity();
        assertEquals(UserDefViewTran.class.getName(), next.getComponent().getClassName());
        assertEquals("Food", next.getExtras().getString("HEAD_CODE"));
        assertTrue(ledger.isFinishing());
    }

    @Test
    public void buttonsOpenTheHubAndAddAHead() {
        Ledger ledger = open(Ledger.class, null);
        byText(ledger.getWindow().getDecorView(), "More").performClick();
        // getNextStartedActivity pops each intent, so the second check sees only the start made by
        // "Add Ledger".
        assertEquals(UserDefTran.class.getName(), shadowOf(ledger).getNextStartedActivity().getComponent().getClassName());

        byText(ledger.getWindow().getDecorView(), "Add Ledger").performClick();
        assertEquals(UserDefAddAcc.class.getName(), shadowOf(ledger).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ledger.isFinishing());
    }
}
