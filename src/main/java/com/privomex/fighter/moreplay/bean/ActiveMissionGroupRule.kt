/*
 * Pairs a rule id with a step; it is serializable like the detail response that holds it.
 */
package com.privomex.fighter.moreplay.bean

import java.io.Serializable

data class ActiveMissionGroupRule(
    var id: Int, var step: Int
): Serializable
