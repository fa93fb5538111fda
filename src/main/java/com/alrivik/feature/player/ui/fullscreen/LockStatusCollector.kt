/*
 * Applies the fullscreen player's lock state and gesture flags to its controls. A mutable
 * reference, which the caller may share, holds the previous LockStatus, and each emission is
 * compared against it. renderManipulator runs on every emission.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

internal class LockStatusCollector(
    private val lastStatus: Ref.ObjectRef<LockStatus?>,
    private val manipulator: FullScreenManipulator,
    private val controls: FullBottomControls,
) : FlowCollector<kotlin.Pair<Triple<Boolean, Boolean, Boolean>, LockStatus>> {
    override suspend fun emit(value: kotlin.Pair<Triple<Boolean, Boolean, Boolean>, LockStatus>) {
        val (showManipulator, seeking, canLock) = value.first
        val lockStatus = value.second
        // Side bar and bottom bar are only refreshed when the lock status changes
        val inited = lastStatus.element != lockStatus
        if (inited) {
            manipulator.refreshSideBar(locked = lockStatus == LockStatus.LOCKED)
            controls.setBottomBarHidden(lockStatus == LockStatus.LOCKED)
        }
        // The last argument is true only when the lock status is unchanged since the previous
        // emission.
        manipulator.renderManipulator(showManipulator, seeking, canLock, inited.not())
        // The status is stored after rendering, so the next emission compares against this one.
        lastStatus.element = lockStatus
    }
}
