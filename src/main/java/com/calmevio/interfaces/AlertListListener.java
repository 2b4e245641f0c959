/*
 * Callback given the view of the alert the user selected.
 */
package com.calmevio.interfaces;

import android.view.View;

public interface AlertListListener {
    void onAlertSelected(View view);
}
