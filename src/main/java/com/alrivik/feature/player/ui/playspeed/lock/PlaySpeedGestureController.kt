/*
 * Drives a press-and-drag gesture on the player: a press starts a temporary speed-up (or, when a
 * speed is already locked, an unlock attempt), and dragging far enough upward locks that speed, or
 * downward releases the lock. beginGesture decides whether a press may start and seeds an
 * Interaction; onTouchEvent feeds moves into updateDragProgress, which tracks whether the drag
 * passed the threshold, and ends the gesture through commitInteraction. The controller's own
 * Interaction, drag origin and active flag are kept in step with the gesture UI state in itemStore
 * and the global speed state in pageStore. Collectors started in init cancel or adjust a running
 * gesture when playback, lock, projection or screen state changes while the lifecycle is RESUMED.
 */
package com.alrivik.feature.player.ui.playspeed.lock

import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import app.player.reducers.PlaySpeedActionReducer
import app.player.reducers.PlaySpeedGestureReducer
import app.toast.ShowIconToastEvent
import deviceconfig.ColorResources
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import dimen.DimenUtils
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * touchView supplies haptics and a parent whose touch interception is toggled; onStarted receives
 * the chosen speed each time a gesture begins.
 */
class PlaySpeedGestureController(
    private val touchView: View,
    private val pageStore: Store<CloudPlayerPageState>,
    private val itemStore: Store<CloudPlayerItemState>,
    private val lifecycle: Lifecycle,
    private val onStarted: (PlaySpeed) -> Unit,
) {

    /**
     * Non-null exactly while a gesture is in progress; commitInteraction and resetInteraction set
     * it back to null.
     */
    private var interaction: Interaction? = null
    /**
     * Raw screen Y of the event that began the gesture; drag distance is measured from it.
     */
    private var dragStartY = 0f
    /**
     * True from the start of a gesture until it is committed or reset; exposed through
     * isGestureActive.
     */
    private var gestureActive = false

    init {
        lifecycle.coroutineScope.launch {
            // Collection runs only while RESUMED; leaving that state cancels the block, and the
            // finally below ends any running gesture as cancelled.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    launch {
                        // The page pair only acts as a trigger: combine's lambda discards it, so a
                        // display or orientation change re-runs the check with the latest item
                        // triple. Nothing is emitted until both stores have produced a value.
                        combine(
                            pageStore.state.map {
                                it.displayStatus to it.screenOrientation
                            }.distinctUntilChanged(),
                            itemStore.state.map {
                                Triple(it.projection.isProjection, it.lockStatus, it.playStatus)
                            }.distinctUntilChanged(),
                        ) { _, triple ->
                            triple
                        }.collect { (isProjection, lockStatus, playStatus) ->
                            if (isProjection || lockStatus == LockStatus.LOCKED || playStatus != PlayStatus.PLAYING) {
                                // Ends any gesture as cancelled; when no interaction exists this
                                // returns at once.
                                commitInteraction(true)
                            } else {
                                val gestureUi = itemStore.state.value.playSpeedGestureUi
                                val currentInteraction = interaction
                                // Only a gesture in progress whose UI is shown is adjusted: the
                                // drag must cross the threshold again, and canLock is recomputed
                                // because fullscreen or projection may have changed.
                                if (currentInteraction != null && gestureUi.speed != null) {
                                    // 播放状态/屏幕状态/锁定状态变化认为无法触发手势
                                    interaction = currentInteraction.copy(readyToCommit = false)
                                    itemStore.dispatch(
                                        PlaySpeedGestureReducer(
                                            gestureUi.copy(
                                                canLock = canStartGesture(),
                                                readyToCommit = false
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    }
                    launch {
                        // If the gesture UI is cleared elsewhere (speed becomes null) while a
                        // gesture runs, local state is dropped without dispatching, since the UI
                        // is already reset.
                        itemStore.state.map { it.playSpeedGestureUi }.distinctUntilChanged().collect { gestureUi ->
                            if (gestureUi.speed == null && interaction != null) {
                                resetInteraction()
                            }
                        }
                    }
                    // Keeps this block suspended until the lifecycle leaves RESUMED, so the
                    // finally runs only when collection stops.
                    awaitCancellation()
                } finally {
                    commitInteraction(true)
                }
            }
        }
    }

    /**
     * Clears local gesture state and lets the parent intercept touches again; unlike
     * commitInteraction it dispatches nothing to either store.
     */
    private fun resetInteraction() {
        interaction = null
        gestureActive = false
        touchView.parent?.requestDisallowInterceptTouchEvent(false)
    }

    /**
     * cancelled is true for touch cancels and state changes, false for a finger lift. A lock or
     * unlock succeeds only when not cancelled, locking is still allowed, the UI allows it, the
     * drag passed the threshold and a speed is shown. For example, a lift past the threshold in
     * fullscreen with the lock feature available locks the pressed speed; the same lift outside
     * fullscreen only finishes the press.
     */
    private fun commitInteraction(cancelled: Boolean) {
        val interaction = interaction ?: return
        val gestureUi = itemStore.state.value.playSpeedGestureUi
        val globalGestureState = pageStore.state.value.globalPlaySettingState.playSpeedState.gesture
        val uploadSuccess = !cancelled && canStartGesture()
                && gestureUi.canLock
                && interaction.readyToCommit
                && gestureUi.speed != null

        // Clears the field, shadowed by the local val, before any dispatch, so the finally below
        // can tell whether a new gesture started meanwhile.
        this@PlaySpeedGestureController.interaction = null
        gestureActive = false
        touchView.parent?.requestDisallowInterceptTouchEvent(false)

        // A press that was not an unlock, with the global state still Pressing, always gets
        // FinishPress with the outcome and yields a lock toast only on success. If it yields null,
        // the elvis tries the unlock branch, which needs an unlocking gesture, a Locked global
        // state and success.
        val toastEvent = gestureUi.speed?.takeIf { !interaction.unlocking && globalGestureState is PlaySpeedGestureState.Pressing }?.let {
            pageStore.dispatch(PlaySpeedActionReducer.FinishPress(uploadSuccess))
            if (uploadSuccess) {
                // Cannot fail: this let runs only after the takeIf above saw a Pressing state.
                val pressing = globalGestureState as PlaySpeedGestureState.Pressing
                KmpVideoUtStatHelper.reportSpeed(
                    context = fromStores(pageStore, itemStore),
                    from = interaction.originalSpeed,
                    to = pressing.speed.valueStr,
                    isUnlock = false,
                    isSucceed = true,
                )
                ShowIconToastEvent(
                    "已锁定 ${PlaySpeedUtils.formatSpeed(pressing.speed)} 倍速",
                    R.drawable.cd_player_portrait_speed_lock
                )
            } else {
                null
            }
        } ?: gestureUi.speed?.takeIf { interaction.unlocking && globalGestureState is PlaySpeedGestureState.Locked }
            ?.takeIf { uploadSuccess }
            ?.let {
                // Read before Release so the report names the user speed being restored.
                val speed = pageStore.state.value.globalPlaySettingState.playSpeedState.user.speed
                pageStore.dispatch(PlaySpeedActionReducer.Release)
                KmpVideoUtStatHelper.reportSpeed(
                    context = fromStores(pageStore, itemStore),
                    from = interaction.originalSpeed,
                    to = speed.valueStr,
                    isUnlock = true,
                    isSucceed = true,
                )
                ShowIconToastEvent(
                    "已恢复正常倍速",
                    R.drawable.cd_player_portrait_speed_unlock
                )
            }
        if (toastEvent != null) {
            // UNDISPATCHED runs the emit on the calling thread up to its first suspension. The
            // gesture UI is cleared only after the toast effect is handed over, and the finally
            // also clears it on cancellation, unless a new gesture has set interaction meanwhile.
            lifecycle.coroutineScope.launch(start = CoroutineStart.UNDISPATCHED) {
                try {
                    itemStore.emitEffect(toastEvent)
                } finally {
                    if (this@PlaySpeedGestureController.interaction == null) {
                        itemStore.dispatch(PlaySpeedGestureReducer())
                    }
                }
            }
        } else {
            // Without a toast the gesture UI is cleared right away.
            itemStore.dispatch(PlaySpeedGestureReducer())
        }
    }

    /**
     * Whether a drag may lock or unlock: the speed-lock feature must be available, the page
     * fullscreen and the item not projecting. A press can still start without this and then only
     * speeds up temporarily.
     */
    private fun canStartGesture(): Boolean {
        return PlayerGlobalSettings.isSpeedLockAvailable()
                && pageStore.state.value.displayStatus is DisplayStatus.FullScreen
                && !itemStore.state.value.projection.isProjection
    }

    /**
     * Returns early with no interaction, no shown speed, or when locking is not allowed, so
     * readyToCommit then keeps its previous value.
     */
    private fun updateDragProgress(event: MotionEvent) {
        val currentInteraction = interaction ?: return
        val gestureUi = itemStore.state.value.playSpeedGestureUi
        val speed = gestureUi.speed ?: return
        if (!gestureUi.canLock || !canStartGesture()) {
            return
        }
        // Locking counts upward movement, unlocking downward, since rawY grows downward on screen.
        // Example: a start at 800 px and a finger at 700 px give 100 px when locking and -100 px
        // when unlocking.
        val distance = if (currentInteraction.unlocking) {
            event.rawY - dragStartY
        } else {
            dragStartY - event.rawY
        }
        // If dpToPx(50f) returns 100, the 100 px drag above is ready and a 99 px drag is not.
        val readyToCommit = distance >= DimenUtils.dpToPx(50f)
        // Only the false-to-true transition gives haptic feedback (on moves, not on the lift) and
        // a not-yet-succeeded stat report; moving back and forth across the line repeats both.
        if (!currentInteraction.readyToCommit && readyToCommit) {
            if (event.actionMasked == MotionEvent.ACTION_MOVE) {
                touchView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            }
            KmpVideoUtStatHelper.reportSpeed(
                context = fromStores(pageStore, itemStore),
                from = currentInteraction.originalSpeed,
                to = if (currentInteraction.unlocking) {
                    pageStore.state.value.globalPlaySettingState.playSpeedState.user.speed
                } else {
                    speed
                }.valueStr,
                isUnlock = currentInteraction.unlocking,
                isSucceed = false,
            )
        }
        val interaction = currentInteraction.copy(readyToCommit = readyToCommit)
        this.interaction = interaction
        // Dispatches only when the flag changed, not on every move event.
        if (gestureUi.readyToCommit != readyToCommit) {
            itemStore.dispatch(
                PlaySpeedGestureReducer(
                    gestureUi.copy(
                        readyToCommit = readyToCommit
                    )
                )
            )
        }
    }

    /**
     * Returns true only when it started a gesture; later events then go through onTouchEvent.
     * Refuses while in floating audio, not playing, locked, projecting or seeking.
     */
    fun beginGesture(event: MotionEvent): Boolean {
        if (!PlayerGlobalSettings.isAutoQualityEnabled()) {
            return false
        }
        if (pageStore.state.value.displayStatus is DisplayStatus.FloatAudio) {
            return false
        }
        if (itemStore.state.value.playStatus != PlayStatus.PLAYING
            || itemStore.state.value.lockStatus == LockStatus.LOCKED
            || itemStore.state.value.projection.isProjection
            // 正在seek需过滤
            || itemStore.state.value.seeking
        ) {
            return false
        }
        val gestureState = pageStore.state.value.globalPlaySettingState.playSpeedState.gesture
        // Without an effective speed no gesture starts and nothing is dispatched.
        val originalSpeed = pageStore.state.value.globalPlaySettingState.playSpeedState.effectiveSpeed?.valueStr ?: return false
        return when (gestureState) {
            PlaySpeedGestureState.Idle -> {
                // When the maximum play speed reaches SPEED_300, the page's long-press speed is
                // used; otherwise the fixed gesture speed.
                val speed = if (ColorResources.maxPlaySpeed() >= PlaySpeed.SPEED_300.value) {
                    pageStore.state.value.longPressPlaySpeed
                } else {
                    PlaySpeedInfo.GESTURE_PLAY_SPEED
                }
                // Moves the global state to Pressing before local state is set up.
                pageStore.dispatch(PlaySpeedActionReducer.BeginPress(speed))
                beginGesture(event, speed, false, originalSpeed)
                true
            }

            is PlaySpeedGestureState.Locked -> {
                // An existing lock turns this press into an unlock attempt at the locked speed.
                beginGesture(event, gestureState.speed, true, originalSpeed)
                true
            }

            is PlaySpeedGestureState.Pressing -> {
                // A press is already running, so a second one is refused.
                false
            }
        }
    }

    private fun beginGesture(
        event: MotionEvent,
        speed: PlaySpeed,
        unlocking: Boolean,
        originalSpeed: String,
    ) {
        // readyToCommit starts false; the updateDragProgress call below measures the press event
        // itself, which gives zero distance.
        interaction = Interaction(unlocking, originalSpeed, readyToCommit = false)
        dragStartY = event.rawY
        gestureActive = true
        // Keeps ancestors such as scroll containers from taking over the drag.
        touchView.parent?.requestDisallowInterceptTouchEvent(true)
        itemStore.dispatch(
            PlaySpeedGestureReducer(
                PlaySpeedGestureUiState(
                    speed = speed,
                    canLock = canStartGesture(),
                    unlocking = unlocking,
                )
            )
        )
        // The center toast is hidden only when the drag can lock or unlock.
        if (canStartGesture()) {
            itemStore.postEffect(PlayerIntent.HideCenterToastEvent)
        }

        KmpVideoUtStatHelper.reportSpeedChange(
            context = fromStores(pageStore, itemStore),
            originalSpeed = speed.valueStr,
            to = originalSpeed,
            isUnlock = unlocking
        )

        onStarted(speed)
        // Applies the press event so the UI state matches the start position.
        updateDragProgress(event)
    }

    val isGestureActive: Boolean
        get() = gestureActive

    fun onTouchEvent(event: MotionEvent) {
        // Events outside a gesture are ignored, so the caller may forward every event.
        if (interaction == null) {
            return
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Re-asserted on every move so the parent keeps passing the drag through.
                touchView.parent?.requestDisallowInterceptTouchEvent(true)
                updateDragProgress(event)
            }

            MotionEvent.ACTION_UP -> {
                // The lift position is applied first, so a fast flick that crosses the threshold
                // only on ACTION_UP still commits.
                updateDragProgress(event)
                commitInteraction(false)
            }

            // A cancel, an outside touch or a second finger abandons the gesture without locking
            // or unlocking.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_POINTER_DOWN -> {
                commitInteraction(true)
            }
        }
    }

    /**
     * Per-gesture snapshot: unlocking sets drag direction and outcome, originalSpeed is the
     * effective speed string at the press used in stat reports, and readyToCommit says whether the
     * drag last passed the threshold.
     */
    private data class Interaction(
        val unlocking: Boolean,
        val originalSpeed: String,
        val readyToCommit: Boolean,
    )

}
