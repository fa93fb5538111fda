/*
 * Sends JSON POST requests to a cloud-drive API for album face data and for a session resource
 * check, decoding each reply into a generic response envelope first. A successful face result is
 * stored in an object-wide cache with a timestamp, which getCachedAlbumFaceData reads back and
 * isCacheExpired judges stale after one second. A resource check reply has its data field
 * re-encoded and decoded into a typed response. Any parse or decode problem is logged and becomes
 * null instead of an exception.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.services

import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.share.service.BaseResponse
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveAlbumFaceResponse
import com.alrivik.chat_native.contentview.markdown.card.clouddrive.model.CloudDriveResourceCheckResponse
import app.clouddrive.album.CloudDriveAlbumFaceData
import app.log.FallbackDelegatingLogger
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import codec.JsonCodec

object CloudDriveChatService {
    /**
     * Volatile makes each write visible to other threads, but the cached data and its timestamp
     * are written one after the other, not as a unit.
     */
    @Volatile
    private var cachedAlbumFaceData: CloudDriveAlbumFaceData? = null

    @Volatile
    private var lastFetchTime: Long = 0L

    fun getCachedAlbumFaceData(): CloudDriveAlbumFaceData? = cachedAlbumFaceData

    /**
     * lastFetchTime starts at 0, so this is true until the first successful fetch; after a fetch
     * at time t it turns true once more than 1000 ms have passed.
     */
    fun isCacheExpired(): Boolean = System.currentTimeMillis() - lastFetchTime > 1000

    suspend fun requestAlbumFaceList(fetchRover: Boolean?, needHide: Boolean?): CloudDriveAlbumFaceResponse {
        // A null flag becomes JSON null rather than being left out; fetchRover is sent under the
        // key fetch_pet.
        val param = mutableMapOf<String, JsonElement>(
            "fetch_pet" to JsonPrimitive(fetchRover),
            "need_hide" to JsonPrimitive(needHide)
        )
        val postData = JsonCodec.json.encodeToString(param).encodeToByteArray()
        val httpResponse = CloudDriveApiRequest.instance.post(
            "/api/v1/album/face",
            LinkedHashMap(),
            postData
        )
        // Only parsing and decoding are inside the try, so an exception thrown by post itself
        // reaches the caller.
        val res = try {
            val jsonStr = Tools.parseJsonString(httpResponse)
            JsonCodec.json.decodeFromString(BaseResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("CloudDriveChatService", "requestAlbumFaceList: ${e.message}")
            null
        }
        // The cache and timestamp change only for code 0 with non-null data; otherwise the
        // envelope, possibly null, is still wrapped and the old cache stays.
        return if (res?.code == 0 && res.data != null) {
            val albumFaceResponse = CloudDriveAlbumFaceResponse(res)
            cachedAlbumFaceData = albumFaceResponse.albumFaceData
            lastFetchTime = System.currentTimeMillis()
            albumFaceResponse
        } else {
            CloudDriveAlbumFaceResponse(res)
        }
    }

    suspend fun requestResourceCheck(
        sessionId: String,
        reqId: String,
        step: Long
    ): CloudDriveResourceCheckResponse? {
        val param = mutableMapOf<String, JsonElement>(
            "session_id" to JsonPrimitive(sessionId),
            "req_id" to JsonPrimitive(reqId),
            "step" to JsonPrimitive(step)
        )
        val postData = JsonCodec.json.encodeToString(param).encodeToByteArray()
        val httpResponse = CloudDriveApiRequest.instance.post(
            "/api/v1/session/resource_check",
            LinkedHashMap(),
            postData
        )
        val res = try {
            val jsonStr = Tools.parseJsonString(httpResponse)
            JsonCodec.json.decodeFromString(BaseResponse.serializer(), jsonStr)
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.error("CloudDriveChatService", "requestResourceCheck: ${e.message}")
            null
        }
        // The data element is turned back into a string and decoded as the typed class; a shape
        // mismatch is logged and gives null, the same result as a failed request.
        return if (res?.code == 0 && res.data != null) {
            try {
                val dataStr = JsonCodec.json.encodeToString(
                    kotlinx.serialization.json.JsonElement.serializer().nullable,
                    res.data
                )
                JsonCodec.json.decodeFromString(
                    CloudDriveResourceCheckResponse.serializer(),
                    dataStr
                )
            } catch (e: Exception) {
                FallbackDelegatingLogger.instance.error("CloudDriveChatService", "requestResourceCheck parse data error: ${e.message}")
                null
            }
        } else {
            null
        }
    }
}
