/*
 * Tests the cash deposit, cash withdrawal and cheque book requests of the Door Step Banking tab.
 * fromTab() opens the main screen on that tab and launches the screen a button starts, and the
 * draft, KYC and list tests reuse it. pick() selects an account by its spinner text. cash() chains
 * fromTab, pick, typing the amount and sending. The tests check the registered messages, the terms
 * step for the cheque book, and how an empty or refused amount is handled.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import androidx.viewpager.widget.ViewPager;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DsbRequestTest {
    /** Asha's savings account (she has door-step banking). */
    static final String SAVINGS = "010100100012345";
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    private DsbRequest screen;

    /** Opens the screen that this button of the main screen's Door Step Banking tab starts, as it starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T fromTab(int button) throws ClassNotFoundException {
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DSB_ENABLED", "1").putExtra("VLC_ENABLED", "0").putExtra("_VLC_MSG", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        ((ViewPager) main.findViewById(ViewIds.pager)).setCurrentItem(2, false);
        idle();
        main.findViewById(button).performClick();
        // The intent is read right after the click, with no idle in between, so the start must
        // happen synchronously in the click handler.
        Intent next = shadowOf(main).getNextStartedActivity();
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        idle();
        return screen;
    }

    static void pick(Activity screen, int spinnerId, String account) {
        Spinner spinner = screen.findViewById(spinnerId);
        // Linear scan using equals, so spinner items must equal the account number string. If
        // there is no match the selection is left as it was.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).equals(account)) spinner.setSelection(i);
        idle();
    }

    /** A cash deposit or withdrawal of this amount from Asha's savings account, sent from its screen. */
    static DsbRequest cash(int button, String amount) throws ClassNotFoundException {
        DsbRequest screen = fromTab(button);
        pick(screen, ViewIds.accountSpinner, SAVINGS);
        type(screen, ViewIds.amountInput, amount);
        click(screen, ViewIds.sendButton);
        return screen;
    }

    @Test
    public void depositsWithdrawsAndAsksForAChequeBook() throws Exception {
        screen = cash(ViewIds.cashDepositButton, "2500");
        assertEquals("Cash Deposit", text(screen, ViewIds.action_bar_title));
        // A regular expression: the parentheses and dot are escaped, and the reference is "DSB"
        // followed by digits.
        assertTrue(shown(), shown().matches("Your Cash Deposit request for account " + SAVINGS + " \\(Rs 2500.00\\) is registered. Reference DSB\\d+\\..*"));
        ok();
        // Accepting the success message finishes the request screen.
        assertTrue(screen.isFinishing());

        screen = cash(ViewIds.cashWithdrawalButton, "1000");
        assertTrue(shown(), shown().startsWith("Your Cash Withdrawal request for account " + SAVINGS + " (Rs 1000.00) is registered."));

        screen = fromTab(ViewIds.chequeBookRequestButton);
        // The cheque book request hides the amount field.
        assertEquals(android.view.View.GONE, screen.findViewById(ViewIds.amountLayout).getVisibility());
        pick(screen, ViewIds.accountSpinner, SAVINGS);
        click(screen, ViewIds.sendButton);
        // Only the cheque book send shows the terms dialog here; the registered message appears
        // after ok().
        assertTrue(shown(), shown().startsWith("I agree to abide by Terms & Conditions"));
        ok();
        assertTrue(shown(), shown().startsWith("Your Delivery of Cheque Book request for account " + SAVINGS + " is registered."));
    }

    @Test
    public void aMessageShownAtOnceIsNotShownAgainAfterTheNextRequest() throws Exception {
        screen = cash(ViewIds.cashDepositButton, "");
        // An empty amount is stopped on the screen with a prompt.
        assertEquals("Please Enter Amount", shown());
        ok();
        type(screen, ViewIds.amountInput, "7500");
        click(screen, ViewIds.sendButton);
        // The next send must show its own registered message, not the earlier prompt again.
        assertTrue(shown(), shown().startsWith("Your Cash Deposit request for account " + SAVINGS + " (Rs 7500.00) is registered."));
    }

    @Test
    public void aRefusalClearsTheAmountAndAnEmptyAmountIsAskedForAfterIt() throws Exception {
        // An amount the server refuses brings back its refusal and clears the amount field.
        screen = cash(ViewIds.cashWithdrawalButton, "99999999");
        assertTrue(shown(), shown().startsWith("Rs 99999999.00 cannot be withdrawn from account " + SAVINGS));
        assertEquals("", text(screen, ViewIds.amountInput));
        ok();
        click(screen, ViewIds.sendButton);
        // With the field now empty, sending again asks for an amount.
        assertEquals("Please Enter Amount", shown());
    }
}
