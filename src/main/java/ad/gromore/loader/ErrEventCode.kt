package ad.gromore.loader

/** Failure codes the loaders report besides the SDK's own. */
object ErrEventCode {
    /** The placement has no ad config (none downloaded or bundled). */
    const val NO_CONFIG = -5300
}
