package com.privomex.fighter.treasure.bean

/**
 * Extra fields of a coin/obtain request: the reward ad that earned it (code id, ecpm, transaction
 * id), whether the last grant is doubled, and whether it is the daily sign-in.
 */
data class ObtainCoinParams(
    val type: Int,
    val gmAdId: String? = null,
    val preEcpm: Double? = null,
    val transId: String? = null,
    val needCheckLast: Boolean = false,
    val isSignInTask: Boolean = false
)
