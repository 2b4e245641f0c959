/*
 * Serializable holder for a geocoded address, city and area name.
 */
package com.calmevio.util

import java.io.Serializable

class LocationModel : Serializable {
    var locationAddress: String = ""
    var locationCityName: String = ""
    var locationAreaName: String = ""
}
