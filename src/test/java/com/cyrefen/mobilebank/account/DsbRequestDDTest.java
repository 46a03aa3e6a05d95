/*
 * Tests the demand draft delivery request. draft() fills in account, amount, city and payee, then
 * accepts the terms dialog, and DsbViewandCloseTest reuses it. The terms must be accepted before
 * the amount is checked, so even an empty amount reaches the terms dialog first. The payee is
 * typed into remarks_input.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.DsbRequestTest.SAVINGS;
import static com.jalnolin.ScreenActions.click;
import static com.cyrefen.mobilebank.account.DsbRequestTest.fromTab;
import static com.jalnolin.ScreenActions.ok;
import static com.cyrefen.mobilebank.account.DsbRequestTest.pick;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DsbRequestDDTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** A draft typed on the DD screen and confirmed in its terms dialog. */
    static DsbRequestDD draft(String amount, String city, String payee) throws ClassNotFoundException {
        DsbRequestDD screen = fromTab(ViewIds.ddRequestButton);
        pick(screen, ViewIds.account_spinner, SAVINGS);
        type(screen, ViewIds.dd_amount_input, amount);
        type(screen, ViewIds.dd_city_input, city);
        type(screen, ViewIds.remarks_input, payee);
        // Confirm first shows the terms; the request is sent only after ok() accepts them.
        click(screen, ViewIds.confirm_button);
        assertTrue(shown(), shown().startsWith("I agree to abide by Terms & Conditions and accept that this request is only for delivery of DD"));
        ok();
        return screen;
    }

    @Test
    public void sendsTheDraftAsTyped() throws Exception {
        DsbRequestDD screen = draft("1200", "Kochi", "Ravi Kumar");
        assertEquals("Delivery of DD Request", text(screen, ViewIds.action_bar_title));
        assertEquals("12 Lake View Road\nPanampilly Nagar\nErnakulam\nKerala 682036", text(screen, ViewIds.address_text));
        // The amount is shown with two decimals, and the payee comes before the city. For example,
        // "350.5" later shows as "Rs 350.50".
        assertTrue(shown(), shown().startsWith("Your Delivery of Demand Draft request for account " + SAVINGS
                + " (Rs 1200.00) (Ravi Kumar Kochi) is registered."));
        ok();
        assertTrue(screen.isFinishing());

        // A second draft goes through a freshly opened screen, since the first one has finished.
        draft("350.5", "Thrissur", "College");
        assertTrue(shown(), shown().contains("(Rs 350.50) (College Thrissur)"));
    }

    @Test
    public void aDraftWithoutAmountIsRefusedAndThePayeeCleared() throws Exception {
        // The empty amount is caught only after the terms are accepted. The payee is then cleared
        // and the city kept.
        DsbRequestDD screen = draft("", "Kochi", "Ravi Kumar");
        assertEquals("Enter a valid amount", shown());
        assertEquals("", text(screen, ViewIds.remarks_input));
        assertEquals("Kochi", text(screen, ViewIds.dd_city_input));
    }
}
