package app.sharecard.provider

import java.util.concurrent.ConcurrentHashMap
import locator.ServiceLocator

/**
 * Image path cache of the asset pages: answers a cached local path by picture id or url key, loads a
 * missing one through the registered [FileCacheApi], and forgets the paths of the page session on clear().
 */
object ShareCardServiceImpl {

    private val sessionPaths = ConcurrentHashMap<String, String>()

    private val api: FileCacheApi?
        get() = ServiceLocator.getOrNull(FileCacheApi::class.java)

    /** The cached local path of [key], or null when none is known. */
    fun get(key: String): String? = sessionPaths[key] ?: api?.loadPath(key)

    /** Loads [url] for [key] and keeps its local path; null when loading failed. */
    suspend fun load(key: String, url: String): String? {
        val service = api ?: return null
        val path = service.fetchPath(key, url) ?: return null
        sessionPaths[key] = path
        service.storePath(key, path)
        return path
    }

    /** Forgets the paths loaded during this page session. */
    fun clear() {
        sessionPaths.clear()
    }
}
