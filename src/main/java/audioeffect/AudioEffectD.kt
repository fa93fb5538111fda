package audioeffect

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect

/** Defaults of a sound effect when the play info gives none: its description and the membership right it needs. */
object AudioEffectD {

    /** The right that members need for the paid effects. */
    private const val VIP_RIGHT = "z_vip"

    @JvmStatic
    fun getDefaultDesc(effect: AudioEffect): String = effect.desc

    /** The original sound needs no right; every other effect needs the membership right. */
    @JvmStatic
    fun getDefaultRight(effect: AudioEffect): String =
        if (effect == AudioEffect.INTELLIGENT_NONE) "" else VIP_RIGHT
}
