/*
 * Shows one alert's title, text, dates and the places it covers, and links to a map of its area.
 * The alert arrives as a parcel from the list. When only an id is passed, it is fetched with
 * getAlertDetails, and the callback saves it and runs showAlert, the same path a parcel takes. The
 * menu shares or deletes the alert once one is present.
 */
package com.calmevio.tabbar.alerts.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.ActivityAlertDetailBinding;
import com.calmevio.dao.AlertMessages;
import com.calmevio.dao.Locations;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.AlertDetailsParams;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.tabbar.alerts.AlertsFragment;
import com.calmevio.util.Constants;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;
import com.calmevio.vo.Tuple;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One alert: opened from the alert list with the alert as a parcel, or from a push notification
 * with only its server id, in which case the alert is fetched from the server first.
 */
public class AlertDetailActivity extends AppCompatActivity {
    private ActivityAlertDetailBinding binding;
    private AlertMessage alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAlertDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The extra's key is the class's toString text, so the sender must put the alert under
        // that same key.
        alert = getIntent().getParcelableExtra(AlertMessage.class.toString());
        if (alert != null) {
            showAlert();
        } else {
            AlertDetailsParams params = new AlertDetailsParams(this);
            // With no parcel, the id extra decides which alert to fetch; until the reply comes,
            // the screen stays empty.
            params.alertID = getIntent().getStringExtra(Constants.IntentExtra.ALERT_ID);
            NetworkLayer.getInstance().getAlertDetails(params, true, networkLayerCallback);
        }
    }

    private void showAlert() {
        Tuple parts = Utilities.getAlertParts(alert.getAlertMessage());
        binding.alertTitle.setText(parts.getFirstElement());
        binding.alertText.setText(parts.getSecondElement());
        binding.startDateValue.setText(getDateText(alert.getStart_dt()));
        binding.endDateValue.setText(getDateText(alert.getExp_dt()));

        // The alert's location ids name the saved places it covers, and the current location.
        List<String> ids = Arrays.asList(alert.getLocationId().split(","));
        // Example: location ids "3,12" with saved places 3 and 5 keeps only place 3 and writes its
        // title. Ids are compared as untrimmed text, so "3, 12" would match 3 but not " 12".
        ArrayList<Location> affectedLocations = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        for (Location location : new Locations(this).getLocationsByType(null)) {
            if (ids.contains(String.valueOf(location.getId()))) {
                affectedLocations.add(location);
                names.append(location.getTitle()).append("\n");
            }
        }
        // The current location has no saved row, so it adds only a name line and no map marker.
        if (ids.contains(AlertMessages.CURRENT_LOCATION)) {
            names.append("Current Location\n");
        }
        // trim drops the last newline; with no matches the field is empty.
        binding.alertLocationsAffectedList.setText(names.toString().trim());

        // The list built above goes to the map screen as a serializable extra, together with the
        // alert as a parcel.
        binding.btnViewOnMap.setOnClickListener(v -> {
            Intent intent = new Intent(this, AlertLocationActivity.class);
            intent.putExtra(Constants.IntentExtra.ALERT_DETAILS, alert);
            intent.putExtra(Constants.IntentExtra.AFFECTED_LOCATIONS, affectedLocations);
            startActivity(intent);
        });
    }

    /**
     * When getUserDateTime cannot parse the text and returns null, this falls back to the server
     * text with its 'T' separator turned into a space.
     */
    private String getDateText(String serverDate) {
        Date date = Utilities.getUserDateTime(this, serverDate);
        if (date == null) {
            return serverDate.replace('T', ' ');
        }
        return Utilities.getPrettyDateString(date, Constants.DateFormat.ALERT_DETAILS_FORMAT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.alert_details_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until a fetched alert has arrived there is nothing to share or delete.
        if (alert != null && item.getItemId() == R.id.share_alert) {
            StringBuilder text = new StringBuilder();
            AlertsFragment.appendShareText(text, alert);
            startActivity(AlertsFragment.getShareIntent(this, text.toString()));
            return true;
        }
        if (alert != null && item.getItemId() == R.id.delete_alert) {
            // Removes only the local row; no server call is made, and the screen closes.
            new AlertMessages(this).deleteAlertByServerID(alert.getServerID());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    NetworkLayer.NetworkLayerCallback networkLayerCallback = new NetworkLayer.NetworkLayerCallback() {
        @Override
        public void onSuccess(NetworkLayer.ApiName apiName, String message, String response) {
            // The reply is read as a single alert object, unlike the list call, which returns an
            // array.
            alert = new Gson().fromJson(response, AlertMessage.class);
            // Stored like an alert from the list, which also finds the locations it covers.
            new AlertMessages(AlertDetailActivity.this).saveAlertsInDB(Collections.singletonList(alert));
            showAlert();
        }

        @Override
        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse errorResponse) {
            // On failure the screen stays open without content.
            Utilities.showFailureCallbackMessage(errorResponse.getError(), AlertDetailActivity.this);
        }
    };
}
