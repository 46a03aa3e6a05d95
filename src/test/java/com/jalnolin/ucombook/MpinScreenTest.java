/*
 * Drives the MPIN screen that follows OTP subscription against a running BankServer, checking its
 * validation messages and that the bank refuses the MPIN the app sends. setUp starts the server
 * and takes a fresh customer through registration and the OTP step with subscribed, so every test
 * begins on the MPIN screen, and tearDown stops the server. Each test enters values only through
 * save, and reads the results from the shown dialog, the screen's fields and the LCODEPB_USERS
 * table.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ucombook.LoginMainTest.value;
import static com.jalnolin.ucombook.OtpScreenTest.subscribed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import bankserver.BankServer;

import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MpinScreenTest {
    private BankServer server;
    private MpinScreen screen;

    /**
     * Fills both fields before pressing save, so the screen always checks a full pair; callers
     * clear a shown dialog with ok() before the next call.
     */
    private void save(String mpin, String confirm) {
        type(screen, ViewIds.mpinInput, mpin);
        type(screen, ViewIds.confirmInput, confirm);
        click(screen, ViewIds.saveButton);
    }

    @Before
    public void setUp() throws Exception {
        server = BankSession.start();
        screen = subscribed(server, BankSession.ASHA, BankSession.ASHA_MOBILE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMistakeShowsItsMessage() {
        // Each row is MPIN, confirm MPIN and expected message, and the rows show the check order:
        // "123" in both fields stops at the MPIN check and never reaches the confirm check or the
        // match check.
        String[][] cases = {{"", "1234", "Please enter a valid 4-digit MPIN"}, {"123", "123", "Please enter a valid 4-digit MPIN"},
                {"1234", "", "Please enter a valid 4-digit confirm MPIN"}, {"1234", "123", "Please enter a valid 4-digit confirm MPIN"},
                {"1234", "4321", "MPIN and confirm MPIN do not match"}};
        for (String[] c : cases) {
            save(c[0], c[1]);
            assertEquals(c[2], shown());
            // Every refusal also empties the confirm field, and ok() dismisses the dialog so the
            // next shown() reads the next case's message.
            assertEquals("", text(screen, ViewIds.confirmInput));
            ok();
        }
        // None of the five refusals may write a user row.
        assertNull(value("SELECT USER_ID FROM LCODEPB_USERS"));
    }

    /** The AES helper gives null, so NEW_MPIN and CONF_MPIN go out empty and the bank refuses them: no MPIN is set. */
    @Test
    public void theBankRefusesTheMpinTheNullCipherSends() {
        save("1234", "1234");
        assertEquals("Enter the new MPIN", shown());
        // The refused MPIN is wiped from the field, and no next screen is started.
        assertEquals("", text(screen, ViewIds.mpinInput));
        assertNull(value("SELECT USER_ID FROM LCODEPB_USERS"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
