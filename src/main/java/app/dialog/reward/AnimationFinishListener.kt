/*
 * Callback interface that LottieRewardDialog invokes once its animation ends.
 */
package app.dialog.reward

interface AnimationFinishListener {
    fun onFinished()
}
