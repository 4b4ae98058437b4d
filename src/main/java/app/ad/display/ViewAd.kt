package app.ad.display

import app.ad.config.AdConfig

/**
 * Base for ads placed inside a caller's layout; adds nothing to AdSlot.
 */
abstract class ViewAd(val adConfig: AdConfig) : AdSlot(adConfig)
