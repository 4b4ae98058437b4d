package app.ad.config

/**
 * The config of one ad unit of a placement (one waterfall entry). One class stands behind all
 * these names: ad.placement.AdSlot, which AdConfigParser builds.
 */
typealias AdConfig = ad.placement.AdSlot
typealias AdSlot = ad.placement.AdSlot
typealias AdPlacementConfig = ad.placement.AdSlot
