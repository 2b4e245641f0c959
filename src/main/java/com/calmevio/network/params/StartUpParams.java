/*
 * Gathers the start-up request parameters from shared preferences: the device id, customer id and
 * sponsor id, read once in the constructor. getParams always includes device_id, even when it is
 * null, and adds the other two only when they hold text.
 */
package com.calmevio.network.params;

import android.content.Context;

import com.calmevio.util.Utilities;

import java.util.HashMap;
import java.util.Map;

public class StartUpParams {

    private String deviceID;
    private String sponsorID;
    private String customerID;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    private Context mContext;

    public StartUpParams(Context context){
        mContext=context;
        String device_id=Utilities.getSharedPrefData("device_id",context);
        String customer_id=Utilities.getSharedPrefData("customer_id",context);
        String sponsor_id=Utilities.getSharedPrefData("sponsor_id",context);
        deviceID=device_id;
        customerID=customer_id;
        sponsorID=sponsor_id;
    }

    public Map<String,String> getParams(){
        Map<String,String> map=new HashMap<>();
        map.put("device_id",deviceID);
        // Blank values are dropped, so "  " is omitted just as null is.
        if(customerID!=null && !customerID.trim().isEmpty()){
            map.put("customer_id",customerID);
        }

        if(sponsorID!=null && !sponsorID.trim().isEmpty()){
            map.put("sponsor_id",sponsorID);
        }
        return map;
    }
}
