package app.game.main.reward.overlay

import android.app.Activity
import android.view.View

/**
 * The open / close animation over a tapped card or red packet. Opening shows the overlay and
 * pulses the tapped view, then calls the host with true; closing shows the overlay a moment,
 * hides it and calls the host with false.
 */
object OverlayUtil {

    private const val OPEN_MS = 400L
    private const val CLOSE_MS = 1000L

    fun show(activity: Activity, view: View?, overlay: View?, host: OverlayHost, open: Boolean) {
        // The host is not called at all in this case.
        if (activity.isFinishing || activity.isDestroyed) return
        // With neither view nor overlay, nothing happens and the host is not called.
        val target = view ?: overlay ?: return
        overlay?.visibility = View.VISIBLE
        if (open) {
            overlay?.alpha = 0f
            overlay?.animate()?.alpha(1f)?.setDuration(OPEN_MS)?.start()
            // Scales up, then back down, each half taking 200 ms of the 400 ms.
            target.animate().scaleX(1.15f).scaleY(1.15f).setDuration(OPEN_MS / 2).withEndAction {
                target.animate().scaleX(1f).scaleY(1f).setDuration(OPEN_MS / 2).withEndAction {
                    // Checked again because the activity can end during the animation.
                    if (!activity.isDestroyed) host.onCardOpen(target, true)
                }.start()
            }.start()
        } else {
            overlay?.alpha = 1f
            target.postDelayed({
                overlay?.visibility = View.GONE
                if (!activity.isDestroyed) host.onCardOpen(target, false)
            }, CLOSE_MS)
        }
    }
}
