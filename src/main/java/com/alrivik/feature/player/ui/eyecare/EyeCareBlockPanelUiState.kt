package com.alrivik.feature.player.ui.eyecare

import androidx.annotation.DrawableRes

/**
 * 护眼阻断面板
 */
data class EyeCareBlockPanelUiState(
    @DrawableRes val iconRes: Int,
    val title: String,
    val subtitle: String,
    val showSettings: Boolean,
    val onSettingsClick: (() -> Unit)?,
    val onPanelClick: (()-> Unit)?
)
