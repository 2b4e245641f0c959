/*
 * Builds the device registration parameters from the Android secure id and the OS release. The
 * constructor normalizes the id once, and getParams sends it as phone together with os_ver.
 */
package com.calmevio.network.params;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.HashMap;
import java.util.Map;

public class RegisterDeviceParams {

    private String osVersion;
    private String deviceID;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;

    public RegisterDeviceParams(Context context){
        mContext=context;
        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null id becomes an empty string, so phone is never null in the map.
        if(androidID!=null){
            // Only ids longer than 16 characters are cut to their first 16 and then have each "+"
            // replaced by "00"; shorter ids pass through unchanged.
            if(androidID.length()>16){
                androidID=androidID.substring(0,16);
                androidID=androidID.replaceAll("\\+","00");
            }
        }else{
            androidID="";
        }
        deviceID=androidID;
        // For example, a release of "13" gives "Android 13".
        osVersion = "Android "+ Build.VERSION.RELEASE;
    }

    public Map<String, String> getParams(){
        Map<String, String> map = new HashMap<>();
        map.put("phone",deviceID);
        map.put("os_ver",osVersion);
        return map;
    }
}
