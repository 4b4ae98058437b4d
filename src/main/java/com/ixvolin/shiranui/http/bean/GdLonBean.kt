/*
 * Holds lon and lati values plus address parts from province down to street number, address and
 * POI names, all nullable strings that default to empty.
 */
package com.ixvolin.shiranui.http.bean

data class GdLonBean(
    val lon: String? = "",
    val lati: String? = "",
    val province: String? = "",
    val city: String? = "",
    val district: String? = "",
    val road: String? = "",
    val street: String? = "",
    val number: String? = "",
    val address: String? = "",
    val poiname: String? = "",
    val aoiname: String? = "",
)
