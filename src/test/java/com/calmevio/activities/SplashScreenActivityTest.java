/*
 * Drives SplashScreenActivity through its start-up: the privacy-policy dialog, the notification
 * and location permission prompts, device registration with the server that TestMyApplication
 * controls, the sponsor splash, the customer splash and finally MainTabBarActivity. Dialogs are
 * found as the latest one Robolectric recorded. click presses a button on that dialog and runs the
 * main looper, so the listener's follow-up work is done before the next assertion. Results are
 * read back from shared preferences, the app's files directory, started-activity intents and view
 * texts. Work that finishes off the main thread is awaited with TestMyApplication.waitFor rather
 * than assumed done.
 */
package com.calmevio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {
    /**
     * This is the Application Robolectric runs for the test, so preferences, permissions and
     * started activities recorded on it are the ones the activities see.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns null when no dialog exists and throws ClassCastException if the latest dialog is not
     * an AlertDialog; a ProgressDialog passes, since it extends AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * Throws NullPointerException when there is no dialog or the dialog has no button of that
     * kind.
     */
    private static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A returning user: policy acknowledged, permissions granted. */
    private void acceptedBefore() {
        TestMyApplication.acknowledgePrivacyPolicy();
        // With these grants, the tests that call this method reach registration without answering
        // any permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void startUpRunsFromPrivacyPolicyThroughBothSplashesToTheTabBar() {
        // A customer known from an earlier start: its splash follows the sponsor's.
        Utilities.putDataSharedPreferences("customer_id", "C100", app);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // With nothing acknowledged yet, the first dialog the activity shows is the privacy
        // policy.
        assertEquals("Privacy Policy", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        // Accepting the policy records privPolicyAccepted in the PREFERENCE file.
        assertTrue(app.getSharedPreferences("PREFERENCE", 0).getBoolean("privPolicyAccepted", false));

        // Robolectric shows no system prompt, so the grant is recorded first and the result
        // callback is then called by hand, as the system would call it after the user agreed.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(999, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Use your location", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Empty arrays are passed, so what the activity does next can rest only on the grants
        // recorded on the line above.
        activity.onRequestPermissionsResult(SplashScreenActivity.MY_REQUEST_LOCATION_CODE, new String[0], new int[0]);
        assertEquals("Update Location Settings", shadowOf(latestDialog()).getTitle());
        // Declining the settings change lets start-up go on to registration.
        click(DialogInterface.BUTTON_NEGATIVE);

        // Registration and the sponsor lookup finish asynchronously; the sponsor message appearing
        // marks the end of start-up.
        TestMyApplication.waitFor(() -> ((TextView) activity.findViewById(R.id.sponsor_msg_view)).getText().length() > 0);
        assertTrue(Utilities.getSharedPrefData("device_id", app).startsWith("D"));
        assertEquals("S1", Utilities.getSharedPrefData("sponsor_id", app));
        assertEquals("C100", Utilities.getSharedPrefData("customer_id", app));
        // The default passed is true, so reading false proves the server's value was stored, not
        // missing.
        assertFalse(Utilities.getBoolFromSharedPrefData("allow_test", app, true));
        assertTrue(new File(app.getFilesDir(), "sponsor_graphic.jpg").exists());
        assertTrue(new File(app.getFilesDir(), "customer_graphic.jpg").exists());
        assertEquals("Alerts brought to you by Acme Sponsor", ((TextView) activity.findViewById(R.id.sponsor_msg_view)).getText().toString());

        activity.findViewById(R.id.btn_skip_splash).performClick();
        // The skip button must start CustomerSplashActivity; its intent is reused below so the
        // second activity gets the extras the first one put on it.
        Intent customerSplash = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerSplashActivity.class.getName(), customerSplash.getComponent().getClassName());
        CustomerSplashActivity second = Robolectric.buildActivity(CustomerSplashActivity.class, customerSplash).setup().get();
        assertEquals("Springfield County Emergency Management", ((TextView) second.findViewById(R.id.customerMsgView)).getText().toString());
        second.findViewById(R.id.btn_skip_splash2).performClick();
        assertEquals(MainTabBarActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerSplashMovesOnAfterTenSeconds() {
        Intent intent = new Intent(app, CustomerSplashActivity.class).putExtra("customer_msg", "Welcome");
        CustomerSplashActivity activity = Robolectric.buildActivity(CustomerSplashActivity.class, intent).setup().get();
        // idleFor moves the looper clock forward: after 9 seconds nothing has started, and the
        // tenth second triggers the move to the tab bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainTabBarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void skipWaitsForStartUpAndASplashLeftEarlyStartsNothingLater() {
        acceptedBefore();
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = controller.get();
        // Tapped while the device is still being registered.
        activity.findViewById(R.id.btn_skip_splash).performClick();
        TestMyApplication.waitFor(() -> ((TextView) activity.findViewById(R.id.sponsor_msg_view)).getText().length() > 0);
        // The skip was tapped before start-up ended; destroying the splash now checks that nothing
        // it scheduled outlives it.
        controller.pause().stop().destroy();

        Intent intent = new Intent(app, CustomerSplashActivity.class).putExtra("customer_msg", "Welcome");
        // The customer splash is destroyed well before its 10-second delay runs out.
        Robolectric.buildActivity(CustomerSplashActivity.class, intent).setup().pause().stop().destroy();
        // Starts recorded before the destruction are cleared, so the check below sees only what
        // delayed work might start later.
        shadowOf(app).clearNextStartedActivities();
        // Ten seconds covers the customer splash's delay shown in the test above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void acknowledgedPolicyIsNotShownAgain() {
        TestMyApplication.acknowledgePrivacyPolicy();
        assertTrue(app.getSharedPreferences("PREFERENCE", 0).getBoolean("privPolicyAccepted", false));
        // Whatever dialog is latest after acknowledging, possibly none, must still be the latest
        // once the activity has started; this shows the activity opened no policy dialog.
        AlertDialog acknowledged = latestDialog();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(acknowledged, latestDialog());
        // Without the permissions granted, start-up goes straight to asking for
        // POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void cancellingThePolicyQuitsTheApp() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SecurityManager before = System.getSecurityManager();
        // System.exit is turned into a SecurityException carrying the exit status. checkPermission
        // accepts everything, so other checks are not refused, including the one for restoring the
        // old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click(DialogInterface.BUTTON_NEGATIVE);
            fail("The app went on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // The old manager is restored even when an assertion fails, so later code can exit
            // normally.
            System.setSecurityManager(before);
        }
        // Declining leaves the policy unacknowledged.
        assertFalse(app.getSharedPreferences("PREFERENCE", 0).getBoolean("privPolicyAccepted", false));
    }

    @Test
    public void failedRegistrationOffersTryAgain() {
        acceptedBefore();
        // With the server down, registration fails.
        TestMyApplication.stopServer();
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The call's "Loading..." dialog shows first, until the failure arrives.
        TestMyApplication.waitFor(() -> latestDialog() != null && latestDialog().isShowing() && !(latestDialog() instanceof ProgressDialog));
        assertEquals("Could not register with server at this time, please try again later.", shadowOf(latestDialog()).getMessage().toString());
        // The failure dialog pairs its try-again button with Cancel.
        assertEquals("Cancel", latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // The server is back before try again is pressed, so the second attempt succeeds.
        TestMyApplication.restartServer();
        click(DialogInterface.BUTTON_POSITIVE);
        TestMyApplication.waitFor(() -> !Utilities.getSharedPrefData("device_id", app).isEmpty());
        assertTrue(Utilities.getBoolFromSharedPrefData("number_sent_to_server", app));
        // A successful retry keeps the splash open for the rest of start-up.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aRegistrationReplyWithoutADeviceIdOffersTryAgain() throws IOException {
        acceptedBefore();
        TestMyApplication.stopServer();
        // The usual server is stopped first so this one can bind to the same port, taken from
        // webservice.base.url; a backlog of 0 lets the system choose.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(System.getProperty("webservice.base.url")).getPort()), 0);
        server.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Every path answers 201 with the two-byte body {}, a success status that carries no
            // device id; the length passed must match the bytes written.
            exchange.sendResponseHeaders(201, 2);
            exchange.getResponseBody().write("{}".getBytes());
            exchange.close();
        });
        server.start();
        try {
            Robolectric.buildActivity(SplashScreenActivity.class).setup();
            TestMyApplication.waitFor(() -> latestDialog() != null && latestDialog().isShowing() && !(latestDialog() instanceof ProgressDialog));
            assertEquals("Could not register with server at this time, please try again later.", shadowOf(latestDialog()).getMessage().toString());
        } finally {
            // The server is stopped in finally, so the port is freed even if an assertion fails.
            server.stop(0);
        }
        // A reply without a device id does not count as having registered.
        assertFalse(Utilities.getBoolFromSharedPrefData("number_sent_to_server", app));
    }

    @Test
    public void failedStartUpGoesStraightToTheTabBar() {
        acceptedBefore();
        // Registered once, but the server no longer knows the device: start-up fails.
        Utilities.putBoolInSharedPrefData("number_sent_to_server", true, app);
        Utilities.putDataSharedPreferences("device_id", "D1", app);
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Start-up failing ends the splash: the activity finishes and moves on to the tab bar.
        TestMyApplication.waitFor(activity::isFinishing);
        assertEquals(MainTabBarActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The failure is reported in a toast.
        assertNotEquals(null, ShadowToast.getTextOfLatestToast());
        // No sponsor id was stored, since start-up did not succeed.
        assertEquals("", Utilities.getSharedPrefData("sponsor_id", app));
    }
}
