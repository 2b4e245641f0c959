/*
 * Read-only dialog for an AppInfoPreference that lists the OS version, the app's version name,
 * three IDs and two flags read from default shared preferences. SettingsFragment creates it
 * through newInstance, and the base class builds the dialog around the view made in
 * onCreateDialogView; closing it saves nothing.
 */
package com.calmevio.tabbar.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

public class AppInfoDialogPreference extends PreferenceDialogFragmentCompat {

    private TextView tvStatus;
    private Context mContext;

    /**
     * The framework recreates dialog fragments by reflection and needs a public no-argument
     * constructor.
     */
    public AppInfoDialogPreference() {

    }

    /**
     * Stores the preference key under "key", the argument the base class reads to find its
     * preference, so the dialog still works after recreation.
     */
    static AppInfoDialogPreference newInstance(String key) {
        AppInfoDialogPreference dialogFragment = new AppInfoDialogPreference();
        Bundle bundle = new Bundle();
        bundle.putString("key", key);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        mContext = context;
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setPadding(30, 0, 30, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        String OS_VERSION = Build.VERSION.RELEASE;
        // Shown as "-" when the package lookup fails.
        String APP_VERSION = "-";
        try {
            APP_VERSION = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Booleans are shown as Yes or No, and both default to No when unset.
        String REGISTERED = sharedPreferences.getBoolean("number_sent_to_server", false) ? "Yes" : "No";

        String DEVICE_ID = sharedPreferences.getString("device_id", "----");
        // An empty stored value is shown as "----", the same as a missing key.
        DEVICE_ID = DEVICE_ID.equals("") ? "----" : DEVICE_ID;
        String CUSTOMER_ID = sharedPreferences.getString("customer_id", "----");
        CUSTOMER_ID = CUSTOMER_ID.equals("") ? "----" : CUSTOMER_ID;
        String SPONSOR_ID = sharedPreferences.getString("sponsor_id", "----");
        SPONSOR_ID = SPONSOR_ID.equals("") ? "----" : SPONSOR_ID;
        String TEST_ALERT = sharedPreferences.getBoolean("allow_test", false) ? "Yes" : "No ";

        // One TextView holds every line, built by appending in display order.
        tvStatus = new TextView(mContext);
        tvStatus.setTextSize(19);
        tvStatus.setGravity(Gravity.NO_GRAVITY);
        tvStatus.append(" OS Version: " + OS_VERSION + "\n");
        tvStatus.append(" App Version: " + APP_VERSION + "\n");
        tvStatus.append("\n");
        tvStatus.append(" Device ID: " + DEVICE_ID + "\n");
        tvStatus.append(" Customer ID: " + CUSTOMER_ID + "\n");
        tvStatus.append(" Sponsor ID: " + SPONSOR_ID + "\n");
        tvStatus.append("\n");
        tvStatus.append(" Registered: " + REGISTERED + "\n");
        tvStatus.append(" Test Alerts: " + TEST_ALERT + "\n");
        linearLayout.addView(tvStatus);
        return linearLayout;
    }

    /**
     * Left empty because the dialog only displays values and has nothing to save.
     */
    @Override
    public void onDialogClosed(boolean positiveResult) {

    }
}
