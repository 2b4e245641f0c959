package com.calmevio.util;

import android.os.Looper;

import androidx.startup.InitializationProvider;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import alertsserver.AlertsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The manifest's application as Robolectric runs it, with the host's part that Robolectric lacks:
 * Android starts the manifest's content providers before Application.onCreate, and a new process
 * starts with fresh statics, while Robolectric keeps the app's classes from test to test. Each
 * test also gets a fresh alerts-server stand-in, on one port for the whole run.
 */
public class TestMyApplication extends MyApplication {
    public static AlertsServer server;
    private static int port;

    @Override
    public void onCreate() {
        startServer();
        resetStatics();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, getPackageName() + ".firebaseinitprovider");
        Robolectric.setupContentProvider(InitializationProvider.class, getPackageName() + ".androidx-startup");
        super.onCreate();
    }

    private static void startServer() {
        try {
            if (server != null) {
                server.stop();
            }
            server = new AlertsServer(Paths.get("stubs/alerts-data.json"));
            port = server.start(port);
            // Read once, when WebService is first used.
            System.setProperty("webservice.base.url", "http://127.0.0.1:" + port + "/");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatics() {
        FirebaseApp.clearInstancesForTest();
        Places.deinitialize();
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(com.calmevio.network.NetworkLayer.class, "instance", null);
        ReflectionHelpers.setStaticField(MyApplication.class, "isAppInBackground", true);
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(
                TestMyApplication.class.getClassLoader(), "com.calmevio.db.DBAdapter$DatabaseHelper"), "instance", null);
    }

    /**
     * Runs the main looper until the condition holds: server replies reach the app on OkHttp's
     * threads and come back to the main thread, as on a phone.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
