package audiotrack

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect

/** The name shown for a sound effect of the player. */
object AudioEffectNames {
    @JvmStatic
    fun describe(effect: AudioEffect): String = effect.desc
}
