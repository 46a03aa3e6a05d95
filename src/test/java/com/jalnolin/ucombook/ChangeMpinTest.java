/*
 * Opens ChangeMpin the way a logged-in user reaches it. It checks how the screen answers each kind
 * of bad input, and the case where the cipher helper gives null. A bank server is started and
 * stopped around each test. Every test goes through change(), which fills the three fields and
 * presses validate.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ucombook.LoginMainTest.open;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ucombook.LoginMainTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import bankserver.BankServer;

import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChangeMpinTest {
    private BankServer server;
    private ChangeMpin screen;

    private void change(String old, String mpin, String confirm) {
        type(screen, ViewIds.old_mpin, old);
        type(screen, ViewIds.new_mpin, mpin);
        type(screen, ViewIds.confirm_mpin, confirm);
        click(screen, ViewIds.btn_validate);
    }

    /** Logged in as Ravi; ChangeMpin as the main screen's Home Page button opens it. */
    @Before
    public void setUp() throws Exception {
        server = BankSession.start();
        BankSession.logIn(BankSession.RAVI, BankSession.RAVI_MOBILE);
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DSB_ENABLED", "1").putExtra("VLC_ENABLED", "1").putExtra("_VLC_MSG", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        ((ViewPager) main.findViewById(ViewIds.pager)).setCurrentItem(0, false);
        idle();
        click(main, ViewIds.changeMpinButton);
        screen = open(shadowOf(main).getNextStartedActivity());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachMistakeShowsItsMessage() {
        // Each row is the old, new and confirm MPIN, then the message expected. The rows show the
        // order of the checks: the old MPIN first, then the new one's four digits, then the
        // confirm one's. Only after these does the comparison with the old MPIN run, and it runs
        // before the cipher step that the second test stops at.
        String[][] cases = {{"", "1234", "1234", "Please enter your old MPIN"},
                {"1111", "", "1234", "Please enter a valid 4-digit new MPIN"}, {"1111", "123", "123", "Please enter a valid 4-digit new MPIN"},
                {"1111", "1234", "", "Please enter a valid 4-digit confirm MPIN"}, {"1111", "1234", "123", "Please enter a valid 4-digit confirm MPIN"},
                {"1111", "1111", "1111", "New MPIN cannot be the same as the old MPIN"}};
        for (String[] c : cases) {
            change(c[0], c[1], c[2]);
            assertEquals(c[3], shown());
            // Every rejection leaves the new MPIN field empty again.
            assertEquals("", text(screen, ViewIds.new_mpin));
            // Closes the dialog, so shown() for the next row reads the next message and not this
            // one.
            ok();
        }
    }

    /** The AES helper gives null, so the old MPIN cannot be compared: the change stops before the bank is asked. */
    @Test
    public void theNullCipherStopsTheChange() {
        change("1111", "2222", "2222");
        assertEquals("Device Access Error", shown());
        assertEquals("", text(screen, ViewIds.old_mpin));
        // The stored MPIN still holds the value the seed gave the RAVI user, so nothing was
        // written.
        assertEquals("MPIN-" + BankSession.RAVI, value("SELECT USER_MOBILE_PIN FROM LCODEPB_USERS"));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
