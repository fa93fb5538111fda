package theme

import cms.CmsConfig

/**
 * The player's style switch: whether the intelligent-cinema look (its seek bar thumb and hints)
 * is in use. Follows the CMS switch of the intelligent cinema feature; off unless it is turned on.
 */
object ColorResources {

    @JvmStatic
    fun isIntelligentStyle(): Boolean = CmsConfig.getBoolean("intelligent_cinema_enable", false)
}
