/*
 * Holds a nullable name and cash value, both kept as strings.
 */
package com.privomex.fighter.bean.coin

data class WithdrawInfo(
    val name: String?,
    val cash: String?
)
