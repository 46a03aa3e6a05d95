/*
 * Checks the home screen entries and the Account Info tab for a logged-in session. opened reads
 * the next started activity from the shadow and gives null when none was started. click presses an
 * entry, lets pending work run and reports what opened. accountList turns the pager to its second
 * page without animation and returns the accounts list. row renders one adapter position and tells
 * separators from account rows by which text view the row holds.
 */
package com.jalnolin;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.shown;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import com.cyrefen.mobilebank.account.AcStatement;
import com.cyrefen.mobilebank.account.AccountDetails;
import com.cyrefen.mobilebank.account.BranchDetails;
import com.cyrefen.mobilebank.account.Ledger;
import com.cyrefen.mobilebank.account.SettingMain;
import com.cyrefen.mobilebank.account.UserProfile;
import com.jalnolin.ucombook.ChangeMpin;
import com.jalnolin.ucombook.MainActivity;
import com.jalnolin.ucombook.VideoLifeCertificate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one, or
     * null.
     */
    static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * idle runs pending work after the click, so a screen started from posted work is still seen.
     */
    static String click(Activity main, int entry) {
        main.findViewById(entry).performClick();
        idle();
        return opened(main);
    }

    /** The Account Info tab's list rows as the screen shows them: "name balance" for accounts, the name for separators. */
    static ListView accountList(MainActivity main) {
        ((ViewPager) main.findViewById(ViewIds.pager)).setCurrentItem(1, false);
        idle();
        return main.findViewById(ViewIds.accountsListView);
    }

    /**
     * A null convertView makes the adapter inflate a fresh row, so each position is read on its
     * own, whatever is on screen.
     */
    static String row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        TextView separator = row.findViewById(ViewIds.separatorNameText);
        // A row holding separatorNameText is a type heading; any other row is read as account name
        // and balance joined by a space.
        return separator != null ? separator.getText().toString()
                : ((TextView) row.findViewById(ViewIds.accountNameText)).getText() + " " + ((TextView) row.findViewById(ViewIds.accountBalanceText)).getText();
    }

    @Test
    public void homePageEntriesOpenTheirScreens() {
        MainActivity main = home("1", "0", "0");
        assertEquals(BranchDetails.class.getName(), click(main, ViewIds.branchDetailsButton));
        assertEquals(Ledger.class.getName(), click(main, ViewIds.ledgerButton));
        assertEquals(AcStatement.class.getName(), click(main, ViewIds.acStatementButton));
        assertEquals(UserProfile.class.getName(), click(main, ViewIds.userProfileButton));
        // The profile entry, like the ones before it, leaves home open, while change MPIN finishes
        // it, so a fresh home is needed before settings.
        assertFalse(main.isFinishing());
        assertEquals(ChangeMpin.class.getName(), click(main, ViewIds.changeMpinButton));
        assertTrue(main.isFinishing());
        main = home("1", "0", "0");
        assertEquals(SettingMain.class.getName(), click(main, ViewIds.settingsButton));
        assertTrue(main.isFinishing());
        // Asha's login says no video life certificate
        assertEquals(View.GONE, main.findViewById(ViewIds.videoLifeCertificateButton).getVisibility());
    }

    @Test
    public void lifeCertificateEntryShowsTheBankMessageOrOpensTheScreen() {
        // The second seed customer is logged in, which makes the certificate entry visible. With
        // home arguments 1, 1 and a message, pressing it opens nothing and shows that message.
        BankSession.logIn(BankSession.RAVI, BankSession.RAVI_MOBILE);
        String message = "Video life certificate booking for your pension opens on 1 November.";
        MainActivity main = home("1", "1", message);
        assertEquals(View.VISIBLE, main.findViewById(ViewIds.videoLifeCertificateButton).getVisibility());
        assertNull(click(main, ViewIds.videoLifeCertificateButton));
        assertEquals(message, shown());

        // Another customer with arguments 0, 1, 0 gets the certificate screen itself.
        BankSession.logIn("C1003", "9988776655");
        main = home("0", "1", "0");
        assertEquals(VideoLifeCertificate.class.getName(), click(main, ViewIds.videoLifeCertificateButton));
    }

    @Test
    public void accountInfoGroupsTheAccountsByTypeAndOpensTheTappedOne() {
        MainActivity main = home("1", "0", "0");
        ListView list = accountList(main);
        // The label is rebuilt from AppConfig.lastRefreshTime: the part before the space goes
        // through DateFormatter.formatDate and the time part is kept as it is.
        String[] sync = AppConfig.lastRefreshTime.split(" ");
        assertEquals("Last Refreshed at : " + DateFormatter.formatDate(sync[0]) + " " + sync[1], text(main, ViewIds.lastRefreshedText));
        // Each type heading is followed by its accounts; balances are grouped in thousands with
        // two decimals and the loan shows with a minus sign.
        String[] expected = {"Savings Bank", "010100100012345 65,021.75", "010200100067890 15,950.00", "Housing Loan",
                "010100500056789 -2,449,280.00", "Fixed Deposit", "010100200023456 200,000.00", "Recurring Deposit", "010100300034567 60,000.00"};
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) assertEquals(expected[i], row(list, i));

        // Position 0 is a heading, so tapping it opens nothing.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(opened(main));
        // Position 4 is the housing-loan account. Tapping it opens AccountDetails, with the
        // account number and query type L left in its static fields.
        list.performItemClick(list.getAdapter().getView(4, null, list), 4, 4);
        assertEquals(AccountDetails.class.getName(), opened(main));
        assertEquals("010100500056789", AccountDetails.accountNumber);
        assertEquals("L", AccountDetails.queryType);
    }
}
