package ad.gromore.loader

/** The request of one ad load; see AdRequest. */
typealias AdLoadSlot = AdRequest

/** Forwarders from a splash ad's events to its AdListener. */
typealias LoadAction = FullscreenAdLoadAction
typealias ClickAction = FullscreenAdClickAction
typealias CloseAction = FullscreenAdCloseAction
typealias ShowAction = FullscreenAdShowAction
typealias ReloadAction = FullscreenAdEndAction
