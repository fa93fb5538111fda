/*
 * Fetches the current user's insight tags as CloudDriveUserTags by turning a callback-based
 * request into a suspend call. The request is posted to a background thread. Its JSON result is
 * parsed with Gson, cached in a key-value store under a per-uid key, and returned. A blank result,
 * a parse failure or an exception around the suspension falls back to the last cached tags, which
 * may themselves be null.
 */
package com.bririlin.clouddrive.homepage.model

import com.google.gson.Gson
import com.alrivik.feature.clouddrive.user.CloudUserInsightManager
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.suspendCancellableCoroutine
import fv2.KeyValueStore
import com.google.gson.annotations.SerializedName
import kotlinx.serialization.Serializable

suspend fun fetchCloudDriveUserTags(): CloudDriveUserTags? {
    val gson = Gson()
    return try {
        suspendCancellableCoroutine { continuation ->
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND) {
                CloudUserInsightManager.getInstance().requestInsight(object : CloudUserInsightManager.InsightListener {
                    override fun onInsight(json: String?) {
                        try {
                            // A blank callback result falls back to getInsight() before trying
                            // the cache.
                            val tagJson = json?.takeIf { it.isNotBlank() }
                                ?: CloudUserInsightManager.getInstance().getInsight()
                            // With no usable JSON from either source, the cached tags are returned
                            // instead of an empty object.
                            if (tagJson.isNullOrBlank()) {
                                continuation.resume(getCachedUserTags(gson)) {}
                                return
                            }
                            val result =
                                gson.fromJson(tagJson, CloudDriveUserTags::class.java)
                            // The cache write is wrapped so that a serialization or storage
                            // failure never stops the fresh result from being returned.
                            runCatching {
                                val cacheJson = gson.toJson(result)
                                // The key ends with the uid, so tags cached for one account are
                                // not returned for another.
                                KeyValueStore.putString(
                                    USER_TAG_CACHE_KEY + UserInfoProxy.getInstance().uid,
                                    cacheJson
                                )
                            }
                            // The empty lambda is the onCancellation handler; if the coroutine was
                            // already cancelled, the value is dropped.
                            continuation.resume(result) {}
                        } catch (e: Exception) {
                            continuation.resume(getCachedUserTags(gson)) {}
                        }
                    }
                })
            }
        }
    } catch (e: Exception) {
        // Reached when the suspension itself throws, including when the calling coroutine is
        // cancelled.
        getCachedUserTags(gson)
    }
}

/**
 * Reads the per-uid cache entry. An absent or empty entry gives null, and any read or parse error
 * is also turned into null.
 */
private fun getCachedUserTags(gson: Gson): CloudDriveUserTags? =
    try {
        val tagJson = KeyValueStore.getString(USER_TAG_CACHE_KEY + UserInfoProxy.getInstance().uid, "")
        if (tagJson.isNullOrEmpty()) null else gson.fromJson(tagJson, CloudDriveUserTags::class.java)
    } catch (e: Exception) {
        null
    }

private const val USER_TAG_CACHE_KEY = "cloud_alvania_user_tags_cache"

/**
 * Every parameter has a default, so Gson can use the generated no-argument constructor, and keys
 * missing from the JSON keep these defaults. Gson reads and writes fields by reflection, so the
 * private backup fields still survive the cache round trip.
 */
@Serializable
data class CloudDriveUserTags(
        @SerializedName("member_status") val memberStatus: String = "",
        @SerializedName("member_type") val memberType: String = "",
        @SerializedName("backup_status") private val backupStatus: String = "",
        @SerializedName("capacity") val capacity: Long = 0,
        @SerializedName("backup_doc") private val backupDoc: Int = 0,
        @SerializedName("backup_dir") private val backupDir: Int = 0,
        @SerializedName("backup_desktop") private val backupDesktop: Int = 0,
        @SerializedName("backup_dl") private val backupDl: Int = 0,
        @SerializedName("backup_qq") private val backupQq: Int = 0,
        @SerializedName("backup_office") private val backupOffice: Int = 0,
        @SerializedName("backup_wx") private val backupWx: Int = 0,
        @SerializedName("crowd_id") val crowdId: String = "",
        @SerializedName("zvip_to_expire") val zvipToExpire: String = "",
        @SerializedName("svip_to_expire") val svipToExpire: String = "",
        @SerializedName("vip_to_expire") val vipToExpire: String = ""
)

