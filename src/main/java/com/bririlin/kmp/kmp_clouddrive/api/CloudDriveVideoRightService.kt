/*
 * Fetches video entitlements for a list of keys from the cloud drive service and checks whether
 * one of them can be used. requestRightList sends a single request, checks the HTTP status and
 * then the business code in the response envelope, and decodes its data into VideoRightListData.
 * Any failure other than cancellation gives null. hasRight looks up a key and passes the response
 * timestamp, converted to milliseconds, to VideoRightInfo.canUse.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.net.CloudDriveRequests
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import hg.JsonProvider
import logging.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 视频权益服务。
 *
 * 接口：/1/clouddrive/video_right/list
 * 请求参数：right_keys（逗号分隔）
 */
object CloudDriveVideoRightService {

    @Serializable
    data class VideoRightListData(
        val timestamp: Long = 0,
        val rights: Map<String, VideoRightInfo> = emptyMap(),
    ) {
        fun hasRight(rightKey: String): Boolean {
            // An unknown key counts as no right.
            val right = rights[rightKey] ?: return false
            // timestamp may come in seconds; normalize to milliseconds
            val currentTimeMs = when {
                timestamp <= 0 -> 0L
                // Values below 1e11 are treated as seconds, so 1_700_000_000 becomes
                // 1_700_000_000_000 ms. Larger values are kept as milliseconds. Zero or negative
                // becomes 0, which turns off the expiry check in canUse.
                timestamp < 100_000_000_000L -> timestamp * 1000
                else -> timestamp
            }
            return right.canUse(currentTimeMs)
        }
    }

    @Serializable
    data class VideoRightInfo(
        @SerialName("right_type")
        val rightType: String = "",
        @SerialName("right_val")
        val rightVal: Int = 0,
        @SerialName("right_used")
        val rightUsed: Int = 0,
        @SerialName("expired_at")
        val expiredAt: Long = 0,
    ) {
        fun canUse(currentTimeMs: Long): Boolean {
            // Expiry applies only when both times are positive, and a right is still usable at
            // exactly expiredAt.
            if (expiredAt > 0 && currentTimeMs > 0 && currentTimeMs > expiredAt) return false
            // A "TIMES" right is refused when rightUsed is zero or below. Other right types pass
            // whatever their counts are.
            if (rightType == "TIMES" && rightUsed <= 0) return false
            return true
        }
    }

    suspend fun requestRightList(rightKeys: List<String>): VideoRightListData? {
        // An empty key list returns null without sending a request.
        if (rightKeys.isEmpty()) return null
        return try {
            val httpResponse = CloudDriveRequests.baseRequest.request(
                "/1/clouddrive/video_right/list",
                mapOf("right_keys" to rightKeys.joinToString(",")),
            )
            if (httpResponse.httpCode != 200) {
                Logger.warn("CloudDriveVideoRightService", "http fail code=${httpResponse.httpCode}")
                return null
            }

            withContext(Dispatchers.IO) {
                val jsonData = httpResponse.jsonData ?: return@withContext null
                val baseResponse = JsonProvider.json().decodeFromString(BaseResponse.serializer(), jsonData)
                val bizCode = baseResponse.code
                val bizData = baseResponse.data
                if (bizCode != 0 || bizData == null) {
                    Logger.warn("CloudDriveVideoRightService", "biz fail code=$bizCode msg=${baseResponse.message}")
                    return@withContext null
                }
                // Decoding errors here are caught below and turned into null.
                JsonProvider.json().decodeFromJsonElement(VideoRightListData.serializer(), bizData)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Logger.error("CloudDriveVideoRightService", "requestRightList failed", e)
            null
        }
    }
}
