/*
 * Describes the audio panel's effect entries as a serializable model, where effectList may be
 * null, and defaultConfig builds a fixed seven-entry list.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable

@Serializable
data class AudioPanelCmsConfig(
    val effectList: List<AudioPanelCmsItem>? = null
) {
    companion object {
        fun defaultConfig(): AudioPanelCmsConfig {
            // Entries keep this order; hear_protect, quality and live are hidden, the other four
            // keep the default visible true, and every text and right stays null.
            val effects = listOf(
                AudioPanelCmsItem(effect = "dolby_eac3"),
                AudioPanelCmsItem(effect = "clear_voice"),
                AudioPanelCmsItem(effect = "surround"),
                AudioPanelCmsItem(effect = "hear_protect", visible = false),
                AudioPanelCmsItem(effect = "quality", visible = false),
                AudioPanelCmsItem(effect = "live", visible = false),
                AudioPanelCmsItem(effect = "mega_bass")
            )
            return AudioPanelCmsConfig(effectList = effects)
        }
    }
}
