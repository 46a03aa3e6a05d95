/*
 * Tests the feedback screen opened from the home footer. It does not use the LoggedIn rule: it
 * starts its own server and logs in before each test and stops the server afterwards.
 * AppConfig.language is static, so it is reset to "English" around every test. recorded() reads
 * what the server kept by reflection, which proves what was sent without the app reading anything
 * back.
 */
package com.cyrefen.mobilebank.account;

import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.MainActivityTest.next;
import static com.jalnolin.ScreenActions.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;
import com.jalnolin.ucombook.MainActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
    /**
     * The running server, kept so recorded() can read it and tests can stop it.
     */
    private BankServer server;

    /** Feedback as the home screen's footer opens it. */
    static Feedback open() throws Exception {
        MainActivity main = home("1", "0", "0");
        main.findViewById(ViewIds.footerTextB).performClick();
        // Opening feedback finishes the home screen.
        assertTrue(main.isFinishing());
        return (Feedback) next(main);
    }

    /**
     * The subject is chosen by index; index 0 is the state that clearing and a successful send
     * return to.
     */
    static void send(Activity screen, int subject, String message) {
        ((Spinner) screen.findViewById(ViewIds.feedbackSubject)).setSelection(subject);
        ((EditText) screen.findViewById(ViewIds.feedbackMessage)).setText(message);
        screen.findViewById(ViewIds.feedbackOk).performClick();
        idle();
    }

    static String shown() {
        // Text of the latest dialog's message view, whatever kind of dialog it is.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** What the stand-in recorded: the app reads nothing of it back. */
    @SuppressWarnings("unchecked")
    List<Map<String, String>> recorded() throws Exception {
        // Reads the private "services" field of BankServer and then its "feedback" list. Renaming
        // either field breaks this helper.
        Field services = BankServer.class.getDeclaredField("services");
        services.setAccessible(true);
        Object target = services.get(server);
        Field feedback = target.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<Map<String, String>>) feedback.get(target);
    }

    @Before
    public void setUp() {
        server = BankSession.start();
        BankSession.logIn(BankSession.ASHA, BankSession.ASHA_MOBILE);
        // Reset here because an earlier test may have changed the static language.
        AppConfig.language = "English";
    }

    @After
    public void tearDown() {
        server.stop();
        AppConfig.language = "English";
    }

    @Test
    public void sendsTheSubjectInTheUsersLanguageAndTheMessageThenReturnsHome() throws Exception {
        // With Tamil chosen, the spinner shows its labels in Tamil, but the server must still
        // receive the English subject.
        AppConfig.language = "Tamil";
        Feedback screen = open();
        assertEquals("FEEDBACK", text(screen, ViewIds.actionBarTitle));
        Spinner subject = screen.findViewById(ViewIds.feedbackSubject);
        assertEquals("உதவி", ((TextView) subject.getAdapter().getView(1, null, subject).findViewById(ViewIds.spinnerItemText)).getText().toString());

        send(screen, 1, "Please open a branch in Aluva");
        assertEquals("Thank you. Your feedback has been sent.", shown());
        // A successful send clears the message and resets the subject to index 0.
        assertEquals("", text(screen, ViewIds.feedbackMessage));
        assertEquals(0, subject.getSelectedItemPosition());
        List<Map<String, String>> sent = recorded();
        assertEquals(1, sent.size());
        // The user is sent as the customer code, and the subject at index 1 arrives as
        // "Assistance".
        assertEquals("C1001|Assistance|Please open a branch in Aluva",
                sent.get(0).get("user") + "|" + sent.get(0).get("subject") + "|" + sent.get(0).get("message"));

        ok();
        // Accepting the thanks dialog finishes the screen and starts the home screen again.
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyMessageIsAskedForAndClearAndBackWork() throws Exception {
        Feedback screen = open();
        send(screen, 2, "");
        assertEquals("Please enter your feedback.", shown());
        // An empty message is refused before any request is made.
        assertTrue(recorded().isEmpty());
        ok();

        send(screen, 2, "Thanks");
        assertEquals("Thank you. Your feedback has been sent.", shown());
        // Index 2 arrives as "Others".
        assertEquals("Others", recorded().get(0).get("subject"));

        ((Spinner) screen.findViewById(ViewIds.feedbackSubject)).setSelection(2);
        ((EditText) screen.findViewById(ViewIds.feedbackMessage)).setText("Draft");
        // Clear empties the message and resets the subject without sending anything.
        screen.findViewById(ViewIds.feedbackClear).performClick();
        assertEquals("", text(screen, ViewIds.feedbackMessage));
        assertEquals(0, ((Spinner) screen.findViewById(ViewIds.feedbackSubject)).getSelectedItemPosition());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSendKeepsTheTypedMessage() throws Exception {
        Feedback screen = open();
        server.stop();
        send(screen, 1, "Please open a branch in Aluva");
        // A failed send shows a dialog titled "Error".
        assertEquals("Error", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
        // After a failure the typed message and the chosen subject are kept.
        assertEquals("Please open a branch in Aluva", text(screen, ViewIds.feedbackMessage));
        assertEquals(1, ((Spinner) screen.findViewById(ViewIds.feedbackSubject)).getSelectedItemPosition());
    }
}
