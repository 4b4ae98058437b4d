/*
 * Holds an event name and a parameter map; only the name has a default.
 */
package com.privomex.fighter.bean

data class UmengEventBean(
    val eventName: String = "",
    val eventParameter: Map<String, Any>
)
