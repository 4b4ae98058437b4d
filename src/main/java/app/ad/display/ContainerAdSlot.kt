package app.ad.display

import android.app.Activity
import android.view.ViewGroup
import app.ad.config.AdPlacementConfig

/**
 * Slot for ads that need a container view and an activity to show.
 */
abstract class ContainerAdSlot(val adConfig: AdPlacementConfig) : AdSlot(adConfig) {

    abstract fun show(adContainer: ViewGroup, activity: Activity)
}
