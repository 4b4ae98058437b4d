package app.ad.sdk.core.config

/** The config of one ad unit; see ad.placement.AdSlot. */
typealias Slot = ad.placement.AdSlot
