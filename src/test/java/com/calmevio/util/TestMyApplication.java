package com.calmevio.util;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;

import com.calmevio.activities.SplashScreenActivity;
import com.calmevio.dao.Locations;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.RegisterDeviceParams;
import com.calmevio.network.params.UpdateLocationParams;
import com.calmevio.network.responses.AddUpdateLocationResponse;
import com.calmevio.network.responses.ErrorResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import alertsserver.AlertsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application as Robolectric runs it, with the host's part that Robolectric lacks:
 * Android starts the manifest's content providers before Application.onCreate, in a process named
 * after the package, and a new process starts with fresh statics, while Robolectric keeps the
 * app's classes from test to test. Each
 * test also gets a fresh alerts-server stand-in, on one port for the whole run.
 */
public class TestMyApplication extends MyApplication {
    /**
     * Replaced at every onCreate, so a test must read it after the application has started.
     */
    public static AlertsServer server;
    /**
     * Starts at 0, so the first start picks a free port. Every later start reuses it, since the
     * base URL is read only once.
     */
    private static int port;

    @Override
    public void onCreate() {
        // Must come before super.onCreate so webservice.base.url is set before the app first uses
        // WebService.
        startServer();
        // Cleared before the providers and super.onCreate run, so they build these singletons for
        // this test's application rather than keep the last test's.
        resetStatics();
        // Android names the app's default process after its package; WorkManager checks it.
        getApplicationInfo().processName = getPackageName();
        // Providers start before super.onCreate, in the order Android uses.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, getPackageName() + ".androidx-startup");
        super.onCreate();
    }

    /** Stops the server; {@link #restartServer()} brings a new one up on the same port. */
    public static void stopServer() {
        server.stop();
    }

    public static void restartServer() {
        startServer();
    }

    private static void startServer() {
        try {
            // Frees the port before binding it again.
            if (server != null) {
                server.stop();
            }
            server = new AlertsServer(Paths.get("stubs/alerts-data.json"));
            // On the first call port is 0, and the bound port is kept from then on.
            port = server.start(port);
            // Read once, when WebService is first used.
            System.setProperty("webservice.base.url", "http://127.0.0.1:" + port + "/");
        } catch (Exception e) {
            // Unchecked, so onCreate, which cannot throw IOException, fails at once.
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatics() {
        FirebaseApp.clearInstancesForTest();
        // Fields are set by name, so a renamed field in a library makes every test fail at start.
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "store", null);
        Places.deinitialize();
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(NetworkLayer.class, "instance", null);
        // True is the state each test starts from.
        ReflectionHelpers.setStaticField(MyApplication.class, "isAppInBackground", true);
        // The nested class is loaded by its binary name, with $ before the inner class.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(
                TestMyApplication.class.getClassLoader(), "com.calmevio.db.DBAdapter$DatabaseHelper"), "instance", null);
    }

    /** The device's position as its location providers report it, with the permission to read it. */
    public static void setDeviceLocation(double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers report the same point, whichever one the app asks.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * The user acknowledged the privacy policy at an earlier start. Before any permission is
     * granted, the start then waits for the notification permission.
     */
    public static void acknowledgePrivacyPolicy() {
        // setup() runs the splash activity to resumed, so its privacy dialog is the latest one
        // shown.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Registers this device with the server through the app's own call; returns its id. */
    public static String registerDevice() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkLayer.getInstance().registerDevice(new RegisterDeviceParams(app), false, null);
        // Fails after the 10 s limit in waitFor if registration never stores an id.
        waitFor(() -> !Utilities.getSharedPrefData("device_id", app).isEmpty());
        return Utilities.getSharedPrefData("device_id", app);
    }

    /** A saved place, stored and sent to the server with the app's own calls. */
    public static com.calmevio.vo.Location addSavedLocation(String title, double latitude, double longitude) {
        Application app = RuntimeEnvironment.getApplication();
        com.calmevio.vo.Location location = new com.calmevio.vo.Location();
        location.setTitle(title);
        location.setAddress(title + " address");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setLocationType(Locations.LOCATION_TYPE_PERSONAL);
        location.setIsLocationUpdated("1");
        location.setIsLocationSupported(true);
        // insert returns a long row id; the Location keeps an int.
        location.setId((int) new Locations(app).insert(location));
        UpdateLocationParams params = new UpdateLocationParams(app);
        params.setIsCurrentLocation("N");
        // "" + a double is Double.toString, so 0.0001 is sent as "1.0E-4".
        params.setLatitude("" + latitude);
        params.setLongitude("" + longitude);
        // An array because the anonymous callback can only capture effectively final locals.
        boolean[] sent = {false};
        NetworkLayer.getInstance().addLocation(params, false, new NetworkLayer.NetworkLayerCallback() {
            @Override
            public void onSuccess(NetworkLayer.ApiName api, String message, String responseData) {
                // The server's id goes into the stored row so later updates refer to it.
                location.setLocationID(new Gson().fromJson(responseData, AddUpdateLocationResponse.class).getLocationID());
                new Locations(app).update(location);
                sent[0] = true;
            }

            @Override
            public void onFailure(NetworkLayer.ApiName api, ErrorResponse errorResponse) {
                // Thrown on the main looper, so it surfaces from idle() inside waitFor and fails
                // the test.
                throw new AssertionError(errorResponse.getError());
            }
        });
        waitFor(() -> sent[0]);
        return location;
    }

    /**
     * Runs the main looper until the condition holds: server replies reach the app on OkHttp's
     * threads and come back to the main thread, as on a phone.
     */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall time, whatever the looper does.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check, so replies already posted count.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked first, so one met on the last pass still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                // Lets OkHttp's threads deliver without a busy spin.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
