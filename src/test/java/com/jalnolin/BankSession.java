/*
 * Gives tests a running BankServer and the local state of a logged-in customer. start resets the
 * SyncActivity, AppConfig and NetworkState statics, makes paused AsyncTasks run on the calling
 * thread, starts the server and points AppConfig.serverUrl at it. logIn then writes the customer
 * into AppConfig and LCODEPB_USERS and drives LoginMain's sync steps, failing with the sync
 * message if any step clears syncOk. Running and LoggedIn wrap these as JUnit rules, and LoggedIn
 * logs in only after the server is up.
 */
package com.jalnolin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import bankserver.BankServer;

import com.jalnolin.ucombook.LoginMain;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Test support: runs the bank stand-in with the app pointed at it, and leaves the state that registering,
 * setting the MPIN and a successful login leave (the local user row, the session, and the data of the real
 * sync against the stand-in).
 */
public final class BankSession {
    /** Seed customers of stubs/bank-seed.txt. */
    public static final String ASHA = "C1001", ASHA_MOBILE = "9876543210";
    public static final String RAVI = "C1002", RAVI_MOBILE = "9123456780";

    private BankSession() {
    }

    /** Starts the stand-in, points the app at it, and runs the screens' background tasks in line. */
    public static BankServer start() {
        // Runnable::run executes each task in line, so background work is done before the call
        // that started it returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SyncActivity.syncOk = true;
        SyncActivity.syncMessage = "";
        SyncActivity.statementMode = false;
        AppConfig.firstLogin = false;
        // Cleared along with the other statics, so each test starts from the same values.
        NetworkState.connectivityManager = null;
        BankServer server = BankServer.start();
        // The app reads the server address from this static, so it must be set before any screen
        // or sync runs.
        AppConfig.serverUrl = server.url();
        return server;
    }

    /** What a registration, MPIN set and login of the customer leave, then the sync the login runs. */
    public static void logIn(String customerId, String mobile) {
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.userId = customerId;
        AppConfig.registeredMobileNumber = mobile;
        // Device id and MPIN are built from the customer id, so each customer gets distinct values
        // that match the row written below.
        AppConfig.registeredDeviceId = "DEVICE-" + customerId;
        AppConfig.storedMpin = "MPIN-" + customerId;
        DatabaseManager db = new DatabaseManager(context).openWritable();
        // Deleting first leaves exactly one user row, so logging in a second customer replaces the
        // first.
        db.getDatabase().compileStatement("DELETE FROM LCODEPB_USERS").execute();
        net.zetetic.database.sqlcipher.SQLiteStatement insert = db.getDatabase().compileStatement(
                "INSERT INTO LCODEPB_USERS(USER_ID,USER_MOBILE_NO,USER_IMEI_NO,USER_REGISTN_TIME,"
                        + "USER_LAST_ACCESS_TIME,USER_OTP,USER_MOBILE_PIN,USER_NEWOTP_FLG) VALUES (?,?,?,'','','',?,'0')");
        // The bound values fill the four placeholders; the empty registration, access and OTP
        // columns and the 0 flag are fixed in the statement.
        insert.bindString(1, customerId);
        insert.bindString(2, mobile);
        insert.bindString(3, AppConfig.registeredDeviceId);
        insert.bindString(4, AppConfig.storedMpin);
        insert.executeInsert();
        db.close();

        // Only create runs on the login screen; its sync steps are then called directly in order:
        // user data, then transactions, then the account load through a new DatabaseManager.
        LoginMain login = Robolectric.buildActivity(LoginMain.class).create().get();
        // syncOk is set again just before syncing, so the final check reflects these steps only.
        SyncActivity.syncOk = true;
        login.syncUserData(context);
        login.syncTransactions(context);
        login.loadUserAccount(new DatabaseManager(context));
        // Idling the main looper delivers whatever the in-line tasks posted back before syncOk is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SyncActivity.syncMessage, SyncActivity.syncOk);
    }

    /** For a test class: the stand-in running around each test. */
    public static class Running extends ExternalResource {
        public BankServer server;

        @Override
        protected void before() {
            server = start();
        }

        @Override
        protected void after() {
            // Stops the server after each test.
            server.stop();
        }
    }

    /** For a test class: the stand-in running and Asha logged in around each test. */
    public static class LoggedIn extends Running {
        @Override
        protected void before() {
            super.before();
            // logIn syncs against the server, so it must follow super.before.
            logIn(ASHA, ASHA_MOBILE);
        }
    }
}
