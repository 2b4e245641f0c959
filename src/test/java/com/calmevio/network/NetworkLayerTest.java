/*
 * Issues two calls through the shared NetworkLayer instance without waiting between them. It
 * checks that each callback hears only its own call's result and that no dialog is left showing
 * once both have finished. The details call is expected to fail and the list call to succeed, so a
 * result delivered to the wrong caller shows up as a wrong entry in one of the two lists.
 */
package com.calmevio.network;

import android.app.Activity;
import android.app.Dialog;

import com.calmevio.activities.CustomerSplashActivity;
import com.calmevio.network.params.AlertDetailsParams;
import com.calmevio.network.params.AlertsListParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.util.TestMyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /** Records what reaches one caller. */
    private static NetworkLayer.NetworkLayerCallback recorder(List<String> heard) {
        // Each entry is the api followed by success or failure, for example "AlertDetails
        // success", as the assertions below read it.
        return new NetworkLayer.NetworkLayerCallback() {
            @Override
            public void onSuccess(NetworkLayer.ApiName api, String message, String responseData) {
                heard.add(api + " success");
            }

            @Override
            public void onFailure(NetworkLayer.ApiName api, ErrorResponse errorResponse) {
                heard.add(api + " failure");
            }
        };
    }

    @Test
    public void overlappingCallsEachReachTheirOwnCallerAndLeaveNoDialog() {
        TestMyApplication.registerDevice();
        // The activity is the context both parameter objects are built from.
        Activity activity = Robolectric.buildActivity(CustomerSplashActivity.class).setup().get();
        List<String> details = new ArrayList<>();
        List<String> list = new ArrayList<>();
        AlertDetailsParams params = new AlertDetailsParams(activity);
        params.alertID = "999";
        NetworkLayer.getInstance().getAlertDetails(params, true, recorder(details));
        NetworkLayer.getInstance().getAlertList(new AlertsListParams(activity), true, recorder(list));

        // Waits for two results in total; the exact contents are checked next, so a result that
        // reached the wrong list fails the test.
        TestMyApplication.waitFor(() -> details.size() + list.size() == 2);
        assertEquals("[AlertDetails failure]", details.toString());
        assertEquals("[AlertList success]", list.toString());
        // Every dialog shown during the calls must have been dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
