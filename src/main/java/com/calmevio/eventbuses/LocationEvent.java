/*
 * Wraps an Android Location as the payload of a location event.
 */
package com.calmevio.eventbuses;

import android.location.Location;

public class LocationEvent {

    public Location location;

    public LocationEvent(Location location){
        this.location = location;
    }
}
