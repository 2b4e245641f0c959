/*
 * Draws one alert's area on a map, as a polygon or a circle read from its coordinate list, and
 * marks each saved place it covers. The alert and places come as extras from AlertDetailActivity.
 * Once the map is ready, they are drawn and the camera centres on all drawn points at a fixed
 * zoom. The button adds a marker at the device's last known position.
 */
package com.calmevio.tabbar.alerts.details;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.ActivityAlertLocationBinding;
import com.calmevio.util.Constants;
import com.calmevio.util.Utilities;
import com.calmevio.vo.AlertMessage;
import com.calmevio.vo.Location;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The area of one alert on a map, with the saved places it covers; the button adds the device's
 * own position.
 */
public class AlertLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "AlertLocationActivity";
    private static final int AREA_COLOR = Color.RED;
    /**
     * The outline's red with a low alpha, so the map stays visible under the area.
     */
    private static final int AREA_FILL_COLOR = 0x44FF0000;
    /**
     * Fixed zoom for the first view. The camera is centred on the points, not fitted to them, so
     * distant points can lie off screen.
     */
    private static final float ZOOM = 11;

    /**
     * Null until onMapReady runs, which is why showCurrentLocation checks it.
     */
    private GoogleMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityAlertLocationBinding binding = ActivityAlertLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        binding.btnCurrentLocation.setOnClickListener(v -> showCurrentLocation());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        AlertMessage alert = getIntent().getParcelableExtra(Constants.IntentExtra.ALERT_DETAILS);
        List<Location> locations = (List<Location>) getIntent().getSerializableExtra(Constants.IntentExtra.AFFECTED_LOCATIONS);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();

        try {
            // The coordinates are read as Utilities.locationAffectedByAlert reads them: latitude
            // and longitude pairs for a polygon; centre and, at index 4, the radius in metres for
            // a circle.
            JSONArray coords = new JSONArray(alert.getCoords());
            // Any type other than "polygon", in any letter case, is drawn as a circle.
            if (alert.getCoord_type().equalsIgnoreCase("polygon")) {
                PolygonOptions polygon = new PolygonOptions().strokeColor(AREA_COLOR).fillColor(AREA_FILL_COLOR);
                // Stepping by two while i + 1 stays in range drops an odd last value: 7 values
                // give the points (0,1), (2,3) and (4,5), and index 6 is ignored.
                for (int i = 0; i < coords.length() - 1; i += 2) {
                    LatLng point = new LatLng(Double.parseDouble(coords.getString(i)), Double.parseDouble(coords.getString(i + 1)));
                    polygon.add(point);
                    bounds.include(point);
                }
                map.addPolygon(polygon);
            } else {
                LatLng centre = new LatLng(Double.parseDouble(coords.getString(0)), Double.parseDouble(coords.getString(1)));
                // Indices 2 and 3 are not read here. Only the centre joins the bounds, so the
                // circle's edge does not widen them.
                map.addCircle(new CircleOptions().center(centre).radius(Double.parseDouble(coords.getString(4)))
                        .strokeColor(AREA_COLOR).fillColor(AREA_FILL_COLOR));
                bounds.include(centre);
            }
        } catch (JSONException | NumberFormatException e) {
            // A bad area only skips the shape; the markers below are still drawn.
            Log.e(TAG, "Alert area could not be read: " + e.getMessage());
        }

        for (Location location : locations) {
            LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
            map.addMarker(new MarkerOptions().position(point).title(location.getTitle()));
            bounds.include(point);
        }
        try {
            // LatLngBounds.Builder.build throws IllegalStateException when no point was included,
            // which happens when the area failed and no places were passed.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(bounds.build().getCenter(), ZOOM));
        } catch (IllegalStateException e) {
            Log.e(TAG, "Nothing to show on the map.");
        }
    }

    private void showCurrentLocation() {
        android.location.Location current = Utilities.getLastLocation(this);
        if (current == null) {
            Toast.makeText(this, "Your current location is not available.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (map != null) {
            LatLng point = new LatLng(current.getLatitude(), current.getLongitude());
            map.addMarker(new MarkerOptions().position(point).title("Current Location"));
            // Each tap adds another marker; animateCamera with newLatLng keeps the current zoom.
            map.animateCamera(CameraUpdateFactory.newLatLng(point));
        }
    }
}
