/*
 * Checks that tapping the main screen's title opens TabScreenActivity and that each of its four
 * tabs starts its own embedded screen and shows it. The class-level Config swaps in three shadows
 * for this test only: two empty ones so the real TabHost and TabSpec code runs, and one that
 * answers false to the SDK-sandbox question an embedded launch asks. The test starts the bank
 * server and logs Asha in, then builds MainActivity, follows the intent its title click records
 * into TabScreenActivity, and clicks every tab in turn. The @After method stops the server.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import bankserver.BankServer;

import com.cyrefen.mobilebank.account.Feedback;
import com.cyrefen.mobilebank.account.Offers;
import com.cyrefen.mobilebank.account.SettingMain;
import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabScreenActivityTest.RealTabHost.class, TabScreenActivityTest.RealTabSpec.class,
        TabScreenActivityTest.NoSdkSandbox.class})
public class TabScreenActivityTest {
    /** Robolectric's TabHost shadow only records the tabs: these two let the real TabHost start each tab's screen. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Like RealTabHost, it declares no @Implementation methods, so every TabSpec call reaches the
    // framework code.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** An embedded launch asks whether the intent is an SDK sandbox one, which Robolectric's package manager cannot answer. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        /**
         * Answering false sends every embedded launch down the ordinary activity path.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    private BankServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void mainScreenTitleOpensTheFourTabsEachShowingItsScreen() {
        server = BankSession.start();
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        // The login intent carries three flag extras, all set to "0".
        Intent login = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("DSB_ENABLED", "0").putExtra("VLC_ENABLED", "0").putExtra("_VLC_MSG", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        // The click only records the started intent, which is then used to build the tab host, so
        // the extras travel with it.
        main.findViewById(ViewIds.screenTitle).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TabScreenActivity.class.getName(), next.getComponent().getClassName());
        TabScreenActivity host = Robolectric.buildActivity(TabScreenActivity.class, next).setup().get();
        // Runs the queued work so the first tab's screen is started before it is read.
        idle();

        // Offers opens first, with the bank's two offers.
        Activity offers = host.getLocalActivityManager().getCurrentActivity();
        // Offers is current before any tab is clicked, although it sits at index 2, and its list
        // holds the bank's two offers.
        assertEquals(Offers.class, offers.getClass());
        assertEquals(2, ((ListView) offers.findViewById(ViewIds.offersList)).getCount());

        // The two arrays follow tab order: clicking tab i must make screens[i] current and show
        // titles[i] in its tab view.
        Class<?>[] screens = {SettingMain.class, ChangeMpin.class, Offers.class, Feedback.class};
        String[] titles = {"Settings", "ChangeMpin", "Offers", "FeedBack"};
        TabWidget widget = host.tabs.getTabWidget();
        assertEquals(4, widget.getTabCount());
        for (int i = 0; i < 4; i++) {
            widget.getChildTabViewAt(i).performClick();
            idle();
            Activity screen = host.getLocalActivityManager().getCurrentActivity();
            assertEquals(screens[i], screen.getClass());
            assertEquals(titles[i], ((TextView) widget.getChildTabViewAt(i).findViewById(ViewIds.tabTitle)).getText().toString());
            // assertSame checks that the tab's content is the embedded activity's own window decor
            // view, which only the real TabHost provides.
            assertSame(screen.getWindow().getDecorView(), host.tabs.getCurrentView());
            assertTrue(host.tabs.getCurrentView().isShown());
        }
    }
}
