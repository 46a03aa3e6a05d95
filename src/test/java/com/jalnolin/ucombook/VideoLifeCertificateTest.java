/*
 * Drives the video life certificate booking form end to end against a started bank server: loading
 * the accounts and each account's choices, picking or typing a schedule date and having the bank
 * check it, getting the selfie and PAN card through ImagePicker from the camera or the gallery,
 * drawing a signature on a pad, and booking after the declaration and the OTP. Failure paths cover
 * a missing image, a wrong OTP, no network, a pensioner with no accounts and the camera-permission
 * requests. setUp resets NetworkState, starts the server, logs Meera in and grants the camera
 * permission, and each test then calls open(). Every helper that acts on the screen ends with
 * idle(), so any work the action posts has run before the next step.
 */
package com.jalnolin.ucombook;

import static com.jalnolin.ucombook.MainActivityTest.home;
import static com.jalnolin.ucombook.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import bankserver.BankServer;

import com.jalnolin.BankSession;
import com.jalnolin.ImagePicker;
import com.jalnolin.NetworkState;
import com.jalnolin.ViewIds;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoLifeCertificateTest {
    private BankServer server;
    private VideoLifeCertificate vlc;

    /** Lets a second pass, so the screen takes each tap as a new one. */
    static void idle() {
        // Advancing the clock as well as running queued work also lets delayed posts fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The screen as the Home Page's life-certificate entry opens it for Meera (C1003, VLC message "0"). */
    void open() throws Exception {
        MainActivity main = home("0", "1", "0");
        main.findViewById(ViewIds.videoLifeCertificateButton).performClick();
        // The click records the started activity, and MainActivityTest.next builds it from that
        // record.
        vlc = (VideoLifeCertificate) MainActivityTest.next(main);
        // Gives the screen's first loads from the bank time to finish, so tests can read the
        // spinners right away.
        idle();
    }

    void tap(int id) {
        vlc.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view (android.R.id.button1 = positive, button2 = negative) of the dialog shown last. */
    static Dialog press(int id) {
        // Always acts on the newest dialog, so the step before must have opened the intended one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        idle();
        return dialog;
    }

    static String items(Spinner spinner) {
        StringBuilder text = new StringBuilder();
        // Joins the entries with ", " and puts no separator before the first, so three entries
        // give "x, y, z".
        for (int i = 0; i < spinner.getCount(); i++) text.append(i == 0 ? "" : ", ").append(spinner.getItemAtPosition(i));
        return text.toString();
    }

    static String date(int fromToday) {
        // date(0) is today and date(1) tomorrow, in the same dd-MM-yyyy form the screen's date
        // field uses, going by the default time zone.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(System.currentTimeMillis() + Duration.ofDays(fromToday).toMillis());
    }

    /** Tomorrow, or the day after when tomorrow is one of the seed's national holidays. */
    static String bookable() {
        // substring(0, 5) keeps the dd-MM part, so the list matches in any year; no two listed
        // days are adjacent, so date(2) is never on the list when date(1) is.
        return List.of("26-01", "15-08", "02-10").contains(date(1).substring(0, 5)) ? date(2) : date(1);
    }

    void setDate(String date) {
        ((TextView) vlc.findViewById(ViewIds.e)).setText(date);
        idle();
    }

    static Bitmap picture(int colour) {
        // A solid 600 by 400 picture in one colour, so any pixel shows that colour.
        Bitmap image = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        image.eraseColor(colour);
        return image;
    }

    /** What a gallery app returns: a picture file. */
    static Intent galleryFile(int colour) throws Exception {
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG at quality 100 is lossless, so the colour in the file is exactly the one asked
            // for.
            picture(colour).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file: URI in the data, as a gallery result carries it.
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Whether the middle of the picture a tile previews has about this colour. */
    boolean previews(int view, int colour) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) vlc.findViewById(view)).getDrawable()).getBitmap();
        int c = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // The absolute differences of the three channels are summed: a pixel of (5, 5, 245)
        // against pure blue gives 5 + 5 + 10 = 20 and passes, which leaves room for re-encoding of
        // the saved picture.
        return Math.abs(Color.red(c) - Color.red(colour)) + Math.abs(Color.green(c) - Color.green(colour)) + Math.abs(Color.blue(c) - Color.blue(colour)) < 30;
    }

    /** Taps a tile; the ImagePicker it starts gets the user's choice (0 camera, 1 gallery) and what that app returns. */
    void pick(int tile, int choice, Intent hostResult) {
        tap(tile);
        // The tile must start ImagePicker for a result, and the request code ties it to the form's
        // picker request.
        IntentForResult started = shadowOf(vlc).getNextStartedActivityForResult();
        assertEquals(VideoLifeCertificate.pickRequestCode, started.requestCode);
        ImagePicker picker = Robolectric.buildActivity(ImagePicker.class, started.intent).setup().get();
        // Picking an item in the picker's dialog makes it start the camera or gallery app, whose
        // result hostResult then stands in for.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivity(), Activity.RESULT_OK, hostResult);
        // The picker's own result code and intent are passed back to the form as if the picker had
        // returned to it.
        shadowOf(vlc).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    /** Opens the on-screen signature pad from the signature tile. */
    Dialog signaturePad() {
        tap(ViewIds.i);
        // On the dialog the tile opens, the negative button leads to the drawing pad and the
        // positive one to ImagePicker, as the last steps of the signature test show.
        press(android.R.id.button2);
        return ShadowDialog.getLatestDialog();
    }

    /** Draws a line across the pad at this part of its height. */
    static void draw(Dialog pad, float height) {
        View surface = pad.findViewById(ViewIds.O2);
        // y is the given part of the height, and the line runs from x = 5 to 5 pixels short of the
        // right edge, so it crosses the middle column that previews samples.
        float y = surface.getHeight() * height, right = surface.getWidth() - 5;
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, right, y, 0));
        // One down, one move and one up make a single straight stroke.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, y, 0));
    }

    /** Submit, agree to the declaration, and enter the OTP (null: the one the bank sent); returns the OTP dialog. */
    Dialog submit(String otp) {
        tap(ViewIds.W);
        // Accepts the declaration so that the OTP dialog opens.
        press(android.R.id.button1);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.b4)).setText(otp == null ? server.lastOtp() : otp);
        // press returns the OTP dialog, so callers can see whether it stayed open.
        return press(ViewIds.Y);
    }

    @Before
    public void setUp() {
        // A static field outlives each test, so it is cleared before the next one starts.
        NetworkState.connectivityManager = null;
        server = BankSession.start();
        BankSession.logIn("C1003", "9988776655");
        // Granted for every test; the permission test denies it again before opening the screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void formLoadsTheAccountsAndTheChosenAccountsChoices() throws Exception {
        open();
        Spinner accounts = vlc.findViewById(ViewIds.a), ppo = vlc.findViewById(ViewIds.S0);
        assertEquals("020100100089012, 020100200090123", items(accounts));
        assertEquals("KL/TVM/2009/004512, KL/TVM/2016/118230", items(ppo));
        assertEquals("Kerala, Tamil Nadu, Puducherry", items(vlc.findViewById(ViewIds.j)));
        assertEquals("10:00 AM - 11:00 AM, 11:30 AM - 12:30 PM, 02:30 PM - 03:30 PM", items(vlc.findViewById(ViewIds.B)));
        // The second account's PPO list replaces the first one's once the selection has been
        // handled.
        accounts.setSelection(1);
        idle();
        assertEquals("KL/TVM/2021/207745", items(ppo));
    }

    @Test
    public void scheduleDateIsPickedOrTypedAndCheckedWithTheBank() throws Exception {
        open();
        tap(ViewIds.Q);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's earliest date is tomorrow, so today cannot be chosen.
        assertEquals(date(1), new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(picker.getDatePicker().getMinDate()));
        String[] day = bookable().split("-");
        // updateDate takes year, zero-based month and day, while splitting dd-MM-yyyy gives day,
        // month and year, so the indexes run backwards and the month loses one.
        picker.updateDate(Integer.parseInt(day[2]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[0]));
        press(android.R.id.button1);
        assertEquals(bookable(), ((TextView) vlc.findViewById(ViewIds.e)).getText().toString());
        tap(ViewIds.W);
        assertEquals("Upload Selfie Image", shown());   // past the date checks: the bank took the date

        // The bank's data marks the day 23 days ahead as a holiday, so typing it shows the holiday
        // message at once, and submitting afterwards refuses the date.
        setDate(date(23));
        assertTrue(shown().startsWith(date(23) + " is a bank holiday"));
        tap(ViewIds.W);
        assertEquals("Select Valid Schedule Date", shown());
    }

    @Test
    public void selfieAndPanCardComeFromTheCameraOrGalleryAndArePreviewed() throws Exception {
        open();
        // The camera result carries a bitmap in its "data" extra; the gallery result is a file
        // URI.
        pick(ViewIds.g, 0, new Intent().putExtra("data", picture(Color.BLUE)));
        assertTrue(previews(ViewIds.f, Color.BLUE));
        pick(ViewIds.C2, 1, galleryFile(Color.GREEN));
        assertTrue(previews(ViewIds.d, Color.GREEN));
        // Both pictures are also saved under the app's files directory.
        assertTrue(new File(vlc.getFilesDir(), "Selfie.jpg").exists() && new File(vlc.getFilesDir(), "pan.jpg").exists());
    }

    @Test
    public void signatureIsDrawnOnScreenClearedAndSavedIntoItsTileOrPickedFromTheGallery() throws Exception {
        open();
        Dialog pad = signaturePad();
        View save = pad.findViewById(ViewIds.L2);
        // Save stays disabled until a stroke is drawn, and clearing the pad disables it again.
        assertFalse(save.isEnabled());
        draw(pad, 0.5f);
        assertTrue(save.isEnabled());
        press(ViewIds.b);
        assertFalse(save.isEnabled());
        draw(pad, 0.25f);
        press(ViewIds.L2);
        assertFalse(pad.isShowing());
        // The quarter-height stroke misses the sampled middle, so a white centre proves the
        // cleared middle stroke was not saved.
        assertTrue(previews(ViewIds.h, Color.WHITE));   // the cleared line is gone
        // A fresh pad with a middle stroke turns the centre black after saving.
        draw(pad = signaturePad(), 0.5f);
        press(ViewIds.L2);
        assertTrue(previews(ViewIds.h, Color.BLACK));
        pad = signaturePad();
        // This pad is closed without drawing.
        press(ViewIds.u0);
        assertFalse(pad.isShowing());

        tap(ViewIds.i);
        press(android.R.id.button1);
        // The positive choice starts ImagePicker directly.
        assertEquals(ImagePicker.class.getName(), shadowOf(vlc).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingIsConfirmedByTheBankForEitherAccount() throws Exception {
        // Indexed by account: account 0 selects PPO index 1 and account 1 selects index 0, which
        // gives the order numbers expected in the confirmation.
        String[] ppo = {"KL/TVM/2016/118230", "KL/TVM/2021/207745"};
        for (int account = 0; account < 2; account++) {
            // Each pass opens a new form, while the server and the login stay the same.
            open();
            ((Spinner) vlc.findViewById(ViewIds.a)).setSelection(account);
            idle();
            ((Spinner) vlc.findViewById(ViewIds.S0)).setSelection(1 - account);
            ((Spinner) vlc.findViewById(ViewIds.B)).setSelection(2);
            setDate(bookable());
            pick(ViewIds.g, 0, new Intent().putExtra("data", picture(Color.BLUE)));
            pick(ViewIds.C2, 1, galleryFile(Color.GREEN));
            draw(signaturePad(), 0.5f);
            press(ViewIds.L2);
            tap(ViewIds.W);
            assertTrue(shown().startsWith("1)\tI am the pensioner named in the pension payment order"));
            press(android.R.id.button1);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(ViewIds.b4)).setText(server.lastOtp());
            // The bank accepts the OTP it sent, so the OTP dialog closes.
            assertFalse(press(ViewIds.Y).isShowing());
            assertTrue(shown().startsWith("Your video life certificate call is booked for " + bookable() + ", 02:30 PM - 03:30 PM (PPO " + ppo[account] + ")"));
            press(android.R.id.button1);
            assertTrue(vlc.isFinishing());
        }
    }

    @Test
    public void aMissingImageOrAWrongOtpIsRefusedAndTheBookingGoesOnOnceMended() throws Exception {
        open();
        setDate(bookable());
        // The selfie is left out on purpose, so submitting stops at the missing selfie.
        pick(ViewIds.C2, 1, galleryFile(Color.GREEN));
        draw(signaturePad(), 0.5f);
        press(ViewIds.L2);
        tap(ViewIds.W);
        assertEquals("Upload Selfie Image", shown());
        pick(ViewIds.g, 1, galleryFile(Color.BLUE));
        // Six zeros are a wrong OTP, and the OTP dialog stays open after the refusal.
        Dialog otp = submit("000000");
        assertEquals("Invalid OTP", shown());
        assertTrue(otp.isShowing());
        otp.findViewById(ViewIds.P).performClick();
        // a second submit gets a new reference and sends all three documents for it
        submit(null);
        // The shown text is the assertion message, so a failure reports what appeared instead.
        assertTrue(shown(), shown().startsWith("Your video life certificate call is booked for"));
    }

    @Test
    public void aCheckWithoutANetworkClosesItsProgressDialog() throws Exception {
        open();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the date check that setDate starts must still close its progress
        // dialog.
        shadowOf(network).setActiveNetworkInfo(null);
        setDate(bookable());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPensionerWithoutAccountsGetsTheErrorAndTheProgressDialogCloses() throws Exception {
        // With every user-account row deleted, Meera has no accounts when the form loads.
        MainActivityTest.sql("DELETE FROM LCODEPB_USERACS");
        open();
        assertEquals("Device Access Error", shown());
        // The error must not leave the form's processing dialog open.
        assertFalse(vlc.processingDialog.isShowing());
    }

    @Test
    public void cameraPermissionIsAskedThenExplainedThenLeftToTheAppSettings() throws Exception {
        // Denied before opening, so the first tap on the tile asks for the camera permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        open();
        tap(ViewIds.g);
        Object asked = shadowOf(vlc).getLastRequestedPermission();
        assertEquals(100, shadowOf(vlc).getLastRequestedPermission().requestCode);
        // Once the rationale flag is set, the next tap shows the explanation, and its positive
        // button asks again with a new request.
        shadowOf(vlc.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        tap(ViewIds.g);
        assertEquals("This app needs camera permission to update profile picture.", shown());
        press(android.R.id.button1);
        assertNotSame(asked, shadowOf(vlc).getLastRequestedPermission());

        // With the flag cleared while the permission is still denied, the dialog's positive button
        // opens the app's settings page for a result with code 101.
        shadowOf(vlc.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        tap(ViewIds.g);
        press(android.R.id.button1);
        IntentForResult settings = shadowOf(vlc).getNextStartedActivityForResult();
        assertEquals(101, settings.requestCode);
        assertEquals("package:com.jalnolin.ucombook", settings.intent.getData().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The permission is granted while the settings page is open, so returning from it starts
        // ImagePicker even though the result is RESULT_CANCELED.
        shadowOf(vlc).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(ImagePicker.class.getName(), shadowOf(vlc).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
