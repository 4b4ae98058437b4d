package app.ad.core.sdk.placement

/** The config of one ad unit; see ad.placement.AdSlot. */
typealias AdSlot = ad.placement.AdSlot
