/*
 * WorkManager job whose only work is to start LocationService as a foreground service, using the
 * context it was built with. It reports success right away and does not wait for or check the
 * service.
 */
package com.calmevio.services;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class LocationWorker extends Worker {
    private static final String TAG = "LocationWorker";
    private Context mContext;

    public LocationWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
        mContext = appContext;
    }

    @NonNull
    @Override
    public Result doWork() {
        Intent startIntent = new Intent(mContext, LocationService.class);
        ContextCompat.startForegroundService(mContext, startIntent);
        return Result.success();
    }
}
