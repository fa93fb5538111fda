/*
 * Serializable text-to-speech request body: only the request id is required, and the other fields
 * default to a stream-mode PCM request at 24000 Hz, with three properties mapped to snake_case
 * JSON keys.
 */
package com.bririlin.kmp.base.tts

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization, fields left at their defaults are omitted from encoded JSON unless
 * the Json instance enables encodeDefaults.
 */
@Serializable
data class TTSRequest(
    @SerialName("reqid")
    val reqId: String, // 请求流水号
    val text: String = "", // 文本
    val model: String = VoiceModel.QUARK_VOICE.model, // 模型
    val vcn: String =  "zh_female_quarkF531S0_ptts", // 指定生成语音发音人
    val type: String = "stream", // 生产模式
    val speed: Float =  1.0F, // 语速
    val volume: Float =  1.0F, // 音量
    val format: String =  AudioFormat.PCM.format, // 声音格式
    val status: Int =  1, // 状态
    @SerialName("sample_rate")
    val sampleRate: Int =  24000, // 音频采样率单位：HZ
    @SerialName("audio_text")
    val audioText: String = "",
    @SerialName("audio_url")
    val audioUrl: String = ""
)
