/*
 * Defers an effect until the page turns to landscape. A screen-lock effect replaces any pending
 * action with one that sends a volume-change effect, and a retry effect drops it. When the store's
 * state later reports landscape, the pending action runs after a 100 ms delay and is then cleared,
 * so each stored action fires at most once.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller.subtitle

import app.clouddrive.video.PlayerEvent
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PageSubtitleController(private val viewModel: SlideVideoPageView) {

    private val store: Store<CloudPlayerPageState> = viewModel.pageStore
    private val scope: CoroutineScope
        get() = viewModel.pageStore.scope

    /**
     * Delayed job started on landscape; non-null only while its wait or action is in progress.
     */
    private var pendingJob: Job? = null

    // Action kept until the screen turns to landscape.
    private var pendingAction: (() -> Unit)? = null
    private fun dismissPendingAction() {
        store.sendEffect(PlayerEvent.OnVolumeChangeEvent)
    }

    private fun cancelPendingAction() {
        // Cancelling the job during its delay also skips its own cleanup lines, so both fields are
        // cleared here.
        pendingJob?.cancel()
        pendingJob = null
        pendingAction = null
    }

    private fun setPendingAction(action: () -> Unit) {
        pendingAction = action
    }

    private fun scheduleDelayedAction(action: () -> Unit) {
        // Cancels an earlier delayed job, so a second landscape emission within 100 ms restarts
        // the wait instead of running the action twice.
        pendingJob?.cancel()
        pendingJob = scope.launch {
            delay(100)
            action()
            // Cleared only after the action has run; until then the action stays pending, so a
            // cancel still drops it.
            pendingJob = null
            pendingAction = null
        }
    }

    init {
        scope.launch {
            store.state
                .map { it.screenOrientation }
                .collectFlow { screenOrientation ->
                    when (screenOrientation) {
                        // Portrait leaves any pending action untouched, so it waits for the next
                        // landscape emission.
                        ScreenOrientation.PORTRAIT -> Unit
                        ScreenOrientation.LANDSCAPE -> {
                            pendingAction?.let { action ->
                                scheduleDelayedAction(action)
                            }
                        }
                    }
                }
        }
        scope.launch {
            store.effectsFlow.collect { effect ->
                if (effect is PlayerEvent.RetryEvent) {
                    cancelPendingAction()
                }
                if (effect is PlayerEvent.ScreenLockEvent) {
                    // Clearing first stops an already scheduled action from running alongside the
                    // new one.
                    cancelPendingAction()
                    setPendingAction {
                        dismissPendingAction()
                    }
                }
            }
        }
    }

    fun dispose() {

    }
}
