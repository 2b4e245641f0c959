/*
 * Uploads locations that were saved but not yet sent, each time a broadcast arrives while the
 * network is reachable. It loads every pending location from the Locations store and calls doWork
 * on a new LocationUploader for each one, in list order. If the network is unreachable nothing
 * happens. An empty pending list only logs a count of zero.
 */
package com.calmevio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calmevio.asynctasks.LocationUploader;
import com.calmevio.dao.Locations;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;

import java.util.List;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private final String tag = NetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isNetworkReachable = Utilities.isNetworkReachable(context);
        if (isNetworkReachable) {
            Locations myLocations = new Locations(context);
            List<Location> locations = myLocations.getPendingLocations();
            Log.d(tag, "Pending location count = " + locations.size());

            for(Location l: locations){
                LocationUploader background = new LocationUploader(context, l);
                Log.d(tag, "Going to upload location -> " + l.getTitle());
                background.doWork();
            }
        }
    }
}
