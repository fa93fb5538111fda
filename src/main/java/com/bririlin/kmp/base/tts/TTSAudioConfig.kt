/*
 * Holds serializable text-to-speech audio settings, each with a default, and rebuilds them from
 * JSON through the shared codec's Json instance.
 */
package com.bririlin.kmp.base.tts

import codec.JsonCodec
import kotlinx.serialization.Serializable

@Serializable
data class TTSAudioConfig(
    val model: VoiceModel = VoiceModel.QUARK_VOICE,
    val vcn: String = "zh_female_quarkF531S0_ptts",
    val speed: Float = 1.0f,
    val format: String = AudioFormat.PCM.format,
    val sampleRate: Int = 24000,
    val audioText: String = "",
    val audioUrl: String = ""
) {
    companion object {

        fun fromJson(json: String): TTSAudioConfig {
            // Keys absent from the JSON take the constructor defaults shown above.
            return JsonCodec.getJson().decodeFromString(serializer(), json)
        }
    }
}
