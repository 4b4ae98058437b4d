package app.game.main.reward.overlay

import android.view.View

/** Told when the overlay over a tapped card / red packet has opened (free = true) or closed. */
interface OverlayHost {
    /**
     * view is the pulsed view, or the overlay when no view was given.
     */
    fun onCardOpen(view: View, free: Boolean)
}
