package cinema

import cms.CmsConfig

/**
 * Whether the intelligent cinema feature is switched on (the CMS switch of the feature; off
 * unless the CMS turns it on). The gesture layer picks its volume/brightness hint by it.
 */
object ColorResources {

    @JvmStatic
    fun isIntelligentCinema(): Boolean = CmsConfig.getBoolean("intelligent_cinema_enable", false)
}
