package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.CloudPlayerPageParams
import kotlinx.serialization.json.Json

/**
 * Reading and preparing the cloud player's page parameters, and the audio effect names they carry.
 */
object CloudPlayerPageParamsUtil {

    private val json = Json {
        ignoreUnknownKeys = true
        coerceInputValues = true
        isLenient = true
    }

    /** The page parameters in [text], the JSON the page is opened with. */
    fun fromJson(text: String): CloudPlayerPageParams = json.decodeFromString(CloudPlayerPageParams.serializer(), text)

    /**
     * The parameters a new player page starts from: a copy of [params] of its own, carrying the
     * document labels, which are kept outside the copied fields.
     */
    fun prepareParams(params: CloudPlayerPageParams): CloudPlayerPageParams {
        val prepared = params.copy()
        prepared.docLabels = params.docLabels
        return prepared
    }

    /** The audio effect named [audioQuality] ("dolby_eac3"... or the constant's name); the original sound otherwise. */
    fun getInitAudioQuality(audioQuality: String?): AudioEffect =
        AudioEffect.values().firstOrNull { it.effect == audioQuality || it.name == audioQuality } ?: AudioEffect.create()

    /** The name an audio effect is stored and sent by. */
    fun getEffectName(effect: AudioEffect): String = effect.effect
}
