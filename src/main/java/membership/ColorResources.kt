package membership

import cms.CmsConfig

/** Texts of the membership (SVIP) entries that the player's panels show. */
object ColorResources {
    private const val CMS_KEY_SVIP_ENTRY_TEXT = "cms_ai_resolution_svip_entry_text"
    private const val DEFAULT_SVIP_ENTRY_TEXT = "开通SVIP会员 畅享至臻影音"

    /** The text of the SVIP entry in the resolution panel: the CMS text, or the default. */
    @JvmStatic
    fun svipEntryText(): String {
        val text = CmsConfig.getString(CMS_KEY_SVIP_ENTRY_TEXT, DEFAULT_SVIP_ENTRY_TEXT)
        return if (text.isNullOrBlank()) DEFAULT_SVIP_ENTRY_TEXT else text
    }
}
