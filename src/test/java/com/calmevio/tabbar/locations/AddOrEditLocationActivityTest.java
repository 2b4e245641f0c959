/*
 * Tests AddOrEditLocationActivity, which creates or edits a saved place, under Robolectric with
 * Geocoder shadowed by DeviceGeocoder. An address reaches the screen in three ways: reverse
 * geocoding of the device position, a Place fed back from the Places autocomplete screen through
 * receiveResult, or geocoding of where the map camera stops. Saving writes the place to the local
 * Locations store and, when a network is present, to TestMyApplication's server, whose records are
 * read back by location id. The activity's result tells the caller the place type. An empty name
 * or address is refused, and without a network the place is kept as pending.
 */
package com.calmevio.tabbar.locations;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calmevio.dao.Locations;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.BasicPlaceAutocompleteActivity;
import com.quatenex.anywhere.R;

import googlemap.ShadowSupportMapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AddOrEditLocationActivityTest.DeviceGeocoder.class)
public class AddOrEditLocationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's geocoder: the app makes its own, so its answer is set for every instance. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * The list is static, so a value set in one test stays for the next unless set again. The
         * empty list is only the starting value.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    private AddOrEditLocationActivity open(Location toEdit) {
        // createNewLocation is true only when no place is passed. An edit also carries the place
        // itself as updateLocation.
        Intent intent = new Intent(app, AddOrEditLocationActivity.class).putExtra("createNewLocation", toEdit == null);
        if (toEdit != null) {
            intent.putExtra("updateLocation", toEdit);
        }
        return Robolectric.buildActivity(AddOrEditLocationActivity.class, intent).setup().get();
    }

    private static TextView address(Activity activity) {
        return activity.findViewById(R.id.tvAddress);
    }

    /** Places' part: the autocomplete screen answers with the place the user picked. */
    private static void pickPlace(AddOrEditLocationActivity activity, String address, double latitude, double longitude) {
        activity.findViewById(R.id.dummySearchView).performClick();
        // The search field starts the Places autocomplete screen. The test answers for it with
        // RESULT_OK and a Place under the places/selected_place extra.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(BasicPlaceAutocompleteActivity.class.getName(), search.getComponent().getClassName());
        Place place = Place.builder().setFormattedAddress(address).setLocation(new LatLng(latitude, longitude)).build();
        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("places/selected_place", place));
    }

    private static void save(AddOrEditLocationActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.etLocationName)).setText(name);
        activity.findViewById(R.id.btnAddUpdateLocation).performClick();
        // The helper waits for the screen to finish before any caller reads the store or the
        // server.
        TestMyApplication.waitFor(activity::isFinishing);
    }

    private List<Location> stored() {
        // With a null type, places come back whatever their type, as the personal and family cases
        // below show.
        return new Locations(app).getLocationsByType(null);
    }

    @Test
    public void aPlaceFromTheDevicesLocationIsSavedAndSent() {
        TestMyApplication.registerDevice();
        TestMyApplication.setDeviceLocation(40.25, -75.25);
        Address found = new Address(Locale.ENGLISH);
        found.setAddressLine(0, "100 Main Street, Springfield");
        DeviceGeocoder.addresses = Collections.singletonList(found);
        AddOrEditLocationActivity activity = open(null);

        // The current-location button reverse-geocodes the device position through DeviceGeocoder,
        // and the first address line fills the address field.
        activity.findViewById(R.id.btnCurrentLocation).performClick();
        TestMyApplication.waitFor(() -> address(activity).getText().length() > 0);
        assertEquals("100 Main Street, Springfield", address(activity).getText().toString());
        // Switching on primary puts the saved place's id into the primary_location_id preference
        // and sends primary as "1" to the server.
        activity.findViewById(R.id.switchPrimary).performClick();
        save(activity, "Home");

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent carries the place type under location_type, which the locations tab
        // uses to pick its filter.
        assertEquals(Locations.LOCATION_TYPE_PERSONAL, shadowOf(activity).getResultIntent().getIntExtra("location_type", 0));
        Location home = stored().get(0);
        assertEquals("Home", home.getTitle());
        // "1" here, compared with "0" in the no-network test below, marks that the place reached
        // the server.
        assertEquals("1", home.getIsLocationUpdated());
        assertEquals(1, home.getIsLocationSupported());
        assertEquals((int) home.getId(), Utilities.getIntFromSharedPrefData("primary_location_id", app));
        // The server record keeps values as strings. A double prints without trailing zeros, so
        // 40.25 reads "40.25" and 40.10 reads "40.1".
        assertEquals("40.25", TestMyApplication.server.location(home.getLocationID()).get("latitude"));
        assertEquals("1", TestMyApplication.server.location(home.getLocationID()).get("primary"));
    }

    @Test
    public void aPlacesPickOutsideEveryServedAreaIsSavedAsUnsupported() {
        TestMyApplication.registerDevice();
        AddOrEditLocationActivity activity = open(null);
        // A pick far from the other test positions is still saved and sent, but is marked
        // unsupported with 0.
        pickPlace(activity, "1 Harbor Road", 34.0, -118.0);
        assertEquals("1 Harbor Road", address(activity).getText().toString());
        // The family radio button sets the place type to LOCATION_TYPE_FAMILY.
        activity.findViewById(R.id.family).performClick();
        save(activity, "Beach house");

        Location beach = stored().get(0);
        assertEquals(Locations.LOCATION_TYPE_FAMILY, beach.getLocationType());
        assertEquals("1", beach.getIsLocationUpdated());
        assertEquals(0, beach.getIsLocationSupported());
        assertNotNull(TestMyApplication.server.location(beach.getLocationID()));
    }

    @Test
    public void anEditReachesTheServerAndADeleteRemovesThePlaceFromBoth() {
        TestMyApplication.registerDevice();
        Location home = TestMyApplication.addSavedLocation("Home", 40.25, -75.25);
        AddOrEditLocationActivity activity = open(home);
        // An edit opens with the stored address, which reads "Home address" for a place
        // TestMyApplication saved as Home.
        assertEquals("Home address", address(activity).getText().toString());
        pickPlace(activity, "200 Oak Avenue", 40.10, -75.40);
        save(activity, "New home");
        assertEquals("New home", stored().get(0).getTitle());
        // The edit updates the server record under the same location id, and latitude 40.10 is
        // read back as "40.1".
        assertEquals("40.1", TestMyApplication.server.location(home.getLocationID()).get("latitude"));

        activity = open(stored().get(0));
        // Delete from the menu removes the place locally, and the server has no record left, so
        // location() returns null.
        shadowOf(activity).clickMenuItem(R.id.delete_loc);
        TestMyApplication.waitFor(activity::isFinishing);
        assertTrue(stored().isEmpty());
        assertNull(TestMyApplication.server.location(home.getLocationID()));
    }

    @Test
    public void theAddressUnderTheMapCentreIsSaved() {
        TestMyApplication.registerDevice();
        Location home = TestMyApplication.addSavedLocation("Home", 40.25, -75.25);
        AddOrEditLocationActivity activity = open(home);
        ShadowSupportMapFragment map = Shadow.extract(activity.getSupportFragmentManager().findFragmentById(R.id.map));
        // The map opens centred on the place being edited.
        assertEquals(new LatLng(40.25, -75.25), map.map.getCameraPosition().target);

        Address found = new Address(Locale.ENGLISH);
        found.setAddressLine(0, "200 Oak Avenue, Springfield");
        DeviceGeocoder.addresses = Collections.singletonList(found);
        // The user drags the map; the place is where the camera stops.
        map.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(40.10, -75.40)));
        // Moving the camera makes the screen geocode the new centre. The wait is for text starting
        // with "200" because "Home address" stays shown until the answer comes.
        TestMyApplication.waitFor(() -> address(activity).getText().toString().startsWith("200"));
        assertEquals("200 Oak Avenue, Springfield", address(activity).getText().toString());
        save(activity, "Home");

        assertEquals("200 Oak Avenue, Springfield", stored().get(0).getAddress());
        // The camera centre is what gets sent, not the place's first coordinates, so 40.10 and
        // -75.40 reach the server as "40.1" and "-75.4".
        assertEquals("40.1", TestMyApplication.server.location(home.getLocationID()).get("latitude"));
        assertEquals("-75.4", TestMyApplication.server.location(home.getLocationID()).get("longitude"));
    }

    @Test
    public void anEmptyNameOrAddressIsRefused() {
        AddOrEditLocationActivity activity = open(null);
        // The name is checked before the address, so with both empty the name message comes first.
        activity.findViewById(R.id.btnAddUpdateLocation).performClick();
        assertEquals("Please enter a name for this location.", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.etLocationName)).setText("Home");
        activity.findViewById(R.id.btnAddUpdateLocation).performClick();
        assertEquals("Please choose the address of this location.", ShadowToast.getTextOfLatestToast());
        // A refused save neither finishes the screen nor stores anything, and no device is
        // registered in this test.
        assertFalse(activity.isFinishing());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void withoutNetworkThePlaceStaysPending() {
        TestMyApplication.registerDevice();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With every network cleared, the save still completes locally, leaves the updated flag at
        // "0", and lists the place among pending locations.
        shadowOf(connectivity).clearAllNetworks();
        AddOrEditLocationActivity activity = open(null);
        pickPlace(activity, "100 Main Street", 40.25, -75.25);
        save(activity, "Home");
        assertEquals("0", stored().get(0).getIsLocationUpdated());
        assertEquals(1, new Locations(app).getPendingLocations().size());
    }
}
