/*
 * Holds the reply to an add or update location request: the location id and whether the location
 * is supported, filled by Gson through the @SerializedName keys.
 */
package com.calmevio.network.responses;

import com.google.gson.annotations.SerializedName;

public class AddUpdateLocationResponse {

    public String getLocationID() {
        return locationID;
    }

    @SerializedName("locationID")
    private String locationID;

    public boolean getIsLocationSupported() {
        return isLocationSupported;
    }

    /**
     * Stays false when the key is absent from the reply.
     */
    @SerializedName("is_location_supported")
    private boolean isLocationSupported;
}
