/*
 * Builds the compact playback control layer for series playback and keeps it in step with two
 * stores, a page store and an item store. The constructor stacks a dimming background, top bar,
 * bottom bar, side bar, tip layer and back button. It wires their clicks to handlers that either
 * post effects or dispatch reducers to the stores, then starts lifecycle-scoped collectors. One
 * collector reduces both state flows to the pair showManipulator and seeking and hands it to
 * renderManipulator, which moves and fades the bars; the others push position, duration, play
 * status, title and per-button enable flags into the child views.
 */
package com.alrivik.feature.player.ui.series

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import videoquery.VideoQueryReporter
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
import com.alrivik.feature.player.LifecycleScopes
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.ui.TimedBlocker
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.imageview.PressEffectImageView
import dimen.DimenUtils
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import app.player.reducers.DisplayStatusReducer
import screen.ScreenUtils
import utstat.UtReporter
import app.cloudplayer.control.CloudPlayerControls

/**
 * 剧集播放器 mini 控制层
 */
@SuppressLint("ViewConstructor")
class SeriesMiniManipulator(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    private val topBarView by lazy { SeriesMiniTitleBarView(context) }
    internal val bottomBar by lazy { SeriesMiniBottomBarView(context, pageStore, itemStore) }
    private val slideBar by lazy { SeriesMiniSlideBarView(context) }
    internal val tipLayer by lazy { SeriesMiniTipLayer(context, itemStore, pageStore) }
    /**
     * Built lazily around bottomBar's setSeekTouchBlocked, so first use also creates the bottom
     * bar; blockSeekDuringControlsTransition and isControlsAnimating both go through this one
     * gate.
     */
    private val controlsAnimationGate by lazy { TimedBlocker(bottomBar::setSeekTouchBlocked) }

    /**
     * Null until the first render, so the first call with bottomBarOnly false always differs from
     * it and runs a full show or hide transition.
     */
    private var lastControlsVisible: Boolean? = null
    /**
     * Mode that renderManipulator last drew; comparing against it lets each render act only on a
     * change of mode.
     */
    private var bottomBarOnly = false

    /**
     * Created with this view and handed to the bottom bar's seek bar during init.
     */
    private var seekBarChangeListener: PlayerSeekBarView.BarChangeListener? = SeriesMiniSeekBarListener(this)
    private lateinit var bgView: View
    private lateinit var backBtn: ImageView

    init {
        // 背景
        bgView = View(getContext()).apply { setBackgroundColor(0x34000000) }
        // Children are added in drawing order, so the background sits under every bar and the back
        // button, added last, is drawn above the tip layer.
        addView(bgView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // TopBar
        addView(topBarView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP
        })

        // BottomBar
        addView(bottomBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        })

        // SlideBar
        addView(slideBar, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
        })

        // TipLayer
        addView(tipLayer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // 按钮事件
        topBarView.projectionBtn.setOnClickListener { onProjectionClick(it) }
        // Top-bar buttons start with no visibility decision here; the enable-flag collectors below
        // show or hide each one.
        topBarView.audioModeBtn.setOnClickListener { onAudioModeClick(it) }
        topBarView.littleWinBtn.setOnClickListener { onLittleWinClick(it) }
        topBarView.moreBtn.setOnClickListener { onMoreClick(it) }

        bottomBar.fullScreenBtn.setOnClickListener { onFullScreenClick(it) }
        bottomBar.playButton.setOnClickListener { onPlayButtonClick(it) }
        bottomBar.speedText.setOnClickListener { onSpeedTextClick(it) }
        // Installs the listener held in seekBarChangeListener on the bottom bar's seek bar.
        bottomBar.seekBar.setBarChangeListener(seekBarChangeListener)

        slideBar.aiEntryButton.setOnClickListener { onAiEntryClick(it) }

        // 顶部返回按钮
        backBtn = PressEffectImageView(getContext()).apply {
            visibility = VISIBLE
            val icon = ResourceUtil.getDrawable("white_back.svg")
            setImageDrawable(icon)
            val padding = DimenUtils.dpToPx(10f)
            setPadding(padding, padding, padding, padding)
            // Gives the back button the shared view id for the series mini title back button so it
            // can be found by id.
            id = ViewId.SERIES_MINI_TITLE_BACK_BTN.id
        }
        // A 44dp square with 10dp padding on every side leaves a 24dp area for the back icon.
        val backSize = DimenUtils.dpToPx(44f)
        val backLp = FrameLayout.LayoutParams(backSize, backSize).apply {
            gravity = Gravity.START or Gravity.TOP
            leftMargin = DimenUtils.dpToPx(2f)
            topMargin = DimenUtils.dpToPx(4f)
        }
        addView(backBtn, backLp)
        backBtn.setOnClickListener { onBackClick(it) }

        // 业务数据监听
        LifecycleScopes.scope(this).launch {
            // Any emission from either flow recomputes the pair, but distinctUntilChanged drops
            // repeats, so renderManipulator runs only when showManipulator or seeking changes;
            // seeking is passed as its bottomBarOnly argument and pageState is not read.
            combine(pageStore.stateFlow, itemStore.stateFlow) { pageState, itemState ->
                itemState.showManipulator to itemState.seeking
            }.distinctUntilChanged().collect { (visible, seeking) -> renderManipulator(visible, seeking) }
        }
        LifecycleScopes.scope(this).launch {
            // Position and duration each trigger refreshProgress, which rereads both from the
            // current item state, so a change in either rederives the percentage.
            itemStore.stateFlow.map { it.curPosition }.distinctUntilChanged().collect { refreshProgress() }
        }
        LifecycleScopes.scope(this).launch {
            itemStore.stateFlow.map { it.curDuration }.distinctUntilChanged().collect { refreshProgress() }
        }
        LifecycleScopes.scope(this).launch {
            // The play button's selected state means playing; click handlers never set it directly
            // and rely on this collector.
            itemStore.stateFlow.map { it.playStatus }.distinctUntilChanged()
                .collect { bottomBar.playButton.isSelected = it == PlayStatus.PLAYING }
        }
        LifecycleScopes.scope(this).launch {
            itemStore.stateFlow.map { it.title }.distinctUntilChanged()
                .collect { topBarView.setTitle(it) }
        }
        LifecycleScopes.scope(this).launch {
            // Each enable flag maps to VISIBLE or GONE, so a disabled button also gives up its
            // layout space.
            pageStore.stateFlow.map { it.isProjectionEnable }.distinctUntilChanged()
                .collect { topBarView.projectionBtn.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isAudioModeEnable }.distinctUntilChanged()
                .collect { topBarView.audioModeBtn.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isLittleWinEnable }.distinctUntilChanged()
                .collect { topBarView.littleWinBtn.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isMoreEnable }.distinctUntilChanged()
                .collect { topBarView.moreBtn.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isAiEntryEnable }.distinctUntilChanged()
                .collect { slideBar.aiEntryButton.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isFullScreenEnable }.distinctUntilChanged()
                .collect { bottomBar.fullScreenBtn.visibility = if (it) VISIBLE else GONE }
        }
        LifecycleScopes.scope(this).launch {
            pageStore.stateFlow.map { it.isSpeedEnable }.distinctUntilChanged()
                .collect { bottomBar.speedText.visibility = if (it) VISIBLE else GONE }
        }
    }

    /**
     * Reports the entry click, then posts ShowRetryHint to the item store.
     */
    private fun onProjectionClick(view: View) {
        KmpVideoUtStatHelper.reportEntryClick(fromStores(pageStore, itemStore), "playback_interface")
        itemStore.postEffect(PlayerIntent.ShowRetryHint)
    }

    private fun onMoreClick(view: View) =
        pageStore.postEffect(VideoEvent.OnShowMiniMoreDialog(true))

    /**
     * When ScreenUtils reports the small window as not allowed, a DisplayStatusEvent effect is
     * posted for another handler; otherwise the reducer is dispatched directly. Both keep the
     * page's current screen orientation.
     */
    private fun onLittleWinClick(view: View) {
        if (!ScreenUtils.isLittleWinAllowed(context)) {
            pageStore.postEffect(VideoEvent.DisplayStatusEvent(DisplayStatus.FloatLittle(pageStore.stateFlow.value.screenOrientation)))
        } else {
            pageStore.dispatch(DisplayStatusReducer(DisplayStatus.FloatLittle(pageStore.stateFlow.value.screenOrientation)))
        }
    }

    /**
     * The click is reported first and the switch is queued with post, so the display-status change
     * runs after this click callback returns.
     */
    private fun onFullScreenClick(view: View) {
        fromStores(pageStore, itemStore)?.let {
            UtReporter.click(VideoToolStat.videotoolFullscreen, KmpVideoUtStatHelper.buildBaseParams(it))
        }
        post { switchToFullScreen() }
    }

    private fun switchToFullScreen() =
        pageStore.dispatch(DisplayStatusReducer(
            DisplayStatus.FullScreen(if (isVideoPortrait()) ScreenOrientation.PORTRAIT else ScreenOrientation.LANDSCAPE)
        ))

    /**
     * Toggles on the current play status: when playing, CloudPlayerControls pauses; in any other
     * status a play request is posted as an effect. Each branch reports its own click stat.
     */
    private fun onPlayButtonClick(view: View) {
        if (itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
            CloudPlayerControls.resetAndPause(itemStore)
            fromStores(pageStore, itemStore)?.let {
                UtReporter.click(VideoToolStat.screenPause, KmpVideoUtStatHelper.buildBaseParams(it))
            }
        } else {
            itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            fromStores(pageStore, itemStore)?.let {
                UtReporter.click(VideoToolStat.screenPlay, KmpVideoUtStatHelper.buildBaseParams(it))
            }
        }
    }

    /**
     * Switches to the floating audio display status with the current orientation.
     */
    private fun onAudioModeClick(view: View) {
        KmpVideoUtStatHelper.reportFunctionClick(fromStores(pageStore, itemStore), "play_interface")
        pageStore.dispatch(DisplayStatusReducer(DisplayStatus.FloatAudio(pageStore.stateFlow.value.screenOrientation)))
    }

    private fun onAiEntryClick(view: View) {
        pageStore.postEffect(VideoEvent.ShowCloudAiPanelEvent)
        fromStores(pageStore, itemStore)?.let {
            UtReporter.click(VideoToolStat.videotoolAi, KmpVideoUtStatHelper.buildBaseParams(it))
        }
    }

    private fun onSpeedTextClick(view: View) {
        VideoQueryReporter.reportPlaySpeed(fromStores(pageStore, itemStore))
        pageStore.postEffect(VideoEvent.OnShowPlaySpeedDialog(true))
    }

    /**
     * Portrait only when width is less than height: 1080x1920 is portrait, while 1920x1080, a
     * square frame or missing video info (0 < 0 is false) all yield landscape.
     */
    private fun isVideoPortrait(): Boolean {
        val videoInfo = itemStore.stateFlow.value.curVideoInfo
        return (videoInfo?.width ?: 0) < (videoInfo?.height ?: 0)
    }

    private fun onBackClick(view: View) = pageStore.postEffect(VideoEvent.BackEvent)

    /**
     * The listener is cleared before cancel so that a show or hide listener attached by an earlier
     * transition is not notified by the cancel. The tip layer is not in this list.
     */
    private fun cancelAnimations() {
        for (v in listOf(bgView, topBarView, bottomBar, slideBar, backBtn)) {
            v.animate().setListener(null)
            v.animate().cancel()
        }
    }

    /**
     * Animated changes fade over 180ms; otherwise alpha jumps at once. Any running animation on
     * each view is cancelled first.
     */
    private fun setViewsAlpha(views: List<View>, alpha: Float, animated: Boolean) {
        for (view in views) {
            view.animate().setListener(null)
            view.animate().cancel()
            if (animated) {
                view.animate().alpha(alpha).setDuration(180L).setInterpolator(ViewAnimators.interpolator()).start()
                continue
            }
            view.alpha = alpha
        }
    }

    /**
     * bottomBarOnly 时只保留底栏，其余控件淡出；否则按 controlsVisible 显示或隐藏整套控件。
     */
    internal fun renderManipulator(controlsVisible: Boolean, bottomBarOnly: Boolean) {
        // Entering bottom-bar-only mode: the background is forced opaque, the bottom bar is pinned
        // in place with an emphasized seek bar, and the other controls fade out, animated only
        // when controls are meant to be visible.
        if (bottomBarOnly && !this.bottomBarOnly) {
            cancelAnimations()
            bgView.alpha = 1f
            bottomBar.visibility = VISIBLE
            bottomBar.translationY = 0f
            bottomBar.setSeekBarEmphasized(true, controlsVisible)
            setViewsAlpha(listOf(topBarView, slideBar, backBtn), 0f, controlsVisible)
            tipLayer.onControlsHidden()
        } else if (!bottomBarOnly && this.bottomBarOnly) {
            // Leaving bottom-bar-only mode: with controls visible, the other controls fade back
            // in; otherwise everything jumps to the hidden layout without animation.
            cancelAnimations()
            bottomBar.setSeekBarEmphasized(false, controlsVisible)
            if (controlsVisible) {
                slideBar.visibility = VISIBLE
                setViewsAlpha(listOf(topBarView, slideBar, backBtn), 1f, true)
                tipLayer.onControlsShown()
            } else {
                // Alphas are restored to 1 while the bars are moved off screen by their measured
                // heights, so the next show only needs a translation. Before layout, measured
                // height is 0 and the bars stay in place.
                bgView.alpha = 0f
                topBarView.alpha = 1f
                slideBar.alpha = 1f
                backBtn.alpha = 1f
                topBarView.translationY = -topBarView.measuredHeight.toFloat()
                bottomBar.translationY = bottomBar.measuredHeight.toFloat()
                slideBar.visibility = GONE
                tipLayer.onControlsHidden()
            }
        } else if (!bottomBarOnly && lastControlsVisible != controlsVisible) {
            // Ordinary show or hide, run only outside bottom-bar-only mode and only when
            // visibility differs from the last render; with bottomBarOnly still true, a visibility
            // change does nothing here.
            if (controlsVisible) {
                cancelAnimations()
                // Seek touches are blocked for the 180ms default, the same length as the bar
                // animations.
                blockSeekDuringControlsTransition()
                bgView.animate().alpha(1f).setDuration(180L).start()
                val topBar = topBarView
                topBar.animate().cancel()
                topBar.animate().translationY(0f).setDuration(180L).setListener(ViewAnimators.ShowOnStartListener(topBar)).start()
                bottomBar.animate().translationY(0f).setDuration(180L).start()
                slideBar.animate().alpha(1f).setDuration(180L).start()
                slideBar.visibility = VISIBLE
                tipLayer.onControlsShown()
            } else {
                cancelAnimations()
                blockSeekDuringControlsTransition()
                bgView.animate().alpha(0f).setDuration(180L).start()
                val topBar = topBarView
                topBar.animate().cancel()
                // Slides the top bar up by its own measured height, for example 120px tall means
                // translationY -120.
                topBar.animate().translationY(-topBar.measuredHeight.toFloat()).setDuration(180L)
                    .setListener(ViewAnimators.HideOnEndListener(topBar)).start()
                bottomBar.animate().translationY(bottomBar.measuredHeight.toFloat()).setDuration(180L).start()
                slideBar.animate().alpha(0f).setDuration(180L).start()
                slideBar.visibility = GONE
                tipLayer.onControlsHidden()
            }
        }
        // Both fields are stored after every call, including calls where no branch ran.
        this.bottomBarOnly = bottomBarOnly
        lastControlsVisible = controlsVisible
    }

    /**
     * The default matches the 180ms used by the bar animations.
     */
    fun blockSeekDuringControlsTransition(durationMs: Long = 180L) = controlsAnimationGate.blockFor(durationMs)
    fun isControlsAnimating(): Boolean = controlsAnimationGate.isBlocked

    /** Back in series play with these controls: shown again with the current progress. */
    fun onReuse() {
        // Makes the layer visible and redraws progress from the current item state without waiting
        // for a new emission.
        visibility = VISIBLE
        refreshProgress()
    }

    fun refreshProgress() {
        // Returns without touching the bar when duration or position is not positive, so at
        // position 0 the bar keeps its previous value.
        if (itemStore.stateFlow.value.curDuration <= 0 || itemStore.stateFlow.value.curPosition <= 0) return
        val duration = itemStore.stateFlow.value.curDuration
        // Position is clamped into the range 0 to duration before dividing, which keeps the
        // percentage between 0 and 100: position 30000 of 120000 gives 25, and position 130000 is
        // clamped to 120000 and gives 100.
        val clampedDuration = max(0, min(duration, Int.MAX_VALUE))
        val clampedPosition = max(0.0, min(itemStore.stateFlow.value.curPosition.toDouble(), clampedDuration.toDouble()))
        val pct = if (clampedDuration > 0) clampedPosition.toFloat() * 100 / clampedDuration else 0f
        // The label receives the raw position and duration, not the clamped values.
        bottomBar.updateProgressLabel(itemStore.stateFlow.value.curPosition, duration)
        bottomBar.seekBar.setSeekProgress(pct, false)
    }

    companion object {
        const val DEFAULT_FLAG = 0x00
    }
}
