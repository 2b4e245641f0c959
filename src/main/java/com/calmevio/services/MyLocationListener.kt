package com.calmevio.services

import android.location.Location

/**
 * This interface is used for sending user last location data from [LocationService]
 */
interface MyLocationListener {
    /**
     * Location may be null, so implementers must check it before use.
     */
    fun onLocationChanged(location: Location?)
}
