/*
 * Makes three door-step requests through the other tests' helpers, then opens the view-and-close
 * screen and compares every row. Each row is its type text plus its detail text, and the newest
 * request comes first. The Amount line appears only for requests that carry an amount.
 */
package com.cyrefen.mobilebank.account;

import static com.cyrefen.mobilebank.account.DsbRequestTest.SAVINGS;
import static com.cyrefen.mobilebank.account.DsbRequestTest.cash;
import static com.cyrefen.mobilebank.account.DsbRequestTest.fromTab;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DsbViewandCloseTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    @Test
    public void listsTheRequestsMadeBeforeNewestFirst() throws Exception {
        // Order of creation: deposit, then draft, then KYC. The list must show them in reverse
        // order.
        cash(ViewIds.cashDepositButton, "2500");
        DsbRequestDDTest.draft("1200", "Kochi", "Ravi Kumar");
        DsbRequestKycLcsTest.collect(ViewIds.kycDocumentButton, SAVINGS, "Address proof");

        DsbViewandClose screen = fromTab(ViewIds.dsbViewAndCloseButton);
        ListView list = screen.findViewById(ViewIds.request_list);
        // Pattern with the default locale for the "Date:" line; all three requests are made today.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String[] expected = {
            "KYC Document|Date: " + today + "\nAccount: " + SAVINGS,
            "Delivery of Demand Draft|Date: " + today + "\nAccount: " + SAVINGS + "\nAmount: 1200.00",
            "Cash Deposit|Date: " + today + "\nAccount: " + SAVINGS + "\nAmount: 2500.00"};
        // The count is checked first, so no extra or missing row goes unnoticed.
        assertEquals(expected.length, list.getAdapter().getCount());
        for (int i = 0; i < expected.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i], ((TextView) row.findViewById(ViewIds.requestTypeText)).getText() + "|"
                    + ((TextView) row.findViewById(ViewIds.requestDetailText)).getText());
        }
    }
}
