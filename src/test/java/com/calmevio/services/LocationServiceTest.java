/*
 * Starts LocationService as Android would, feeds it position readings through the shadowed
 * LocationManager, and follows them to preferences and to the server. A reading at 40.25, -75.25
 * is stored in last_location as "40.25, -75.25", while one at 34.0, -118.0 ends as "unsupported".
 * Without a push token, a reading is kept as missed and sent only after SplashScreenActivity gets
 * a token from Firebase. The service's foreground notification must open the system settings of
 * its own channel.
 */
package com.calmevio.services;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;

import com.calmevio.activities.SplashScreenActivity;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private LocationService startService() {
        // Only fine and coarse location are granted; background location is left out.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // startCommand passes flags 0 and start id 1 after create, as a first start would.
        return Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
    }

    /** The device's part: a position fix from its location provider, a minute after the last. */
    private void fix(double latitude, double longitude) {
        // Moving the looper clock a minute first gives each reading a later elapsed time than the
        // one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        // The elapsed time comes from SystemClock, which Robolectric moves forward along with the
        // idled looper.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation hands the reading to the listeners registered on the shadowed manager;
        // idling the looper then runs their callbacks.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachFixGoesToTheServerAsTheCurrentLocation() {
        // registerDevice returns the device id, which is the key for the server's settings record
        // below.
        String device = TestMyApplication.registerDevice();
        Utilities.putDataSharedPreferences("fcm_token", "token-1", app);
        Robolectric.buildActivity(MainTabBarActivity.class).setup();
        LocationService service = startService();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground with this notification text.
        assertEquals("To hide me, click and switch off \"Location Service\"", notification.extras.getString(Notification.EXTRA_TEXT));

        fix(40.25, -75.25);
        // The value is written as latitude, a comma and a space, then longitude.
        TestMyApplication.waitFor(() -> Utilities.getSharedPrefData("last_location", app).equals("40.25, -75.25"));
        assertEquals(40.25f, Utilities.getFloatFromSharedPrefData("LAST_LOCATION_LATITUDE", app), 0.0001);
        // The first location sent also sends the notification settings.
        TestMyApplication.waitFor(() -> TestMyApplication.server.settings(device) != null);

        fix(34.0, -118.0);
        // Moving to 34.0, -118.0 ends with last_location set to "unsupported".
        TestMyApplication.waitFor(() -> Utilities.getSharedPrefData("last_location", app).equals("unsupported"));
    }

    @Test
    // A language that writes decimal commas: the points sent still use decimal points.
    @Config(qualifiers = "de")
    public void aMoveAlongOneAxisIsNotSent() {
        TestMyApplication.registerDevice();
        Utilities.putDataSharedPreferences("fcm_token", "token-1", app);
        Robolectric.buildActivity(MainTabBarActivity.class).setup();
        startService();
        fix(40.25, -75.25);
        TestMyApplication.waitFor(() -> Utilities.getSharedPrefData("last_location", app).equals("40.25, -75.25"));
        // Only the longitude changes here. The next reading changes both coordinates, and the
        // stored latitude must then read 34.0.
        fix(40.25, -118.0);
        fix(34.0, -118.0);
        TestMyApplication.waitFor(() -> Utilities.getSharedPrefData("last_location", app).equals("unsupported"));
        assertEquals(34.0f, Utilities.getFloatFromSharedPrefData("LAST_LOCATION_LATITUDE", app), 0.0001);
    }

    @Test
    public void withoutAPushTokenAFixIsKeptAndSentOnceATokenComes() {
        TestMyApplication.registerDevice();
        Robolectric.buildActivity(MainTabBarActivity.class).setup();
        startService();
        fix(40.25, -75.25);
        // Without a token, the reading is kept under missed_lat and nothing is marked as updated.
        assertEquals(40.25f, Utilities.getFloatFromSharedPrefData("missed_lat", app), 0.0001);
        assertFalse(Utilities.getBoolFromSharedPrefData("IS_LOCATION_UPDATED", app));

        // Firebase's part: a token that this phone already holds, so the next start gets it.
        Object store = ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "com.google.firebase.messaging.Store"), ClassParameter.from(Context.class, app));
        ReflectionHelpers.callInstanceMethod(store, "saveToken", ClassParameter.from(String.class, ""),
                ClassParameter.from(String.class, app.getString(com.quatenex.anywhere.R.string.gcm_defaultSenderId)),
                ClassParameter.from(String.class, "token-2"), ClassParameter.from(String.class, "142"));
        // The policy is acknowledged and the remaining permissions are granted, so the splash runs
        // start-up without any prompt.
        TestMyApplication.acknowledgePrivacyPolicy();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();

        // Start-up picks up token-2, and the kept reading then goes out.
        TestMyApplication.waitFor(() -> Utilities.getSharedPrefData("last_location", app).equals("40.25, -75.25"));
        assertEquals("token-2", Utilities.getSharedPrefData("fcm_token", app));
        // Once the reading is sent, the missed latitude is reset to 0.
        assertEquals(0f, Utilities.getFloatFromSharedPrefData("missed_lat", app), 0);
    }

    @Test
    public void tappingTheNotificationOpensItsChannelSettings() throws Exception {
        LocationService service = startService();
        // send fires the notification's PendingIntent; idling the looper lets the resulting start
        // reach the application.
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        // The extras must name the service's own channel and this app's package.
        assertEquals(LocationService.NOTIFICATION_CHANNEL_ID, settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
