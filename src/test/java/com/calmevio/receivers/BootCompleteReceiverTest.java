/*
 * Sends the boot-completed broadcast and follows what it sets off. With background location
 * granted, work tagged LOCATION_WORKER_TAG is enqueued, runs to success and starts
 * LocationService. With only fine and coarse location, no work is enqueued and no service starts.
 * The tag query is the tests' only view of that work.
 */
package com.calmevio.receivers;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.calmevio.services.LocationService;
import com.calmevio.util.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootCompleteReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private List<WorkInfo> locationWork() throws Exception {
        // get blocks on the future and returns every work item with the tag, whatever its state.
        return WorkManager.getInstance(app).getWorkInfosByTag("LOCATION_WORKER_TAG").get();
    }

    @Test
    public void afterBootLocationWorkerStartsTheLocationService() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The lambda cannot throw checked exceptions, so a failed query is rethrown unchecked;
        // only the first item's state is checked.
        TestMyApplication.waitFor(() -> {
            try {
                return !locationWork().isEmpty() && locationWork().get(0).getState() == WorkInfo.State.SUCCEEDED;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void withoutBackgroundLocationNothingStartsAfterBoot() throws Exception {
        // Background location is not granted here; that is the only difference from the test
        // above.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Running the main looper delivers the broadcast before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, locationWork().size());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
