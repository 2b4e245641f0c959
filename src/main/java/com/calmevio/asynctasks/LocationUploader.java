/*
 * doWork runs doInBackground on a single background thread, then posts onPostExecute to the main
 * looper with the same Location object. The upload decision is keyed on the server id: an empty or
 * null locationID means addLocation, any other value means updateLocation. These calls mark the
 * location updated ("1") only on a successful response, and that flag is the only thing
 * onPostExecute checks before writing the database and posting OFFLINE_LOCATION_UPDATED. The
 * address check also sets the flag when it yields no coordinates, so such a location is saved
 * without reaching the server.
 */
package com.calmevio.asynctasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calmevio.dao.Locations;
import com.calmevio.eventbuses.EventName;
import com.calmevio.network.NetworkLayer;
import com.calmevio.network.WebService;
import com.calmevio.network.params.UpdateLocationParams;
import com.calmevio.network.params.UpdateSettingsParams;
import com.calmevio.util.Utilities;
import com.calmevio.vo.Location;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Uploads a single location to the server in the background, resolving its
 * geo codes through the address check first when they are missing, and
 * updates it in the database once uploaded.
 */

public class LocationUploader {

    private final String TAG = "LocationUploader";
    private final Context mContext;
    /**
     * doInBackground returns this same object, so reassigning it keeps the reference the
     * main-thread callback reads.
     */
    private Location mLocation;

    private final ExecutorService executor;
    private final Handler handler;

    public LocationUploader(Context context, Location location) {
        mContext = context;
        mLocation = location;
        // A fresh executor per instance, shut down inside doWork, so doWork can run only once per
        // uploader; a second call is rejected by the shut-down executor.
        executor = Executors.newSingleThreadExecutor();
        // Bound to the main looper so database writes and the event post in onPostExecute happen
        // on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public void doWork() {
        executor.execute(() -> {
            mLocation = doInBackground();
            handler.post(() -> onPostExecute(mLocation));
        });
        // The one task still runs; the thread ends after it.
        executor.shutdown();
    }

    protected Location doInBackground() {

        final Location location = mLocation;
        // With no network nothing is sent, and the location comes back unchanged, so onPostExecute
        // saves it only if its flag was already "1".
        boolean isNetworkAvailable = Utilities.isNetworkReachable(mContext);
        if (isNetworkAvailable) {
            Map<String, String> param = new HashMap<>();

            try {
                double lat = location.getLatitude();
                double lng = location.getLongitude();

                // A zero in either coordinate counts as missing, e.g. lat 12.5 with lng 0 still
                // goes through the address check.
                if (lat == 0 || lng == 0) { // Get geolocation address
                    param = location.getParamsForCheckAddress();
                    // The device id defaults to "1" when none is stored.
                    param.put("device_id", Utilities.getSharedPrefData("device_id", mContext, "1"));
                    Call<String> addrCall = WebService.client().checkAddress(param);
                    Response<String> response = addrCall.execute();
                    // Only a 200 or 202 with a body is parsed; other codes are passed to the
                    // failure reporter unless the code is 0.
                    if (response.isSuccessful() && (response.code() == 200 || response.code() == 202)
                            && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // A missing or empty customer_id leaves the supported flag as it was;
                            // it is never set false here.
                            if (jsonObject.has("customer_id") && !jsonObject.getString("customer_id").isEmpty()) {
                                location.setIsLocationSupported(true);
                            } else {
                                Log.d(TAG, "address chk did not return customer id.");
                            }
                            if (jsonObject.has("lat") && !jsonObject.getString("lat").isEmpty()) {
                                // A bad number throws NumberFormatException, which is not a
                                // JSONException and falls to the outer catch instead.
                                lat = Double.parseDouble(jsonObject.getString("lat"));
                                location.setLatitude(lat);
                            }
                            if (jsonObject.has("long") && !jsonObject.getString("long").isEmpty()) {
                                lng = Double.parseDouble(jsonObject.getString("long"));
                                location.setLongitude(lng);
                            }

                            // Now that the address is converted to geo codes, upload it to server
                            if (lat != 0 && lng != 0) { // Check if we successfully got geo codes
                                // The lat and lng values used here are the ones just parsed, or
                                // the originals when the response had no usable coordinates.
                                String locationId = location.getLocationID();
                                if (locationId == null || locationId.isEmpty()) {
                                    addLocation(location); // Add new location
                                } else {
                                    updateLocation(location); // Update existing location
                                }
                            } else {
                                // Couldn't zip the given address to geographic co-ordinates.
                                // Cannot upload to server in such case.
                                location.setIsLocationUpdated("1");
                            }
                        } catch (JSONException e) {
                            // Any coordinates or support flag already set before the parse error
                            // stay on the location.
                            Log.e(TAG, "doInBackground: " + e.getMessage() );
                            Utilities.reportErrorOnServer("url:" + response.raw().request().toString() +
                                            " response:" + response.body() + " status_code:" + response.code() + " Exception Name : " +
                                            Utilities.getExceptionName(e) ,
                                    Arrays.toString(e.getStackTrace()), mContext);
                        }
                    } else {
                        if (response.code() != 0)
                            NetworkLayer.getInstance().reportApiFailureIfRequired(NetworkLayer.ApiName.AddressCheck, response);
                    }
                } else {
                    // We already have the geocodes. No need to proceed with getting them from server.
                    String locationId = location.getLocationID();
                    if (locationId == null || locationId.isEmpty()) {
                        addLocation(location); // Add new location
                    } else {
                        updateLocation(location); // Update existing location
                    }
                }
            } catch (Exception e) {
                // Network I/O failures from execute() land here too; the report includes the
                // address-check params, and the location is returned as modified so far.
                Log.e(TAG, "Exception in converting InputStream to String", e);
                Utilities.reportErrorOnServer("api: addr_check params:" + Utilities.convertToJsonString(param)
                        + " Exception Name : " + Utilities.getExceptionName(e),
                        Arrays.toString(e.getStackTrace()), mContext);
            }
        }
        return location;
    }

    private void onPostExecute(Location location) {
        // A location whose flag is not "1" is neither stored nor announced.
        if ("1".equals(location.getIsLocationUpdated())) {
            // Update DB
            Locations locationDB = new Locations(mContext);
            int res = locationDB.update(location);
            // notify that offline location is updated.
            EventBus.getDefault().post(EventName.OFFLINE_LOCATION_UPDATED);
            Log.d(TAG, "Update returned " + res);
        } else {
            Log.d(TAG, "Location was not uploaded to server, so not updated in DB either.");
        }
    }

    /**
     * Sends nothing unless both the device id and FCM id are non-empty; the flag then stays unset,
     * so the location is not stored.
     */
    private void addLocation(Location location) {
        UpdateLocationParams params = new UpdateLocationParams(mContext);
        if (params.getDeviceId() != null && !params.getDeviceId().isEmpty()) {
            if (params.getFcmId() != null && !params.getFcmId().isEmpty()) {
                params.setIsCurrentLocation("N");
                params.setLatitude("" + location.getLatitude());
                params.setLongitude("" + location.getLongitude());

                int primaryLocationId = Utilities.getIntFromSharedPrefData(
                        "primary_location_id", mContext);
                // Made location not primary by default
                String isPrimary = "0";
                // The location is sent as primary only when its local id equals the stored primary
                // id, e.g. stored 5 and id 5 give "1".
                if (location.getId().intValue() == primaryLocationId) {
                    isPrimary = "1";
                }
                params.setPrimary(isPrimary);

                try {
                    Call<String> addLocCall = WebService.client().addLocation(params.getAddParams());
                    Response<String> response = addLocCall.execute();
                    if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                        String location_id = response.headers().get("Location");
                        if (location_id != null) {
                            // The new location id is the last path segment of the Location header
                            String[] loc_id_ary = location_id.split("/");
                            // The last path segment becomes the server id, e.g. a header ending
                            // "a/b/42" yields "42".
                            location_id = loc_id_ary[loc_id_ary.length - 1];
                            location.setLocationID(location_id);
                        }

                        JSONObject jObj = new JSONObject(response.body());

                        // getBoolean throws if the key is absent, and since the flag is set only
                        // after it, such a response leaves the location unsaved.
                        location.setIsLocationSupported(jObj.getBoolean("is_location_supported"));
                        // After successful upload, update this flag to 1
                        location.setIsLocationUpdated("1");

                        // Settings are pushed once, after the first successful add; the stored
                        // flag stops repeats.
                        boolean isLocationUpdated = Utilities
                                .getBoolFromSharedPrefData("IS_LOCATION_UPDATED",
                                        mContext);
                        if (!isLocationUpdated) {

                            UpdateSettingsParams settingsParams = new UpdateSettingsParams(mContext);
                            boolean playSound = Utilities.getBoolFromSharedPrefData("play_sound", mContext, true);
                            boolean vibrateOnNotification = Utilities.getBoolFromSharedPrefData("vibrate_on_notification", mContext, true);

                            // Sound and vibration default to true, so with nothing stored both are
                            // sent as "Y".
                            settingsParams.setSound(playSound ? "Y" : "N");
                            settingsParams.setVibration(vibrateOnNotification ? "Y" : "N");

                            NetworkLayer.getInstance().updateSettings(settingsParams, null);
                            Utilities.putBoolInSharedPrefData("IS_LOCATION_UPDATED", true,
                                    mContext);
                        }
                    } else {
                        if (response.code() != 0)
                            NetworkLayer.getInstance().reportApiFailureIfRequired(NetworkLayer.ApiName.AddLocation, response);
                    }

                } catch (Exception e) {
                    // Errors are only printed; a server id already set from the header stays on
                    // the location even though it is not saved.
                    e.printStackTrace();
                }
            }
        }
    }

    private void updateLocation(Location location) {
        // Unlike addLocation, this builds params without a context and checks no device or FCM id.
        UpdateLocationParams params = new UpdateLocationParams();
        params.setLatitude("" + location.getLatitude());
        params.setLongitude("" + location.getLongitude());

        int primaryLocationId = Utilities.getIntFromSharedPrefData(
                "primary_location_id", mContext);
        // Made location not primary by default
        String isPrimary = "0";
        if (location.getId().intValue() == primaryLocationId) {
            isPrimary = "1";
        }
        params.setPrimary(isPrimary);

        try {
            // The server id goes into the request path, with the coordinates and primary flag as
            // the body.
            Call<String> updateLocCall = WebService.client().updateLocation(location.getLocationID(), params.getUpdateParams());
            Response<String> response = updateLocCall.execute();
            if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                JSONObject jObj = new JSONObject(response.body());

                location.setIsLocationSupported(jObj.getBoolean("is_location_supported"));
                // After successful upload, update this flag to 1
                location.setIsLocationUpdated("1");
            } else {
                // A code of 0 is not reported; other failures leave the flag unset, so the
                // location is not saved.
                if (response.code() != 0)
                    NetworkLayer.getInstance().reportApiFailureIfRequired(NetworkLayer.ApiName.UpdateLocation, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
