/*
 * Holds a saved location for the device and turns it into request maps or a JSON object. The
 * context constructor fills the device id and FCM token from shared preferences, while the
 * coordinates, the current-location flag and primary come from setters. The JSON constructor and
 * toJsonObject move the same five fields to and from JSON. getAddParams sends all fields, with
 * primary defaulting to "0", while getUpdateParams sends only the coordinates and primary.
 */
package com.calmevio.network.params;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.calmevio.util.Utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLocationParams {

    public String getPrimary() {
        return primary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("fcm_id")
    private String fcmId;
    @SerializedName("is_current_location")
    private String isCurrentLocation;
    @SerializedName("latitude")
    private String latitude;
    @SerializedName("longitude")
    private String longitude;
    @SerializedName("primary")
    private String primary;

    /**
     * Not read by any method here and not part of the maps or the JSON.
     */
    public String locationID;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setFcmId(String fcmId) {
        this.fcmId = fcmId;
    }

    public String getFcmId() {
        return fcmId;
    }

    public void setIsCurrentLocation(String isCurrentLocation) {
        this.isCurrentLocation = isCurrentLocation;
    }

    public String getIsCurrentLocation() {
        return isCurrentLocation;
    }

    public void setLatitude(String latitude) { this.latitude = latitude; }

    public String getLatitude() {
        return latitude;
    }

    public void setLongitude(String longitude) { this.longitude = longitude; }

    public String getLongitude() {
        return longitude;
    }

    public UpdateLocationParams() {
    }

    /**
     * Only the device id and FCM token are set; latitude, longitude, isCurrentLocation and primary
     * stay null until their setters run.
     */
    public UpdateLocationParams(Context context){
        this.mContext = context;
        String deviceID=Utilities.getSharedPrefData("device_id",context);
        String fcmToken = Utilities.getSharedPrefData("fcm_token",context);

        this.deviceId = deviceID;
        this.fcmId = fcmToken;

    }

    /**
     * Missing keys yield empty strings from optString rather than null. Primary and locationID are
     * not read, so they stay null, and a null object leaves every field null.
     */
    public UpdateLocationParams(JSONObject jsonObject){
        if(jsonObject == null)  return;
        this.deviceId = jsonObject.optString("device_id");
        this.fcmId = jsonObject.optString("fcm_id");
        this.isCurrentLocation = jsonObject.optString("is_current_location");
        this.latitude = jsonObject.optString("latitude");
        this.longitude= jsonObject.optString("longitude");
    }

    /**
     * A null field makes org.json's put remove the key, so unset fields are absent from the result
     * rather than written as null. Primary is not included.
     */
    public JSONObject toJsonObject(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_id",deviceId);
            jsonObject.put("fcm_id",fcmId);
            jsonObject.put("is_current_location",isCurrentLocation);
            jsonObject.put("latitude",latitude);
            jsonObject.put("longitude",longitude);
        } catch (JSONException e) {
        }
        return jsonObject;
    }

    /**
     * Every key is present; unset fields map to null values, which HashMap accepts.
     */
    public Map<String, String> getAddParams(){
        Map<String, String> map = new HashMap<>();
        map.put("device_id",deviceId);
        map.put("fcm_id",fcmId);
        map.put("is_current_location",isCurrentLocation);
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        // A missing primary is sent as "0", while any set value, including an empty string, is
        // passed through unchanged.
        if(primary == null) {
            map.put("primary","0");
        }else{
            map.put("primary",primary);
        }
        return map;
    }

    public Map<String, String> getUpdateParams(){
        Map<String, String> map = new HashMap<>();
        map.put("latitude",latitude);
        map.put("longitude",longitude);
        // Unlike getAddParams there is no default here, so an unset primary is sent as null.
        map.put("primary", primary);
        return map;
    }

}
