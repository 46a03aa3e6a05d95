/*
 * Tests the KYC document and life certificate requests, which share one screen class. The button
 * that opens it decides the title and which of two layouts is hidden. Unlike the draft request,
 * confirming sends at once, with no terms dialog. collect() is reused by DsbViewandCloseTest.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.DsbRequestTest.SAVINGS;
import static com.jalnolin.ScreenActions.click;
import static com.cyrefen.mobilebank.account.DsbRequestTest.fromTab;
import static com.cyrefen.mobilebank.account.DsbRequestTest.pick;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.text;
import static com.jalnolin.ScreenActions.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DsbRequestKycLcsTest {
    /**
     * The housing loan account from the accounts list.
     */
    private static final String LOAN = "010100500056789";
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    /** A KYC or life certificate request for the account with these remarks, sent from its screen. */
    static DsbRequestKycLcs collect(int button, String account, String remarks) throws ClassNotFoundException {
        DsbRequestKycLcs screen = fromTab(button);
        pick(screen, ViewIds.account_spinner, account);
        type(screen, ViewIds.kyc_lcs_remarks_input, remarks);
        // No terms dialog here, so the result message can be read right after the click.
        click(screen, ViewIds.confirm_button);
        return screen;
    }

    @Test
    public void sendsKycAndLifeCertificateRequestsWithTheirRemarks() throws Exception {
        // The message shows the remarks trimmed of their surrounding spaces.
        DsbRequestKycLcs screen = collect(ViewIds.kycDocumentButton, SAVINGS, " Address proof ");
        assertEquals("KYC Document", text(screen, ViewIds.action_bar_title));
        // Each variant hides the other variant's layout.
        assertEquals(View.GONE, screen.findViewById(ViewIds.lcs_layout).getVisibility());
        assertTrue(shown(), shown().startsWith("Your KYC Document request for account " + SAVINGS + " (Address proof) is registered."));

        screen = collect(ViewIds.lifeCertificateButton, LOAN, "");
        assertEquals(View.GONE, screen.findViewById(ViewIds.kyc_layout).getVisibility());
        // Empty remarks leave the parenthesised part out of the message.
        assertTrue(shown(), shown().startsWith("Your Life Certificate Submission request for account " + LOAN + " is registered."));
    }

    @Test
    public void aFailedRequestShowsTheErrorAndClearsTheRemarks() throws Exception {
        // No account is picked, so the spinner's default account is sent.
        DsbRequestKycLcs screen = fromTab(ViewIds.kycDocumentButton);
        type(screen, ViewIds.kyc_lcs_remarks_input, "Address proof");
        // Stopping the rule's server makes the send fail with a connection error.
        bank.server.stop();
        click(screen, ViewIds.confirm_button);
        assertTrue(shown(), shown().contains("Connection refused"));
        // After a failure the remarks are cleared.
        assertEquals("", text(screen, ViewIds.kyc_lcs_remarks_input));
    }
}
