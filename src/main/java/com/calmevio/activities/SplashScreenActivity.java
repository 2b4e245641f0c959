/*
 * Entry splash that takes the user through consent and permissions, registers the device, fetches
 * startup data and then routes either to a sponsor or customer splash or to the main tabs. onStart
 * begins a chain of steps: privacy dialog, notification permission, foreground location dialog and
 * request, background-location prompt, then startUp. startUp registers the device if needed, sets
 * up FCM and calls the StartUp API, and both replies arrive in networkLayerCallback. The parsed
 * reply in startUpInfo decides what populateUI shows and where moveToNextScreen goes after a
 * ten-second timer or a skip tap. Both navigation methods remove the timer and finish this screen.
 */
package com.calmevio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.quatenex.anywhere.R;
import com.calmevio.eventbuses.LocationEvent;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.RegisterDeviceParams;
import com.calmevio.network.params.StartUpParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.network.responses.StartUpResponse;
import com.calmevio.services.LocationService;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.Constants;
import com.calmevio.util.Utilities;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Request code for the fine and coarse location request; its result takes the
     * background-location path in onRequestPermissionsResult.
     */
    public static final int MY_REQUEST_LOCATION_CODE = 99;

    private final String TAG = "SplashScreenActivity";

    Handler handler = new Handler();

    private ImageView sponsorImage;
    private TextView sponsorMsgView;
    /**
     * The method reference is bound once, so handler.removeCallbacks matches the instance that was
     * posted.
     */
    private final Runnable runnable = this::moveToNextScreen;

    /**
     * Stays null until the StartUp reply is parsed. The timer is posted and skip is honoured only
     * after this is set, so moveToNextScreen can dereference it.
     */
    private StartUpResponse startUpInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeader();
        setContentView(R.layout.splash_screen);

        sponsorImage = findViewById(R.id.sponsor_img);
        sponsorMsgView = findViewById(R.id.sponsor_msg_view);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Because this runs in onStart, coming back from the system settings page runs the whole
        // consent and permission chain again.
        SharedPreferences prefs = getSharedPreferences("PREFERENCE",MODE_PRIVATE);
        boolean privPolicyAccepted = prefs.getBoolean("privPolicyAccepted", false);
        String serverPrivMsg = Utilities.getSharedPrefData("privacy_message", SplashScreenActivity.this);
        String defaultPrivMsg = "All contact information you provide to this application, including name, location, address and phone number data, are used by Hyper-Reach strictly to deliver Emergency Notification messages. Hyper-Reach does not share this contact information with any third party, unless as required by law.";

        // The dialog is skipped only when the flag is set and the text stored under
        // privacy_message equals the default text. If either differs, it shows again even after an
        // earlier acceptance.
        if(privPolicyAccepted && serverPrivMsg.equals(defaultPrivMsg)){
            askForNotificationsPermission();
        }else {
            // customized dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle("Privacy Policy");
            builder.setMessage(defaultPrivMsg);
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", (dialog, which) -> {
                dialog.dismiss();
                // Declining ends the process, so the app cannot be used without acknowledging.
                System.exit(0);
            });
            builder.setPositiveButton("Acknowledge", (dialog, which) -> {
                //save privacy message locally
                Utilities.putDataSharedPreferences("privacy_message", defaultPrivMsg, SplashScreenActivity.this);

                //save flag to avoid re-showing the dialog on start up
                getSharedPreferences("PREFERENCE",MODE_PRIVATE)
                        .edit()
                        .putBoolean("privPolicyAccepted", true)
                        .apply();

                dialog.dismiss();
                askForNotificationsPermission();
            });
            builder.create().show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A zero transition suppresses the animation whenever this screen is left.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
    }

    public void onSkipClick(View v) {
        // Before the startup reply there is no next screen to choose; the reply moves on itself.
        if (v.getId() == R.id.btn_skip_splash && startUpInfo != null) {
            // The next-screen methods remove the pending timer themselves, so a skip cannot be
            // followed by a second navigation from the timer.
            moveToNextScreen();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The notification permission's result, granted or not, always continues to the
        // location step. Every other code, including MY_REQUEST_LOCATION_CODE, falls through to
        // the background-location handling below.
        if(requestCode == Constants.PermissionCode.NOTIFICATIONS){
            checkLocationPermissions();
            return;
        }

        // Before Android Q, background access comes with the foreground grant, so older releases
        // go straight to the else branch. This check does not look at grantResults, so the prompt
        // appears on Q and later whenever background access is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // customized dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle("Update Location Settings");
            builder.setMessage("Allow us to access your location \"all the time\" so we can alert you based on your current location");
            builder.setCancelable(false);
            builder.setNegativeButton("No Thanks", (dialog, which) -> {
                dialog.dismiss();

                // The foreground LocationService starts only when the shared utility allows it. A
                // failed start is recorded to Crashlytics and startUp still runs. The same
                // start-then-startUp steps appear in checkLocationPermissions and in the else
                // branch below.
                if(Utilities.shouldStartLocationService(this)){
                    try{
                        ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
                    } catch (Exception e){
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
                startUp();
            });
            // This path opens the app's system settings page and does not call startUp here. The
            // chain continues through onStart when the user returns.
            builder.setPositiveButton("Update Settings", (dialog, which) -> {
                // go to app settings
                dialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            });
            builder.create().show();
        } else {
            if(Utilities.shouldStartLocationService(this)){
                try{
                    ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            startUp();
        }
    }

    private void setHeader() {
        View header = getLayoutInflater().inflate(R.layout.brand, null);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        getSupportActionBar().setCustomView(header);
    }

    private void askForNotificationsPermission(){
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU). Earlier
        // releases skip straight to the location step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                //showing the notification permission dialog
                ActivityCompat.requestPermissions(this,
                        new String[]{
                                android.Manifest.permission.POST_NOTIFICATIONS
                        }, Constants.PermissionCode.NOTIFICATIONS);
            } else {
                // proceed next to foreground location access
                checkLocationPermissions();
            }
        } else {
            // proceed next to foreground location access
            checkLocationPermissions();
        }
    }

    private void checkLocationPermissions(){
        //checking whether the app has the location permission already
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // customized dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
            builder.setTitle("Use your location");

            builder.setMessage("Hyper-Reach Anywhere collects location data to enable location-based emergency notifications, even when the app is closed or not in use.");
            builder.setCancelable(false);
            // Denying skips the system request entirely and continues with startup without
            // location.
            builder.setNegativeButton("Deny", (dialog, which) -> {
                dialog.dismiss();
                startUp();
            });
            // Both permissions are requested together. The result arrives in
            // onRequestPermissionsResult with MY_REQUEST_LOCATION_CODE.
            builder.setPositiveButton("Accept", (dialog, which) -> {
                dialog.dismiss();

                //showing the location permission dialog
                ActivityCompat.requestPermissions(SplashScreenActivity.this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        }, MY_REQUEST_LOCATION_CODE);
            });
            builder.create().show();
        } else {
            // proceed next to start up
            if(Utilities.shouldStartLocationService(this)){
                try{
                    ContextCompat.startForegroundService(this, new Intent(this, LocationService.class));
                } catch (Exception e){
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
            startUp();
        }
    }

    private void startUp() {
        // Not registered: registerDevice runs first, and its success callback then performs the
        // same two steps as the else branch.
        boolean isRegister = Utilities.getBoolFromSharedPrefData("number_sent_to_server", this);
        if (!isRegister) {
            NetworkLayer.getInstance().registerDevice(new RegisterDeviceParams(SplashScreenActivity.this), true, networkLayerCallback);
        } else {
            setUpFirebaseCloudMessaging();
            processSplashScreenOperations();
        }
    }

    private void manageSplashScreens() {
        //if there is no sponsor or customer data remaining take to the alert tab bar menu
        if (!startUpInfo.hasSponsorData() && !startUpInfo.hasCustomerData()) {
            goDirectlyToAlertScreen();
            return;
        }

        populateUI();
        // The ten-second timer calls moveToNextScreen unless a skip tap or onDestroy removes it
        // first.
        handler.postDelayed(runnable, 10000);
    }

    private void populateUI() {
        String sponsorMsg = startUpInfo.getSponsorMessage();
        Drawable sponsorDrawable = startUpInfo.getSponsorDrawable();

        // Sponsor content takes priority here; customer content is shown on this screen only when
        // there is no sponsor data.
        if (!startUpInfo.hasSponsorData()) {
            //customer data
            sponsorMsg = startUpInfo.getCustomerMessage();
            sponsorDrawable = startUpInfo.getCustomerDrawable(this);
        }

        // Each view becomes visible only when its value is non-null.
        if (sponsorMsg != null) {
            sponsorMsgView.setText(sponsorMsg);
            sponsorMsgView.setVisibility(View.VISIBLE);
        }

        if (sponsorDrawable != null) {
            sponsorImage.setVisibility(View.VISIBLE);
            sponsorImage.setImageDrawable(sponsorDrawable);
        }
    }

    private void moveToNextScreen() {
        //unless both sponsor and customer data exist, go directly to the alert screen
        if (!startUpInfo.hasSponsorData() || !startUpInfo.hasCustomerData()) {
            goDirectlyToAlertScreen();
            return;
        }
        //customer splash screen data exists
        Intent i = new Intent(SplashScreenActivity.this, CustomerSplashActivity.class);
        String customerMsg = startUpInfo.getCustomerMessage();
        if (customerMsg != null) {
            i.putExtra("customer_msg", customerMsg);
        }

        // The image extra names a fixed file that CustomerSplashActivity resolves under the app
        // files directory. It is added only when the customer message is non-blank.
        customerMsg = startUpInfo.getCustomerMessage();
        if (customerMsg != null && !customerMsg.trim().isEmpty()) {
            i.putExtra("customer_img", "customer_graphic.jpg");
        }
        // Go to next screen
        startActivity(i);
        handler.removeCallbacks(runnable);
        // Finishing removes the splash from the back stack, so Back does not return here.
        finish();
    }

    private void goDirectlyToAlertScreen() {
        // Opens the main tabs with no transition, cancels the timer and closes the splash. Used by
        // the no-content path, the routing decision and every StartUp error path.
        startActivity(new Intent(SplashScreenActivity.this, MainTabBarActivity.class));
        overridePendingTransition(0, 0);
        handler.removeCallbacks(runnable);
        finish();
    }

    //region ------------------------------------------  OTHER STEPS  -------------------------------------------------

    private void processSplashScreenOperations() {
        // The reply is handled by the StartUp case of networkLayerCallback.
        NetworkLayer.getInstance().startUp(new StartUpParams(SplashScreenActivity.this), true, networkLayerCallback);
    }

    private void setUpFirebaseCloudMessaging() {
        final String deviceId = Utilities.getSharedPrefData("device_id", SplashScreenActivity.this);
        // The device id is attached to crash reports before the asynchronous token fetch starts.
        Utilities.setCrashUserId(deviceId);

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure the token is only logged, and the stored missed location is not
                    // posted in that case.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    Utilities.putDataSharedPreferences("fcm_token", token, SplashScreenActivity.this);
                    Log.v(TAG, "https:// FCM Token received");

                    // Runs only after a token has been stored.
                    updateMissingLocationIfNeeded();
                });
    }

    private void updateMissingLocationIfNeeded() {
        float tlat = Utilities.getFloatFromSharedPrefData("missed_lat", SplashScreenActivity.this);
        float tlng = Utilities.getFloatFromSharedPrefData("missed_lng", SplashScreenActivity.this);

        // A stored coordinate of exactly 0.0 counts as absent, so a position with a zero latitude
        // or longitude is never posted.
        if (tlat != 0.0f && tlng != 0.0f) {
            Location location = new Location("");
            location.setLatitude(tlat);
            location.setLongitude(tlng);
            Log.v(">>>>>>>", "https:// Pre Event BUS");
            // Delivers the saved coordinates to any EventBus subscriber of LocationEvent.
            EventBus.getDefault().post(new LocationEvent(location));
            Log.v(">>>>>>>", "https:// Post Event BUS");
        }
    }

    //endregion

    //region ------------------------------------------  Network Layer  -------------------------------------------------

    // Create instance of NetworkLayerCallback
    NetworkLayer.NetworkLayerCallback networkLayerCallback = new NetworkLayer.NetworkLayerCallback() {
        @Override
        public void onSuccess(NetworkLayer.ApiName apiName, String message, String response) {
            // handle success response
            switch (apiName) {
                case StartUp:
                    try {
                        // Any exception from parsing, saving values, loading images or updating
                        // the UI lands in the catch below.
                        startUpInfo = new Gson().fromJson(response, StartUpResponse.class);
                        String forceTest = startUpInfo.getForceTest();
                        // Any value other than Y (in any case) stores false, while a null value
                        // leaves the previous setting unchanged.
                        if(forceTest != null)
                            Utilities.putBoolInSharedPrefData("allow_test", forceTest.equalsIgnoreCase("Y"), SplashScreenActivity.this);

                        String customerID = startUpInfo.getCustomerID();
                        // IDs are saved only when present, so a missing one keeps the value stored
                        // earlier.
                        if(customerID != null)
                            Utilities.putDataSharedPreferences("customer_id", customerID, SplashScreenActivity.this);

                        String sponsorID = startUpInfo.getSponsorID();
                        if(sponsorID != null)
                            Utilities.putDataSharedPreferences("sponsor_id", sponsorID, SplashScreenActivity.this);

                        startUpInfo.updateSponsorImage(SplashScreenActivity.this);
                        startUpInfo.updateCustomerImage(SplashScreenActivity.this);

                        //update splash screen
                        manageSplashScreens();
                    } catch (Exception e) {
                        e.printStackTrace();

                        //report exception on server
                        Utilities.reportErrorOnServer("Exception Name : " + Utilities.getExceptionName(e), Arrays.toString(e.getStackTrace()), SplashScreenActivity.this);

                        //show error message
                        Toast.makeText(SplashScreenActivity.this, getResources().getString(R.string.default_error_message), Toast.LENGTH_LONG).show();

                        //take him to the alert screen
                        goDirectlyToAlertScreen();
                    }
                    break;
                case RegisterDevice:
                    // A successful registration continues exactly like an already-registered
                    // start.
                    setUpFirebaseCloudMessaging();
                    processSplashScreenOperations();
                    break;
            }
        }

        // This method will be called when API call is failed
        @Override
        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse errorResponse) {
            // handle failure response
            switch (apiName) {
                case StartUp:
                    Utilities.showFailureCallbackMessage(errorResponse.getError(), SplashScreenActivity.this);
                    // A StartUp failure is not fatal: the message is shown and the app moves on
                    // without splash content.
                    goDirectlyToAlertScreen();
                    break;
                case RegisterDevice:
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreenActivity.this);
                    builder.setMessage("Could not register with server at this time, please try again later.");
                    builder.setPositiveButton("Try Again", (dialog, which) -> {
                        dialog.dismiss();
                        // Retrying calls startUp again, which rechecks the registration flag
                        // before choosing a call.
                        startUp();
                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> {
                        dialog.dismiss();
                        //quit the app
                        finish();
                    });
                    builder.create().show();
                    break;
            }
        }
    };

    //endregion

}
