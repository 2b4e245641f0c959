/*
 * Tests the locations tab of MainTabBarActivity. It covers how saved places show in the list with
 * their type and status, how a database left by an older app version is upgraded without losing an
 * address, the type filter with its empty messages, and the intents for adding and editing. store
 * writes places straight into the Locations store. openLocationsTab starts a fresh activity on
 * that tab each time it is called, so places stored before the call are read.
 */
package com.calmevio.tabbar.locations;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calmevio.dao.Locations;
import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.vo.Location;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The address is the title plus " Road", so a row's address text can be checked from the title
     * alone.
     */
    private void store(String title, int type, String updated, boolean supported) {
        Location location = new Location();
        location.setTitle(title);
        location.setAddress(title + " Road");
        location.setLocationType(type);
        location.setIsLocationUpdated(updated);
        location.setIsLocationSupported(supported);
        new Locations(app).insert(location);
    }

    private MainTabBarActivity openLocationsTab() {
        MainTabBarActivity activity = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        activity.binding.navView.setSelectedItemId(R.id.navigation_locations);
        // Switching tabs commits through the main looper, so the looper is drained before views
        // are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A view that is not visible reads as an empty string, so an expected "" means the field is
     * hidden.
     */
    private static String text(View row, int id) {
        TextView view = row.findViewById(id);
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    @Test
    public void listShowsSavedLocationsWithTypeAndStatus() {
        store("Home", Locations.LOCATION_TYPE_PERSONAL, "1", true);
        store("Mum", Locations.LOCATION_TYPE_FAMILY, "1", false);
        store("Office", Locations.LOCATION_TYPE_OTHERS, "0", false);
        MainTabBarActivity activity = openLocationsTab();
        ListView list = activity.findViewById(R.id.locationsListView);
        assertEquals(3, list.getAdapter().getCount());

        // Rows come in reverse of storing order: Office, Mum, then Home.
        View office = list.getAdapter().getView(0, null, list);
        assertEquals("Office", text(office, R.id.tvLocationNameValue));
        assertEquals("Office Road", text(office, R.id.tvAddressValue));
        assertEquals("Others", text(office, R.id.locationType));
        // An updated flag of "0" shows Pending..., updated but unsupported shows Unsupported, and
        // Home, which is updated and supported, shows no status.
        assertEquals("Pending...", text(office, R.id.locationUnsupported));
        View mum = list.getAdapter().getView(1, null, list);
        assertEquals("Family", text(mum, R.id.locationType));
        assertEquals("Unsupported", text(mum, R.id.locationUnsupported));
        assertEquals("", text(list.getAdapter().getView(2, null, list), R.id.locationUnsupported));
    }

    @Test
    public void aPlaceSavedBeforeAnUpgradeKeepsItsAddress() {
        // The database as version 10 of the app left it.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("calmevio.db"), null);
        // Only the two tables of the old schema are created. The old locations table keeps city
        // apart from address and has no status columns.
        old.execSQL("CREATE TABLE alertmessages (id INTEGER PRIMARY KEY AUTOINCREMENT, read VARCHAR(1), text VARCHAR(1024), "
                + "locationid VARCHAR(1024), serverid INTEGER, coords VARCHAR(1024), coordtype VARCHAR(30), expirydate VARCHAR(50))");
        old.execSQL("CREATE TABLE locations (id INTEGER PRIMARY KEY AUTOINCREMENT, title VARCHAR(256), address VARCHAR(256), "
                + "street2 VARCHAR(256), city VARCHAR(256), state VARCHAR(256), zip VARCHAR(256), phone VARCHAR(16), color VARCHAR(256), "
                + "locationType INTEGER, customerID VARCHAR(256), latitude DOUBLE, longitude DOUBLE)");
        // The row has both an address and a city, and after the upgrade they show joined by a
        // space, so "12 Oak St" and "Springfield" become "12 Oak St Springfield".
        old.execSQL("INSERT INTO locations (title, address, city, locationType, customerID) VALUES ('Home', '12 Oak St', 'Springfield', 1, 'C100')");
        // setVersion writes the schema version that SQLiteOpenHelper compares with its own when it
        // next opens the file.
        old.setVersion(10);
        // The file is closed so that the app's own open runs against it.
        old.close();

        ListView list = openLocationsTab().findViewById(R.id.locationsListView);
        View home = list.getAdapter().getView(0, null, list);
        assertEquals("Home", text(home, R.id.tvLocationNameValue));
        assertEquals("12 Oak St Springfield", text(home, R.id.tvAddressValue));
    }

    @Test
    public void typeFilterShowsItsEmptyMessages() {
        MainTabBarActivity activity = openLocationsTab();
        TextView empty = activity.findViewById(R.id.locationsEmptyTextView);
        assertEquals(app.getString(R.string.location_empty_msg), empty.getText().toString());
        // With no places at all, the general empty message shows and the filter row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.llFilter).getVisibility());

        store("Home", Locations.LOCATION_TYPE_PERSONAL, "1", true);
        // A fresh activity reads the stored place. The family filter then has nothing to show and
        // gives the category message, and the personal filter hides it and lists the one place.
        activity = openLocationsTab();
        activity.findViewById(R.id.family).performClick();
        empty = activity.findViewById(R.id.locationsEmptyTextView);
        assertEquals(app.getString(R.string.location_empty_msg_category), empty.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilter).getVisibility());
        activity.findViewById(R.id.personal).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(R.id.locationsListView)).getAdapter().getCount());
    }

    @Test
    public void addFromTheMenuAndTapToEdit() {
        store("Home", Locations.LOCATION_TYPE_PERSONAL, "1", true);
        MainTabBarActivity activity = openLocationsTab();
        // Add from the menu starts the editor in create mode.
        shadowOf(activity).clickMenuItem(R.id.add_location);
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOrEditLocationActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("createNewLocation", false));

        ListView list = activity.findViewById(R.id.locationsListView);
        // Tapping a row starts the editor in edit mode, with the whole place passed as
        // updateLocation.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertFalse(edit.getBooleanExtra("createNewLocation", true));
        assertEquals("Home", ((Location) edit.getSerializableExtra("updateLocation")).getTitle());

        // A family place saved while the personal filter is on: the list turns to family places.
        activity.findViewById(R.id.personal).performClick();
        // Mum is written before the result arrives, so the reload set off by the result picks it
        // up as the only family place.
        store("Mum", Locations.LOCATION_TYPE_FAMILY, "0", false);
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("location_type", Locations.LOCATION_TYPE_FAMILY));
        assertTrue(((android.widget.RadioButton) activity.findViewById(R.id.family)).isChecked());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Mum", ((Location) list.getAdapter().getItem(0)).getTitle());
    }
}
