/*
 * Pairs a count with a nullable list of withdrawal records, and every field may be null.
 */
package com.privomex.fighter.bean.coin

data class WithdrawHistoryBean(

    val count: String?,

    val data: List<WithdrawHistoryDetail>?
) {
    /**
     * One withdrawal, with amount and payment time kept as unparsed strings.
     */
    data class WithdrawHistoryDetail(

        val id: String?,

        val gamer_id: String?,

        val amount: String?,

        val status: String?,

        val failed_reason: String?,

        val account: String?,

        val payment_time: String?
    )
}
