/*
 * Feeds FCMService pushes built from bundles, as Firebase would deliver them, and checks each
 * effect. A NotificationEvent carrying the alert id is posted on EventBus. A notification shows
 * the push's title, and tapping it opens AlertDetailActivity for that alert. Vibration follows the
 * vibrate_on_notification preference, a push without alert_id posts nothing, and a new token is
 * stored as fcm_token. The test class subscribes to EventBus itself and collects event data in the
 * pushed list.
 */
package com.calmevio.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.calmevio.eventbuses.NotificationEvent;
import com.calmevio.tabbar.alerts.details.AlertDetailActivity;
import com.calmevio.util.Utilities;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FCMServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so the list starts empty in each test.
     */
    private final List<String> pushed = new ArrayList<>();

    /**
     * EventBus's default thread mode calls this on the posting thread, so the data is already in
     * the list when the post returns.
     */
    @Subscribe
    public void onEvent(NotificationEvent event) {
        pushed.add(event.data);
    }

    /** Firebase's part: a push as it arrives from the server, with a notification part. */
    private static RemoteMessage push(String alertId) {
        // The alert_id entry is what the posted event and the notification's intent must carry;
        // the title is what the notification must show.
        Bundle bundle = new Bundle();
        bundle.putString("alert_id", alertId);
        bundle.putString("gcm.n.e", "1");
        bundle.putString("gcm.n.title", "Flood Warning");
        bundle.putString("gcm.n.body", "The river is rising.");
        return new RemoteMessage(bundle);
    }

    private List<Notification> notifications() {
        // Every notification posted so far, read through the notification manager's shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void aPushIsPostedInTheAppAndAsANotificationThatOpensTheAlert() {
        // Registering lets onEvent receive what the service posts.
        EventBus.getDefault().register(this);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(push("501"));

        assertEquals("501", pushed.get(0));
        Notification notification = notifications().get(0);
        assertEquals("Flood Warning", notification.extras.getString(Notification.EXTRA_TITLE));
        // The PendingIntent's saved intent shows what a tap would start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(AlertDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("501", open.getStringExtra("alert_id"));
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // A second push before the first is tapped: each notification still opens its own alert.
        service.onMessageReceived(push("502"));
        // Reads the first notification's intent again after the second push; extras replaced by a
        // matching later PendingIntent would show up here as 502.
        assertEquals("501", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("alert_id"));
    }

    @Test
    public void vibrationFollowsThePreferenceAndAPushWithoutAnAlertIsIgnored() {
        Utilities.putBoolInSharedPrefData("vibrate_on_notification", false, app);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(push("501"));
        // With vibration off, the notification is still posted.
        assertEquals(1, notifications().size());
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        Bundle noAlert = new Bundle();
        noAlert.putString("gcm.n.e", "1");
        noAlert.putString("gcm.n.title", "Hello");
        noAlert.putString("other", "x");
        service.onMessageReceived(new RemoteMessage(noAlert));
        // A push lacking alert_id adds no notification, so the count stays at 1.
        assertEquals(1, notifications().size());
    }

    @Test
    public void aNewTokenIsStored() {
        Robolectric.buildService(FCMService.class).create().get().onNewToken("token-7");
        assertEquals("token-7", Utilities.getSharedPrefData("fcm_token", app));
    }
}
