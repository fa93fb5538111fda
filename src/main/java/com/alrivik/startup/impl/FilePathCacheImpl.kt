/*
 * Stores and reads file paths in the shared CacheManager under caller keys; paths are passed
 * through FileUtils.formatPath on store and read back as stored.
 */
package com.alrivik.startup.impl

import cache.CacheManager
import app.sharecard.provider.FileCacheApi
import app.files.FileUtils

class FilePathCacheImpl : FileCacheApi {

    override fun storePath(key: String, path: String) {
        CacheManager.getInstance().put(key, FileUtils.formatPath(path))
    }

    override fun loadPath(key: String): String? = CacheManager.getInstance().get(key)

    /**
     * Passes the tag and false straight to CacheManager.load.
     */
    override suspend fun fetchPath(key: String, tag: String): String? = CacheManager.getInstance().load(key, tag, false)

}
