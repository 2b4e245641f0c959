/*
 * Reverse-geocodes a latitude and longitude into a LocationModel using the platform Geocoder with
 * an English locale, asking for at most one result. The blocking lookup runs on the caller's
 * thread. Results and failures reach the caller through the LoadDataCallback instead of a return
 * value.
 */
package com.calmevio.util

import android.content.Context
import android.location.Address
import android.location.Geocoder
import com.google.android.gms.common.util.CollectionUtils
import java.util.Locale

class MapUtils {

    fun fetchLocationDetails(
        context: Context,
        latitude: Double,
        longitude: Double,
        callback: LoadDataCallback<LocationModel?>
    ) {
        var addresses: List<Address?>?
        try {
            var locationDetails: LocationModel? = null
            addresses = Geocoder(context, Locale.ENGLISH).getFromLocation(
                latitude,
                longitude, 1
            )
            // When the result list is null or empty, no callback is made, so the caller receives
            // neither success nor failure.
            if (!CollectionUtils.isEmpty(addresses)) {
                addresses?.firstOrNull()?.let {
                    var address = ""
                    var city = ""
                    var locality = ""

                    // maxAddressLineIndex is -1 when the address has no lines; then all three
                    // fields stay empty strings and the model is still delivered.
                    if (it.maxAddressLineIndex > -1) {
                        address = it.getAddressLine(0)
                        city = it.locality ?: ""
                        locality = it.subLocality ?: ""
                    }

                    locationDetails = LocationModel().apply {
                        locationAddress = address
                        locationCityName = city
                        locationAreaName = locality
                    }

                }
                // Receives null only when the first list entry is null.
                callback.onDataLoaded(locationDetails)
            }
        } catch (ex: Exception) {
            // Every exception ends up here, including geocoder I/O errors and the
            // IllegalArgumentException thrown for out-of-range coordinates.
            ex.printStackTrace()
            // The host check maps DNS failures to an offline message; both branches use error
            // code 1.
            if (ex.localizedMessage?.lowercase(Locale.ROOT)?.contains("unable to resolve host") == true) {
                callback.onDataNotAvailable(
                    1,
                    "Internet connection appears to be offline. Please check your network connectivity."
                )
            } else
                callback.onDataNotAvailable(
                    1,
                    ex.localizedMessage ?: ex.toString()
                )
        }
    }
}
