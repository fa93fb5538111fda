package membership


/**
 * Texts of the membership (SVIP) entries that the player's panels show.
 * The values for which the tree names no remote key stay at their defaults.
 */
object ColorResources {
    private const val DEFAULT_SVIP_ENTRY_TEXT = "开通SVIP会员 畅享至臻影音"

    /** The text of the SVIP entry in the resolution panel: the CMS text, or the default. */
    @JvmStatic
    fun svipEntryText(): String {
        val text = DEFAULT_SVIP_ENTRY_TEXT
        return if (text.isNullOrBlank()) DEFAULT_SVIP_ENTRY_TEXT else text
    }
}
