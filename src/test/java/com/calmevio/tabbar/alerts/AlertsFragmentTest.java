/*
 * Exercises the alerts tab of MainTabBarActivity under Robolectric. It covers the alert list, its
 * select-all, share and delete buttons, the location banner, the options menu items for missing
 * GPS and an unsupported region, and a reload set off by a push event on EventBus. Alerts reach
 * the list in two ways: through TestMyApplication, which registers the device and sets its
 * position and saved places, or through storeAlert, which writes straight to the AlertMessages
 * store. Small static helpers fetch the list, build a row from its adapter and read a row's text,
 * so assertions see what the adapter renders.
 */
package com.calmevio.tabbar.alerts;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.dao.AlertMessages;
import com.calmevio.eventbuses.EventName;
import com.calmevio.eventbuses.NotificationEvent;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;
import com.quatenex.anywhere.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {
    /**
     * The Robolectric application serves as the context for the alert store and as the source of
     * resource strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private MainTabBarActivity startTabBar() {
        return Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
    }

    private static ListView list(MainTabBarActivity activity) {
        return activity.findViewById(R.id.alertsListView);
    }

    /**
     * Each row is built by asking the adapter directly with no recycled view. Assertions therefore
     * don't depend on which rows the ListView has laid out.
     */
    private static View row(MainTabBarActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String rowText(MainTabBarActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.alertDisplayText)).getText().toString();
    }

    /**
     * Writes an alert into the local store with no server involved; the second argument is the
     * text's length. Title and body share one text joined by a pipe. For example, "Road
     * Closed|Main Street is closed." shows as the row text "Road Closed", and shares as "Road
     * Closed:" and the body on separate lines.
     */
    private void storeAlert(String text, String expiry) {
        AlertMessage alert = new AlertMessage(text, text.length(), "[]", "2026-01-01T08:00:00", "polygon", expiry, "N");
        alert.setLocationId(AlertMessages.NOT_RELATED_LOCATION);
        new AlertMessages(app).insert(alert);
    }

    private static Menu globalMenu(MainTabBarActivity activity) {
        // Menu preparation can be posted to the main looper, so the looper is drained before the
        // shadow's options menu is read. Otherwise, item visibility could lag behind the latest
        // invalidation.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getOptionsMenu();
    }

    @Test
    public void listShowsTheAlertsThatCoverTheDevicesPlaces() {
        TestMyApplication.registerDevice();
        TestMyApplication.setDeviceLocation(40.25, -75.25);
        Location saved = TestMyApplication.addSavedLocation("Water works", 40.11, -75.39);
        MainTabBarActivity activity = startTabBar();
        // The rows for the device position and the saved place are awaited, up to a count of two,
        // before any row is read.
        TestMyApplication.waitFor(() -> list(activity).getAdapter().getCount() == 2);

        // Newest first: the expired circle alert that covers the saved place, then the active one
        // that covers the device's position.
        assertEquals("Boil Water Notice", rowText(activity, 0));
        // The expired alert hides its active indicator, while the active one shows it and is drawn
        // in bold italic.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.alertActiveIndicator).getVisibility());
        assertEquals("Flood Warning", rowText(activity, 1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.alertActiveIndicator).getVisibility());
        assertEquals(Typeface.BOLD_ITALIC, ((TextView) row(activity, 1).findViewById(R.id.alertDisplayText)).getTypeface().getStyle());
        // The location id of a stored alert is a comma-separated list, so membership is checked
        // entry by entry. In the order getAlertMessages(null, null) returns them, the first holds
        // the saved place's id and the second holds the CURRENT_LOCATION marker.
        List<AlertMessage> stored = new AlertMessages(app).getAlertMessages(null, null);
        assertTrue(Arrays.asList(stored.get(0).getLocationId().split(",")).contains(String.valueOf(saved.getId())));
        assertTrue(Arrays.asList(stored.get(1).getLocationId().split(",")).contains(AlertMessages.CURRENT_LOCATION));
    }

    @Test
    public void selectAllDeleteAndShareActOnTheCheckedAlerts() {
        // Both alerts expire well after any run of the test, so both count as active.
        storeAlert("Road Closed|Main Street is closed.", "2099-01-01T00:00:00");
        storeAlert("Storm Watch|Expect heavy rain.", "2099-01-01T00:00:00");
        MainTabBarActivity activity = startTabBar();
        TestMyApplication.waitFor(() -> list(activity).getAdapter().getCount() == 2);
        Button selectAll = activity.findViewById(R.id.selectAllAlerts);

        // Select All toggles. The first click checks every row and relabels the button, and the
        // second clears them all, so the share and delete clicks that follow each end in the
        // no-selection toast.
        selectAll.performClick();
        assertEquals("Deselect All", selectAll.getText().toString());
        assertTrue(((CheckBox) row(activity, 1).findViewById(R.id.alertCheckBox)).isChecked());
        selectAll.performClick();
        assertEquals("Select All", selectAll.getText().toString());

        activity.findViewById(R.id.shareAlerts).performClick();
        assertEquals("No alerts were selected.", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.deleteAlert).performClick();
        assertEquals("No alerts were selected.", ShadowToast.getTextOfLatestToast());

        // Checking row 1 through its own box selects one alert. The shared text shows row 1 is
        // Road Closed, so the later-stored Storm Watch is listed first.
        row(activity, 1).findViewById(R.id.alertCheckBox).performClick();
        activity.findViewById(R.id.shareAlerts).performClick();
        // Share starts a chooser, and the wrapped EXTRA_INTENT carries the text: the title and a
        // colon, CRLF, the body, CRLF, then a closing marker line.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Road Closed:\r\nMain Street is closed.\r\n-- Message finishes here --", send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete removes only the checked alert and refreshes the adapter within the click,
        // because the count is asserted with no wait.
        activity.findViewById(R.id.deleteAlert).performClick();
        assertEquals("Deleted 1 alert.", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("Storm Watch", rowText(activity, 0));
    }

    @Test
    public void bannerAsksForLocationAndLinksToSettingsAndLocations() {
        // A start with no device set up in this test shows the banner asking for always-on
        // location.
        MainTabBarActivity activity = startTabBar();
        shadowOf(Looper.getMainLooper()).idle();
        View banner = activity.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(app.getString(R.string.enable_always_location_message), ((TextView) banner.findViewById(R.id.msg)).getText().toString());
        TextView setting = banner.findViewById(R.id.setting);
        assertEquals(app.getString(R.string.enable_location_permission), setting.getText().toString());

        // The setting link opens this app's details page in system settings. The add-location link
        // switches the bottom navigation to the locations tab.
        setting.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        banner.findViewById(R.id.add_location).performClick();
        assertEquals(R.id.navigation_locations, activity.binding.navView.getSelectedItemId());
    }

    @Test
    public void globalMenuTellsOfMissingGpsAndAnUnsupportedRegion() {
        // This test sets no device position before start, and the GPS warning is visible from the
        // first menu build. Clicking it opens the GPS Unavailable dialog.
        MainTabBarActivity activity = startTabBar();
        Menu menu = globalMenu(activity);
        assertTrue(menu.findItem(R.id.gps_unavailable).isVisible());
        shadowOf(activity).clickMenuItem(R.id.gps_unavailable);
        assertEquals("GPS Unavailable", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());

        // A current position the server doesn't serve, told by MyApplication's event.
        TestMyApplication.setDeviceLocation(34.0, -118.0);
        // The new position, the last_location preference set to unsupported, and the
        // CURRENT_LOCATION_UPDATED event together switch the menu from the GPS warning to the
        // region warning.
        Utilities.putDataSharedPreferences("last_location", "unsupported", app);
        EventBus.getDefault().post(EventName.CURRENT_LOCATION_UPDATED);
        menu = globalMenu(activity);
        assertFalse(menu.findItem(R.id.gps_unavailable).isVisible());
        assertTrue(menu.findItem(R.id.unsupported_region).isVisible());
        shadowOf(activity).clickMenuItem(R.id.unsupported_region);
        assertEquals("Unsupported Region", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void belowAndroidQDeniedLocationShowsTheGpsWarning() {
        // With the GPS provider enabled, the provider is not what raises the warning. SDK_INT is
        // then forced through reflection to P (API 28), and the menu is rebuilt.
        MainTabBarActivity activity = startTabBar();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            activity.invalidateMenu();
            assertTrue(globalMenu(activity).findItem(R.id.gps_unavailable).isVisible());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void aPushReloadsTheList() {
        TestMyApplication.registerDevice();
        // At this first position the list loads empty, which the visible empty view shows.
        TestMyApplication.setDeviceLocation(10, 10);
        MainTabBarActivity activity = startTabBar();
        TestMyApplication.waitFor(() -> activity.findViewById(R.id.alertsEmptyView).getVisibility() == View.VISIBLE);
        assertEquals(0, list(activity).getAdapter().getCount());

        // After the device moves to the position used in the first test, a NotificationEvent for
        // alert 501 makes the tab reload, and the new single row is the Flood Warning.
        TestMyApplication.setDeviceLocation(40.25, -75.25);
        EventBus.getDefault().post(new NotificationEvent("501"));
        TestMyApplication.waitFor(() -> list(activity).getAdapter().getCount() == 1);
        assertEquals("Flood Warning", rowText(activity, 0));
    }
}
