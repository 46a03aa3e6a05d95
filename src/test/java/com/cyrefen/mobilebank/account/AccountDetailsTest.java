/*
 * Opens the details screen for three rows of the home page's Account Info list and checks each
 * screen's sync time, title and rows, flattened to one string by AccountsMainTest.rows. The
 * BankSession.LoggedIn rule gives every test a logged-in session, and details builds the screen
 * from the intent a tapped row produces.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.AccountsMainTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.cyrefen.mobilebank.account.AccountsMainTest.lastSync;
import static com.cyrefen.mobilebank.account.AccountsMainTest.rows;
import static com.cyrefen.mobilebank.account.AccountsMainTest.tap;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDetailsTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** Taps row i of the home screen's Account Info list and shows the details it opens. */
    private static String details(MainActivity main, ListView list, int i) {
        AccountDetails screen = Robolectric.buildActivity(AccountDetails.class, tap(main, list, i)).setup().get();
        idle();
        assertEquals(lastSync(), text(screen, ViewIds.sync_time_text));
        assertEquals("ACCOUNT DETAILS", text(screen, ViewIds.action_bar_title_text));
        return rows((ListView) screen.findViewById(ViewIds.details_list));
    }

    @Test
    public void showsTheRowsOfASavingsADepositAndALoanAccount() {
        MainActivity main = home();
        ((ViewPager) main.findViewById(ViewIds.pager)).setCurrentItem(1, false);
        idle();
        ListView list = main.findViewById(ViewIds.accountsListView);
        // A heading row yields a null intent, so tapping it starts nothing.
        assertNull(tap(main, list, 0)); // the "Savings Bank" heading opens nothing

        assertEquals("Account Number 12345 | Account Name Asha Menon | Account Type Savings Bank | Customer Number C1001 | "
                + "Branch Kochi Main | Currency INR | IFSC Code PSBK0000101 | Balance 65,021.75 | Uncleared Balance 0.00", details(main, list, 1));
        String deposit = details(main, list, 6);
        // The deposit is checked in three slices that leave out the text from Deposit Date to
        // Deposit Amount and from Maturity Date to Interest Rate, so those dates are not compared.
        assertEquals("Account Number 23456 | Account Name Asha Menon | Account Type Fixed Deposit | Branch Kochi Main | Currency INR | ",
                deposit.substring(0, deposit.indexOf("Deposit Date")));
        assertEquals("Deposit Amount 200,000.00 | Instalment Amount | Period 12 | ",
                deposit.substring(deposit.indexOf("Deposit Amount"), deposit.indexOf("Maturity Date")));
        // 214,600.00 is 200,000.00 plus 7.10% of it, 14,200.00.
        assertEquals("Interest Rate 7.10 | Maturity Amount 214,600.00", deposit.substring(deposit.indexOf("Interest Rate")));
        // Row 4 is the housing loan, whose balance shows with a minus sign.
        assertEquals("Account Number 56789 | Account Name Asha Menon | Account Type Housing Loan | Branch Kochi Main | Currency INR | "
                + "Loan Date 10-06-2019 | Loan Balance -2,449,280.00 | Maturity Date 10-06-2039", details(main, list, 4));
    }
}
