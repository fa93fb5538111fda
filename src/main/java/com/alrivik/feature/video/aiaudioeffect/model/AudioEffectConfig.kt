package com.alrivik.feature.video.aiaudioeffect.model

import androidx.annotation.Keep
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * The cloud config of the AI audio effects ("video_audio_effect_config"): one effect config string
 * per effect, the guide images of both orientations and the voice model file. Filled from the
 * config's JSON, whose keys are the property names.
 */
@Keep
class AudioEffectConfig : BaseCMSBizData() {

    var bass_config: String? = null

    var stereo_config: String? = null

    var cinema_config: String? = null

    /** A format string; its placeholder takes the path of [voice_neural]. */
    var voice_config: String? = null

    var intelligent_bingo_config: String? = null

    var intelligent_voice_config: String? = null

    var intelligent_bass_config: String? = null

    /** A format string; its placeholder takes the path of [voice_neural]. */
    var noise_detect_config: String? = null

    /** The voice model file's name in the config's image pack. */
    var voice_neural: String? = null

    /** The portrait guide image's name in the config's image pack (a path once loaded). */
    var guide_portrait: String? = null

    /** The landscape guide image's name in the config's image pack (a path once loaded). */
    var guide_landscape: String? = null
}
