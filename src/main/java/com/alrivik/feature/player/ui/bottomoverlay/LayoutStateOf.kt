/*
 * Builds a layout state from display status, orientation and insets by calling createLayoutState.
 */
package com.alrivik.feature.player.ui.bottomoverlay

import androidx.core.graphics.Insets
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation

/**
 * Null insets throw NullPointerException before any layout is built.
 */
internal fun BottomLeftOverlayManipulator.layoutStateOf(
    status: DisplayStatus,
    orientation: ScreenOrientation,
    insets: Insets?
) = createLayoutState(status, orientation, insets!!)
