/*
 * Checks the home screen, MainActivity, with a user logged in through the BankSession.LoggedIn
 * rule. It covers the name, totals, sync time, notice badge and tabs, the sync button with and
 * without the bank, the exit question and the footer links. It also checks the tabs shown without
 * login extras. The static helpers home, next, shown and sql are public, so tests in other
 * packages can open screens, read dialogs and change the app's database the same way.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrefen.mobilebank.account.AlertActivity;
import com.cyrefen.mobilebank.account.Feedback;
import com.cyrefen.mobilebank.account.Offers;
import com.jalnolin.BankSession;
import com.jalnolin.DatabaseManager;
import com.jalnolin.NetworkState;
import com.jalnolin.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** The home screen as LoginMain opens it, with the customer's door-step and life-certificate flags from the seed. */
    public static MainActivity home(String dsb, String vlc, String vlcMessage) {
        // With DSB_ENABLED "1" the screen shows a third tab, and with "0" it shows two, as the
        // tests below check.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DSB_ENABLED", dsb).putExtra("VLC_ENABLED", vlc).putExtra("_VLC_MSG", vlcMessage);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        idle();
        return main;
    }

    /** Opens the screen the activity started last, with the intent it was started with. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        // Takes the oldest intent not yet read, so it must be called right after the start it is
        // meant to open.
        Intent intent = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> screen = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return opened;
    }

    /** The message of the framework dialog shown last. */
    public static String shown() {
        // Unlike ScreenActions.shown, it does not check that the dialog is still showing, and it
        // fails when no dialog has been shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static void sql(String statement) {
        DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication()).openWritable();
        // compileStatement runs one statement that returns no rows, which fits the UPDATE, DELETE
        // and DROP statements the tests send.
        db.getDatabase().compileStatement(statement).execute();
        db.close();
    }

    @Test
    public void showsTheCustomerTotalsSyncTimeUnreadNoticesAndTabs() {
        MainActivity main = home("1", "0", "0");
        assertEquals("Asha Menon", text(main, ViewIds.clientNameText));
        // savings 65,021.75 + joint savings 15,950.00 + fixed 200,000.00 + recurring 60,000.00; the housing loan
        assertEquals("340,971.75", text(main, ViewIds.totalCreditText));
        assertEquals("2,449,280.00", text(main, ViewIds.totalDebitText));
        // lastRefreshTime is eight date digits, a space, then hh:mm:ss, so splitting on space and
        // colon gives the date, hours, minutes and seconds. The button shows the date reordered as
        // its last two digits, then the middle two, then the first four, followed by hours and
        // minutes only.
        String[] sync = com.jalnolin.AppConfig.lastRefreshTime.split("[ :]");
        assertEquals("Last Sync Time  [" + sync[0].substring(6) + "-" + sync[0].substring(4, 6) + "-" + sync[0].substring(0, 4)
                + " " + sync[1] + ":" + sync[2] + "]", text(main, ViewIds.syncButton));
        View badge = main.findViewById(ViewIds.alertBadge);
        // The seed holds three unread notices; the badge is shown and animated.
        assertEquals("3", text(main, ViewIds.alertBadge));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertNotNull(badge.getAnimation());
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(ViewIds.tabStrip)).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("Door Step Banking", ((TextView) tabs.getChildAt(2)).getText().toString());
    }

    @Test
    public void syncNowBringsTheBankDataBackAndOpensTheScreenAgain() throws Exception {
        MainActivity main = home("1", "0", "0");
        // Both tables are emptied first, so the name and total seen after the sync can only have
        // come from the bank.
        sql("DELETE FROM LCODEPB_USERACS");
        sql("DELETE FROM LCODEPB_PARTYMASTER");
        main.findViewById(ViewIds.syncButton).performClick();
        idle();
        // A sync finishes this screen and starts MainActivity again, rather than refreshing it in
        // place.
        assertTrue(main.isFinishing());
        Activity again = next(main);
        assertTrue(again instanceof MainActivity);
        assertEquals("Asha Menon", text(again, ViewIds.clientNameText));
        assertEquals("340,971.75", text(again, ViewIds.totalCreditText));
    }

    @Test
    public void totalsCountOnlyTheRupeeAccounts() {
        sql("UPDATE LCODEPB_USERACS SET USERACS_CURRCODE = 'SGD' WHERE USERACS_FULLACNUM = '010100200023456'");
        MainActivity main = home("1", "0", "0");
        // the fixed deposit of 200,000.00, now in SGD, is left out of the INR total
        assertEquals("140,971.75", text(main, ViewIds.totalCreditText));
    }

    @Test
    public void syncWithoutANetworkOrWithTheBankDownSaysItFailedAndStays() {
        MainActivity main = home("1", "0", "0");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkState.connectivityManager = network;
        // Kept so the network can be restored for the second case.
        NetworkInfo connected = network.getActiveNetworkInfo();
        // First failure: there is no active network, and NetworkState is pointed at this shadow so
        // the app sees that.
        shadowOf(network).setActiveNetworkInfo(null);
        syncFails(main);

        shadowOf(network).setActiveNetworkInfo(connected);
        // Second failure: the network is back, but the bank server is stopped.
        bank.server.stop();
        syncFails(main);
    }

    private static void syncFails(MainActivity main) {
        main.findViewById(ViewIds.syncButton).performClick();
        idle();
        assertEquals("Sync failed. Please try again.", shown());
        // A failed sync keeps the screen and starts nothing.
        assertFalse(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void exitAsksFirstFromTheTitleButtonTheMenuAndBack() {
        MainActivity main = home("1", "0", "0");
        main.findViewById(ViewIds.exitButton).performClick();
        assertEquals("Do you want to exit?", shown());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        // The menu item shares the exit button's id and opens the same question.
        shadowOf(main).clickMenuItem(ViewIds.exitButton);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Closed without an answer, so the dialog that Back opens next is a new one.
        ShadowDialog.getLatestDialog().dismiss();
        main.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void footerOpensAlertsFeedbackOffersAndTheShareText() {
        MainActivity main = home("1", "0", "0");
        ((View) main.findViewById(ViewIds.footerTextA).getParent()).performClick();
        // Each click's intent is read right after the click, since getNextStartedActivity returns
        // intents in the order they were started.
        assertEquals(AlertActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(ViewIds.footerTextC).performClick();
        assertEquals(Offers.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(ViewIds.footerTextD).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.jalnolin.ucombook"));
        main.findViewById(ViewIds.footerTextB).performClick();
        assertEquals(Feedback.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // By the end of the footer clicks the screen is finishing.
        assertTrue(main.isFinishing());
    }

    @Test
    public void opensWithTwoTabsWithoutDoorStepBankingOrWithoutTheLoginExtras() {
        // DSB_ENABLED "0" leaves out the door-step tab.
        LinearLayout tabs = (LinearLayout) ((PagerSlidingTabStrip) home("0", "0", "0").findViewById(ViewIds.tabStrip)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        // as ChangeMpin, SettingMain and Feedback open it after the process has restarted
        MainActivity.dsbEnabled = null;
        MainActivity.vlcEnabled = null;
        MainActivity.vlcMessage = null;
        // With no intent there are no extras, so the screen relies on the nulled statics. It still
        // opens with two tabs, the customer's name and no life-certificate button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tabs = (LinearLayout) ((PagerSlidingTabStrip) main.findViewById(ViewIds.tabStrip)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertEquals("Asha Menon", text(main, ViewIds.clientNameText));
        assertEquals(View.GONE, main.findViewById(ViewIds.videoLifeCertificateButton).getVisibility());
    }
}
