package app.sharecard.provider

/**
 * Path cache service registered at startup (FilePathCacheImpl): keeps local file paths under a key and
 * loads a missing file from its url.
 */
interface FileCacheApi {

    /** Keeps [path] under [key]. */
    fun storePath(key: String, path: String)

    /** The path kept under [key], or null. */
    fun loadPath(key: String): String?

    /** Loads the file of [tag] (its url) for [key]; returns its local path or null. */
    suspend fun fetchPath(key: String, tag: String): String?
}
