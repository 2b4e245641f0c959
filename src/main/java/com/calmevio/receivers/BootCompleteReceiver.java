/*
 * Starts the location service whenever this receiver gets a broadcast, but only if the shared
 * utility check says it should run. On Android 12 (S) and later it does this through a one-time
 * WorkManager job. Earlier versions start the foreground service directly. Any exception thrown
 * while starting is reported to Crashlytics instead of escaping onReceive.
 */
package com.calmevio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmevio.services.LocationService;
import com.calmevio.services.LocationWorker;
import com.calmevio.util.Utilities;

public class BootCompleteReceiver extends BroadcastReceiver {
    private final String tag = BootCompleteReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utilities.shouldStartLocationService(context))
            return;

        try {
            // On S and later the worker starts the service instead, and the return keeps the
            // direct start below from also running.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)  {
                OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(LocationWorker.class)
                        .addTag("LOCATION_WORKER_TAG")
                        .build();
                WorkManager.getInstance(context).enqueue(workRequest);
                return;
            }

            Intent startIntent = new Intent(context, LocationService.class);
            ContextCompat.startForegroundService(context, startIntent);
        }catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
