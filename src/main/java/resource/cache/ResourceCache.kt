/*
 * Keeps a single ResourceData as JSON under one fixed storage key and reads it back, so each new
 * cache call overwrites the previous entry. Every method wraps its work in runCatching, so
 * failures while encoding, decoding or storing come back as null or false instead of being thrown.
 */
package resource.cache

import com.bririlin.kmp_ai_studio.http.data.AiStudioResourceResponse
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import mi.JsonCodec
import storage.CacheStorageType

class ResourceCache {

    fun getCachedResource(): ResourceData? {
        return runCatching {
            // A blank stored string returns null before any decoding is attempted.
            CacheStorageType.storage.getString("key_as_resource_data_cache", "")
                .takeIf { it.isNotBlank() }
                ?.let { JsonCodec.json().decodeFromString(ResourceData.serializer(), it) }
        }.getOrNull()
    }

    fun cacheResource(resource: ResourceData): Boolean {
        return runCatching {
            CacheStorageType.storage.putString(
                "key_as_resource_data_cache",
                JsonCodec.json().encodeToString(ResourceData.serializer(), resource)
            )
            // True means only that putString did not throw.
            true
        }.getOrDefault(false)
    }

    // Responses with code -1 are not cached.
    fun cacheResponse(response: AiStudioResourceResponse): Boolean {
        return runCatching {
            if (response.code == -1) return@runCatching false
            // A response with null data returns false and leaves the existing cached entry
            // unchanged.
            response.data?.let(::cacheResource) ?: false
        }.getOrDefault(false)
    }
}
