/*
 * Flattens one playback's parameters into a string map and hands it to StatAgent as a single
 * custom event; optional inputs add keys only when they carry something.
 */
package com.alrivik.base.kmp

import app.clouddrive.video.VideoStatReporter
import com.alrivik.business.stat.StatAgent
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartStream

/**
 * VideoStatReporter 的 KMP 适配实现：把一次播放的参数（视频、缓存键、地址、请求头、时间配置、序号、
 * 扩展统计、页面和自适应流）整理成一条 "cloud_video_play" 统计交给 app 侧 StatAgent。
 */
internal class KmpVideoStatReporter : VideoStatReporter {

    override fun report(
        videoId: String,
        cacheKey: String,
        videoUrl: String,
        header: Map<String, String>,
        timeConfig: String,
        index: Int,
        extendStat: String,
        pageName: String?,
        streams: List<SmartStream>?
    ) {
        // The insertion-ordered map keeps the event's fields in the order they are put below.
        val map = LinkedHashMap<String, String>()
        map["video_id"] = videoId
        map["cache_key"] = cacheKey
        map["video_url"] = videoUrl
        // Header names only: their values may carry tokens.
        if (header.isNotEmpty()) {
            map["header_keys"] = header.keys.joinToString(",")
        }
        map["time_config"] = timeConfig
        map["index"] = index.toString()
        map["extend_stat"] = extendStat
        // A null page leaves the key out rather than sending an empty value.
        pageName?.let { map["page"] = it }
        if (!streams.isNullOrEmpty()) {
            map["stream_count"] = streams.size.toString()
            // Each stream becomes id:quality:bitRate, and the triples are joined by commas; a null
            // or empty list adds neither this key nor stream_count.
            map["streams"] = streams.joinToString(",") { "${it.id}:${it.quality}:${it.bitRate}" }
        }
        StatAgent.onCustomEvent(EVENT_NAME, map)
    }

    private companion object {
        const val EVENT_NAME = "cloud_video_play"
    }
}
