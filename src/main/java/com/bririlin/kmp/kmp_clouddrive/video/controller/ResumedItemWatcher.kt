/*
 * Runs an item state watcher for the more panel inside a block that the lifecycle repeater runs
 * for the resumed state.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller

import com.bririlin.kmp.base.lifecycle.LifecycleRepeater
import com.bririlin.kmp.base.lifecycle.ViewLifecycleState
import kotlinx.coroutines.CoroutineScope

internal class ResumedItemWatcher(
    private val lifecycle: LifecycleRepeater,
    private val controller: MorePanelController,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Watches the item state only while the view is resumed.
        lifecycle.repeatOnLifecycle(state = ViewLifecycleState.RESUMED) {
            // The watcher receives the block's own scope, not the outer one, so its work belongs
            // to that block run.
            ItemStateWatcher(controller = controller).invoke(scope = this)
        }
    }
}
