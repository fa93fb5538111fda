/*
 * Shows the reset-transform button only when all four conditions hold, and hides it otherwise.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import kotlinx.coroutines.flow.FlowCollector

internal class TransformStateCollector(
    private val manipulator: FullScreenManipulator
) : FlowCollector<Triple<PlayerTransformInfo, Boolean, LockStatus>> {
    override suspend fun emit(value: Triple<PlayerTransformInfo, Boolean, LockStatus>) {
        // hasTransform is read from the store's current value at emit time rather than carried in
        // the triple.
        val hasTransform = manipulator.itemStore.stateFlow.value.hasTransform
        val (playerTransformInfo, showManipulator, lockStatus) = value
        val tipLayer = manipulator.tipLayer
        // For example, a non-default transform with the manipulator shown and unlocked still hides
        // the button if hasTransform is false.
        val shouldShow = hasTransform &&
                playerTransformInfo != defaultPlayerTransformInfo &&
                showManipulator &&
                lockStatus == LockStatus.UNLOCK
        if (shouldShow) {
            tipLayer.resetTransformBtn.visibility = View.VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no layout space.
            tipLayer.resetTransformBtn.visibility = View.GONE
        }
    }
}
