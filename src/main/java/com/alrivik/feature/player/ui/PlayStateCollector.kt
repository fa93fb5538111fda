/*
 * Reacts to each (seeking, canLock) pair. It hides the controls when neither flag holds, or
 * cancels the pending auto-hide when either does. It then adjusts parent touch interception and
 * redraws the seek overlay.
 */
package com.alrivik.feature.player.ui

import kotlinx.coroutines.flow.FlowCollector

internal class PlayStateCollector(
    private val manipulator: Manipulator
) : FlowCollector<Pair<Boolean, Boolean>> {

    override suspend fun emit(value: Pair<Boolean, Boolean>) {
        val (isSeeking, canLock) = value
        // With neither flag set, it hides the controls only if the item state still shows them.
        if (!(isSeeking || canLock)) {
            if (manipulator.itemStore.i().value.showManipulator) {
                manipulator.hideManipulator()
            }
        } else {
            // While seeking or while a gesture can lock, the queued hideRunnable is dropped so the
            // controls stay up.
            manipulator.uiHandler.removeCallbacks(manipulator.hideRunnable)
        }

        val parent = manipulator.parent
        when {
            isSeeking -> {
                parent?.requestDisallowInterceptTouchEvent(true)
            }

            // When not seeking, the parent may intercept again only if no speed gesture is active.
            !manipulator.playSpeedGesture.isGestureActive() -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

        manipulator.renderSeekOverlay(
            isSeeking,
            manipulator.itemStore.i().value.showManipulator
        )
    }
}
