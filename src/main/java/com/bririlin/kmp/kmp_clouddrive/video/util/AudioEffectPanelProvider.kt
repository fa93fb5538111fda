/*
 * Builds the audio effect choices for a panel from the player's audio panel config. It maps config
 * keys to AudioEffect values and pairs each with a label and a play right string. The list is
 * built once, lazily, into effectItems. hasEffectItems, getEffectOptions, getEffectRight and
 * getEffectText all read that cached copy, so they do not see config changes made after the first
 * access; only a direct getEffectItems call rebuilds the list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect

object AudioEffectPanelProvider {
    /**
     * Config keys without an entry here are dropped from the list; no key maps to
     * INTELLIGENT_NONE, which is added separately.
     */
    private val effectByKey = mapOf(
        "dolby_eac3" to AudioEffect.INTELLIGENT_DOLBY,
        "clear_voice" to AudioEffect.INTELLIGENT_VOICE,
        "surround" to AudioEffect.INTELLIGENT_BINGO,
        "hear_protect" to AudioEffect.INTELLIGENT_HEAR_PROTECT,
        "quality" to AudioEffect.INTELLIGENT_QUALITY,
        "live" to AudioEffect.INTELLIGENT_LIVE,
        "mega_bass" to AudioEffect.INTELLIGENT_BASS
    )

    /**
     * The JvmName stops this property's getter from clashing on the JVM with the getEffectItems
     * function.
     */
    @get:JvmName("effectItemsValue")
    private val effectItems by lazy { getEffectItems() }

    /**
     * 从播放配置获取音效列表，没有配置时返回 null。
     */
    fun getEffectItems(): List<AudioEffectOption>? {
        val effectList = PlayerSettings.getAudioPanelConfig()
            ?.effectList
            ?: return null

        val result = mutableListOf<AudioEffectOption>()
        effectList.forEach { item ->
            val effect = effectByKey[item.effect] ?: return@forEach
            // Only an explicit false hides an item; a null visible keeps it.
            if (item.visible == false) return@forEach
            // Duplicates keep the first entry: a second "surround" item is skipped even if its
            // text or right differs.
            if (result.any { it.audioEffect == effect }) return@forEach

            result += AudioEffectOption(
                audioEffect = effect,
                text = item.text?.takeIf { it.isNotBlank() } ?: effect.getDesc(),
                right = item.right.toPlayRight(effect)
            )
        }
        // INTELLIGENT_NONE is always appended last with right "normal", so an empty effectList
        // gives a one-item list rather than null.
        result += AudioEffectOption(
            audioEffect = AudioEffect.INTELLIGENT_NONE,
            text = AudioEffect.INTELLIGENT_NONE.getDesc(),
            right = "normal"
        )
        return result.toList()
    }

    fun hasEffectItems(): Boolean {
        return effectItems != null
    }

    fun getEffectOptions(): List<AudioEffectOption> {
        return effectItems ?: emptyList()
    }

    /**
     * 音效对应的权益，未配置时使用默认权益
     */
    fun getEffectRight(effect: AudioEffect): String {
        // Falls back to the default right both when there is no config list and when the effect is
        // not in it.
        return effectItems?.firstOrNull { it.audioEffect == effect }?.right
            ?: effect.defaultPlayRight()
    }

    /**
     * 音效对应的展示文案，未配置时使用音效描述
     */
    fun getEffectText(effect: AudioEffect): String {
        return effectItems?.firstOrNull { it.audioEffect == effect }?.text
            ?: effect.getDesc()
    }

    private fun String?.toPlayRight(effect: AudioEffect): String {
        // Only the six listed values pass through, and the !! cannot fail because a matched branch
        // equals a non-null literal; null or any other string, e.g. "gold" for INTELLIGENT_DOLBY,
        // becomes "z_vip" via defaultPlayRight.
        return when (this) {
            "normal", "svip", "z_vip", "free_limit", "raw_coupon", "trial" -> this!!
            else -> effect.defaultPlayRight()
        }
    }

    private fun AudioEffect.defaultPlayRight(): String {
        return when (this) {
            AudioEffect.INTELLIGENT_NONE -> "normal"
            AudioEffect.INTELLIGENT_DOLBY -> "z_vip"
            else -> "svip"
        }
    }

}
