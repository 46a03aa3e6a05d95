/*
 * Tests the OTP screen reached after registration, using the server from the Running rule, whose
 * lastOtp gives the code it sent last. subscribed chains RegisterScreenTest.registered with typing
 * that OTP and pressing subscribe, then opens the started activity; MpinScreenTest builds its
 * start state this way. The tests check that the sent OTP leads to MpinScreen and closes the OTP
 * screen, and that a wrong OTP is refused, the field is cleared and regenerating sends a different
 * code.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ucombook.LoginMainTest.open;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ucombook.RegisterScreenTest.registered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import bankserver.BankServer;

import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtpScreenTest {
    /**
     * Gives each test its own bank server, reached as bank.server.
     */
    @Rule
    public final BankSession.Running bank = new BankSession.Running();

    /** Registers the customer and subscribes with the OTP the bank sent; MpinScreen as OtpScreen opens it. */
    static MpinScreen subscribed(BankServer server, String customer, String mobile) throws ClassNotFoundException {
        OtpScreen screen = registered(customer, mobile);
        // lastOtp is read only after registered returns, because the registration step is what
        // makes the bank send the OTP.
        type(screen, ViewIds.otpInput, server.lastOtp());
        click(screen, ViewIds.subscribeButton);
        // The subscribe click records a started activity instead of launching it, and open builds
        // that activity from the recorded intent.
        return open(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theSentOtpSubscribesAndOpensMpinScreen() throws Exception {
        OtpScreen screen = registered(BankSession.RAVI, BankSession.RAVI_MOBILE);
        type(screen, ViewIds.otpInput, bank.server.lastOtp());
        click(screen, ViewIds.subscribeButton);
        assertEquals(MpinScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The OTP screen finishes, so it does not stay behind the MPIN screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aWrongOtpIsRefusedAndRegenerateSendsAnother() throws Exception {
        OtpScreen screen = registered(BankSession.RAVI, BankSession.RAVI_MOBILE);
        String first = bank.server.lastOtp();
        // The bank sends six-digit codes here, so a seven-digit entry can never match by chance.
        type(screen, ViewIds.otpInput, "0000000"); // seven digits: never one the bank sends
        click(screen, ViewIds.subscribeButton);
        assertEquals("Invalid OTP. Enter the OTP sent to your mobile, or regenerate it.", shown());
        assertEquals("", text(screen, ViewIds.otpInput));
        // The error dialog is dismissed before regenerating, so the next shown() reads the
        // regenerate message.
        ok();
        click(screen, ViewIds.regenerateButton);
        assertEquals("A new OTP has been sent to your mobile number", shown());
        // The regenerated code must differ from the first one the bank sent.
        assertNotEquals(first, bank.server.lastOtp());
        // Neither the wrong OTP nor regenerating starts another screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
