/*
 * Holds one weather and location reading; every field is a nullable String, so any may be absent.
 */
package com.ixvolin.shiranui.http.bean

data class GdWeatherBean(
    val weather: String?,
    val tem: String?,
    val province: String?,
    val city: String?,
    val district: String?,
    val address: String?,
    val windDirection: String?,
    val windPower: String?,
    val humidity: String?
)
