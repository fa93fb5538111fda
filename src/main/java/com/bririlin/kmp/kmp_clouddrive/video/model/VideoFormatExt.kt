/*
 * Holds container-level media format details read through kotlinx.serialization, mapping
 * snake_case keys onto Kotlin properties.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so absent keys decode without error; only size is typed as a
 * number, and the rest stay as strings.
 */
@Serializable
data class VideoFormatExt(
    @SerialName("num_streams") val numStreams: String? = null, // 有多少条流
    @SerialName("num_programs") val numPrograms: String? = null,  // mpeg-ts 视频流的参数信息


    @SerialName("format_name") val formatName: String? = null, //流容器类型 mp4,flv
    @SerialName("format_long_name") val formatLongName: String? = null, //流容器类型 的描述
    @SerialName("start_time") val startTime: String? = null, // 开始时间
    @SerialName("duration") val duration: String? = null, // 时长
    @SerialName("size") val size: Long? = null, // 字节流大小
    @SerialName("bitrate") val bitrate: String? = null, // 比特率
)
