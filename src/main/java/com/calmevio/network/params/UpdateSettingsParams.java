/*
 * Builds the form fields for a settings update. The constructor reads the device id from shared
 * preferences, the caller sets both flags, and getParams packs them.
 */
package com.calmevio.network.params;

import android.content.Context;

import com.calmevio.util.Utilities;

import java.util.HashMap;
import java.util.Map;

/**
 * Notification settings of this device; each flag is sent as "Y" or "N".
 */
public class UpdateSettingsParams {

    private String deviceId;
    private String sound;
    private String vibration;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;

    public UpdateSettingsParams(Context context){
        mContext=context;
        deviceId=Utilities.getSharedPrefData("device_id",context);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setVibration(String vibration) {
        this.vibration = vibration;
    }

    /**
     * The map holds only the two flags; the device id is read separately through getDeviceId,
     * since updateSettings takes it as its own path argument. Set both flags first, because
     * Retrofit's FieldMap rejects null values.
     */
    public Map<String,String> getParams(){
        Map<String,String> map=new HashMap<>();
        map.put("sound",sound);
        map.put("vibration",vibration);
        return map;
    }
}
