/*
 * Keeps each user's first page of the create-tab space list in an in-memory map, mirrored as JSON
 * in CacheStorageType under space_list_response_ plus the uid. prepareCacheAsync or loadResponse
 * fill the map from storage and drop expired entries. getCachedResponse reads only the map.
 * saveCacheFromResponse refreshes both copies, and removeCachedItems trims the map alone. CMS
 * flags are reread on every access.
 */
package com.bririlin.kmp_ai_studio.create

import app.account2.AccountServiceImpl
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import codec.JsonCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import storage.CacheStorageType
import kotlin.math.abs

internal object ASCreateCacheManager {
    /**
     * Set to true after the startup load in prepareCacheAsync, or whenever loadResponse throws.
     * Nothing resets it to false.
     */
    var isCacheReady: Boolean = false
        private set

    /**
     * A null value means the stored entry for that uid was missing or expired.
     */
    private val spaceListCache = mutableMapOf<String?, SpaceListResponse?>()

    private val isCacheEnabled: Boolean
        get() = CMSService.getParamConfig("cms_as_create_tab_cache_enable", "1") == "1"

    private val isCacheUpdateEnabled: Boolean
        get() = CMSService.getParamConfig("cms_as_create_tab_cache_update", "1") == "1"

    // Expiry is configured in days and converted to milliseconds
    private val cacheDuration: Long
        get() = ((CMSService.getParamConfig("cms_as_create_tab_cache_expire_day", "15")
            ?.toFloatOrNull() ?: 15f) * 24 * 60 * 60 * 1000).toLong()

    /**
     * A remote refresh is requested only when a still-valid stored response was found.
     */
    fun prepareCacheAsync() {
        if (!isCacheEnabled) return
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val response = loadResponse(null)
            isCacheReady = true
            if (response != null && isCacheUpdateEnabled) {
                updateCacheFromRemote()
            }
        }
    }

    fun loadResponse(userId: String?): SpaceListResponse? {
        if (!isCacheEnabled) return null
        return try {
            val now = Clock2.getInstance().currentTimeMillis()
            // A null or empty userId falls back to the signed-in account's uid.
            val uid = userId?.takeIf { it.isNotEmpty() }
                ?: AccountServiceImpl.getUid()
            val key = "space_list_response_$uid"
            val cached = CacheStorageType.getString(key, "", "as_create_tab_cache_sp")
                .takeIf { it.isNotEmpty() }
                ?.let { JsonCodec.json().decodeFromString(SpaceListResponse.serializer(), it) }

            // Drop the stored entry once it is older than the configured expiry
            val response = if (cached != null && (cached.responseTimestamp ?: 0L) > 0L) {
                val timestamp = cached.responseTimestamp
                // The absolute difference means future timestamps can also expire. With the
                // default 15 days, the limit is 15 × 86,400,000 = 1,296,000,000 ms. A missing or
                // zero timestamp skips this check, so that entry never expires.
                if (timestamp!!.let { abs(it - now) } < cacheDuration) {
                    cached
                } else {
                    // Overwrites the entry with an empty string, which later reads treat as
                    // absent.
                    CacheStorageType.putString(key, "", "as_create_tab_cache_sp")
                    null
                }
            } else {
                cached
            }
            spaceListCache[uid] = response
            response
        } catch (_: Exception) {
            // The map is left unchanged on failure.
            isCacheReady = true
            null
        }
    }

    /**
     * Returns null until loadResponse or saveCacheFromResponse has filled this uid.
     */
    fun getCachedResponse(userId: String?): SpaceListResponse? {
        if (!isCacheEnabled) return null
        val uid = userId?.takeIf { it.isNotEmpty() }
            ?: AccountServiceImpl.getUid()
        return spaceListCache[uid]
    }

    fun removeCachedItems(deleteWrokIds: List<String>?, userId: String?) {
        if (deleteWrokIds.isNullOrEmpty() || !isCacheEnabled) return
        // Uses userId exactly as given, with no account fallback. The stored JSON still holds
        // removed items until the next save.
        spaceListCache[userId]?.data?.list?.let { list ->
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val id = item.content?.recordId
                // Items without a recordId are kept.
                if (!id.isNullOrEmpty() && deleteWrokIds.contains(item.content?.recordId)) {
                    iterator.remove()
                }
            }
        }
    }

    fun saveCacheFromResponse(
        cursor: Long,
        direction: String?,
        response: SpaceListResponse?,
        uid: String?
    ) {
        // Only a successful first page (cursor 0, next_page) for a non-empty uid is cached.
        if (uid.isNullOrEmpty() || cursor != 0L || direction != "next_page" || response == null ||
            response.code != 0 || !isCacheEnabled
        ) return
        spaceListCache[uid] = response
        // The map changes at once, while storage is written later on IO.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            try {
                val jsonString: String = JsonCodec.json().encodeToString(
                    SpaceListResponse.serializer(),
                    response
                )
                if (jsonString.isNotEmpty()) {
                    CacheStorageType.putString(
                        "space_list_response_$uid",
                        jsonString,
                        "as_create_tab_cache_sp"
                    )
                }
            } catch (_: Exception) {
                // A failed cache write is ignored
            }
        }
    }

    fun updateCacheFromRemote() {
        if (!isCacheEnabled) return
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            // Asks for the same first-page shape (cursor 0, next_page) that saveCacheFromResponse
            // accepts.
            AIStudioDataAPI.reqCreateList(0L, 20, "next_page")
        }
    }
}
