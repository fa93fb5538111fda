package tabsource

/**
 * The tab source an asset is filed under, as the move/copy page takes it: the asset's own tab
 * source; a blank one counts as the plain scan files tab ("scan_file").
 */
object TabSourceMapper {
    @JvmStatic
    fun map(tabSource: String?): String =
        if (tabSource.isNullOrBlank()) DEFAULT_TAB_SOURCE else tabSource.trim()

    private const val DEFAULT_TAB_SOURCE = "scan_file"
}
