/*
 * Records a "drag" gesture on the "screen" as a stat, using source parameters built from videoItem
 * and viewModel.
 */
package com.alrivik.feature.player.ui

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.clouddrive.video.EditorStatSource

internal suspend fun Manipulator.initGestureAction8Block() {
    val srcMap = EditorStatSource.page(videoItem, viewModel)
    KmpVideoUtStatHelper.statGesture(srcMap, "screen", "drag")
}
