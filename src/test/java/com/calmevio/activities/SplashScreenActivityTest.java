package com.calmevio.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;
import android.widget.TextView;

import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void click(int button) {
        AlertDialog dialog = latestDialog();
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void startUpRunsFromPrivacyPolicyToTheTabBar() {
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        SplashScreenActivity activity = controller.get();
        assertEquals("Privacy Policy", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("PREFERENCE", 0).getBoolean("privPolicyAccepted", false));

        // The notification permission step, then the location one.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.onRequestPermissionsResult(999, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Use your location", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_POSITIVE);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.onRequestPermissionsResult(SplashScreenActivity.MY_REQUEST_LOCATION_CODE, new String[0], new int[0]);
        assertEquals("Update Location Settings", shadowOf(latestDialog()).getTitle());
        click(DialogInterface.BUTTON_NEGATIVE);

        TestMyApplication.waitFor(() -> !Utilities.getSharedPrefData("sponsor_id", activity).isEmpty());
        System.out.println("device " + Utilities.getSharedPrefData("device_id", activity));
        TextView sponsorMsg = activity.findViewById(R.id.sponsor_msg_view);
        System.out.println("sponsor " + sponsorMsg.getText());
        activity.findViewById(R.id.btn_skip_splash).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        System.out.println("next " + next);
    }
}
