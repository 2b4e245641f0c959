/*
 * Shows the preferences from R.xml.preferences and, when the sound or vibrate checkbox changes,
 * sends both settings to the server through NetworkLayer, reporting the outcome in a toast.
 * onCreatePreferences fills the screen, onCreateView then attaches the shared checkbox listener,
 * and the listener calls updateSettings. App info preferences open an AppInfoDialogPreference
 * instead of the default dialog.
 */
package com.calmevio.tabbar.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quatenex.anywhere.R;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.UpdateSettingsParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.util.Utilities;

public class SettingsFragment extends PreferenceFragmentCompat {

    private Context mContext;
    CheckBoxPreference checkboxSound, checkboxVibrate;

    public SettingsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Preferences are already inflated here, because onCreatePreferences runs during onCreate,
        // before onCreateView.
        mContext = getActivity();
        ((AppCompatActivity) requireActivity()).getSupportActionBar().setCustomView(null);

        checkboxSound = findPreference("play_sound");
        checkboxVibrate = findPreference("vibrate_on_notification");

        checkboxSound.setOnPreferenceChangeListener(checkboxListener);
        checkboxVibrate.setOnPreferenceChangeListener(checkboxListener);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }

    private final Preference.OnPreferenceChangeListener checkboxListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The changed box's value comes from newValue because isChecked still holds the old
            // one during this callback; the other box is read directly. Example: turning sound on
            // while vibrate is checked sends Y, Y.
            if (preference.getKey().equals("play_sound"))
                updateSettings(((boolean) newValue) ? "Y" : "N",
                                (!checkboxVibrate.isChecked()) ? "N" : "Y");
            else if (preference.getKey().equals("vibrate_on_notification"))
                updateSettings((checkboxSound.isChecked()) ? "Y" : "N",
                        (!(boolean) newValue) ? "N" : "Y");
            // Returning true lets the checkbox store its new value even when the server update is
            // skipped or fails.
            return true;
        }
    };

    NetworkLayer.NetworkLayerCallback networkLayerCallback = new NetworkLayer.NetworkLayerCallback() {
        @Override
        public void onSuccess(NetworkLayer.ApiName apiName, String message, String responseData) {
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse errorResponse) {
            Toast.makeText(mContext, errorResponse.getError(), Toast.LENGTH_SHORT).show();
        }
    };

    public void updateSettings(String sound, String vibration) {
        // Sends only while IS_LOCATION_UPDATED is set; otherwise the change stays in local
        // preferences.
        if (Utilities.getBoolFromSharedPrefData("IS_LOCATION_UPDATED", mContext)) {
            UpdateSettingsParams params = new UpdateSettingsParams(mContext);
            params.setSound(sound);
            params.setVibration(vibration);
            NetworkLayer.getInstance().updateSettings(params, networkLayerCallback);
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Ignores the request while a dialog with this tag is already showing, so repeated taps
        // don't stack dialogs.
        if (getParentFragmentManager().findFragmentByTag("AppInfoPreference") != null) {
            return;
        }

        if (preference instanceof AppInfoPreference) {
            AppInfoDialogPreference dialogFragment = AppInfoDialogPreference.newInstance(preference.getKey());
            // The dialog finds its preference through its target fragment, so this link is
            // required.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), "AppInfoPreference");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }
}
