/*
 * Drives the logged-in app from the home screen into the offers list, checks the two synced
 * entries, and taps the second entry to open its page screen. It then confirms that the web view
 * loaded that offer's page from the test server and keeps link navigation inside itself. The
 * BankSession.LoggedIn rule supplies the server, and its url() prefixes every expected page
 * address, so the expectations follow whatever address that server gets.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;


import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    @Rule
    public final BankSession.LoggedIn bank = new BankSession.LoggedIn();

    @Test
    public void listsTheSyncedOffersAndOpensTheTappedOnesPage() throws Exception {
        MainActivity main = home("1", "0", "0");
        // The footer's third text entry is the one that opens the offers list, and next(main)
        // builds the activity that this click started.
        main.findViewById(ViewIds.footerTextC).performClick();
        Offers offers = (Offers) next(main);
        assertEquals("OFFERS", text(offers, ViewIds.actionBarTitle));
        ListView list = offers.findViewById(ViewIds.offersList);
        assertEquals(2, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate fresh row views, so rows can be
        // inspected without laying out the ListView.
        View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
        assertEquals("Gold loan at 8.50% p.a.", ((TextView) first.findViewById(ViewIds.listItemHead)).getText().toString());
        // The first offer's row keeps its URL field hidden, so only the head text is shown to the
        // user.
        assertEquals(View.GONE, first.findViewById(ViewIds.listItemUrl).getVisibility());

        // Position and id 1 select the second offer, and the list screen must stay open (not
        // finishing) underneath the page it starts.
        list.performItemClick(second, 1, 1);
        assertFalse(offers.isFinishing());
        OffersMain page = (OffersMain) next(offers);
        assertEquals("Senior citizens: 7.75% on fixed deposits", text(page, ViewIds.actionBarTitle));
        WebView web = page.findViewById(ViewIds.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded address is the server base plus offers/2.html, which matches the second,
        // tapped entry.
        assertEquals(bank.server.url() + "offers/2.html", url);
        // Reading the URL back over the network proves the server really serves that page, not
        // just that the view was pointed at it.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Senior citizens earn 7.75% p.a."));
        }

        // the progress bar goes once the page has loaded, and links open in the same view
        ShadowWebView shadow = shadowOf(web);
        // The shadow web view does no real load, so the test fires onPageFinished itself and
        // compares the progress bar before and after.
        assertEquals(View.VISIBLE, page.findViewById(ViewIds.progressBar).getVisibility());
        shadow.getWebViewClient().onPageFinished(web, url);
        assertEquals(View.GONE, page.findViewById(ViewIds.progressBar).getVisibility());
        // A true return means the client handled the link itself, and the last loaded URL shows it
        // reloaded in the same view instead of leaving the app.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, bank.server.url() + "offers/1.html"));
        assertEquals(bank.server.url() + "offers/1.html", shadow.getLastLoadedUrl());
    }
}
