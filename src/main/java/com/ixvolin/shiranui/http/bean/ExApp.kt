/*
 * Wraps a non-null list of strings in the single field app_list.
 */
package com.ixvolin.shiranui.http.bean

data class ExApp(
    val app_list: List<String>
)
