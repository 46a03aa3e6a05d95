/*
 * Exercises the registration screen that the launcher opens when no user is registered, against
 * the Running rule's bank server. screen() grants the phone-state permission and launches, request
 * fills customer ID and mobile and presses OK, and registered adds confirming the offered customer
 * and opens the OtpScreen that follows; OtpScreenTest and MpinScreenTest build on registered. The
 * tests cover picking one holder of a joint account and the default heads stored for that holder,
 * each input mistake or bank refusal with its message, and closing the screen when the phone
 * permission is denied.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ScreenActions.click;
import static com.jalnolin.ScreenActions.idle;
import static com.jalnolin.ucombook.LoginMainTest.launch;
import static com.jalnolin.ScreenActions.ok;
import static com.jalnolin.ucombook.LoginMainTest.open;
import static com.jalnolin.ScreenActions.shown;
import static com.jalnolin.ScreenActions.type;
import static com.jalnolin.ucombook.LoginMainTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.jalnolin.AppConfig;
import com.jalnolin.BankSession;
import com.jalnolin.ViewIds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterScreenTest {
    @Rule
    public final BankSession.Running bank = new BankSession.Running();

    /** RegisterScreen as the launcher opens it when no user is registered, the phone-state permission granted. */
    static RegisterScreen screen() throws ClassNotFoundException {
        // The permission is granted before launch; withoutThePhonePermissionTheScreenCloses
        // revokes it only after the screen is open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return open(shadowOf(launch()).getNextStartedActivity());
    }

    static void request(RegisterScreen screen, String customer, String mobile) {
        type(screen, ViewIds.userIdInput, customer);
        type(screen, ViewIds.mobileInput, mobile);
        // Fills both fields before pressing OK, so each call is checked as one full request.
        click(screen, ViewIds.okButton);
    }

    /** Registers the customer as the user does (the offered customer confirmed); OtpScreen as RegisterScreen opens it. */
    static OtpScreen registered(String customer, String mobile) throws ClassNotFoundException {
        RegisterScreen screen = screen();
        request(screen, customer, mobile);
        // Confirms the single customer the bank offers for the ID; without this step no OtpScreen
        // is started.
        ok();
        return open(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aHolderPickedFromAJointAccountIsRegisteredWithTheDefaultHeads() throws Exception {
        RegisterScreen screen = screen();
        // An account number goes in place of a customer ID, and the bank answers with a list of
        // the account's holders in "Name-ID" form.
        request(screen, "010200100067890", BankSession.ASHA_MOBILE);
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Ravi Kumar-C1002", choices.getItemAtPosition(0));
        assertEquals("Asha Menon-C1001", choices.getItemAtPosition(1));
        // Position 1 is Asha, so the registered user ID becomes C1001 and not Ravi's C1002.
        choices.setItemChecked(1, true);
        ok();
        assertEquals(OtpScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("C1001", AppConfig.userId);
        assertNotNull(bank.server.lastOtp());
        // The inner query sorts the heads before GROUP_CONCAT joins them with commas, so the
        // expected string does not depend on the order in which the rows were inserted.
        assertEquals("Education,Food,Fuel,Grocery,Health,Travel", value("SELECT GROUP_CONCAT(UDA_UDA_ACNUM) FROM "
                + "(SELECT UDA_UDA_ACNUM FROM LCODEPB_UDA WHERE UDA_USERID='C1001' AND UDA_CURRCODE='INR' ORDER BY 1)"));
    }

    @Test
    public void eachMistakeAndRefusalShowsItsMessage() throws Exception {
        RegisterScreen screen = screen();
        // A customer ID of only a space counts as empty.
        request(screen, " ", BankSession.RAVI_MOBILE);
        assertEquals("Please enter your customer ID", shown());
        ok();
        request(screen, BankSession.RAVI, "");
        assertEquals("Please enter your mobile number", shown());
        ok();
        // Nine digits are refused, while the valid mobile 9123456780 has ten.
        request(screen, BankSession.RAVI, "912345678");
        assertEquals("Invalid Mobile Number", shown());
        ok();
        // C9999 is not in the bank's data, and the message repeats the ID that was entered.
        request(screen, "C9999", BankSession.RAVI_MOBILE);
        assertEquals("No customer found for C9999", shown());
        ok();
        request(screen, BankSession.ASHA, BankSession.RAVI_MOBILE);
        ok(); // Asha offered and confirmed, but the mobile is Ravi's
        // The customer ID is accepted and confirmed, so this refusal comes from the bank's check
        // of the mobile against that customer.
        assertEquals("Mobile number 9123456780 is not the one registered with the bank for customer C1001", shown());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // No refusal may start a screen or store any heads.
        assertNull(value("SELECT UDA_USERID FROM LCODEPB_UDA"));
    }

    @Test
    public void withoutThePhonePermissionTheScreenCloses() throws Exception {
        RegisterScreen screen = screen();
        // Denied after the screen is open, so the request itself runs into the missing permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        request(screen, BankSession.RAVI, BankSession.RAVI_MOBILE);
        // Robolectric shows no system permission prompt, so the denied result is delivered to the
        // screen directly.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED}); // the user says no
        // Runs the queued work so the dialog posted by the callback appears.
        idle();
        assertEquals("Sorry, We need Telephone Permission to continue. Please enable this permission for this app.", shown());
        ok();
        assertTrue(screen.isFinishing());
        // The screen closes before anything reaches the bank, so no OTP was sent.
        assertNull(bank.server.lastOtp());
    }
}
