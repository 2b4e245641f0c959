/*
 * Checks under Robolectric that the bottom navigation of MainTabBarActivity swaps the fragment the
 * navigation host shows, and sets up the action bar for each tab. The alerts tab gets a custom
 * view holding a footer text, the locations tab has no custom view, and the settings tab is titled
 * Settings.
 */
package com.calmevio.tabbar;

import androidx.fragment.app.Fragment;

import com.calmevio.tabbar.alerts.AlertsFragment;
import com.calmevio.tabbar.locations.LocationsFragment;
import com.calmevio.tabbar.settings.SettingsFragment;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabBarActivityTest {

    /** The fragment that the tab bar's navigation host shows. */
    public static Fragment shownTab(MainTabBarActivity activity) {
        // Navigation commits its fragment change through the main looper, so the looper is drained
        // first; otherwise the previous tab could still be reported.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The host's child manager holds the current destination as its primary navigation
        // fragment. A missing host id gives a NullPointerException here.
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_tab_bar)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void bottomNavigationSwitchesBetweenTheThreeTabs() {
        // setup() takes the activity through create, start and resume, so the start destination is
        // already in place.
        MainTabBarActivity activity = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        assertTrue(shownTab(activity) instanceof AlertsFragment);
        assertNotNull(activity.getSupportActionBar().getCustomView().findViewById(R.id.footerText));

        // Setting the selected item id runs the same navigation a tap would.
        activity.binding.navView.setSelectedItemId(R.id.navigation_locations);
        assertTrue(shownTab(activity) instanceof LocationsFragment);
        assertNull(activity.getSupportActionBar().getCustomView());

        activity.binding.navView.setSelectedItemId(R.id.navigation_settings);
        assertTrue(shownTab(activity) instanceof SettingsFragment);
        assertEquals("Settings", activity.getSupportActionBar().getTitle().toString());

        // Going back to alerts last checks that the start tab can be reached again after leaving
        // it.
        activity.binding.navView.setSelectedItemId(R.id.navigation_alerts);
        assertTrue(shownTab(activity) instanceof AlertsFragment);
    }
}
