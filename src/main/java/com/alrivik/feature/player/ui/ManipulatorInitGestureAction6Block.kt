/*
 * Records a "screen" action stat with source parameters built from videoItem and viewModel, then
 * starts initRunnable.
 */
package com.alrivik.feature.player.ui

import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import app.clouddrive.video.EditorStatSource

internal suspend fun Manipulator.initGestureAction6Block() {
    val srcMap = EditorStatSource.page(videoItem, viewModel)
    KmpVideoUtStatHelper.statAction(srcMap, "screen")
    // Called only after the stat call has returned.
    initRunnable()
}
