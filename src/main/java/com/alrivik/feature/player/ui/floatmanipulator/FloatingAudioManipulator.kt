/*
 * Hosts a floating mini audio player that fills itself with an AudioFloatControllerView and keeps
 * it in sync with the item store's position, duration, play status and loading status while the
 * lifecycle is resumed. Taps on the child view become effects or reducer dispatches on the page
 * and item stores, each followed by a stat report built from both stores. Touches are split
 * between the child's clicks and a drag: once a move passes the touch slop the gesture is
 * intercepted, and drag deltas are posted to the page store as gesture events. Playback starts an
 * idle timer that pauses the item when it fires; pausing, hiding or destroying cancels it.
 * Collapse and theme changes arrive as notifications.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import audiostat.AudioStatHelper
import autohide.AutoHideScheduler
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerPageIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.helper.ScreenSizeHelper
import com.alrivik.feature.player.serieswindow.SeriesWindowUtils
import com.alrivik.feature.player.ui.floatmanipulator.audio.AudioFloatControllerView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.ucweb.common.util.msg.NotificationDef
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import notification.NotificationCenter
import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.UpdatePlayerStateReducer
import spm.ParamBuilder
import stat.StatEvent
import stat.StatReporter

@SuppressLint("ViewConstructor")
class FloatingAudioManipulator(
    context: Context,
    private var pageStore: Store<CloudPlayerPageState>,
    private var itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle) : BaseItemLifeCycleView(context, lifeCycle) {

    companion object {
        /**
         * Int zero, compared against the float touch coordinates below, so any stored coordinate
         * still at the -1f sentinel counts as unset.
         */
        const val DEFAULT_VALUE = -0
    }

    /**
     * While true, both touch handlers return false at once, so a collapsed view neither intercepts
     * nor drags; it is set by the collapse notification and cleared when the view becomes visible.
     */
    private var isCollapsed = false
    /**
     * Set once a move passes the slop; later moves in the same gesture are intercepted without
     * measuring again.
     */
    private var isDragging: Boolean = false
    /**
     * Raw screen coordinates of the current gesture's ACTION_DOWN; -1f means no gesture is in
     * progress.
     */
    private var downRawX: Float = -1f
    private var downRawY: Float = -1f
    /**
     * Raw coordinates of the previous drag event, used to post per-event deltas rather than totals
     * from the down point; -1f means no drag event has been handled yet.
     */
    private var lastRawX: Float = -1f
    private var lastRawY: Float = -1f
    /**
     * Distance in pixels a finger must move from the down point before the touch counts as a drag
     * rather than a tap.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Started by updateByPlayStatus when playback is PLAYING; when it fires, playback is reset and
     * paused.
     */
    private val autoHideTask = AutoHideScheduler.AutoHideTask {
        onIdleTimeout()
    }

    /**
     * The child view is built on first access, which is the addView call in init, so every later
     * getAudioView call returns the same instance.
     */
    private val audioViewLazy = lazy {
        AudioFloatControllerView(context)
    }

    private fun onLifecycleEvent(source: LifecycleOwner, event: Lifecycle.Event) {
        // The scheduler is not tied to this view, so a pending task is cancelled on destroy to
        // keep it from pausing the item after the view is gone.
        if (event == Lifecycle.Event.ON_DESTROY) {
            AutoHideScheduler.cancel(autoHideTask)
        }
    }

    private fun onIdleTimeout() {
        CloudPlayerControls.resetAndPause(itemStore)
    }

    private fun onPositionChanged(position: Int) {
        getAudioView().setProgress(position)
    }

    private fun onDurationChanged(duration: Int) {
        getAudioView().setDuration(duration)
    }

    private fun onCloseClick() {
        pageStore.postEffect(VideoEvent.CloseFloatingPlayerEvent)
        // The stat is reported only when fromStores gives a bundle; the close effect above is
        // posted either way.
        fromStores(pageStore, itemStore)
            ?.also { bundle ->
                KmpVideoUtStatHelper.buildBaseParams(bundle).also { params ->
                    params["file_type"] = "video"
                    StatReporter.UtReporter.report(VideoToolStat.musicMiniplayerClose, params)
                }
            }
    }

    private fun onBallClick() {
        // True only on a series page whose initial display status was FloatAudio; both this case
        // and any other series page post BackToSeriesPlay.
        val shouldFullScreen = SeriesWindowUtils.isSeriesPage(pageStore.stateFlow.value) && pageStore.stateFlow.value.initDisplayStatus is DisplayStatus.FloatAudio
        if (shouldFullScreen) {
            pageStore.postEffect(PlayerPageIntent.BackToSeriesPlay)
        } else if (SeriesWindowUtils.isSeriesPage(pageStore.stateFlow.value)) {
            pageStore.postEffect(PlayerPageIntent.BackToSeriesPlay)
        } else {
            //点浮窗到窗口模式
            when (val displayStatus = pageStore.stateFlow.value.displayStatus) {
                is DisplayStatus.FloatAudio -> {
                    // Switches to full screen with the orientation taken from the FloatAudio
                    // status, then records "floataudio" as the entry; any other display status
                    // leaves the state unchanged.
                    pageStore.dispatch(
                        DisplayStatusReducer(
                            DisplayStatus.FullScreen(
                                displayStatus.orientation
                            )
                        )
                    )
                    pageStore.dispatch(UpdatePlayerStateReducer(entry = "floataudio"))
                }
                else -> {}
            }
        }

        // The change stat is sent whichever branch ran above, as long as fromStores gives a
        // bundle.
        fromStores(pageStore, itemStore)
            ?.also { bundle ->
                KmpVideoUtStatHelper.buildBaseParams(bundle).also { params ->
                    params["file_type"] = "video"
                    StatReporter.UtReporter.report(VideoToolStat.musicMiniplayerChange, params)
                }
            }
    }

    init {
        // Fills this container with the controller view, so child clicks are handled there and
        // drags are taken over by onInterceptTouchEvent.
        addView(getAudioView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        LifecycleScopes.createLifecycleScope(this).launch {
            // Each collector runs only while the lifecycle is at least RESUMED and restarts on
            // resume; distinctUntilChanged skips updates when the mapped value repeats.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.stateFlow.map { it.curPosition }.distinctUntilChanged().collect {
                    onPositionChanged(it)
                }
            }
        }

        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.stateFlow.map { it.curDuration }.distinctUntilChanged().collect {
                    onDurationChanged(it)
                }
            }
        }

        LifecycleScopes.createLifecycleScope(this).launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // Play and loading status are collected as one pair, so a change in either
                // refreshes the button, and the loading flag forces the LOADING state.
                itemStore.stateFlow.map { it.playStatus to it.loadingStatus }.distinctUntilChanged().collect {
                    updateByPlayStatus(it.first, it.second)
                }
            }
        }
        getAudioView().onCloseClickListener = {
            onCloseClick()
        }
        getAudioView().onBallClickListener = {
            onBallClick()
        }
        // Toggles on the item's current status: PLAYING pauses, and any other status, including
        // loading, requests play.
        getAudioView().onPlayStateClickListener = {
            if (itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
                CloudPlayerControls.resetAndPause(itemStore)
                fromStores(pageStore, itemStore)
                    ?.also { bundle ->
                        KmpVideoUtStatHelper.buildBaseParams(bundle).also { params ->
                            params["file_type"] = "video"
                            StatReporter.UtReporter.report(VideoToolStat.musicMiniplayerPause, params)
                        }
                    }
            } else {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                fromStores(pageStore, itemStore)
                    ?.also { bundle ->
                        KmpVideoUtStatHelper.buildBaseParams(bundle).also { params ->
                            params["file_type"] = "video"
                            StatReporter.UtReporter.report(VideoToolStat.musicMiniplayerPlay, params)
                        }
                    }
            }
        }
        getAudioView().setOnExpandClickListener(FloatAudioExpandAction())
        // Registers this view with NotificationCenter for the collapse and theme notifications
        // handled in onNotification.
        NotificationCenter.getInstance().register(this)
        // Observes the constructor's lifecycle directly so the idle timer is cancelled on
        // ON_DESTROY.
        lifeCycle.addObserver(LifecycleEventObserver { source, event ->
            onLifecycleEvent(source, event)
        })
    }

    fun getAudioView() = audioViewLazy.value

    private fun updateByPlayStatus(
        playStatus: PlayStatus,
        needForceLoading: Boolean = false,
        immediate: Boolean = false
    ) {
        // Maps player status to the button state and drives the idle timer: PLAYING starts it,
        // PRELOAD and WAITING leave it as it is, and every other status cancels it.
        val state = when (playStatus) {
            PlayStatus.PLAYING -> {
                AutoHideScheduler.start(autoHideTask)
                AudioFloatControllerView.AudioState.PLAYING
            }
            PlayStatus.PRELOAD, PlayStatus.WAITING -> AudioFloatControllerView.AudioState.LOADING
            else -> {
                AutoHideScheduler.cancel(autoHideTask)
                AudioFloatControllerView.AudioState.PAUSE
            }
        }
        // The loading flag overrides the mapped state; for example PLAYING with the flag set still
        // shows LOADING, although the idle timer has already been started.
        val finalState = if (needForceLoading) {
            AudioFloatControllerView.AudioState.LOADING
        } else {
            state
        }
        // immediate uses applyState, as on becoming visible, instead of setState for ordinary
        // status changes.
        if (immediate) {
            getAudioView().applyState(finalState)
        } else {
            getAudioView().setState(finalState)
        }
    }

    override fun onNotification(notificationId: Int, message: Any?) {
        when (notificationId) {
            NotificationDef.N_CLOUD_AUDIO_FLOAT_COLLAPSE_CHANGED -> {
                // "1" and "1_noanim" mean collapsed, and only "1_noanim" skips the animation; any
                // other message, including null, expands with animation.
                val isCollapsed = "1" == message || "1_noanim" == message
                val withAnimation = "1_noanim" != message
                this.isCollapsed = isCollapsed
                if (isCollapsed) {
                    // Collapsing snaps the edge state to left or right from the current position
                    // and reports a collapse stat; expanding reports the action stat instead.
                    updatePositionStatus(false)
                    val pageName = StatAgent2.getInstance().getCurrentPageName("Page_quark_video")
                    val statEvent = StatEvent.create(
                        pageName,
                        "music_miniplayer_collapse",
                        ParamBuilder.of("music", "miniplayer", "collapse"),
                        "video"
                    )
                    StatAgent.onCustomEvent(
                        pageName, 19999, statEvent.eventId, "", "", statEvent.spm,
                        hashMapOf("file_type" to "video")
                    )
                } else {
                    StatAgent.trackEvent(
                        StatEvent.create(
                            StatAgent2.getInstance().getCurrentPageName("Page_quark_video"),
                            "music_miniplayer_action",
                            ParamBuilder.of("music", "miniplayer", "action"),
                            "video"
                        ), hashMapOf("file_type" to "video")
                    )
                }
                // The local collapse flag is stored first, so touches are ignored from this point
                // while collapsed.
                getAudioView().animateCollapsed(isCollapsed, withAnimation)
            }
            NotificationDef.N_CLOUD_AUDIO_FLOAT_THEME_CHANGED -> {
                getAudioView().refreshTheme()
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (null == ev) {
            return false
        }
        // A collapsed view lets every event pass through to the child without tracking a gesture.
        if (isCollapsed) {
            return false
        }
        val (rawX, rawY) = ev.rawX to ev.rawY
        when (ev.action) {
            // Resets the drag state for the new gesture and notifies listeners that the float was
            // touched; returning false leaves the down event with the child so its clicks still
            // work.
            MotionEvent.ACTION_DOWN -> {
                lastRawX = -1f
                lastRawY = -1f
                isDragging = false;
                downRawX = rawX
                downRawY = rawY
                NotificationCenter.getInstance().post(NotificationDef.N_CLOUD_AUDIO_FLOAT_INTERACT, null)
            }
            MotionEvent.ACTION_MOVE -> {
                // Once dragging, every later move is intercepted, so the child gets a cancel and
                // the rest of the gesture reaches onTouchEvent.
                if (isDragging) {
                    return true
                }
                val xMove = Math.abs(rawX - downRawX)
                val yMove = Math.abs(rawY - downRawY)
                // Either axis alone is enough: with a slop of 8, a down at x=100 followed by a
                // move to x=109 gives xMove 9 > 8 and starts the drag.
                if (xMove > touchSlop || yMove > touchSlop) {
                    isDragging = true
                    updatePositionStatus(true)
                    return true
                }
            }
            else -> {}
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (null == event) {
            return false
        }
        if (isCollapsed) {
            return false
        }
        val (rawX, rawY) = event.rawX to event.rawY
        when (event.action) {
            // Reached only when no child took the down event; the view then enters the MOVE state
            // at once.
            MotionEvent.ACTION_DOWN -> {
                lastRawX = -1f
                lastRawY = -1f
                isDragging = false;
                downRawX = rawX
                downRawY = rawY
                updatePositionStatus(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // The first move after interception has no previous point, so the delta is
                // measured from the down point: down at x=100, first move at 112 gives dragX 12,
                // and a next move at 115 gives 3.
                if (lastRawX < DEFAULT_VALUE || lastRawY < DEFAULT_VALUE) {
                    lastRawX = downRawX
                    lastRawY = downRawY
                }
                pageStore.postEffect(VideoEvent.GestureActionEvent(
                    GestureAction.FloatDragAction(
                    dragX = rawX - lastRawX,
                    dragY = rawY - lastRawY,
                    MoveDirection.UN_KNOW)))
                lastRawX = rawX
                lastRawY = rawY
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // The end event carries the final raw Y; all coordinates go back to the -1f
                // sentinel so the next gesture starts clean, and the edge state is chosen from
                // where the view ended up.
                pageStore.postEffect(VideoEvent.GestureActionEvent(
                    GestureAction.FloatDragEndAction(
                    moveY = rawY,
                    0f,
                    MoveDirection.UN_KNOW)))
                lastRawX = -1f
                lastRawY = -1f
                downRawX = -1f
                downRawY = -1f
                isDragging = false
                updatePositionStatus(false)
            }
        }
        // Returns true for every non-null event while expanded, so this view keeps the whole
        // gesture once it gets it.
        return true
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The child's visibility mirrors this view's so the two always change together.
        getAudioView().setVisibility(visibility)
        if (visibility == VISIBLE) {
            isCollapsed = false
            getAudioView().setCollapsed(false)
            // Becoming visible resets the view to expanded, on the right edge, with the current
            // play status applied without delay, then reports the exposure and action stats.
            updateByPlayStatus(itemStore.stateFlow.value.playStatus, itemStore.stateFlow.value.loadingStatus, true)
            getAudioView().setPositionStatus(AudioFloatControllerView.PositionState.RIGHT)

            AudioStatHelper.exposeAudioFloat()
            val curPageName = StatAgent2.getInstance().getCurrentPageName("Page_quark_video")
            StatAgent.trackEvent(
                StatEvent.create(
                    curPageName,
                    "music_miniplayer_action",
                    ParamBuilder.of("music", "miniplayer", "action"),
                    "video"
                ), hashMapOf("file_type" to "video")
            )
        } else {
            // Any non-visible state cancels the idle timer so a hidden player is not paused later.
            AutoHideScheduler.cancel(autoHideTask)
        }
    }

    private fun updatePositionStatus(isTouchEvent: Boolean) {
        if (isTouchEvent) {
            getAudioView().setPositionStatus(AudioFloatControllerView.PositionState.MOVE)
        } else {
            // Needs a hosting Activity to measure against; for any other context, or a missing
            // window or decor view, the edge state is left unchanged.
            val activity = context as? Activity ?: return
            val window = activity.window ?: return
            val decorView = window.decorView ?: return
            val screenWidth = ScreenSizeHelper.getActivitySize(activity).first.toInt()
            val viewPosition = IntArray(2)
            val decorViewPosition = IntArray(2)
            getLocationOnScreen(viewPosition)
            decorView.getLocationOnScreen(decorViewPosition)
            // The view's x relative to the decor view; its centre is compared with half the
            // activity width, for example width 1080, x 100 and view width 200 give centre 200 <
            // 540, so LEFT.
            val relativeX = viewPosition[0] - decorViewPosition[0]
            val centerX = relativeX + width / 2
            if (centerX < screenWidth / 2) {
                getAudioView().setPositionStatus(AudioFloatControllerView.PositionState.LEFT)
            } else {
                getAudioView().setPositionStatus(AudioFloatControllerView.PositionState.RIGHT)
            }
        }
    }
}
