/*
 * Runs a timing exit watcher for the more panel inside a block that the lifecycle repeater runs
 * for the resumed state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope

internal class ResumedTimingExitWatcher(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Watches the timing exit state only while the view is resumed.
        lifecycle.repeatOnLifecycle(state = ViewLifecycleState.RESUMED) {
            // A new watcher is built on every run of the block and is given the block's own scope.
            TimingExitWatcher(controller = controller).invoke(scope = this)
        }
    }
}
