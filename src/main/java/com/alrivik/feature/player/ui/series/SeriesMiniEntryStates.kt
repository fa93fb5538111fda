package com.alrivik.feature.player.ui.series

import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState

/*
 * Entry switches the series mini controls read from the page state. The page state holds no
 * per-entry switch, so every entry is shown, as in the floating mini controls; the AI entry
 * follows aiEnabled once it is set.
 */

internal val CloudPlayerPageState.isProjectionEnable: Boolean get() = true

internal val CloudPlayerPageState.isAudioModeEnable: Boolean get() = true

internal val CloudPlayerPageState.isLittleWinEnable: Boolean get() = true

internal val CloudPlayerPageState.isMoreEnable: Boolean get() = true

internal val CloudPlayerPageState.isAiEntryEnable: Boolean get() = aiEnabled != false

internal val CloudPlayerPageState.isFullScreenEnable: Boolean get() = true

internal val CloudPlayerPageState.isSpeedEnable: Boolean get() = true
