package app.ad.display

import app.ad.config.AdPlacementConfig

/**
 * Base type for express-rendered slots; it adds nothing beyond AdSlot.
 */
abstract class ExpressAdSlot(val adConfig: AdPlacementConfig) : AdSlot(adConfig) {

}
