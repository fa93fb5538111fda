/*
 * Builds the control overlay for the floating mini player: a top bar pinned to the top and a
 * bottom bar pinned to the bottom of a translucent frame, both created lazily on first access.
 * Button clicks are turned into effects posted to the page or item store, or into reducers
 * dispatched to them. Coroutines started in init watch the item state's play status, position and
 * duration to keep the play button, time labels and seek bar current. renderManipulator remembers
 * the last rendered visibility and progress-only mode in two fields and compares against them on
 * each call, so it only moves or fades the bars when something changed.
 */
package com.alrivik.feature.player.ui.floatmanipulator

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.ui.TimedBlocker
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.video.player.manipulator.minimanipulator.topbar.MiniTopBarView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.cloudplayer.control.CloudPlayerControls
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.UpdatePlayerStateReducer
import screen.ScreenUtils
import stat.StatReporter

/**
 * 浮动小窗控制层，包含顶部栏（关闭、投屏、更多）和底部栏（播放、进度条）
 *
 * @see MiniTopBarView 顶部栏
 * @see FloatingMiniBottomBarView 底部栏
 */
@SuppressLint("ViewConstructor")
class FloatingMiniManipulator(
    context: Context,
    internal val pageStore: Store<CloudPlayerPageState>,
    internal val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
) : BaseItemLifeCycleView(context, lifeCycle) {

    companion object {
        /**
         * The top bar is created with both of its entry flags set to false; init then makes the
         * close, projection, more, title and little-window buttons visible.
         */
        private fun createTopBarView(context: Context): MiniTopBarView =
            MiniTopBarView(context).apply {
                entryVisible = false
                albumEntryVisible = false
            }

        private fun createBottomBar(
            context: Context,
            manipulator: FloatingMiniManipulator,
        ): FloatingMiniBottomBarView = FloatingMiniBottomBarView(
            context,
            manipulator.pageStore,
            manipulator.itemStore,
        )

        /**
         * Passes bottomBar's setSeekTouchBlocked to the TimedBlocker as its callback, so reading
         * this gate also forces bottomBar to be created.
         */
        private fun createControlsAnimationGate(manipulator: FloatingMiniManipulator): TimedBlocker =
            TimedBlocker(manipulator.bottomBar::setSeekTouchBlocked)

        private fun onCloseClick(manipulator: FloatingMiniManipulator, view: View) {
            // 触发关闭事件
            manipulator.pageStore.postEffect(VideoEvent.CloseFloatingPlayerEvent)
        }

        private fun onMoreClick(manipulator: FloatingMiniManipulator, view: View) {
            // 唤起更多弹窗；后台场景先 toast 提示
            if (!ScreenHelper.isForeground() && ScreenUtils.canShowBackgroundToast(manipulator.context)) {
                manipulator.pageStore.postEffect(
                    VideoEvent.ShowFloatingBackgroundActionToast("需在示例端内完成"),
                )
            }
            manipulator.pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(true))
        }

        private fun onProjectionClick(manipulator: FloatingMiniManipulator, view: View) {
            // 点击投屏：后台场景 toast 提示
            if (!ScreenHelper.isForeground() && ScreenUtils.canShowBackgroundToast(manipulator.context)) {
                manipulator.pageStore.postEffect(
                    VideoEvent.ShowFloatingBackgroundActionToast("投屏需在示例端内完成"),
                )
            }
            // Posted to the item store whether or not the background toast was shown.
            manipulator.itemStore.postEffect(PlayerIntent.ShowRetryHint)
        }

        /**
         * Switches the display to FloatLittle, keeping the page state's current screen
         * orientation.
         */
        private fun onLittleWindowClick(manipulator: FloatingMiniManipulator, view: View) {
            // 小窗按钮切换为 FloatLittle 承载
            manipulator.pageStore.dispatch(
                DisplayStatusReducer(DisplayStatus.FloatLittle(manipulator.pageStore.stateFlow.value.screenOrientation)),
            )
        }

        private fun onPlayClick(manipulator: FloatingMiniManipulator, view: View) {
            // Only PLAYING leads to resetAndPause; any other status, paused or otherwise, sends a
            // play request instead.
            if (manipulator.itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
                CloudPlayerControls.resetAndPause(manipulator.itemStore)
            } else {
                manipulator.itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            }
        }

        private fun onFullScreenClick(manipulator: FloatingMiniManipulator, view: View) {
            // Reuses the orientation of the last FloatLittle, FullScreen or FloatAudio status; any
            // other last status falls back to LANDSCAPE.
            val screenOrientation = when (val status = manipulator.pageStore.stateFlow.value.lastDisplayStatus) {
                is DisplayStatus.FloatLittle -> status.orientation
                is DisplayStatus.FullScreen -> status.orientation
                is DisplayStatus.FloatAudio -> status.orientation
                else -> ScreenOrientation.LANDSCAPE
            }
            manipulator.pageStore.dispatch(DisplayStatusReducer(DisplayStatus.FullScreen(screenOrientation)))
            // The fullscreen stat is reported only when fromStores returns non-null info, after
            // the display change has been dispatched.
            fromStores(manipulator.pageStore, manipulator.itemStore)
                ?.let { info ->
                    StatReporter.report(VideoToolStat.videotoolFullscreen, KmpVideoUtStatHelper.buildBaseParams(info))
                }
            // Runs last, after the FullScreen reducer and the stat report, recording the entry as
            // "miniwindow".
            manipulator.pageStore.dispatch(UpdatePlayerStateReducer(entry = "miniwindow"))
        }
    }

    /**
     * Both bars are lazy and use the view's context; the first access in init creates them.
     */
    val topBarView by lazy { createTopBarView(context) }
    val bottomBar by lazy { createBottomBar(context, this) }
    private val controlsAnimationGate by lazy { createControlsAnimationGate(this) }

    /**
     * Holds a seek-bar listener whose callbacks are all empty, so seek-bar events cause no action
     * in this class.
     */
    private var legacyEntryVisibleFlow: PlayerSeekBarView.BarChangeListener? = null
    /**
     * Null until renderManipulator first runs, so the first call with progressOnly false and
     * animateFullScreenIn false always slides the bars, since null never equals true or false.
     */
    private var guideBubbleShowing: Boolean? = null
    /**
     * Records whether the last render was in progress-only mode; renderManipulator uses it to tell
     * entering from leaving that mode.
     */
    private var animateFullScreenIn = false

    init {
        // Fills the whole overlay with a translucent black ARGB color behind the bars.
        setBackgroundColor(0x4D000000)

        legacyEntryVisibleFlow = object : PlayerSeekBarView.BarChangeListener {
            override fun onProgressChanged(progress: Float, fromUser: Boolean) {}
            override fun onStartTrackingTouch() {}
            override fun onTrackingEnded(progress: Boolean) {}
            override fun onPreviewEnded() {}
            override fun onDragMove() {}
            override fun onProgressPreview(progress: Float, previewProgress: Long, fromDrag: Boolean) {}
        }

        // 顶部栏
        addView(
            topBarView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).also { it.gravity = Gravity.TOP },
        )

        // 底部栏（播放按钮 + 时间 + 进度条 + 全屏按钮）
        addView(
            bottomBar,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            ).also { it.gravity = Gravity.BOTTOM },
        )

        // 顶栏按钮
        topBarView.closeBtn.visibility = View.VISIBLE
        topBarView.closeBtn.setOnClickListener { onCloseClick(this, it) }
        topBarView.projectionBtn.visibility = View.VISIBLE
        topBarView.moreBtn.visibility = View.VISIBLE
        topBarView.titleView.visibility = View.VISIBLE
        topBarView.littleWinBtn.visibility = View.VISIBLE
        topBarView.projectionBtn.setOnClickListener { onProjectionClick(this, it) }
        topBarView.littleWinBtn.setOnClickListener { onLittleWindowClick(this, it) }
        topBarView.moreBtn.setOnClickListener { onMoreClick(this, it) }

        // 底栏按钮
        bottomBar.fullScreenBtn.setOnClickListener { onFullScreenClick(this, it) }
        bottomBar.playButton.setOnClickListener { onPlayClick(this, it) }
        // Gives the seek bar the no-op listener created above.
        bottomBar.seekBar.setBarChangeListener(legacyEntryVisibleFlow)

        // 播放状态变化时刷新播放按钮
        LifecycleScopes.createLifecycleScope(this).launch {
            // Collection starts each time the lifecycle reaches RESUMED and is cancelled when it
            // drops below RESUMED, and distinctUntilChanged skips repeated statuses.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                itemStore.stateFlow
                    .map { it.playStatus }
                    .distinctUntilChanged()
                    .collect { status ->
                        bottomBar.setPlaying(status == PlayStatus.PLAYING)
                    }
            }
        }

        LifecycleScopes.createLifecycleScope(this).launch { ManipulatorStateBlock(this@FloatingMiniManipulator).invokeSuspend() }
        LifecycleScopes.createLifecycleScope(this).launch { ResumedUiCollectorBlock(this@FloatingMiniManipulator)() }
        LifecycleScopes.createLifecycleScope(this).launch { observeOverlayState() }
        // These two collectors do not use repeatOnLifecycle. Each one calls refreshProgress, which
        // reads both position and duration fresh, so a change to either field redraws the full
        // progress display.
        LifecycleScopes.createLifecycleScope(this).launch { itemStore.stateFlow.map { it.curPosition }.distinctUntilChanged().collect { refreshProgress() } }
        LifecycleScopes.createLifecycleScope(this).launch { itemStore.stateFlow.map { it.curDuration }.distinctUntilChanged().collect { refreshProgress() } }
    }

    /**
     * Fades each view to targetAlpha over 180 ms, or sets the alpha at once when animate is false.
     */
    private fun animateViews(
        views: List<View>,
        targetAlpha: Float,
        animate: Boolean,
    ) {
        // Removes the listener and cancels any running animation first, so an older animation's
        // end callback or alpha cannot override the new target.
        views.forEach { view ->
            view.animate().setListener(null)
            view.animate().cancel()
            if (animate) {
                view.animate()
                    .alpha(targetAlpha)
                    .setDuration(180)
                    .setInterpolator(ViewAnimators.defaultInterpolator())
                    .start()
            } else {
                view.alpha = targetAlpha
            }
        }
    }

    // progressOnly 时隐藏顶栏、底栏仅保留进度；否则按 controlsVisible 平移显示或隐藏上下栏
    internal fun renderManipulator(controlsVisible: Boolean, progressOnly: Boolean) {
        // Entering progress-only mode: the bottom bar is shown in place with its controls dimmed,
        // and the top bar fades to 0 alpha, animated only when controlsVisible is true. When
        // progressOnly and animateFullScreenIn are both true, no branch runs and only the stored
        // state is updated.
        if (progressOnly && !animateFullScreenIn) {
            cancelBarAnimations()
            bottomBar.visibility = View.VISIBLE
            bottomBar.translationY = 0f
            bottomBar.dimControls(true, controlsVisible)
            animateViews(listOf(topBarView), 0f, controlsVisible)
        } else if (!progressOnly && animateFullScreenIn) {
            // Leaving progress-only mode: the bottom bar's controls are no longer dimmed, and the
            // top bar either fades back in at its resting position or is moved off screen.
            cancelBarAnimations()
            bottomBar.dimControls(false, controlsVisible)
            if (controlsVisible) {
                topBarView.translationY = 0f
                animateViews(listOf(topBarView), 1f, true)
            } else {
                topBarView.alpha = 1f
                // Offsets come from measuredHeight, so before the first layout they are 0 and the
                // bars stay where they are. For example, a 120 px top bar moves to translationY
                // -120.
                topBarView.translationY = -topBarView.measuredHeight.toFloat()
                bottomBar.translationY = bottomBar.measuredHeight.toFloat()
            }
        } else if (!progressOnly && guideBubbleShowing != controlsVisible) {
            // Outside progress-only mode, the bars slide only when controlsVisible differs from
            // the last render. Seek touches are blocked for the same 180 ms as the slide.
            if (controlsVisible) {
                cancelBarAnimations()
                blockSeekDuringControlsTransition()
                topBarView.animate().translationY(0f).setDuration(180).start()
                bottomBar.animate().translationY(0f).setDuration(180).start()
            } else {
                cancelBarAnimations()
                blockSeekDuringControlsTransition()
                topBarView.animate()
                    .translationY(-topBarView.measuredHeight.toFloat())
                    .setDuration(180)
                    .start()
                bottomBar.animate()
                    .translationY(bottomBar.measuredHeight.toFloat())
                    .setDuration(180)
                    .start()
            }
        }
        // Stored after every branch, including the progress-only ones, so the next call compares
        // against what was actually rendered.
        animateFullScreenIn = progressOnly
        guideBubbleShowing = controlsVisible
    }

    /**
     * When no video info is present, width and height both default to 0, and since 0 >= 0 the
     * video counts as portrait, as does a square video.
     */
    private fun isVideoPortrait(): Boolean {
        val currentInfo = itemStore.stateFlow.value.curVideoInfo
        val height = currentInfo?.height ?: 0
        val width = currentInfo?.width ?: 0
        return height >= width
    }

    private fun cancelBarAnimations() {
        listOf(topBarView, bottomBar).forEach { view ->
            view.animate().setListener(null)
            view.animate().cancel()
        }
    }

    fun refreshProgress() {
        // Returns early when either the duration or the position is 0 or less, so the labels and
        // the seek bar keep their previous values at position 0.
        if (itemStore.stateFlow.value.curDuration <= 0 || itemStore.stateFlow.value.curPosition <= 0) {
            return
        }
        val duration = itemStore.stateFlow.value.curDuration
        val seekMax = duration.coerceAtLeast(0)
        val position = itemStore.stateFlow.value.curPosition.toDouble().coerceIn(0.0, seekMax.toDouble())
        // Progress is a percentage of the duration, with the position clamped to it. For example,
        // position 50000 with duration 200000 gives 25, and position 250000 with the same duration
        // is clamped and gives 100.
        val progress = if (seekMax > 0) (position.toFloat() * 100f) / seekMax else 0f
        bottomBar.updateTimeLabels(itemStore.stateFlow.value.curPosition, duration)
        bottomBar.seekBar.setSeekProgress(progress, false)
    }

    /**
     * True while the TimedBlocker started by blockSeekDuringControlsTransition is still blocking.
     */
    val isControlsAnimating: Boolean
        get() = controlsAnimationGate.isBlocked

    /**
     * The default of 180 ms matches the bar slide duration used in renderManipulator.
     */
    fun blockSeekDuringControlsTransition(blockDurationMs: Long = 180L) {
        controlsAnimationGate.blockFor(blockDurationMs)
    }

    /** Back in the mini window with these controls: shown again with the current progress. */
    fun onReuse() {
        // Makes the overlay visible again and redraws the current progress at once, without
        // waiting for the next position or duration change.
        visibility = View.VISIBLE
        refreshProgress()
    }

}
