/*
 * Abstract AdSlot for ads rendered into a caller-supplied ViewGroup; subclasses implement show.
 */
package app.ad.display

import android.app.Activity
import android.view.ViewGroup
import ad.placement.AdSlot as AdSlotConfig

abstract class ContainerAdSlot(val adConfig: AdSlotConfig) : AdSlot(adConfig) {

    abstract fun show(adContainer: ViewGroup, activity: Activity)
}
