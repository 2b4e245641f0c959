/*
 * Edits one Location object, new or passed in. Latitude, longitude and the address text are kept
 * in step through setAddress, which the Places result, the current-location button and the map's
 * camera-idle lookup all call. Saving writes the place locally as pending and updates the stored
 * primary-location id. When the network is reachable, it then sends an add or an update, depending
 * on whether the place has a server id. The callback stores the reply and closes with the place's
 * type; a server delete removes the local row only after success.
 */
package com.calmevio.tabbar.locations;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.BasicPlaceAutocomplete;
import com.google.gson.Gson;
import com.quatenex.anywhere.R;
import com.quatenex.anywhere.databinding.ActivityAddLocationBinding;
import com.calmevio.dao.Locations;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.params.DeleteLocationParams;
import com.calmevio.network.params.UpdateLocationParams;
import com.calmevio.network.responses.AddUpdateLocationResponse;
import com.calmevio.network.responses.ErrorResponse;
import com.calmevio.util.Constants;
import com.calmevio.util.LoadDataCallback;
import com.calmevio.util.LocationModel;
import com.calmevio.util.MapUtils;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adds a saved place, or edits or deletes the one passed in. The address comes from the device's
 * location, from a Places search, or from the map centre under the fixed marker. A place is kept
 * in the database first and then sent to the server; without network it stays pending.
 */
public class AddOrEditLocationActivity extends AppCompatActivity implements OnMapReadyCallback {
    private static final String TAG = "AddOrEditLocation";
    /**
     * Zoom used to show an existing place when the map opens.
     */
    private static final float ZOOM = 15;

    private ActivityAddLocationBinding binding;
    private boolean createNewLocation;
    private Location location;
    /**
     * These are the coordinates behind the shown address. Both being 0 means none has been chosen
     * yet, which onMapReady uses to leave the camera alone.
     */
    private double latitude;
    private double longitude;
    private GoogleMap map;
    /** The geocoder blocks on network I/O, so addresses are looked up off the main thread. */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires.
     */
    private final ActivityResultLauncher<Intent> placesLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    Place place = BasicPlaceAutocomplete.getPlaceFromIntent(result.getData());
                    LatLng point = place.getLocation();
                    if (point != null) {
                        setAddress(place.getFormattedAddress(), point.latitude, point.longitude);
                    } else {
                        // A place without coordinates changes only the text; latitude and
                        // longitude keep their earlier values.
                        binding.tvAddress.setText(place.getFormattedAddress());
                    }
                } else {
                    Log.i(TAG, "No place was picked.");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAddLocationBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A missing extra counts as true, so an intent without it opens an empty new place.
        createNewLocation = getIntent().getBooleanExtra(Constants.IntentExtra.CREATE_NEW_LOCATION, true);
        if (createNewLocation) {
            location = new Location();
            binding.personal.setChecked(true);
        } else {
            // Editing fills the form from the passed place and keeps its coordinates, so saving
            // without picking a new address keeps them.
            location = (Location) getIntent().getSerializableExtra(Constants.IntentExtra.UPDATE_LOCATION);
            binding.etLocationName.setText(location.getTitle());
            binding.tvAddress.setText(location.getAddress());
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            // A type that matches none of the three leaves every button unchecked, and
            // getLocationType then reads it as personal.
            binding.personal.setChecked(location.getLocationType() == Locations.LOCATION_TYPE_PERSONAL);
            binding.family.setChecked(location.getLocationType() == Locations.LOCATION_TYPE_FAMILY);
            binding.others.setChecked(location.getLocationType() == Locations.LOCATION_TYPE_OTHERS);
            // The switch starts on only when this place's local id is the stored primary id.
            binding.switchPrimary.setChecked(location.getId() == Utilities.getIntFromSharedPrefData(Constants.SharedPreferenceKey.PRIMARY_LOCATION_ID, this));
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        binding.btnCurrentLocation.setOnClickListener(v -> {
            android.location.Location current = Utilities.getLastLocation(this);
            if (current == null) {
                Toast.makeText(this, "Your current location is not available.", Toast.LENGTH_SHORT).show();
            } else {
                // Only the address and coordinates change; the map camera does not move to the
                // device's position.
                fetchAddress(current.getLatitude(), current.getLongitude());
            }
        });
        binding.dummySearchView.setOnClickListener(v ->
                placesLauncher.launch(new BasicPlaceAutocomplete.IntentBuilder().build(this)));
        binding.btnAddUpdateLocation.setOnClickListener(v -> saveLocation());
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // A new place, or one at exactly 0,0, leaves the camera where the map starts.
        if (latitude != 0 || longitude != 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), ZOOM));
        }
        // The marker stays in the middle of the map, so the place is the map centre.
        map.setOnCameraIdleListener(() -> {
            // Any later pan replaces an address set by the search or the button, since all of them
            // write the same fields through setAddress.
            LatLng centre = map.getCameraPosition().target;
            fetchAddress(centre.latitude, centre.longitude);
        });
    }

    private void fetchAddress(double lat, double lng) {
        // The lookup runs on the single executor thread, so requests run one at a time in the
        // order made. Each result is posted back to the main thread, where views may be touched.
        executor.execute(() -> new MapUtils().fetchLocationDetails(this, lat, lng, new LoadDataCallback<LocationModel>() {
            @Override
            public void onDataLoaded(LocationModel response) {
                runOnUiThread(() -> setAddress(response.getLocationAddress(), lat, lng));
            }

            @Override
            public void onDataNotAvailable(int errorCode, String reasonMsg) {
                // On failure the earlier address and coordinates stay.
                runOnUiThread(() -> Toast.makeText(AddOrEditLocationActivity.this, reasonMsg, Toast.LENGTH_SHORT).show());
            }
        }));
    }

    private void setAddress(String address, double lat, double lng) {
        binding.tvAddress.setText(address);
        latitude = lat;
        longitude = lng;
    }

    /**
     * No checked button, or the personal one, gives the personal type.
     */
    private int getLocationType() {
        int checked = binding.radioGroup.getCheckedRadioButtonId();
        if (checked == R.id.family) {
            return Locations.LOCATION_TYPE_FAMILY;
        } else if (checked == R.id.others) {
            return Locations.LOCATION_TYPE_OTHERS;
        }
        return Locations.LOCATION_TYPE_PERSONAL;
    }

    private void saveLocation() {
        String name = binding.etLocationName.getText().toString().trim();
        String address = binding.tvAddress.getText().toString().trim();
        // Both checks use trimmed text, so a blank-only name or address is refused and nothing is
        // saved.
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter a name for this location.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (address.isEmpty()) {
            Toast.makeText(this, "Please choose the address of this location.", Toast.LENGTH_SHORT).show();
            return;
        }

        location.setTitle(name);
        location.setAddress(address);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setLocationType(getLocationType());
        // Pending until the server has the change.
        location.setIsLocationUpdated("0");
        Locations locations = new Locations(this);
        // A new place has no id until the insert. The returned row id becomes its local id, which
        // the primary-id logic below needs.
        if (location.getId() == null) {
            location.setId((int) locations.insert(location));
        } else {
            locations.update(location);
        }

        // Example: with primary 4 stored, saving place 4 with the switch off stores 0, saving
        // place 6 with it off leaves 4, and saving place 6 with it on stores 6.
        int primaryLocationId = Utilities.getIntFromSharedPrefData(Constants.SharedPreferenceKey.PRIMARY_LOCATION_ID, this);
        if (binding.switchPrimary.isChecked()) {
            Utilities.putIntInSharedPrefData(Constants.SharedPreferenceKey.PRIMARY_LOCATION_ID, location.getId(), this);
        } else if (primaryLocationId == location.getId()) {
            Utilities.putIntInSharedPrefData(Constants.SharedPreferenceKey.PRIMARY_LOCATION_ID, 0, this);
        }

        // Without network the place stays pending; NetworkChangeReceiver sends it later.
        if (!Utilities.isNetworkReachable(this)) {
            finishWithResult();
            return;
        }
        UpdateLocationParams params = new UpdateLocationParams(this);
        // The coordinates go as decimal text, made by concatenating each double with an empty
        // string.
        params.setLatitude("" + latitude);
        params.setLongitude("" + longitude);
        params.setPrimary(binding.switchPrimary.isChecked() ? "1" : "0");
        String locationID = location.getLocationID();
        // A server id that is null or empty means the server has never had this place, so it is
        // added; otherwise it is updated under that id.
        if (locationID == null || locationID.isEmpty()) {
            params.setIsCurrentLocation("N");
            NetworkLayer.getInstance().addLocation(params, true, networkLayerCallback);
        } else {
            params.locationID = locationID;
            NetworkLayer.getInstance().updateLocation(params, true, networkLayerCallback);
        }
    }

    /**
     * Hands the caller the place's type; after a delete it is the type the place had.
     */
    private void finishWithResult() {
        Intent result = new Intent();
        result.putExtra(Constants.IntentExtra.LOCATION_TYPE, location.getLocationType());
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The delete item exists only when editing; a new place has nothing to delete.
        if (!createNewLocation) {
            getMenuInflater().inflate(R.menu.delete_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete_loc) {
            String locationID = location.getLocationID();
            // A place the server never got is only deleted here.
            if (locationID == null || locationID.isEmpty()) {
                new Locations(this).delete(location);
                finishWithResult();
            } else {
                // The local row is kept until the server confirms, and onSuccess then removes it.
                NetworkLayer.getInstance().deleteLocation(new DeleteLocationParams(this, locationID), true, networkLayerCallback);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    NetworkLayer.NetworkLayerCallback networkLayerCallback = new NetworkLayer.NetworkLayerCallback() {
        @Override
        public void onSuccess(NetworkLayer.ApiName apiName, String message, String response) {
            if (apiName == NetworkLayer.ApiName.DeleteLocation) {
                new Locations(AddOrEditLocationActivity.this).delete(location);
            } else {
                AddUpdateLocationResponse reply = new Gson().fromJson(response, AddUpdateLocationResponse.class);
                // Only an added place gets a new server id.
                if (reply.getLocationID() != null) {
                    location.setLocationID(reply.getLocationID());
                }
                // Setting "1" ends the pending state that saveLocation set, and the row is
                // rewritten with the server's answer.
                location.setIsLocationSupported(reply.getIsLocationSupported());
                location.setIsLocationUpdated("1");
                new Locations(AddOrEditLocationActivity.this).update(location);
            }
            // Every successful call closes the screen, whether it was a delete or a save.
            finishWithResult();
        }

        @Override
        public void onFailure(NetworkLayer.ApiName apiName, ErrorResponse errorResponse) {
            Utilities.showFailureCallbackMessage(errorResponse.getError(), AddOrEditLocationActivity.this);
            // A place that could not be sent stays saved as pending.
            if (apiName != NetworkLayer.ApiName.DeleteLocation) {
                finishWithResult();
            }
        }
    };
}
