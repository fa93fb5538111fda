package subtitle

/**
 * The subtitle names that SubtitleNameResolver treats as unusable, separated by ";". The tree names
 * no remote key for this list, so it stays at its default, empty: no name is blocked beyond the
 * empty ones. Also how many per-fid folders the subtitle cache keeps before the oldest are
 * trimmed; no remote key names it either, so it stays at its default.
 */
object CacheConfig {

    private const val DEFAULT_ERROR_NAMES = ""

    private const val DEFAULT_MAX_CACHE_COUNT = 20

    fun getErrorNameListStr(): String = DEFAULT_ERROR_NAMES

    fun getMaxCacheCount(): Int = DEFAULT_MAX_CACHE_COUNT
}
