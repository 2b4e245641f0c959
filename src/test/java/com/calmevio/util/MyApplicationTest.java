/*
 * Checks that starting the application alone, with no activity, registers four notification
 * channels that cover each combination of sound on or off and vibration on or off.
 */
package com.calmevio.util;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theFourPushChannelsAreMadeAtStart() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String sound = "android.resource://" + app.getPackageName() + "/" + R.raw.alert_sound1;

        NotificationChannel both = manager.getNotificationChannel("channel_id_sound_vibration");
        assertEquals(sound, both.getSound().toString());
        assertTrue(both.shouldVibrate());
        NotificationChannel soundOnly = manager.getNotificationChannel("channel_id_sound_only");
        assertEquals(sound, soundOnly.getSound().toString());
        assertFalse(soundOnly.shouldVibrate());
        NotificationChannel vibrationOnly = manager.getNotificationChannel("channel_id_vibration_only");
        // Channels without sound are expected to hold a null sound, not an empty URI.
        assertNull(vibrationOnly.getSound());
        assertTrue(vibrationOnly.shouldVibrate());
        NotificationChannel silent = manager.getNotificationChannel("channel_id_silent");
        assertNull(silent.getSound());
        assertFalse(silent.shouldVibrate());
        // Importance is checked only on the silent channel, which still has to be high even though
        // it neither sounds nor vibrates.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, silent.getImportance());
    }
}
