/*
 * Saves places locally, sends the connectivity-change broadcast, and checks what the receiver does
 * with them. A place with coordinates is uploaded. A place with only an address first gets
 * coordinates from the server's address check and is then uploaded. An address the server cannot
 * place stays pending. Results are read back both from the Locations table and from the records
 * the server holds.
 */
package com.calmevio.receivers;

import android.app.Application;
import android.content.Intent;

import com.calmevio.dao.Locations;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A place saved while offline: with coordinates, or with only an address. */
    private void pending(String title, String address, double latitude, double longitude) {
        Location location = new Location();
        location.setTitle(title);
        location.setAddress(address);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setLocationType(Locations.LOCATION_TYPE_PERSONAL);
        new Locations(app).insert(location);
    }

    /**
     * Reads the table afresh on each call, across all types by passing null, so it sees values
     * written during the upload; a missing title fails with the title as the message.
     */
    private Location stored(String title) {
        for (Location location : new Locations(app).getLocationsByType(null)) {
            if (location.getTitle().equals(title)) {
                return location;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void pendingPlacesAreUploadedWhenTheNetworkReturns() {
        TestMyApplication.registerDevice();
        Utilities.putDataSharedPreferences("fcm_token", "token-1", app);
        pending("Home", "100 Main Street", 40.25, -75.25);
        pending("School", "200 Oak Avenue", 0, 0);
        pending("Cabin", "9 Nowhere Lane", 0, 0);

        // The action is given as a literal string; the broadcast reaches the receiver as a real
        // network change would.
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // Two of the three places upload, so exactly one pending place marks the end of the work.
        TestMyApplication.waitFor(() -> new Locations(app).getPendingLocations().size() == 1);

        Location home = stored("Home");
        // The server keeps the place under the id the upload gave it.
        assertNotNull(TestMyApplication.server.location(home.getLocationID()));
        assertEquals(1, home.getIsLocationSupported());
        // Found by the server's address check, then uploaded.
        Location school = stored("School");
        // These coordinates come from the server's address check on the school's address.
        assertEquals(40.10, school.getLatitude(), 0.0001);
        assertEquals(-75.40, school.getLongitude(), 0.0001);
        assertEquals("1", school.getIsLocationUpdated());
        // The server holds the longitude as the text it received: -75.40 as a double prints as
        // -75.4.
        assertEquals("-75.4", TestMyApplication.server.location(school.getLocationID()).get("longitude"));
        // An address the server doesn't know stays pending.
        List<Location> left = new Locations(app).getPendingLocations();
        assertEquals("Cabin", left.get(0).getTitle());
    }
}
