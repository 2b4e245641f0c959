/*
 * Runs a foreground service that shows a persistent, silent notification and forwards location
 * fixes from LocationHelper onto the default EventBus as LocationEvent objects. onStartCommand
 * sets the shared started flag, posts the notification with a location foreground type, and then
 * registers a listener. That listener stores each fix in the companion's mLocation before posting
 * it. The companion fields are static, so other code can read the latest fix and the running state
 * without binding. onDestroy clears isServiceStarted.
 */
package com.calmevio.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import com.quatenex.anywhere.R
import com.calmevio.eventbuses.LocationEvent
import com.calmevio.receivers.NotificationBroadcastReceiver
import org.greenrobot.eventbus.EventBus

class LocationService : Service() {
    private val TAG = "LocationService"

    companion object{
        const val NOTIFICATION_CHANNEL_ID = "my_notification_location"
        /**
         * Holds the most recent value passed to the listener, including null when a null fix
         * arrives, and is shared by every instance through the companion.
         */
        var mLocation: Location? = null
        /**
         * True from onStartCommand until onDestroy, so other code can check whether the service is
         * running.
         */
        var isServiceStarted = false
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Returning null means clients cannot bind; the service only works when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun postForgroundServiceNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Tapping the notification sends a broadcast to NotificationBroadcastReceiver.
            // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 1, and FLAG_IMMUTABLE
            // is required on newer platform levels.
            val pendingIntent: PendingIntent =
                Intent(this, NotificationBroadcastReceiver::class.java).let { intent ->
                    PendingIntent.getBroadcast(
                        this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT or
                                PendingIntent.FLAG_IMMUTABLE
                    )
                }
            val notBuilder =
                NotificationCompat.Builder(this@LocationService, NOTIFICATION_CHANNEL_ID)
                    .setContentTitle("Hyper-Reach Anywhere is running")
                    .setContentText("To hide me, click and switch off \"Location Service\"")
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.icon)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelName = "Location Service"
            // The channel must exist before the notification is shown, and creating it again with
            // the same ID is harmless; clearing the sound keeps the persistent notification
            // silent.
            val chan =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = NOTIFICATION_CHANNEL_ID
                    setSound(null, null)
                }
            notificationManager.createNotificationChannel(chan)

            // From Q on, the location foreground type is passed so the service is declared as a
            // location user while in the foreground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(
                    1,
                    notBuilder.build(),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                )
            } else {
                startForeground(1, notBuilder.build())
            }
        }
    }

    fun updateLocation(location: Location) {
        Log.v(">>>>>>>", "https:// Pre Event BUS")
        // Delivers the fix synchronously to every subscriber registered on the default bus.
        EventBus.getDefault().post(LocationEvent(location))
        Log.v(">>>>>>>", "https:// Post Event BUS")

    }

    @RequiresApi(Build.VERSION_CODES.Q)
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Set first, so readers see the service as running while the notification and listener are
        // still being set up.
        isServiceStarted = true
        postForgroundServiceNotification()

        // Each start command creates a new helper and a new listener object.
        LocationHelper().startListeningUserLocation(this, object : MyLocationListener {
            override fun onLocationChanged(location: Location?) {
                mLocation = location

                // The fix is cached even when it is null, but only non-null fixes are posted.
                if (mLocation != null) {
                    location?.let { updateLocation(it) }
                }
            }

        })
        // If the system kills the service, it is not recreated and stays stopped until started
        // again.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        isServiceStarted = false
    }
}
