/*
 * Robolectric tests that drive the settings tab of MainTabBarActivity the way a user would, by
 * picking its bottom navigation item and tapping rows found by their visible text. Each test
 * builds its own activity. The tests then check the effects: stored shared preferences, the fields
 * the test server received, the toast, the App Info dialog after a recreate, and the link span on
 * the privacy row. Server replies arrive off the main thread, so those checks go through
 * TestMyApplication.waitFor, which keeps idling the main looper until the condition holds.
 */
package com.calmevio.tabbar.settings;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calmevio.tabbar.MainTabBarActivity;
import com.calmevio.tabbar.MainTabBarActivityTest;
import com.calmevio.util.TestMyApplication;
import com.calmevio.util.Utilities;
import com.quatenex.anywhere.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /**
     * The application Robolectric built for the current test, used to read and write shared
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static SettingsFragment openSettings(MainTabBarActivity activity) {
        // Selecting the item switches tabs as a tap would. Whatever shownTab returns is cast, so a
        // ClassCastException means another tab is showing.
        activity.binding.navView.setSelectedItemId(R.id.navigation_settings);
        return (SettingsFragment) MainTabBarActivityTest.shownTab(activity);
    }

    /** The settings row that shows this text, as the user finds it. */
    private static View row(SettingsFragment fragment, String text) {
        // Only the rows currently attached to the RecyclerView are searched. A row that is
        // scrolled out of view is not found and ends in the AssertionError below.
        RecyclerView list = fragment.getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            // The text must match exactly; a row whose text merely contains it does not count.
            if (holds(list.getChildAt(i), shown -> shown.equals(text))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text);
    }

    /** Whether the view or one inside it shows a text that passes the test. */
    private static boolean holds(View view, Predicate<String> test) {
        // Any TextView subclass, such as a Button, is also checked against the predicate.
        if (view instanceof TextView && test.test(((TextView) view).getText().toString())) {
            return true;
        }
        // The search is depth first and stops at the first child subtree that holds a match.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), test)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void soundAndVibrationReachTheServerOnceALocationWasSent() {
        String device = TestMyApplication.registerDevice();
        MainTabBarActivity activity = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        SettingsFragment settings = openSettings(activity);
        row(settings, "Play sound").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default is true, so a missing key would also fail; only a stored false passes.
        assertEquals(false, Utilities.getBoolFromSharedPrefData("play_sound", app, true));
        // The test server gives null until a settings PUT arrives, so this shows the first toggle
        // sent nothing while IS_LOCATION_UPDATED was unset.
        assertNull(TestMyApplication.server.settings(device));

        Utilities.putBoolInSharedPrefData("IS_LOCATION_UPDATED", true, app);
        row(settings, "Vibrate").performClick();
        // The request is answered on another thread, so the test polls until the server has
        // recorded it.
        TestMyApplication.waitFor(() -> TestMyApplication.server.settings(device) != null);
        Map<String, String> sent = TestMyApplication.server.settings(device);
        // Sound is still "N" from the first click, so the one request carries both stored toggles,
        // not just the one tapped.
        assertEquals("N", sent.get("sound"));
        assertEquals("N", sent.get("vibration"));
        // The toast is waited for separately because it appears only when the reply is handled
        // back on the main thread.
        TestMyApplication.waitFor(() -> "Settings Updated Successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void appInfoShowsTheDeviceAndItsRegistration() {
        // These values are expected in the dialog: the two true flags should show as "Yes", and
        // the missing sponsor should show as "----".
        Utilities.putDataSharedPreferences("device_id", "D1234", app);
        Utilities.putDataSharedPreferences("customer_id", "C100", app);
        Utilities.putBoolInSharedPrefData("number_sent_to_server", true, app);
        Utilities.putBoolInSharedPrefData("allow_test", true, app);
        ActivityController<MainTabBarActivity> controller = Robolectric.buildActivity(MainTabBarActivity.class).setup();
        SettingsFragment settings = openSettings(controller.get());
        row(settings, "App Info").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Turning the phone keeps the dialog open.
        controller.recreate();
        // Recreating builds a new activity, so the dialog has to be found again through
        // controller.get() rather than through the old instance.
        shadowOf(Looper.getMainLooper()).idle();

        // Finding the fragment by its tag shows that the fragment manager restored the dialog
        // after the recreate.
        DialogFragment dialog = (DialogFragment) MainTabBarActivityTest.shownTab(controller.get()).getParentFragmentManager().findFragmentByTag("AppInfoPreference");
        // The decor view spans the whole dialog window, so holds searches every text in it.
        View content = dialog.getDialog().getWindow().getDecorView();
        for (String line : new String[]{" OS Version: 15", " App Version: 2.4.0", " Device ID: D1234", " Customer ID: C100",
                " Sponsor ID: ----", " Registered: Yes", " Test Alerts: Yes"}) {
            // The trailing newline makes each value end its line, so for example "D1234" would not
            // pass if "D12345" were shown.
            assertTrue(line, holds(content, shown -> shown.contains(line + "\n")));
        }
    }

    @Test
    public void thePrivacyPolicyLinkIsClickable() {
        MainTabBarActivity activity = Robolectric.buildActivity(MainTabBarActivity.class).setup().get();
        SettingsFragment settings = openSettings(activity);
        TextView link = row(settings, "Privacy Policy").findViewById(R.id.title);
        // Without LinkMovementMethod the URLSpan would be drawn but would not react to taps.
        assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        // Spans are read over the whole title text. If there are none, spans[0] throws instead of
        // failing an assertion.
        URLSpan[] spans = ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class);
        assertEquals("https://example.org/privacy", spans[0].getURL());
    }
}
