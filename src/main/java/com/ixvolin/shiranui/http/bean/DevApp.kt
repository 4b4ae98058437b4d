/*
 * Describes one app by name, package name and system flag, each nullable.
 */
package com.ixvolin.shiranui.http.bean

data class DevApp(
    val app_name: String?,
    val package_name: String?,
    val is_system: Boolean?,
)
