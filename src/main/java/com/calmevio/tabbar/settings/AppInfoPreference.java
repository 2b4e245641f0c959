/*
 * Dialog preference with no behaviour of its own; SettingsFragment opens AppInfoDialogPreference
 * for it by type.
 */
package com.calmevio.tabbar.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

public class AppInfoPreference extends DialogPreference {

    public AppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
