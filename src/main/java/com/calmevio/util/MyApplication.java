/*
 * Sets up the process at launch: crash report keys, the Places SDK, notification channels on
 * Android 8.0 and later, and a connectivity receiver. It then counts started activities to tell
 * foreground from background, subscribing to the default EventBus only while in the foreground.
 * While subscribed, each LocationEvent may be sent to the server as the current location, or the
 * coordinates are saved for later when the device or FCM id is missing.
 */
package com.calmevio.util;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import com.google.android.libraries.places.api.Places;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.quatenex.anywhere.R;
import com.calmevio.eventbuses.EventName;
import com.calmevio.eventbuses.LocationEvent;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.UpdateLocationParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.receivers.NetworkChangeReceiver;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks
{
    /**
     * Held weakly so the process object does not keep a stopped activity alive; it is set on every
     * start and never cleared.
     */
    private WeakReference<Activity> topActivity;
    private final String tag = MyApplication.class.getSimpleName();
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Number of activities started and not yet stopped; 0 means no visible activity.
     */
    private int activityReferences = 0;
    /**
     * Taken from the last stopped activity so a rotation, which stops then restarts an activity,
     * does not count as leaving the foreground.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Static so isAppInBackground() works without an instance; true until the first activity
     * starts.
     */
    private static boolean isAppInBackground = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCustomKey("Build Type", "Release");
        String apiKey = "YOUR_PLACES_API_KEY";
        // Places is initialized only when the key is non-empty and not "DEFAULT_API_KEY";
        // otherwise an error is logged and Places stays uninitialized.
        if (!TextUtils.isEmpty(apiKey) && !apiKey.equals("DEFAULT_API_KEY")) {
            Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), apiKey);
        } else {
            Log.e("Places test", "No api key");
        }
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        FirebaseCrashlytics.getInstance().setCustomKey("Android ID", android_id);
        String deviceID = Utilities.getSharedPrefData(Constants.SharedPreferenceKey.DEVICE_ID, this);
        FirebaseCrashlytics.getInstance().setCustomKey("Device ID", deviceID);
        Utilities.setCrashUserId(deviceID);
        // Registering here drives activityReferences and the EventBus subscription below.
        registerActivityLifecycleCallbacks(this);
        // NotificationChannel exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            setPushNotificationSound();
        }
        registerNetworkChangeListener();
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity,
                                  @Nullable Bundle savedInstanceState)
    {
        //Nothing to do
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity)
    {
        this.topActivity = new WeakReference<>(activity);
        // Example: A starts (count 1, foreground), B starts (2), A stops (1), B stops (0,
        // background). If a config change stops the only activity, the count reaches 0 without
        // going to background, and the restart brings it back to 1 without re-registering.
        if (++activityReferences == 1 && !isActivityChangingConfigurations)
        {
            isAppInBackground = false;
            // EventBus throws if the same subscriber registers twice, hence the check.
            if(!EventBus.getDefault().isRegistered(this))
            {
                EventBus.getDefault().register(this);
            }
            Log.w("Application", "App enters foreground");
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity)
    {
        //Nothing to do
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity)
    {
        //Nothing to do

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity)
    {
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations)
        {
            isAppInBackground = true;
            // After this, LocationEvents are no longer delivered here.
            EventBus.getDefault().unregister(this);
            Log.w("Application", "App enters background");
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState)
    {
        //Nothing to do
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity)
    {
        //Nothing to do
    }

    /**
     * MAIN mode runs this on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LocationEvent event)
    {
        Location location = event.location;
        if(location != null)
        {
            // Formats to at most five decimals with a dot whatever the device locale, so
            // 12.3456789 becomes "12.34568" and 0.5 becomes ".5".
            DecimalFormat df = new DecimalFormat(".#####", DecimalFormatSymbols.getInstance(Locale.US));
            // Old and new coordinates are compared as these formatted strings, not as numbers.
            String oldLatitude = df.format(Utilities.getFloatFromSharedPrefData("LAST_LOCATION_LATITUDE", this));
            String oldLongitude = df.format(Utilities.getFloatFromSharedPrefData("LAST_LOCATION_LONGITUDE", this));

            String latitude = df.format(location.getLatitude());
            String longitude = df.format(location.getLongitude());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.this);

            // A request goes out only when both latitude and longitude strings changed, or when no
            // "last_location" preference exists; moving along one axis only, e.g. latitude
            // changing with longitude equal, sends nothing.
            if((!latitude.equals(oldLatitude) && !longitude.equals(oldLongitude)) || !sharedPreferences.contains("last_location"))
            {
                UpdateLocationParams params = new UpdateLocationParams(this);

                // Without both ids the coordinates are kept as floats under missed_lat and
                // missed_lng and nothing is sent; the return also skips the log below.
                if(params.getDeviceId() == null || params.getDeviceId().isEmpty() || params.getFcmId() == null || params.getFcmId().isEmpty())
                {
                    Log.v(">>>>>>>", "https:// DeviceID or FCM id is null");
                    Utilities.putFloatInSharedPreferences("missed_lat", (float) location.getLatitude(), this);
                    Utilities.putFloatInSharedPreferences("missed_lng", (float) location.getLongitude(), this);
                    return;
                } else {
                    // The server receives the five-decimal strings, not the raw doubles.
                    params.setIsCurrentLocation("Y");
                    params.setLatitude(latitude);
                    params.setLongitude(longitude);

                    NetworkLayer.getInstance().addLocation(params, false, new NetworkLayer.NetworkLayerCallback() {
                        @Override
                        public void onSuccess(NetworkLayer.ApiName apiName, String msg, String  responseData)
                        {
                            // Posts only if any activity has started since launch, since
                            // topActivity is never reset to null.
                            if(topActivity != null)
                            {
                                EventBus.getDefault().post(EventName.CURRENT_LOCATION_UPDATED);
                            }
                        }

                        @Override
                        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse body)
                        {
                            //Nothing to do
                        }
                    });
                }
            }
            // Logged for any non-null location once the send check is done, whether or not a
            // request was made.
            Log.w(tag, "Location updated to " + latitude + ", " + longitude);
        }
    }

    private void registerNetworkChangeListener() {
        // Listens for the connectivity broadcast action; the receiver stays registered for the
        // life of the process, as nothing here unregisters it.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        networkChangeReceiver = new NetworkChangeReceiver();
        registerReceiver(networkChangeReceiver, filter);
    }

    /**
     * Creates four high-importance channels covering each sound and vibration combination. Android
     * keeps a channel's sound and vibration fixed after first creation, so changing them here does
     * not affect installs where the channel already exists.
     */
    public void setPushNotificationSound() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Points at the raw resource by its numeric id in this package.
        Uri notificationSoundURI = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.alert_sound1);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        String channel_id = "channel_id_sound_vibration";
        String name = channel_id;
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
        mChannel.enableVibration(true);
        mChannel.setSound(notificationSoundURI, audioAttributes);
        mNotificationManager.createNotificationChannel(mChannel);

        String soundOnlyChannelId = "channel_id_sound_only";
        NotificationChannel soundOnlyChannel = new NotificationChannel(soundOnlyChannelId, soundOnlyChannelId, importance);
        soundOnlyChannel.enableVibration(false);
        soundOnlyChannel.setSound(notificationSoundURI, audioAttributes);
        mNotificationManager.createNotificationChannel(soundOnlyChannel);

        String vibrationOnlyChannelId = "channel_id_vibration_only";
        NotificationChannel vibrationOnlyChannel = new NotificationChannel(vibrationOnlyChannelId, vibrationOnlyChannelId, importance);
        // Passing null for the sound makes this channel silent.
        vibrationOnlyChannel.setSound(null, null);
        vibrationOnlyChannel.enableVibration(true);
        mNotificationManager.createNotificationChannel(vibrationOnlyChannel);

        String silentChannelId = "channel_id_silent";
        NotificationChannel silentChannel = new NotificationChannel(silentChannelId, silentChannelId, importance);
        silentChannel.setSound(null, null);
        silentChannel.enableVibration(false);
        mNotificationManager.createNotificationChannel(silentChannel);
    }

    public static boolean isAppInBackground() {
        return isAppInBackground;
    }
}
