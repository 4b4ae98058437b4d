/*
 * Generic response envelope with an integer code, a message string and a nullable payload of type
 * T.
 */
package com.ixvolin.shiranui.http.bean

data class BaseBean<T>(
    var code: Int,
    var msg: String,
    var detail: T?
)
