/*
 * Checks three things about AlertMessages. A saved alert is tagged with the ids of the saved
 * places inside its area, and with CURRENT_LOCATION when the device is inside it. An alert pulled
 * twice is stored only once, and an alert deleted by its server id does not come back. Alerts are
 * parsed from JSON with Gson, and places are inserted through Locations beforehand so the DAO has
 * them to match.
 */
package com.calmevio.dao;

import android.app.Application;

import com.calmevio.util.TestMyApplication;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlertMessagesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** An alert as the server sends it. */
    private static AlertMessage flood() {
        // The coordinate pairs bound a box from 40.2 to 40.3 and from -75.3 to -75.2. It holds the
        // place at 40.25, -75.25 and the device at 40.26, -75.26, but not the place at 34.0,
        // -118.0. The id 501 is the one the delete test uses.
        return new Gson().fromJson("{\"id\":501,\"msg\":\"Flood Warning|Move.\",\"coords\":[\"40.2\",\"-75.3\",\"40.3\",\"-75.3\","
                + "\"40.3\",\"-75.2\",\"40.2\",\"-75.2\"],\"coord_type\":\"polygon\",\"start_dt\":\"2026-12-01T08:00:00\","
                + "\"exp_dt\":\"2027-12-31T20:00:00\",\"test_mode\":\"N\"}", AlertMessage.class);
    }

    private Location saved(double latitude, double longitude) {
        Location location = new Location();
        location.setTitle("Place");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // insert returns the new row id as a long; it is kept on the object so the test can look
        // for it among the alert's tags.
        location.setId((int) new Locations(app).insert(location));
        return location;
    }

    @Test
    public void anAlertIsTaggedWithThePlacesItCovers() {
        Location outside = saved(34.0, -118.0);
        Location inside = saved(40.25, -75.25);
        TestMyApplication.setDeviceLocation(40.26, -75.26);
        AlertMessages dao = new AlertMessages(app);
        dao.saveAlertsInDB(Collections.singletonList(flood()));

        // The tags come back as one comma-separated string of ids.
        List<String> ids = Arrays.asList(dao.getAlertMessages(null, null).get(0).getLocationId().split(","));
        assertTrue(ids.contains(String.valueOf(inside.getId())));
        assertTrue(ids.contains(AlertMessages.CURRENT_LOCATION));
        assertFalse(ids.contains(String.valueOf(outside.getId())));
    }

    @Test
    public void anAlertPulledAgainIsStoredOnceAndADeletedOneStaysDeleted() {
        AlertMessages dao = new AlertMessages(app);
        dao.saveAlertsInDB(Collections.singletonList(flood()));
        // Saving the same alert a second time must not add a second row.
        dao.saveAlertsInDB(Collections.singletonList(flood()));
        assertEquals(1, dao.getAlertMessages(null, null).size());

        dao.deleteAlertByServerID(501);
        // Pulling the deleted alert again must not bring it back, and it stays listed among the
        // deleted messages.
        dao.saveAlertsInDB(Collections.singletonList(flood()));
        assertTrue(dao.getAlertMessages(null, null).isEmpty());
        assertEquals(1, dao.getDeletedMessages().size());
    }
}
