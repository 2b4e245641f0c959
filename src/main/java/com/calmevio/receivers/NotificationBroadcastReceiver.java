package com.calmevio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.calmevio.services.LocationService;

/**
 * Receives the tap on the location service's notification and opens the settings of its
 * channel, where the user can switch that notification off.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // This settings screen exists from API 26, the level that brought notification channels.
        Intent settings = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        settings.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        settings.putExtra(Settings.EXTRA_CHANNEL_ID, LocationService.NOTIFICATION_CHANNEL_ID);
        // A receiver's context is not an activity, so the new task flag is needed to start one.
        settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(settings);
    }
}
