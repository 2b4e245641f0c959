/*
 * Collects the parameters for an alert list request: the device id and allow_test flag from shared
 * preferences, plus the last known location when one exists. The constructor captures all values,
 * and getParams turns them into a map that always includes filter=Y.
 */
package com.calmevio.network.params;

import android.content.Context;
import android.location.Location;

import com.google.gson.annotations.SerializedName;
import com.calmevio.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class AlertsListParams {

    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("coords")
    private String coordinates;
    @SerializedName("allow_test")
    private String allowTest;

    public String getDeviceId() {
        return deviceId;
    }
    public String getCoordinates() {
        return coordinates;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;

    /**
     * Leaves every field null, so getParams then maps device_id and allow_test to null and omits
     * coords.
     */
    public AlertsListParams(){}
    public AlertsListParams(Context context){
        mContext=context;
        String device_id=Utilities.getSharedPrefData("device_id",context);
        boolean allow_test=Utilities.getBoolFromSharedPrefData("allow_test",context);
        deviceId=device_id;
        allowTest= allow_test?"Y":"N";

        Location location = Utilities.getLastLocation(context);
        // With no last known location, coordinates stays null and no coords entry is sent.
        if(location!=null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            // Joined with a comma and no space using Java's double-to-string form, e.g. 40.5 and
            // -73.25 give "40.5,-73.25".
            coordinates=(latitude+","+longitude);
        }
    }

    public Map<String,String> getParams(){
        Map<String,String> map=new HashMap<>();
        // Sent on every call regardless of the other fields.
        map.put("filter","Y");
        map.put("device_id",deviceId);
        map.put("allow_test",allowTest);
        if(coordinates!=null && !coordinates.isEmpty()){
            map.put("coords",coordinates);
        }
        return map;
    }

}
