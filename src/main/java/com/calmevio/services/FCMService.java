/*
 * Handles Firebase Cloud Messaging traffic for alerts. A message counts only if it carries a data
 * payload with an "alert_id" and also a notification part. For such a message it posts a
 * NotificationEvent on the default EventBus so open screens can reload, then shows a local
 * notification that opens the alert detail screen for that ID. Sound and vibration are played by
 * the app according to user preferences, since the notification channel itself is made silent.
 * Each refreshed token is stored in shared preferences under "fcm_token".
 */
package com.calmevio.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quatenex.anywhere.R;
import com.calmevio.eventbuses.NotificationEvent;
import com.calmevio.tabbar.alerts.details.AlertDetailActivity;
import com.calmevio.util.Utilities;

import org.greenrobot.eventbus.EventBus;

public class FCMService extends FirebaseMessagingService {

    public static final String CHANNEL_SILENT = "channel_id_silent";
    public static final String CHANNEL_SOUND_ONLY = "channel_id_sound_only";
    public static final String CHANNEL_VIBRATION_ONLY = "channel_id_vibration_only";
    public static final String CHANNEL_SOUND_VIBRATION = "channel_id_sound_vibration";

    private static final String TAG = "FCMService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Messages without a data payload are ignored entirely, even when they carry a
        // notification part.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getFrom());

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            String alertID = remoteMessage.getData().get("alert_id");

            // Both are needed: the ID for the detail screen and the notification part for the
            // title and body.
            if (alertID != null && notification != null) {
                EventBus.getDefault().post(new NotificationEvent(alertID));
                postLocalNotificationForAlertID(notification.getTitle(), notification.getBody(), alertID);
            }

        }
    }

    private void postLocalNotificationForAlertID(String title, String message, String alertID) {
        // Stays null below API 26 (O); it is only dereferenced under the same version check
        // further down.
        NotificationChannel notificationChannel = null;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Foreground Notification";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel("Foreground Notification", name, importance);
        }

        // This channel ID must match the one given to the NotificationChannel above, or on O and
        // later the notification has no channel to post to.
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this, "Foreground Notification")
                .setSmallIcon(R.drawable.ic_action_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);

        Intent resultIntent = new Intent(this, AlertDetailActivity.class);
        resultIntent.putExtra("alert_id", alertID);
        // One request code per alert, so each notification keeps its own alert_id extra.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, alertID.hashCode(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationCompat.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel plays no sound of its own, so the preference checks below decide whether
            // sound and vibration happen.
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Read user preference by SharedPreferences
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);

        // Both preferences default to true, so a user who never changed settings gets both the
        // sound and the vibration.
        boolean isPlaySound = pref.getBoolean("play_sound", true);
        if (isPlaySound)
            Utilities.playNotificationSound(this);

        boolean isVibrate = pref.getBoolean("vibrate_on_notification", true);
        if (isVibrate)
            Utilities.vibrate(this, 500);

        Notification notification = notificationCompat.build();
        // The ID is the current time in milliseconds cast to int, so successive alerts show as
        // separate notifications instead of replacing each other. Two posts in the same
        // millisecond would share an ID, and the second would replace the first.
        notificationManager.notify((int)System.currentTimeMillis(), notification);
    }

    @Override
    public void onNewToken(String s) {
        Log.d(TAG, "https:// Refreshed token: " + s);
        // Only stores the token locally; nothing in this class sends it anywhere.
        Utilities.putDataSharedPreferences("fcm_token", s, this);
    }
}
