package app.ad.core.sdk.display

/** A loaded ad; see app.ad.display.AdSlot. */
typealias AdItem = app.ad.display.AdSlot
