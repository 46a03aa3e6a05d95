/*
 * Opens the alerts screen from the home screen's footer and checks its title and the notices
 * synced from the server. The notices are listed oldest first. Their dates are relative to today,
 * so daysAgo() rebuilds the expected text on any run day.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.AccountsMainTest.home;
import static com.cyrefen.mobilebank.account.AccountsMainTest.open;
import static com.cyrefen.mobilebank.account.AccountsMainTest.rows;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /**
     * Calendar.add rolls the month and year back when needed; Locale.US keeps the digits ASCII in
     * the dd-MM-yyyy text.
     */
    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day.getTime());
    }

    @Test
    public void listsTheSyncedNoticesInOrder() throws Exception {
        MainActivity main = home();
        // The click listener sits on the footer text's parent, not on the text view itself.
        AlertActivity screen = open(main, (View) main.findViewById(ViewIds.footerTextA).getParent());
        assertEquals("ALERTS", text(screen, ViewIds.action_bar_title));
        // Notices dated 30, 12 and 3 days back must appear in that order, each with its date
        // before the text.
        assertEquals(daysAgo(30) + " Our branches will work from 10 AM to 2 PM on the second Saturday of this month. | "
                + daysAgo(12) + " Your housing loan EMI of Rs 21450.00 is due on the 5th. Keep your savings account funded. | "
                + daysAgo(3) + " Never share your MPIN or OTP with anyone, including bank staff.",
                rows((ListView) screen.findViewById(ViewIds.alert_list)));
    }
}
