/*
 * Opens the user-profile screen from the home screen of a logged-in session and checks the profile
 * list. The list has one labelled row per field of the holder and branch, which rows joins into a
 * single string. A second test drops the party master table before opening the screen, so the
 * profile load fails and the message shown is checked instead.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.AccountsMainTest.home;
import static com.cyrefen.mobilebank.account.AccountsMainTest.open;
import static com.cyrefen.mobilebank.account.AccountsMainTest.rows;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;
import com.jalnolin.ucombook.MainActivityTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    @Test
    public void showsTheHoldersAndBranchsRows() throws Exception {
        MainActivity main = home();
        UserProfile screen = open(main, main.findViewById(ViewIds.userProfileButton));
        assertEquals("USER PROFILE", text(screen, ViewIds.action_bar_title));
        // The address keeps its line breaks inside a single row.
        assertEquals("Branch 0101-Kochi Main | Customer Code C1001 | Name Asha Menon | "
                + "Address 12 Lake View Road\nPanampilly Nagar\nErnakulam\nKerala 682036 | Mobile 9876543210 | "
                + "Residence Phone 0484-2310011 | E-mail asha.menon@example.com", rows((ListView) screen.findViewById(ViewIds.profile_list)));
    }

    @Test
    public void aFailedLoadIsShown() throws Exception {
        MainActivity main = home();
        // With the table gone the profile query fails, and the failure is expected to appear as
        // the shown message Device Access Error rather than as an exception.
        MainActivityTest.sql("DROP TABLE LCODEPB_PARTYMASTER");
        open(main, main.findViewById(ViewIds.userProfileButton));
        assertEquals("Device Access Error", shown());
    }
}
