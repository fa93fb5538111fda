package com.alrivik.feature.player.helper

import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream
import com.bririlin.kmp.kmp_clouddrive.video.util.SmartStreamUtil
import hg.JsonProvider
import kotlinx.serialization.decodeFromString
import org.json.JSONObject

/**
 * 云盘流解析器
 *
 * 将播放 API 返回的 JSONObject 解析为 PlayInfo，
 * 并由其 videoList 生成 SmartStream 列表。
 *
 * 核心原则：解析失败时返回空列表。
 */
object SmartStreamParser {

    /**
     * 从 JSONObject 解析流列表
     *
     * @param jsonObject 播放信息 JSONObject
     * @param enabled 为 false 时直接返回空列表
     * @return 解析后的 SmartStream 列表，失败返回空列表
     */
    @JvmStatic
    fun parseSmartStreams(jsonObject: JSONObject?, enabled: Boolean): List<SmartStream> {
        // Disabled or null input returns empty before any decoding.
        if (jsonObject == null || !enabled) return emptyList()
        return try {
            // Serialising back to text lets kotlinx.serialization decode an org.json object.
            val info = JsonProvider.json
                .decodeFromString<PlayInfo>(jsonObject.toString())
            SmartStreamUtil.toSmartStreams(info.videoList)
        } catch (t: Throwable) {
            emptyList()
        }
    }
}
