/*
 * Drives AlertDetailActivity and AlertLocationActivity under Robolectric along both ways an alert
 * is opened. From the alerts list, the intent a row click starts is captured and replayed; from a
 * push, an intent carries only an alert_id extra and the alert is fetched and stored. The tests
 * then check the title, text, dates and affected places shown, the share and delete menu items,
 * and the map screen reached through View on map. The map fragment's shadow records its polygons,
 * circles, markers and camera. The default time zone is pinned before each test and restored after
 * it, since the shown times depend on it.
 */
package com.calmevio.tabbar.alerts.details;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.dao.AlertMessages;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.util.Constants;
import com.calmevio.util.TestMyApplication;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;
import com.google.android.gms.maps.model.LatLng;
import com.quatenex.anywhere.R;

import googlemap.ShadowSupportMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlertDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the default zone that inNewYork saves and restoreZone puts back, so the pinned zone
     * does not leak into other test classes.
     */
    private TimeZone zone;

    @Before
    public void inNewYork() {
        // The server's times are New York times; shown here in the device's zone.
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    }

    @After
    public void restoreZone() {
        // TimeZone.setDefault is JVM-wide, and running it in @After restores the zone even when a
        // test fails.
        TimeZone.setDefault(zone);
    }

    private static String text(AlertDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The alert list with the Flood Warning, which covers the device and its saved place. */
    private Intent openFromList() {
        // Sets up the device, its position and a saved place near it, so the list holds one alert.
        // It then clicks row 0 and returns the intent the list started, from which each test
        // builds the detail screen.
        TestMyApplication.registerDevice();
        TestMyApplication.setDeviceLocation(40.25, -75.25);
        TestMyApplication.addSavedLocation("Home", 40.26, -75.26);
        MainTabBarActivity tabBar = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        ListView list = tabBar.findViewById(R.id.alertsListView);
        TestMyApplication.waitFor(() -> list.getAdapter().getCount() == 1);
        // By the time this returns, the stored alert is already read, as the next test checks,
        // before any detail screen exists.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return shadowOf(tabBar).getNextStartedActivity();
    }

    @Test
    public void openedFromTheListShowsTheAlert() {
        Intent intent = openFromList();
        assertTrue(new AlertMessages(app).getAlertMessages(null, null).get(0).isRead());
        AlertDetailActivity activity = Robolectric.buildActivity(AlertDetailActivity.class, intent).setup().get();
        assertEquals("Flood Warning", text(activity, R.id.alertTitle));
        assertEquals("The river is rising near Main Street. Move to higher ground.", text(activity, R.id.alertText));
        // Times show as month-day-year and hour:minute on a 24-hour clock with no leading zero on
        // the hour, so morning shows 8:00 and evening 20:00.
        assertEquals("12-01-2026 8:00", text(activity, R.id.startDateValue));
        assertEquals("12-31-2027 20:00", text(activity, R.id.endDateValue));
        // Affected places are listed one per line, with the saved place before the current
        // location.
        assertEquals("Home\nCurrent Location", text(activity, R.id.alertLocationsAffectedList));
    }

    @Test
    public void openedFromAPushFetchesTheAlert() {
        TestMyApplication.registerDevice();
        // On the push path only the server id is in the intent. The test waits for the title to
        // fill, then finds the alert stored under server id 501.
        Intent intent = new Intent(app, AlertDetailActivity.class).putExtra("alert_id", "501");
        AlertDetailActivity activity = Robolectric.buildActivity(AlertDetailActivity.class, intent).setup().get();
        TestMyApplication.waitFor(() -> text(activity, R.id.alertTitle).length() > 0);
        assertEquals("Flood Warning", text(activity, R.id.alertTitle));
        assertEquals(501, (int) new AlertMessages(app).getAlertMessages(null, null).get(0).getServerID());
    }

    @Test
    public void anUnknownPushedAlertShowsAnError() {
        TestMyApplication.registerDevice();
        // Id 999 does not resolve to an alert here, and the wait is for any toast at all before
        // checking it is the generic error message.
        Intent intent = new Intent(app, AlertDetailActivity.class).putExtra("alert_id", "999");
        Robolectric.buildActivity(AlertDetailActivity.class, intent).setup();
        TestMyApplication.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAndDeleteFromTheMenu() {
        AlertDetailActivity activity = Robolectric.buildActivity(AlertDetailActivity.class, openFromList()).setup().get();
        // Share from the menu builds the same chooser text format as the list's share button.
        shadowOf(activity).clickMenuItem(R.id.share_alert);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Flood Warning:\r\nThe river is rising near Main Street. Move to higher ground.\r\n-- Message finishes here --",
                send.getStringExtra(Intent.EXTRA_TEXT));

        // Delete finishes the screen and moves the alert from the active messages to the deleted
        // messages.
        shadowOf(activity).clickMenuItem(R.id.delete_alert);
        assertTrue(activity.isFinishing());
        assertTrue(new AlertMessages(app).getAlertMessages(null, null).isEmpty());
        assertEquals(1, new AlertMessages(app).getDeletedMessages().size());
    }

    @Test
    public void viewOnMapOpensTheAlertAreaScreen() {
        AlertDetailActivity activity = Robolectric.buildActivity(AlertDetailActivity.class, openFromList()).setup().get();
        activity.findViewById(R.id.btnViewOnMap).performClick();
        // View on map passes the alert as a parcelable under ALERT_DETAILS and the affected saved
        // places as a serializable list under AFFECTED_LOCATIONS.
        Intent area = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlertLocationActivity.class.getName(), area.getComponent().getClassName());
        assertEquals(501, (int) area.<AlertMessage>getParcelableExtra(Constants.IntentExtra.ALERT_DETAILS).getServerID());
        List<Location> affected = (List<Location>) area.getSerializableExtra(Constants.IntentExtra.AFFECTED_LOCATIONS);
        assertEquals("Home", affected.get(0).getTitle());

        // The alert's polygon and the place it covers, drawn on the map stand-in.
        AlertLocationActivity areaScreen = Robolectric.buildActivity(AlertLocationActivity.class, area).setup().get();
        // The shadow exposes what the screen drew: polygons, circles and markers, plus the map
        // whose camera position can be read.
        ShadowSupportMapFragment map = Shadow.extract(areaScreen.getSupportFragmentManager().findFragmentById(R.id.map));
        // The alert area arrives as these four corners in this order, and the saved place becomes
        // the first marker at its own position.
        assertEquals(Arrays.asList(new LatLng(40.20, -75.30), new LatLng(40.30, -75.30), new LatLng(40.30, -75.20), new LatLng(40.20, -75.20)),
                map.polygons.get(0).getPoints());
        assertEquals("Home", map.markers.get(0).getTitle());
        assertEquals(new LatLng(40.26, -75.26), map.markers.get(0).getPosition());

        // The current-location button adds a second marker and moves the camera onto the device
        // position. Once both location permissions are denied, the same button shows a toast
        // instead.
        areaScreen.findViewById(R.id.btnCurrentLocation).performClick();
        assertEquals("Current Location", map.markers.get(1).getTitle());
        assertEquals(new LatLng(40.25, -75.25), map.map.getCameraPosition().target);
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        areaScreen.findViewById(R.id.btnCurrentLocation).performClick();
        assertEquals("Your current location is not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCircleAlertIsDrawnFromItsCentreAndRadius() {
        TestMyApplication.registerDevice();
        TestMyApplication.addSavedLocation("Oak", 40.10, -75.40);
        Intent intent = new Intent(app, AlertDetailActivity.class).putExtra("alert_id", "502");
        // Alert 502 is a circle alert opened through the push path, with a saved place at its
        // centre.
        AlertDetailActivity details = Robolectric.buildActivity(AlertDetailActivity.class, intent).setup().get();
        TestMyApplication.waitFor(() -> text(details, R.id.alertTitle).length() > 0);
        details.findViewById(R.id.btnViewOnMap).performClick();

        AlertLocationActivity areaScreen = Robolectric.buildActivity(AlertLocationActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ShadowSupportMapFragment map = Shadow.extract(areaScreen.getSupportFragmentManager().findFragmentById(R.id.map));
        assertEquals(new LatLng(40.10, -75.40), map.circles.get(0).getCenter());
        // Google Maps circle radii are in metres, so the circle is drawn with a 5000 m radius,
        // exactly as given.
        assertEquals(5000, map.circles.get(0).getRadius(), 0);
        assertEquals("Oak", map.markers.get(0).getTitle());
        // The camera centres on the circle's centre at zoom 11.
        assertEquals(new LatLng(40.10, -75.40), map.map.getCameraPosition().target);
        assertEquals(11, map.map.getCameraPosition().zoom, 0);
    }
}
