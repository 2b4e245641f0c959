/*
 * Registers one platform listener with the GPS and network providers and forwards every fix to the
 * given MyLocationListener. Each provider is registered only if it is enabled at call time.
 */
package com.calmevio.services

import android.content.Context
import android.location.LocationListener
import android.location.LocationManager
import android.util.Log

/**
 * Hands the platform location updates of every enabled provider to a [MyLocationListener].
 */
class LocationHelper {
    private val TAG = "LocationHelper"

    companion object {
        /**
         * Updates come no more often than once a minute, and only after a move of 100 metres.
         */
        const val MIN_UPDATE_INTERVAL_MS = 60_000L
        const val MIN_UPDATE_DISTANCE_M = 100f
    }

    fun startListeningUserLocation(context: Context, listener: MyLocationListener) {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val locationListener = LocationListener { location -> listener.onLocationChanged(location) }
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            if (!locationManager.isProviderEnabled(provider)) continue
            try {
                // This overload delivers on the calling thread's Looper, so it must be called from
                // a Looper thread such as the main thread. Fixes from both providers reach the
                // same listener.
                locationManager.requestLocationUpdates(provider, MIN_UPDATE_INTERVAL_MS, MIN_UPDATE_DISTANCE_M, locationListener)
            } catch (e: SecurityException) {
                // Without a location permission there are no updates to hand on.
                Log.w(TAG, "Location permission missing: " + e.message)
            }
        }
    }
}
