/*
 * Builds the request parameters for one alert from values stored in shared preferences. The
 * constructor reads the device id and the allow_test flag once, so an existing instance does not
 * see later preference changes; getParams then copies both into a fresh map.
 */
package com.calmevio.network.params;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.calmevio.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class AlertDetailsParams {

    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("allow_test")
    private String allowTest;
    /**
     * Not placed in the map returned by getParams.
     */
    public String alertID;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;

    public AlertDetailsParams(Context context){
        mContext=context;
        String device_id=Utilities.getSharedPrefData("device_id",context);
        boolean allow_test=Utilities.getBoolFromSharedPrefData("allow_test",context);

        deviceId=device_id;
        // The boolean preference is sent as "Y" or "N", not as true or false.
        allowTest= allow_test?"Y":"N";

    }

    public Map<String,String> getParams(){
        Map<String,String> map=new HashMap<>();
        map.put("device_id",deviceId);
        map.put("allow_test",allowTest);
        return map;
    }

}
