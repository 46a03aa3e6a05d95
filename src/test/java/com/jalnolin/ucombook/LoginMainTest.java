/*
 * Drives LoginMain from the manifest's launcher entry, with a bank server for each test and, in
 * most tests, a user already logged in through BankSession. Each test presses one control or the
 * Back key. It then checks the dialog text through shown(), the intent the screen started and
 * whether the screen is finishing. The static helpers value, open and launch are shared with the
 * other screen tests of the package.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import bankserver.BankServer;

import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.NetworkState;
import com.jalnolin.ViewIds;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginMainTest {
    private BankServer server;

    /** The first column of the first row the app's database gives for the query, or null without rows. */
    static String value(String sql) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openReadable();
        try {
            ArrayList rows = db.query(sql);
            // Only one value is taken from the row, so queries select a single column; a null
            // column becomes the text "null".
            return rows.isEmpty() ? null : ((ContentValues) rows.get(0)).valueSet().iterator().next().getValue() + "";
        } finally {
            db.close();
        }
    }

    /** Opens the activity an intent names, as Android would start it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // Needs an intent with an explicit component, since the class is loaded from its name.
        // setup runs the whole start-up before the looper is drained.
        T screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return screen;
    }

    /** The launcher activity the manifest names, started as Android starts it. */
    static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // What the launcher does depends on the stored user: with none it sends the user on to
        // RegisterScreen, as the first test shows.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @Before
    public void setUp() {
        server = BankSession.start();
    }

    @After
    public void tearDown() {
        // Tests set these statics, so they are cleared to keep them from carrying into the next
        // test in the same process.
        NetworkState.connectivityManager = null;
        AppConfig.appVersion = null;
        server.stop();
    }

    private LoginMain loggedInScreen() throws ClassNotFoundException {
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        return (LoginMain) launch();
    }

    @Test
    public void theLauncherLeadsToRegisterScreenWhenNoUserIsRegistered() throws Exception {
        Activity launcher = launch();
        assertTrue(launcher instanceof LoginMain);
        assertEquals(RegisterScreen.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The launcher finishes itself once it has sent the user on.
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void anEmptyMpinIsAskedFor() throws Exception {
        LoginMain login = loggedInScreen();
        click(login, ViewIds.T);
        assertEquals("Please enter your MPIN", shown());
        // No intent is started, so an empty MPIN never leaves the screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** The AES helper gives null, so the MPIN goes out empty: the server has none for the device and refuses. */
    @Test
    public void theServersRefusalOfTheLoginClosesTheScreen() throws Exception {
        LoginMain login = loggedInScreen();
        click(login, ViewIds.R); // Generate OTP registers this device with the bank (and opens OtpScreen)
        // Consumes the intent this click started, so it cannot be taken for one started by the
        // fresh screen.
        shadowOf(login).getNextStartedActivity();
        // A fresh LoginMain is launched, since the first one finished when it opened OtpScreen.
        login = (LoginMain) launch();
        type(login, ViewIds.u2, "1234");
        click(login, ViewIds.T);
        assertEquals("No MPIN is set for this device. Generate an OTP and set your MPIN.", shown());
        ok();
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anOutdatedAppIsSentToTheStore() throws Exception {
        LoginMain login = loggedInScreen();
        AppConfig.appVersion = null; // a fresh start: no version loaded yet
        // an older build than the bank's lowest supported version, as the package manager reports it
        shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).versionCode = 0;
        type(login, ViewIds.u2, "1234");
        click(login, ViewIds.T);
        assertEquals("This version of the app is no longer supported. Please update it.", shown());
        ok();
        // The store intent carries the app's package id.
        assertEquals("market://details?id=com.jalnolin.ucombook", shadowOf(login).getNextStartedActivity().getDataString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void offlineTheMpinIsCheckedLocallyAndTheWebsiteNeedsTheNetwork() throws Exception {
        LoginMain login = loggedInScreen();
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, and NetworkState pointed at this shadow, the app's network check
        // reports offline.
        shadowOf(network).setActiveNetworkInfo(null);
        NetworkState.connectivityManager = network;
        type(login, ViewIds.u2, "1234");
        click(login, ViewIds.T);
        assertEquals("Invalid MPIN", shown()); // no stored MPIN equals the helper's null
        // A refused MPIN clears the field.
        assertEquals("", text(login, ViewIds.u2));
        ShadowDialog.getLatestDialog().cancel(); // dismissed with Back: the next message must not be this one again
        click(login, ViewIds.v2);
        assertEquals("Network unavailable. Please check your connection.", shown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void generateOtpRegistersTheDeviceAndOpensOtpScreen() throws Exception {
        LoginMain login = loggedInScreen();
        click(login, ViewIds.R);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(OtpScreen.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK is one bit among the intent's flags, so it is tested by masking.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(login.isFinishing());
        assertNotNull(server.lastOtp());
        // The user row records that a new OTP was asked for.
        assertEquals("1", value("SELECT USER_NEWOTP_FLG FROM LCODEPB_USERS"));
    }

    @Test
    public void theWebsiteLinkOpensTheBrowser() throws Exception {
        LoginMain login = loggedInScreen();
        click(login, ViewIds.v2);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://www.passbook.example/", next.getDataString());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        LoginMain login = loggedInScreen();
        login.onBackPressed();
        idle();
        assertEquals("Do you want to exit?", shown());
        // button2 is the framework's negative button id.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick(); // No (Yes ends the process)
        idle();
        // shown() gives an empty string once the dialog is no longer showing.
        assertEquals("", shown());
        assertFalse(login.isFinishing());
    }
}
