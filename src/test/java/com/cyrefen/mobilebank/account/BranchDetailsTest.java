/*
 * Tests the branch details screen reached from the home tab: its label and value rows, the share
 * intent, the account-change dialog and the passbook button. fromHome() opens the screen through
 * MainActivityTest's helpers. click() finds buttons by their visible text because they have no id.
 * The chosen account lives in the static AppConfig.selectedAccountNumber. Each change of account
 * finishes the screen and starts a new one, which the tests pick up with next().
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import minh.app.mbook.MBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BranchDetailsTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** Branch details as the Home Page tab opens it. */
    public static BranchDetails fromHome() throws ClassNotFoundException {
        com.jalnolin.ucombook.MainActivity main = home("1", "0", "0");
        main.findViewById(ViewIds.branchDetailsButton).performClick();
        // The cast fails if the button started some other activity.
        return (BranchDetails) next(main);
    }

    /** "label: value" of each row the screen lists. */
    static String rows(BranchDetails screen) {
        ListView list = screen.findViewById(ViewIds.detailsList);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A value may contain newlines. An address value ending in "\n" plus the appended '\n'
            // gives the blank line after the Branch entry.
            out.append(((TextView) row.findViewById(ViewIds.detailLabelText)).getText()).append(": ")
                    .append(((TextView) row.findViewById(ViewIds.detailValueText)).getText()).append('\n');
        }
        return out.toString();
    }

    /**
     * Matching ignores case and takes the first view in depth-first order that shows this text.
     */
    static void click(BranchDetails screen, String button) {
        LedgerTest.byText(screen.getWindow().getDecorView(), button).performClick();
        idle();
    }

    @Test
    public void showsTheAccountBranchAndHolderAndSharesThem() throws Exception {
        BranchDetails screen = fromHome();
        assertEquals("BRANCH DETAILS", text(screen, ViewIds.actionBarTitle));
        assertEquals("Account Number: 010100100012345\nAccount Type: Savings Bank\nBranch: Kochi Main\n41 MG Road\nRavipuram\nErnakulam\n\n"
                + "Phone: 0484-2351001\nIFSC Code: PSBK0000101\nMICR Code: 682049001\nCurrency: INR\nCustomer Code: C1001\n"
                + "Account Name: Asha Menon\nAddress: 12 Lake View Road\nPanampilly Nagar\nErnakulam\nKerala 682036\n", rows(screen));
        // Sharing sends the name, the number, the IFSC code and the branch code with its name, not
        // the full list of rows.
        click(screen, "Share");
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Account Name: Asha Menon\nAccount Number: 010100100012345\nIFSC Code: PSBK0000101\n"
                + "Branch : 0101  Kochi Main\n41 MG Road\nRavipuram\nErnakulam\n", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void changeAccountShowsTheChosenAccountAndItsPassbook() throws Exception {
        BranchDetails screen = fromHome();
        click(screen, "Change Account");
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView accounts = choose.getListView();
        // Five accounts are listed, one for each account row of the accounts list.
        assertEquals(5, accounts.getCount());
        // The dialog opens with the current account already checked.
        assertEquals("12345-1", accounts.getItemAtPosition(accounts.getCheckedItemPosition()));
        // Ok without another choice keeps the account
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Pressing OK on the checked current account still starts a new screen, and the selection
        // stays the same.
        screen = (BranchDetails) next(screen);
        assertEquals("010100100012345", AppConfig.selectedAccountNumber);

        click(screen, "Change Account");
        choose = (AlertDialog) ShadowDialog.getLatestDialog();
        accounts = choose.getListView();
        assertEquals("67890-2", accounts.getItemAtPosition(1));
        // Checking the second item and pressing OK shows it in a toast, finishes this screen and
        // reopens it for the chosen account.
        accounts.setItemChecked(1, true);
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("67890-2", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        screen = (BranchDetails) next(screen);
        assertTrue(rows(screen), rows(screen).startsWith("Account Number: 010200100067890\nAccount Type: Savings Bank\nBranch: Ernakulam North\n"));
        assertTrue(rows(screen).contains("Account Name: Ravi Kumar & Asha Menon\n"));

        click(screen, "Passbook");
        // Passbook finishes this screen and starts the passbook for the account now selected.
        assertTrue(screen.isFinishing());
        MBook passbook = (MBook) next(screen);
        assertEquals("[A/c No:010200100067890]", text(passbook, ViewIds.title));
        assertEquals(1 + 1 + 6 + 1, ((ListView) passbook.findViewById(ViewIds.tran_list)).getAdapter().getCount());
    }

    @Test
    public void okWithNoAccountCheckedKeepsTheAccount() throws Exception {
        BranchDetails screen = fromHome();
        // An account number that is not in the list leaves no item checked, which shows as -1.
        AppConfig.selectedAccountNumber = "010100100099999"; // an account the list no longer holds
        click(screen, "Change Account");
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(-1, choose.getListView().getCheckedItemPosition());
        choose.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // OK with nothing checked changes nothing: the screen stays open and the selection is
        // kept.
        assertFalse(screen.isFinishing());
        assertEquals("010100100099999", AppConfig.selectedAccountNumber);
    }
}
