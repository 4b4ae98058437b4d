/*
 * Pairs a numeric code and message with a nullable payload of type T.
 */
package com.privomex.fighter.bean

data class BaseBean<T>(var code: Int, var msg: String, var detail: T?)
