package subtitle

/**
 * The subtitle names that SubtitleNameResolver treats as unusable, separated by ";". The tree names
 * no remote key for this list, so it stays at its default, empty: no name is blocked beyond the
 * empty ones.
 */
object CacheConfig {

    private const val DEFAULT_ERROR_NAMES = ""

    fun getErrorNameListStr(): String = DEFAULT_ERROR_NAMES
}
