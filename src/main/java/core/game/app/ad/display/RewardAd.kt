package core.game.app.ad.display

/** A loaded reward video ad; see app.ad.display.RewardAdBinder. */
typealias RewardAd = app.ad.display.RewardAdBinder
