/*
 * Exercises the hub screen for user-defined heads, which has a spinner of heads and buttons that
 * open the add-transaction, view-transactions and add-head screens. Each hand-off is checked by
 * reading the next started activity from the Robolectric shadow. The target is then built from
 * that intent, so the head chosen in the spinner travels through. The add-head path checks that
 * the hub rereads its heads when it comes back to the front.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.LedgerTest.open;
import static com.cyrefen.mobilebank.account.LedgerTest.rows;
import static com.cyrefen.mobilebank.account.LedgerTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDefTranTest {
    @Rule
    public final LedgerTest.WithHeads bank = new LedgerTest.WithHeads();

    /**
     * Clicks a hub button, asserts which activity it started and returns that intent, so the
     * caller can build the target screen with the intent's extras.
     */
    private static Intent click(UserDefTran hub, int button, Class<?> expected) {
        hub.findViewById(button).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void addsAHeadAndATransactionToTheSelectedHeadAndShowsItsTransactions() {
        ActivityController<UserDefTran> controller = Robolectric.buildActivity(UserDefTran.class).setup();
        UserDefTran hub = controller.get();
        Spinner heads = hub.findViewById(ViewIds.accountSpinner);
        // Six heads are expected at the start; position 1 is Food.
        assertEquals(6, heads.getCount());
        heads.setSelection(1);
        assertEquals("Food", heads.getSelectedItem());

        Intent add = click(hub, ViewIds.addTranButton, UserDefAddTran.class);
        // Built from the hub's intent, the screen already knows the head, so an amount alone is
        // enough to save a row for Food.
        UserDefAddTran addTran = Robolectric.buildActivity(UserDefAddTran.class, add).setup().get();
        ((EditText) addTran.findViewById(ViewIds.tranAmount)).setText("40");
        addTran.findViewById(ViewIds.saveButton).performClick();
        idle();
        assertEquals(1, rows("SELECT * FROM LCODEPB_UDATRAN WHERE UDAT_UDA_ACNUM = 'Food'").size());

        // The view screen also comes from the hub's intent. Its title and its closing balance of
        // Dr 40.00 after one default debit of 40 show that the head passed through.
        UserDefViewTran view = Robolectric.buildActivity(UserDefViewTran.class, click(hub, ViewIds.viewTranButton, UserDefViewTran.class)).setup().get();
        idle();
        assertEquals("Food", ((TextView) view.findViewById(ViewIds.action_bar_title)).getText().toString());
        // Child 1 is the closing-balance row, which sits just below the header.
        assertTrue(texts(((ListView) view.findViewById(ViewIds.ledger_list)).getChildAt(1)).endsWith("Closing Balance|Dr|40.00"));

        click(hub, ViewIds.addAccountButton, UserDefAddAcc.class);
        // open with a null head code builds the add-head screen directly; the hub's own intent is
        // only checked for its target.
        UserDefAddAcc addHead = open(UserDefAddAcc.class, null);
        ((EditText) addHead.findViewById(ViewIds.accountHeadInput)).setText("Rent");
        addHead.findViewById(ViewIds.buttonEnroll).performClick();
        // After the hub goes through pause and back to resume, the spinner must show seven heads,
        // so the new head is reread on return.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(7, ((Spinner) hub.findViewById(ViewIds.accountSpinner)).getCount());

        // The back button finishes the hub.
        hub.findViewById(ViewIds.backButton).performClick();
        assertTrue(hub.isFinishing());
    }

    @Test
    public void withoutHeadsViewingTransactionsOpensNothing() {
        // With every head deleted, the view button shows a toast and starts nothing.
        MainActivityTest.sql("DELETE FROM LCODEPB_UDA");
        UserDefTran hub = Robolectric.buildActivity(UserDefTran.class).setup().get();
        hub.findViewById(ViewIds.viewTranButton).performClick();
        assertEquals("No Record to Display", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }
}
