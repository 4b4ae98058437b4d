package app.ad.sdk.core.display

/** A loaded ad, as the loader tasks hand it on; see app.ad.display.AdSlot. */
typealias AdSlot = app.ad.display.AdSlot
typealias AdWrapper = app.ad.display.AdSlot

/** A loaded self-render draw ad; see app.ad.display.DrawAdBinder. */
typealias DrawAdItem = app.ad.display.DrawAdBinder
