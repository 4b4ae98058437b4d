package app.ad.sdk.core.placement

/** The config of one ad unit; see ad.placement.AdSlot. */
typealias AdSlot = ad.placement.AdSlot
