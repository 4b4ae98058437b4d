/*
 * String keys shared by the parser and the getters of CloudConfig: each is both the key value of a
 * detail entry in the server response and the storage key it is saved under.
 */
package com.privomex.fighter.bean.config

object ConfigConstant {
    /**
     * Values must match the server's key strings exactly; on a mismatch the entry is silently
     * skipped.
     */
    const val SPLASH_AD = "splash"                     //开屏广告
    const val DIALOG_NATIVE = "dialog_native"          //弹窗原生广告
    const val WITHDRAW_GUIDE = "withdraw_guide"        //提现页引导
    const val HIDDEN_RED = "hidden_red"                // 隐藏红包
    const val NEWS_TAB = "news"                        //新闻资讯
    const val INGOT = "ingot"                          //金币弹幕
    const val NATIVE_SHOW_SWITCH = "native_show_switch"    //原生广告是否显示
    const val TASK_PAGE = "task_page"                  // 任务tab
    const val MINE_PAGE = "mine_page"                  // 我的tab
    const val INAPP_CARD = "inapp_card"                // 卡片推荐
    const val CUTOVER_AD = "cutover_ad"                // 插屏广告
    const val MORE_PLAY = "more_play"
    const val EXIT_DIALOG = "exit_dialog"               // 退出弹窗
    const val DRAW_AD = "draw_ad"
}
