/*
 * Carries two serializable flags, read from snake_case keys, and each flag defaults to enabled
 * when the input omits it.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName

@Serializable
data class EyeCareEntryCmsConfig(
    @SerialName("panel_top_enabled")
    val panelTopEnabled: Boolean = true,
    @SerialName("resolution_panel_enabled")
    val resolutionPanelEnabled: Boolean = true,
)
