/*
 * Hosts the overlay layers for one player item and turns touch input into player actions.
 * realCreateView builds a fixed stack of child views once and starts coroutines that react to the
 * page and item stores: the display status picks which control set exists and is shown, several
 * item fields restart a 5-second auto-hide timer, and window insets drive subtitle padding. Touch
 * events reach PlayerTouchGestureHandler, whose callbacks route each gesture by display status,
 * orientation and lock state. Most routes end as store dispatches or posted effects, and some
 * posted effects come back through the item effects flow to be handled here. The
 * PlayerActivityBridge host calls share the same attached-and-resumed checks.
 */
package com.alrivik.feature.player.ui

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.SystemClock
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import cms.CmsConfig
import com.MelvaLor.Apollo.subtitle.Subtitle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerPageIntent
import com.bririlin.kmp.kmp_clouddrive.video.buildStatInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.DownUpScrollWay
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ItemGestureAction
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.MoveDirection
import com.bririlin.kmp.kmp_clouddrive.video.model.PausePlayWay
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerSeekSource
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.model.UserSeekType
import com.bririlin.kmp.kmp_clouddrive.video.model.getNextScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerItemStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.CloudPlayerPageStore
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.PlayerSeekAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.UpdatePlaySpeedMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.UpdateSubtitleTextAction
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerSettings
import com.bririlin.kmp.kmp_clouddrive.video.util.SeekIntelligenceHelper
import com.alrivik.base.system.SystemInfo
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.player.activity.PlayerActivityBridge
import com.alrivik.feature.player.activity.PlayerActivityRightsController
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.helper.AnchorGuideManager
import com.alrivik.feature.player.playerViewScope
import com.alrivik.feature.player.serieswindow.SeriesWindowHelper
import com.alrivik.feature.player.subtitle.view.VideoSubtitleContainerView
import com.alrivik.feature.player.subtitle.view.VideoSubtitleExampleContainerView
import com.alrivik.feature.player.ui.bottomoverlay.BottomLeftOverlayManipulator
import com.alrivik.feature.player.ui.center.CenterViewManipulator
import com.alrivik.feature.player.ui.center.ForwardStepView
import com.alrivik.feature.player.ui.eyecare.EyecarePanelManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingAudioManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingLittleManipulator
import com.alrivik.feature.player.ui.floatmanipulator.FloatingMiniManipulator
import com.alrivik.feature.player.ui.fullscreen.FullScreenManipulator
import com.alrivik.feature.player.ui.layers.VideoGestureLayer
import com.alrivik.feature.player.ui.panel.PlayerPanelManipulator
import com.alrivik.feature.player.ui.playspeed.lock.PlaySpeedGestureController
import com.alrivik.feature.player.ui.seekbarv2.buildMarkers
import com.alrivik.feature.player.ui.seekbarv2.SeekMarkerController
import com.alrivik.feature.player.ui.series.SeriesMiniManipulator
import com.alrivik.feature.player.ui.toast.PlayerToastManager
import com.alrivik.feature.player.ui.toast.PlayerToastPosition
import com.alrivik.feature.player.ui.videopreview.VideoPreviewManipulator
import com.alrivik.feature.player.ui.view.highlight.panel.AIHighlightPanelController
import com.alrivik.feature.player.ui.view.highlight.panel.prepare.AIHighlightPreparePanelController
import com.alrivik.feature.video.VolumeUtil
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperateConfig
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoStatDefs
import com.alrivik.ui.resource.ResourceUtil
import dimen.dpToPxI
import gestureevent.GestureEventCenter
import interpolator.SeekFlingInterpolator
import itemstat.PlayerItemStatHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject
import app.cloudplayer.control.pause
import functional.Callback2
import playerpanel.PlayerPanelType
import deviceconfig.ColorResources
import app.player.reducers.DisplayStatusReducer
import app.player.reducers.StatMapReducer
import app.player.reducers.PlayerItemPatch
import app.player.reducers.SetBrightnessReducer
import app.toast.BasicToastState
import uihandler.MainHandler
import utstat.UtReporter
import notification.NotificationCenter
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Both stores are typed as plain Store, but realCreateView casts them to CloudPlayerItemStore and
 * CloudPlayerPageStore when it builds ForwardStepView, so any other Store implementation throws a
 * ClassCastException on the first build.
 */
@SuppressLint("ViewConstructor")
class Manipulator(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle), PlayerActivityBridge.PlayerActivityHost {

    /**
     * Parent of the per-display-status control sets that initManipulatorIfNeed creates on demand.
     * It is assigned in realCreateView and sits above the subtitles and below the gesture layer.
     */
    internal lateinit var manipulatorContainer: FrameLayout
    /**
     * Holds the example subtitle view and, once applySubtitle has run, the live subtitle view. Its
     * left and right padding stay at 4dp, while renderSubtitleFrameLayoutPadding rewrites the top
     * and bottom padding from calSubtitlePaddingState.
     */
    internal lateinit var subtitleFrameLayout: FrameLayout
    private lateinit var centerViewManipulator: CenterViewManipulator
    /**
     * Stays null unless PlayerSettings.isBottomLeftOverlayEnabled() was true when the view was
     * built. Every use goes through ?., so with no overlay, bottom-left toasts return false and
     * svip tips and seek fades do nothing.
     */
    private var bottomLeftOverlayManipulator: BottomLeftOverlayManipulator? = null
    /**
     * The JvmName rename is needed because the delegated property's generated getter would
     * otherwise clash on the JVM with the explicit getActivityRights() function. The controller is
     * built on the first rights or quality query.
     */
    @get:JvmName("activityRightsLazy")
    private val activityRights by lazy { createActivityRights() }

    internal lateinit var forwardStepView: ForwardStepView
    private lateinit var playerPanelManipulator: PlayerPanelManipulator
    internal lateinit var videoPreviewManipulator: VideoPreviewManipulator
    /**
     * PlayerToastManager is referenced directly rather than constructed, so every Manipulator
     * instance shows and dismisses toasts through the same manager.
     */
    private val toastManager get() = PlayerToastManager

    /** SubTitle */
    private lateinit var exampleSubtitleContainerView: VideoSubtitleExampleContainerView
    /**
     * Created by applySubtitle when the first subtitle arrives and dropped by removeSubtitleView;
     * the next subtitle after a removal builds a fresh one.
     */
    private var subtitleContainerView: VideoSubtitleContainerView? = null
    /**
     * Holds the most recent animator started by animateTransformReset; each reset assigns a new
     * ValueAnimator to this field.
     */
    private var paddingAnimator: ValueAnimator? = null
    private fun createActivityRights(): PlayerActivityRightsController {
        return PlayerActivityRightsController(pageStore, itemStore, playerViewScope(this))
    }

    /**
     * Builds the child stack and registers every collector and gesture listener.
     * showStyleFilterHint also calls it, and repeated calls are expected. The lateinit views used
     * by subtitles, taps and layer toggles exist only after the first call.
     */
    fun realCreateView(animateInFullScreen: Boolean = false) {
        // Any existing child means the stack is already built. Returning here keeps a second call
        // from adding duplicate views, collectors and listeners.
        if (childCount > 0) {
            return
        }
        // Read only by initManipulatorIfNeed when the full-screen control set is first created, so
        // the value passed to the first successful build decides whether that set fades in.
        animateFullScreenIn = animateInFullScreen
        subtitleFrameLayout = FrameLayout(context)
        subtitleFrameLayout.setPadding(4f.dpToPxI(), 0, 4f.dpToPxI(), 0)
        // Recomputes subtitle padding whenever the page state or the insets emit.
        // distinctUntilChanged drops results equal to the previous one, so the layout is padded
        // again only when the computed value changes.
        playerViewScope(this).launch {
            combine(pageStore.stateFlow, insetsFlow) { state, insets ->
                calSubtitlePaddingState(state.displayStatus, state.screenOrientation, insets)
            }.distinctUntilChanged().collect { renderSubtitleFrameLayoutPadding(it) }
        }
        // Insets differ between orientations. On each orientation change, requesting a new insets
        // pass makes the listener below refresh insetsFlow, which then feeds the padding collector
        // above.
        playerViewScope(this).launch {
            pageStore.stateFlow.map { it.screenOrientation }.distinctUntilChanged().collect {
                ViewCompat.requestApplyInsets(this@Manipulator)
            }
        }
        // Takes system bars plus display cutout with getInsetsIgnoringVisibility, so the values
        // still count while the bars are hidden. Only top and bottom are stored. The insets are
        // returned unchanged so they keep propagating.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val type =
                WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
            val systemBarsAndCutoutInsets = insets.getInsetsIgnoringVisibility(type)
            insetsFlow.value = SafeInsets(
                systemBarsAndCutoutInsets.top,
                systemBarsAndCutoutInsets.bottom
            )
            insets
        }
        exampleSubtitleContainerView =
            VideoSubtitleExampleContainerView(context, pageStore, itemStore, lifecycle)
        // The casts to the concrete store types happen here; see the note on the class
        // constructor.
        forwardStepView = ForwardStepView(
            context,
            itemStore as CloudPlayerItemStore,
            pageStore as CloudPlayerPageStore
        )
        // Children are added in a fixed order that sets drawing and touch priority, later children
        // being on top: forward-step, subtitles, control sets, gesture layer, optional bottom-left
        // overlay, center view, preview, panels, eyecare. -1 is MATCH_PARENT in both dimensions.
        addView(forwardStepView, RelativeLayout.LayoutParams(-1, -1))
        addView(subtitleFrameLayout, -1, -1)
        subtitleFrameLayout.addView(exampleSubtitleContainerView, -1, -1)

        manipulatorContainer = FrameLayout(context)
        addView(manipulatorContainer, -1, -1)
        // The gesture layer sits above the control-set container and below the center view,
        // preview, panels and eyecare layer added after it.
        addView(VideoGestureLayer(context, pageStore, itemStore, lifecycle), -1, -1)

        centerViewManipulator = CenterViewManipulator(context, pageStore, itemStore, lifecycle)
        playerPanelManipulator = PlayerPanelManipulator(context, pageStore, itemStore, lifecycle)

        // Checked once, at build time. Turning the setting on later adds no overlay to an existing
        // view.
        if (PlayerSettings.isBottomLeftOverlayEnabled()) {
            val centerView = centerViewManipulator
            // The overlay gets the center view's showHint as a function reference, so hints it
            // raises appear in the center view.
            bottomLeftOverlayManipulator = BottomLeftOverlayManipulator(
                context,
                pageStore,
                itemStore,
                lifecycle,
                centerView::showHint
            )
            addView(bottomLeftOverlayManipulator, -1, -1)
        }

        addView(centerViewManipulator, FrameLayout.LayoutParams(-1, -1).apply {
            gravity = Gravity.CENTER
        })
        videoPreviewManipulator = VideoPreviewManipulator(context, pageStore, itemStore, lifecycle)
        addView(videoPreviewManipulator, -1, -1)
        addView(playerPanelManipulator, -1, -1)
        addView(EyecarePanelManipulator(context, pageStore, itemStore, lifecycle), -1, -1)

        // On each distinct display status, every existing control set is hidden first and then the
        // one for the new status is created or reused. Newly created sets start GONE.
        playerViewScope(this).launch {
            pageStore.stateFlow.map { it.displayStatus }.distinctUntilChanged().collect {
                hideAllManipulator()
                initManipulatorIfNeed(it)
            }
        }
        // Whenever the controls become visible, the auto-hide countdown restarts from 5 seconds.
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.showManipulator }.distinctUntilChanged().collect { show ->
                if (show) {
                    hideAndReset()
                }
            }
        }
        // A play-status change while the controls are shown restarts the countdown. For example,
        // resuming from pause gives a full 5 seconds before autoHideManipulator checks whether to
        // hide.
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.playStatus }.distinctUntilChanged().collect {
                if (itemStore.stateFlow.value.showManipulator) {
                    hideAndReset()
                }
            }
        }
        // Fades the bottom-left overlay out while seeking and back in afterwards, animated.
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.seeking }.distinctUntilChanged().collect {
                renderSeekOverlay(it, true)
            }
        }
        // Audio-only floating mode hides the center, forward-step and preview layers. Switching to
        // any other status makes them visible again.
        playerViewScope(this).launch {
            pageStore.stateFlow.map { it.displayStatus is DisplayStatus.FloatAudio }
                .distinctUntilChanged().collect { isAudio ->
                    if (isAudio) hideAllExtendLayers() else showAllExtendLayers()
                }
        }
        // The tap and long-press gesture callbacks post UpdateItemGestureDisplay effects instead
        // of acting directly. This collector receives those effects back and runs the handling.
        // Other ItemGestureAction values are ignored here.
        playerViewScope(this).launch {
            itemStore.effectsFlow.collect { effect ->
                if (effect is PlayerIntent.UpdateItemGestureDisplay) {
                    when (val action = effect.action) {
                        ItemGestureAction.SingleTapAction -> handleSingleTap()
                        is ItemGestureAction.DoubleTapAction -> handleDoubleTap(action)
                        ItemGestureAction.LongPressAction -> onLongPressStart()
                        ItemGestureAction.LongPressEndAction -> onLongPressEnd()
                        else -> Unit
                    }
                }
            }
        }
        // Page-level ShowPanel effects open a panel; showPlayerPanel ignores panel types other
        // than the two AI highlight ones.
        playerViewScope(this).launch {
            pageStore.effectsFlow.collect { effect ->
                if (effect is PlayerPageIntent.ShowPanel) {
                    showPlayerPanel(effect.panelType, effect.animate)
                }
            }
        }
        // hideAndReset skips scheduling while canLock is true. When canLock turns false with the
        // controls shown, the countdown is started here.
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.playSpeedGestureUi.canLock }.distinctUntilChanged()
                .collect { canLock ->
                    if (!canLock && itemStore.stateFlow.value.showManipulator) {
                        hideAndReset()
                    }
                }
        }
        // Any lock-status change, in either direction, restarts the countdown.
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.lockStatus }.distinctUntilChanged().collect {
                hideAndReset()
            }
        }

        // Creating the gesture controller here also creates the touch helper. Gesture start and
        // gesture end are forwarded to the play-speed controller before the other listeners are
        // wired.
        val playSpeedGesture = getPlaySpeedGesture()
        getVideoGestureHelper().setOnGestureStart(playSpeedGesture::beginGesture)
        getVideoGestureHelper().setOnGestureEnd(playSpeedGesture::onTouchEvent)
        // Note the pairings: touch-up ends a long press, pointer-up ends a little-window scale,
        // swipe-end is the two-finger tap, and scale-end runs the full-screen transform snap.
        getVideoGestureHelper().setSingleTapListener { onSingleTapDispatch() }
        getVideoGestureHelper().setOnTapDown { onTapDown() }
        getVideoGestureHelper().setTouchEndListener { onTouchIdle() }
        getVideoGestureHelper().setDoubleTapListener { onDoubleTap(it) }
        getVideoGestureHelper().setLongPressListener { onLongPressGesture() }
        getVideoGestureHelper().setTouchUpListener { onLongPressEndGesture() }
        getVideoGestureHelper().setDirectionListener { onMoveStart(it) }
        getVideoGestureHelper().setMoveListener { onMoveGesture(it) }
        getVideoGestureHelper().setDragEndListener { onMoveGestureEnd(it) }
        getVideoGestureHelper().setScaleStartListener { onPinchBegin() }
        getVideoGestureHelper().setScaleListener { onScaleGesture(it) }
        getVideoGestureHelper().setPointerUpListener { onScaleEnd() }
        getVideoGestureHelper().setSwipeEndListener { onDoubleFingerTap() }
        getVideoGestureHelper().setScaleEndListener { onTransformEnd() }
    }

    /**
     * onPinchBegin copies these four values from the player transform at the start of a
     * full-screen pinch. onScaleGesture then computes scale, offset and rotation relative to them
     * instead of compounding frame by frame.
     */
    private var initialOffsetX = 0f
    private var initialOffsetY = 0f
    private var baseResizeRatio = 1f
    private var initialRotateDegree = 0
    /**
     * The marker fraction currently held during a seek drag, and when it was first reached. null
     * means nothing is pending; reportSeekFractionStat consumes both and clears them.
     */
    private var lastSeekFraction: Float? = null
    private var seekTimestamp = 0L
    /**
     * Set at move start when a horizontal drag begins while the active control set is animating.
     * Seek start, move and end all return early while it is set; onTouchIdle clears it.
     */
    private var controlsAnimatingDrag: Boolean = false
    /**
     * Written by the seek helper's adsorb callback during scrollBy. onSeekLeftRightMove clears it
     * before each scrollBy call, so a non-null value afterwards means that move snapped to a
     * marker.
     */
    private var adsorbedSeekPosition: Float? = null
    /**
     * Markers are configured once per drag, on the first move. onSeekStart and onSeekGestureEnd
     * reset this flag so the next drag configures them again.
     */
    private var seekMarkersReady = false
    /**
     * Periodic position sampler started by initRunnable and cancelled at drag end when the seek
     * intelligence stat switch is on.
     */
    private var seekStatTimer: Timer? = null

    // full screen
    internal var fullScreenManipulator: FullScreenManipulator? = null
    private var floatingLittleManipulator: FloatingLittleManipulator? = null
    private var floatingMiniManipulator: FloatingMiniManipulator? = null
    internal var floatingAudioManipulator: FloatingAudioManipulator? = null
    private var seriesMiniManipulator: SeriesMiniManipulator? = null

    /**
     * Posted by hideAndReset and removed by it, by onPlaySpeedChanged, by the guide-bubble
     * callback and by onDestroy.
     */
    private val hideManipulatorRunnable = Runnable { autoHideManipulator() }
    private val interpolatorLazy = lazy { SeekFlingInterpolator() }
    private val uiHandlerLazy = lazy { MainHandler() }
    private val videoGestureHelperLazy = lazy { PlayerTouchGestureHandler(context) }
    /**
     * Speed changes made by the play-speed gesture reach onPlaySpeedChanged, which keeps the
     * controls pinned while locking is possible.
     */
    private val playSpeedGestureLazy = lazy {
        PlaySpeedGestureController(this, pageStore, itemStore, lifecycle) { onPlaySpeedChanged(it) }
    }
    /**
     * Cached on first use. The volume gestures treat -1 as "no volume control available" and do
     * nothing.
     */
    private val maxVolumeLazy = lazy { VolumeUtil.getMaxVolume(context) }
    private var animateFullScreenIn = false
    /**
     * Volume fraction captured by onVolumeGestureStart and reported as "start" when the gesture
     * ends. If the start bails out early, the previous gesture's value remains.
     */
    private var startVolumePercent = 0f
    /**
     * Speed in effect before a long press raised it, restored when the press ends. getPlaySpeed
     * and setPlaySpeed expose this saved value, not the current speed.
     */
    private var longPressPreviousSpeed: PlaySpeed? = null

    /**
     * Top and bottom system-bar-plus-cutout insets. The value is SafeInsets.DEFAULT until the
     * first insets dispatch reaches the listener.
     */
    private val insetsFlow = MutableStateFlow(SafeInsets.DEFAULT)

    /**
     * Baseline width of the little floating window. The little-window pinch limits and start ratio
     * are both relative to it.
     */
    private val smallWindowWidthPx: Int = 240f.dpToPxI()
    private val littleMinScaleRatio = 0.66f
    /**
     * Largest little-window ratio: device width over the 240dp baseline. Example: a 1080px-wide
     * device at density 3 has 720px for 240dp, giving a maximum ratio of 1.5.
     */
    private val littleMaxScaleRatioLazy: Lazy<Float> = lazy {
        SystemInfo.getDeviceWidth() * 1f / smallWindowWidthPx
    }
    /**
     * Set at pinch start to the view's current long side over the baseline, so a pinch starts from
     * the current size. Example: 900px over 720px gives 1.25.
     */
    private var littleScaleBase = 1f
    /**
     * The adsorb distance from settings is converted from dp to px. Snaps are reported through
     * onSeekMarkerAdsorbed, which records the position and vibrates.
     */
    private val seekHelper = SeekMarkerController(
        ResourceUtil.dpToPxF(PlayerSettings.seekMarkerAdsorbDistance())
    ) { onSeekMarkerAdsorbed(it) }

    /**
     * Whether the last long press actually changed the speed. onLongPressStart sets it to whether
     * playback was playing, and onLongPressEnd restores the old speed only when it is true.
     */
    private var adjustablePlaySpeed: Boolean = true
    private var inLongPress = false
    /**
     * While a guide bubble group is visible, the controls stay shown and the auto-hide countdown
     * is not scheduled.
     */
    private var guideBubbleShowing = false

    /**
     * Entry tips handed to the full-screen control set when it is created. setEntryTips writes
     * them, so later values reach an existing set through the flow.
     */
    private val tipsFlow = MutableStateFlow<TipsData?>(null)
    /**
     * Starts as the inverse of the CMS flag, whose default is true, so the default start value is
     * false. setLegacyEntryVisibility overwrites it at any time.
     */
    private val legacyEntryVisibleFlow = MutableStateFlow(
        !CmsConfig.getBoolean(
            "video_player_full_bottom_tips_app_worker_enable",
            true
        )
    )

    // --------------------------------------------------------- getter --------------------------------------------------------- //
    private fun getSubtitleContainerExtraPadding(): Int {
        // Extra subtitle padding in dp, default 16. calSubtitlePaddingState converts it to pixels
        // and adds it to each inset.
        return CmsConfig.getInt("cms_clouddrive_player_subtitle_extra_padding", 16)
    }

    private fun getActivityRights(): PlayerActivityRightsController {
        return activityRights
    }

    fun getUiHandler(): MainHandler = uiHandlerLazy.value

    /**
     * Auto-hide countdown length in milliseconds.
     */
    private fun getHideManipulatorDelay() = 5000L

    private fun getInterpolator(): SeekFlingInterpolator = interpolatorLazy.value

    private fun getLittleMaxScaleRatio() = littleMaxScaleRatioLazy.value

    private fun getMaxVolume(): Int = maxVolumeLazy.value

    fun getPlaySpeed(): PlaySpeed? {
        return longPressPreviousSpeed
    }

    fun getPlaySpeedGesture(): PlaySpeedGestureController {
        return playSpeedGestureLazy.value
    }

    fun getAdjustablePlaySpeed(): Boolean {
        return adjustablePlaySpeed
    }

    fun isInLongPress(): Boolean {
        return inLongPress
    }

    private fun getVideoGestureHelper(): PlayerTouchGestureHandler = videoGestureHelperLazy.value

    /**
     * Always cancels a pending hide first. A new 5-second hide is scheduled only when no guide
     * bubble is showing, no seek is in progress, speed locking is not possible, and the page is
     * not audio-only. In any other case the controls stay until a later call schedules the hide.
     */
    fun hideAndReset() {
        getUiHandler().removeCallbacks(hideManipulatorRunnable)
        val state = itemStore.stateFlow.value
        if (!guideBubbleShowing &&
            !state.seeking &&
            !state.playSpeedGestureUi.canLock) {
            val displayStatus = pageStore.stateFlow.value.displayStatus
            if (displayStatus !is DisplayStatus.FloatAudio) {
                getUiHandler().postDelayed(
                    hideManipulatorRunnable,
                    getHideManipulatorDelay()
                )
            }
        }
    }

    /**
     * Only the full-screen, mini and series control sets are checked. Other statuses, or a set not
     * yet created, count as not animating.
     */
    private fun isActiveControlsAnimating(): Boolean {
        val displayStatus = pageStore.stateFlow.value.displayStatus
        return when (displayStatus) {
            is DisplayStatus.FullScreen -> fullScreenManipulator?.isControlsAnimating() == true
            is DisplayStatus.FloatMini -> floatingMiniManipulator?.isControlsAnimating == true
            is DisplayStatus.SeriesPlay -> seriesMiniManipulator?.isControlsAnimating() == true
            else -> false
        }
    }

    private fun isUnLock(): Boolean {
        return itemStore.stateFlow.value.lockStatus == LockStatus.UNLOCK
    }

    /** Portrait full screen where a single tap toggles pause/play. */
    private fun isSingleTapPausePlay(): Boolean {
        val state = pageStore.stateFlow.value
        return state.displayStatus is DisplayStatus.FullScreen &&
            state.screenOrientation == ScreenOrientation.PORTRAIT &&
            state.pausePlayWay == PausePlayWay.SingleTap
    }

    /**
     * The value is picked up through tipsFlow, including by a full-screen control set that already
     * exists.
     */
    override fun setEntryTips(tipsData: TipsData?) {
        tipsFlow.value = tipsData
    }

    /**
     * The first rights call builds the lazy rights controller; the callback is passed through
     * untouched.
     */
    override fun setActivityQuality(quality: String, callback: Callback2<JSONObject, Unit>) {
        getActivityRights().queryQualityRights(quality, callback)
    }

    override fun refreshRights(kinds: List<String>, callback: Callback2<JSONObject, Unit>) {
        getActivityRights().queryRights(kinds, callback)
    }

    /**
     * Every first-finger down posts ResumeVideo before normal dispatch, whichever child then takes
     * the touch. onTouchIdle posts PauseVideo when the touch settles.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                itemStore.postEffect(PlayerIntent.ResumeVideo)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * Merges the given params into the item's stat map through a reducer.
     */
    override fun updateStats(params: Map<String, String>) {
        itemStore.dispatch(StatMapReducer(params))
    }

    /**
     * Opens the page only from full screen or series play, and only while attached and resumed.
     * The player is first shrunk to the little floating window, keeping its orientation, and then
     * the URL page opens. In all other cases nothing opens and false is returned.
     */
    override fun openH5Page(url: String): Boolean {
        val store = pageStore
        val state = store.stateFlow.value
        if (!isAttachedToWindow || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return false
        if (state.displayStatus is DisplayStatus.FullScreen || state.displayStatus is DisplayStatus.SeriesPlay) {
            store.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FloatLittle(state.screenOrientation, false)
                )
            )
            CloudDriveHelper.openUrlPage(url, true, false)
            return true
        }
        return false
    }

    fun dismissToasts() {
        // Dismisses both the bottom-left overlay's toast, when an overlay exists, and any active
        // shared player toast.
        bottomLeftOverlayManipulator?.dismissToast()
        toastManager.dismissIfActive()
    }

    /**
     * Reports "playing" or "paused" only when the view is attached and resumed, the item is
     * resumed, and the page is full screen. Any other case is "other", which togglePlayPause
     * rejects.
     */
    override fun getActivityPlaybackState(): String {
        if (!isAttachedToWindow || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return "other"
        if (!itemStore.stateFlow.value.resume || pageStore.stateFlow.value.displayStatus !is DisplayStatus.FullScreen) return "other"
        return when (itemStore.stateFlow.value.playStatus) {
            PlayStatus.PLAYING -> "playing"
            PlayStatus.PAUSED -> "paused"
            else -> "other"
        }
    }

    /**
     * The callback gets false at once when the state is "other", and true at once when playback
     * already matches. Otherwise a coroutine requests the change and waits until the item's
     * playStatus reaches the target before reporting true. If that job ends with a cause, such as
     * scope cancellation, before reaching the target, the completion handler reports false.
     */
    override fun togglePlayPause(play: Boolean, callback: Callback2<Boolean, Unit>) {
        val state = getActivityPlaybackState()
        val targetStatus = if (play) PlayStatus.PLAYING else PlayStatus.PAUSED
        if (state == "other") {
            callback.invoke(false)
            return
        }
        if (itemStore.stateFlow.value.playStatus == targetStatus) {
            callback.invoke(true)
            return
        }
        // Play goes out as a posted request effect, while pause is applied directly through
        // itemStore.pause().
        val job = playerViewScope(this).launch {
            if (play) {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            } else {
                itemStore.pause()
            }
            itemStore.stateFlow.first { it.playStatus == targetStatus }
            callback.invoke(true)
        }
        job.invokeOnCompletion { cause ->
            if (cause != null) {
                callback.invoke(false)
            }
        }
    }

    /**
     * Requires attached, resumed, and full screen or series play, and returns false otherwise.
     * "bottom_left" is handled by the overlay and returns false without one. "top" and
     * "top_center" map to top, "center" to center, and any other or missing value to bottom.
     * Duration defaults to 3000 ms, and onResult receives "shown" when tryShow's callback runs.
     */
    override fun showToast(args: JSONObject, onResult: Callback2<String, Unit>): Boolean {
        if (!isAttachedToWindow || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return false
        val state = pageStore.stateFlow.value
        if (state.displayStatus !is DisplayStatus.FullScreen && state.displayStatus !is DisplayStatus.SeriesPlay) return false
        if (args.optString("position") == "bottom_left") {
            return bottomLeftOverlayManipulator?.handleCommand(args, onResult) == true
        }
        val position = when (args.optString("position")) {
            "top", "top_center" -> PlayerToastPosition.TOP_CENTER
            "center" -> PlayerToastPosition.CENTER
            else -> PlayerToastPosition.BOTTOM_CENTER
        }
        return toastManager.tryShow(
            BasicToastState(args.optString("text")),
            position,
            args.optLong("durationMs", 3000L)
        ) { onResult.invoke("shown") }
    }

    /** A plain toast over the player, such as the pay-success one; source names who asked. */
    fun showToast(text: String, source: String?) {
        // Always shown centered, with no display-status or lifecycle check, unlike the JSON-driven
        // overload.
        toastManager.show(BasicToastState(text), PlayerToastPosition.CENTER)
    }

    /**
     * While speed locking is possible the pending hide is only cancelled, not rescheduled, so the
     * controls stay until another path calls hideAndReset.
     */
    private fun onPlaySpeedChanged(speed: PlaySpeed) {
        val playSpeedGestureUi = itemStore.stateFlow.value.playSpeedGestureUi
        if (playSpeedGestureUi.canLock) {
            getUiHandler().removeCallbacks(hideManipulatorRunnable)
        }
    }

    fun showSubtitle(subtitle: Subtitle) {
        val displayStatus = pageStore.stateFlow.value.displayStatus
        // The audio-only check uses the status at call time; the posted block runs later on the UI
        // thread without checking again.
        if (displayStatus is DisplayStatus.FloatAudio) {
            return
        }
        post { applySubtitle(subtitle) }
    }

    private fun applySubtitle(subtitle: Subtitle) {
        // Returns until realCreateView has created the frame layout, so subtitles that arrive
        // before the build are dropped.
        if (!this::subtitleFrameLayout.isInitialized) return
        // The live subtitle view is added after the example view, so it draws above it.
        if (subtitleContainerView == null) {
            subtitleContainerView = VideoSubtitleContainerView(context, pageStore, itemStore, lifecycle)
            subtitleFrameLayout.addView(subtitleContainerView, -1, -1)
        }

        // 更新字幕文本
        itemStore.dispatch(UpdateSubtitleTextAction(subtitle.text ?: ""))

        // 将字幕内容设置到字幕View
        subtitleContainerView?.setSubtitle(subtitle)
    }

    /**
     * The next subtitle to arrive creates and adds a new container view.
     */
    fun removeSubtitleView() {
        if (subtitleContainerView != null) {
            subtitleFrameLayout.removeView(subtitleContainerView)
            subtitleContainerView = null
        }
    }

    /**
     * Ignored unless the lifecycle is at least resumed and the item is resumed. Otherwise the view
     * is built if needed before the center view shows the hint.
     */
    fun showStyleFilterHint(tips: String, hasGuide: Boolean, clickListener: (() -> Unit)? = null) {
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return
        }
        if (!itemStore.stateFlow.value.resume) {
            return
        }
        realCreateView()
        if (this::centerViewManipulator.isInitialized) {
            centerViewManipulator.showStyleFilterHint(tips, hasGuide, clickListener)
        }
    }

    /**
     * Only full screen and series play show the entry toast, and only when the bottom-left overlay
     * exists.
     */
    fun showSvipTips(text: String, svipEntry: String) {
        val displayStatus = pageStore.stateFlow.value.displayStatus
        if (displayStatus !is DisplayStatus.FullScreen && displayStatus !is DisplayStatus.SeriesPlay) {
            return
        }
        bottomLeftOverlayManipulator?.showSvipEntryToast(text, svipEntry)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Asks for an insets pass on attach so insetsFlow gets real values instead of the default.
        ViewCompat.requestApplyInsets(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy() {
        getUiHandler().removeCallbacksAndMessages(null)
        getVideoGestureHelper().let {
            GestureEventCenter.getInstance().unregister(it)
            NotificationCenter.getInstance().unregister(it)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // A configuration change, such as rotation, gets a fresh insets pass.
        ViewCompat.requestApplyInsets(this)
    }

    /**
     * While a play-speed gesture is active, events go straight to the helper and the
     * parent-intercept logic is skipped. event.action is compared unmasked, so pointer down and up
     * events with index bits fall through to the last line.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false
        if (getPlaySpeedGesture().isGestureActive) {
            return getVideoGestureHelper().onTouchEvent(event)
        }
        when (event.action) {
            // At touch end or cancel the parent may intercept again; the move branch below may
            // have blocked it.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }

            // In portrait with vertical scroll set to ChangeVideo, the parent is left free to
            // intercept so it can take vertical swipes. In all other cases moves block parent
            // interception so this view keeps the drag.
            MotionEvent.ACTION_MOVE -> {
                val isLandscape =
                    pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE
                val useChangeVideoGesture =
                    pageStore.stateFlow.value.downUpScroll.value == DownUpScrollWay.ChangeVideo.value
                if (!isLandscape && useChangeVideoGesture) {
                    return getVideoGestureHelper().onTouchEvent(event)
                }
                parent?.requestDisallowInterceptTouchEvent(true)
            }
        }
        return getVideoGestureHelper().onTouchEvent(event)
    }

    fun setAdjustablePlaySpeed(adjustablePlaySpeed: Boolean) {
        this.adjustablePlaySpeed = adjustablePlaySpeed
    }

    fun setInLongPress(inLongPress: Boolean) {
        this.inLongPress = inLongPress
    }

    override fun pausePlayer() {
        itemStore.pause()
    }

    override fun setLegacyEntryVisibility(visible: Boolean) {
        legacyEntryVisibleFlow.value = visible
    }

    fun setPlaySpeed(playSpeed: PlaySpeed?) {
        longPressPreviousSpeed = playSpeed
    }

    /**
     * Called by the seek helper during scrollBy whenever a drag snaps onto a marker.
     */
    private fun onSeekMarkerAdsorbed(position: Float) {
        adsorbedSeekPosition = position
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    /**
     * Sends the total offset from the gesture start, not the delta since the last move.
     */
    private fun dispatchFloatDrag(touchData: TouchState) {
        pageStore.postEffect(
            PlayerPageIntent.GestureActionEvent(
                GestureAction.FloatDragAction(
                    touchData.currentX - touchData.startX,
                    touchData.currentY - touchData.startY,
                    touchData.direction
                )
            )
        )
    }

    /**
     * Velocity is computed in pixels per second, and only the vertical part is sent, together with
     * the current Y position. With no tracker the velocity is 0.
     */
    private fun dispatchFloatDragEnd(touchData: TouchState) {
        touchData.velocityTracker?.computeCurrentVelocity(1000)
        val velocityY = touchData.velocityTracker?.yVelocity ?: 0f
        pageStore.postEffect(
            PlayerPageIntent.GestureActionEvent(
                GestureAction.FloatDragEndAction(
                    touchData.currentY,
                    velocityY,
                    touchData.direction
                )
            )
        )
    }

    /**
     * One frame of the reset animation: offsets and rotation are interpolated linearly from start
     * to target by the animated fraction, while scale stays at targetScale. Example: offset 40 to
     * 0 at fraction 0.25 gives 30. Rotation is truncated to Int, and the last two copy arguments
     * are 0f where onScaleGesture passes the touch focus.
     */
    private fun applyTransformFrame(
        targetOffsetX: Float,
        startOffsetX: Float,
        targetOffsetY: Float,
        startOffsetY: Float,
        targetRotate: Int,
        startRotate: Int,
        playerTransformInfo: PlayerTransformInfo,
        targetScale: Float,
        animation: ValueAnimator
    ) {
        val valueRatio = animation.animatedValue as Float
        val currentOffsetX = (targetOffsetX - startOffsetX) * valueRatio + startOffsetX
        val currentOffsetY = (targetOffsetY - startOffsetY) * valueRatio + startOffsetY
        val currentRotate = ((targetRotate - startRotate) * valueRatio + startRotate).toInt()
        itemStore.dispatch(
            PlayerItemPatch(
                playerTransformInfo = playerTransformInfo.copy(
                    targetScale,
                    currentRotate,
                    currentOffsetX,
                    currentOffsetY,
                    0f,
                    0f
                )
            )
        )
    }

    /**
     * When nothing pins the controls, they hide only if playback is playing and the page is not
     * audio-only. A paused player keeps them and nothing is rescheduled. When pinned, hideAndReset
     * is called. It reschedules only for the alwaysShowManipulator and speed-panel cases, so those
     * retry every 5 seconds.
     */
    private fun autoHideManipulator() {
        val state = itemStore.stateFlow.value
        if (!guideBubbleShowing &&
            !state.seeking &&
            !state.playSpeedGestureUi.canLock &&
            !state.alwaysShowManipulator &&
            !centerViewManipulator.isPlaySpeedPanelShown()
        ) {
            if (state.playStatus == PlayStatus.PLAYING &&
                pageStore.stateFlow.value.displayStatus !is DisplayStatus.FloatAudio
            ) {
                itemStore.dispatch(PlayerItemPatch(showManipulator = false))
            }
            return
        }
        hideAndReset()
    }

    /**
     * Ignored while seeking and returns false, which callers use to skip the stat. Otherwise
     * seeking is blocked for 180 ms while the controls animate, and showManipulator flips.
     */
    private fun onTapToggle(): Boolean {
        val state = itemStore.stateFlow.value
        if (state.seeking) return false
        blockSeekDuringControlsTransition()
        itemStore.dispatch(PlayerItemPatch(showManipulator = !state.showManipulator))
        return true
    }

    /**
     * Pausing also forces the controls visible. Playing is sent as a request effect. The returned
     * action tells callers which stat value to report.
     */
    private fun togglePlayPause(): PlayActionStatus {
        if (itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
            itemStore.dispatch(PlayerItemPatch(showManipulator = true))
            itemStore.pause()
            return PlayActionStatus.PAUSE
        }
        val status = PlayActionStatus.PLAY
        itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(status))
        return status
    }

    /**
     * Reports the window's brightness field as "start" and the item's lightPercent as "finish"
     * when stat info exists. Then the final value is committed to the page store and the wifi tip
     * is hidden.
     */
    private fun onLightGestureEnd() {
        val statInfo = buildStatInfo(pageStore, itemStore)
        val originPercent =
            ((context as Activity).window.attributes.screenBrightness - 0f) / 1f
        val currentPercent = itemStore.stateFlow.value.lightPercent
        if (statInfo != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
            params["start"] = originPercent.toString()
            params["finish"] = currentPercent.toString()
            params["ev_ct"] = "video"
            UtReporter.customEvent(19999, VideoStatDefs.TOUCH_LIGHT, params)
        }
        pageStore.dispatch(SetBrightnessReducer(itemStore.stateFlow.value.lightPercent))
        itemStore.postEffect(PlayerIntent.HideWifiTip)
    }

    /**
     * The upward distance from the gesture start divided by verticalStep is in percent units.
     * Example: startY 800, currentY 600, step 4 gives 50, which is +0.5; from 0.3 that is 0.8. The
     * result is clamped to 0..1. The progress effect carries the integer percent.
     */
    private fun onLightGestureMove(touchData: TouchState) {
        val percentToAdd =
            (touchData.startY - touchData.currentY) * 1f / getVideoGestureHelper().verticalStep
        val originLightPercent = itemStore.stateFlow.value.lightPercent
        val destLightPercent =
            max(min(originLightPercent + percentToAdd / 100f, 1f), 0f)
        pageStore.dispatch(SetBrightnessReducer(destLightPercent))
        itemStore.dispatch(PlayerItemPatch(lightPercent = destLightPercent))
        itemStore.postEffect(PlayerIntent.ProgressValue((destLightPercent * 100).toInt()))
    }

    /**
     * Long press acts only when unlocked. The posted effect returns through the item effects
     * collector and reaches onLongPressStart.
     */
    private fun onLongPressGesture() {
        if (isUnLock()) {
            itemStore.postEffect(
                PlayerIntent.UpdateItemGestureDisplay(
                    ItemGestureAction.LongPressAction,
                    pageStore.stateFlow.value.displayStatus
                )
            )
        }
    }

    /**
     * Fires on every touch-up, not only after a long press; the effect is handled by
     * onLongPressEnd.
     */
    private fun onLongPressEndGesture() {
        if (isUnLock()) {
            itemStore.postEffect(
                PlayerIntent.UpdateItemGestureDisplay(
                    ItemGestureAction.LongPressEndAction,
                    pageStore.stateFlow.value.displayStatus
                )
            )
        }
    }

    /**
     * The animating flag is taken only for horizontal drags. Start callbacks exist only for seek,
     * light and volume, so small-window drags begin with nothing to do.
     */
    private fun onMoveStart(direction: MoveDirection) {
        controlsAnimatingDrag =
            direction == MoveDirection.DIRECTION_X && isActiveControlsAnimating()
        if (isUnLock()) {
            gestureMoveDispatch(
                direction,
                seekCallback = { onSeekStart() },
                lightCallback = { onLightGestureStart() },
                volumeCallback = { onVolumeGestureStart() }
            )
        }
    }

    /**
     * The lambdas are positional, in the order small window, seek, light, volume.
     */
    private fun onMoveGesture(touchData: TouchState) {
        if (isUnLock()) {
            gestureMoveDispatch(
                touchData.direction,
                { dispatchFloatDrag(touchData) },
                { onSeekLeftRightMove(touchData) },
                { onLightGestureMove(touchData) },
                { onVolumeGestureMove(touchData) }
            )
        }
    }

    private fun onMoveGestureEnd(touchData: TouchState) {
        if (isUnLock()) {
            gestureMoveDispatch(
                touchData.direction,
                { dispatchFloatDragEnd(touchData) },
                { onSeekGestureEnd() },
                { onLightGestureEnd() },
                { onVolumeGestureEnd() }
            )
        }
    }

    /**
     * Whether a marker is held must be read before seekHelper.reset(). The seek goes to
     * curPosition, which the moves already patched. The drag stat pairs that with
     * beforeDragPosition from onSeekStart. With the intelligence switch on, the sampling timer
     * stops before the end report launches in the item scope.
     */
    private fun onSeekGestureEnd() {
        if (controlsAnimatingDrag) return
        val adsorbed = seekHelper.isHoldingMarker()
        reportSeekFractionStat(adsorbed)
        val curPosition = itemStore.stateFlow.value.curPosition
        itemStore.dispatch(
            PlayerSeekAction(
                curPosition,
                PlayerSeekSource.ByUser(UserSeekType.SCREEN_GESTURE),
                adsorbed
            )
        )
        seekHelper.reset()
        seekMarkersReady = false
        val statInfo = buildStatInfo(pageStore, itemStore)
        val beforeDragPosition = itemStore.stateFlow.value.beforeDragPosition
        val finishPosition = itemStore.stateFlow.value.curPosition
        if (statInfo != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
            params["start"] = beforeDragPosition.toString()
            params["finish"] = finishPosition.toString()
            params["pageurl"] = ""
            UtReporter.customEvent(19999, VideoStatDefs.DRAG_PROGRESS, params)
        }
        if (CmsConfig.getBoolean("seek_intelligence_stat_switch", false)) {
            seekStatTimer?.cancel()
            seekStatTimer = null
            itemStore.scope.launch {
                reportDragSeekEnd()
            }
        }
    }

    /**
     * Unless seeking or in single-tap pause mode, seeking is blocked for the double-tap timeout
     * plus 180 ms. With the usual 300 ms timeout that is 480 ms, long enough to cover the controls
     * animation a tap may start.
     */
    private fun onTapDown() {
        if (!itemStore.stateFlow.value.seeking && !isSingleTapPausePlay()) {
            blockSeekDuringControlsTransition(ViewConfiguration.getDoubleTapTimeout() + 180L)
        }
    }

    /**
     * Runs when a touch ends. It restarts the countdown, posts PauseVideo to pair with the
     * ResumeVideo sent on down, and clears the animating flag so the next drag is judged fresh.
     */
    private fun onTouchIdle() {
        hideAndReset()
        itemStore.postEffect(PlayerIntent.PauseVideo)
        controlsAnimatingDrag = false
    }

    /**
     * Unlike double tap and long press, single tap is posted even when the screen is locked.
     */
    private fun onSingleTapDispatch() {
        itemStore.postEffect(
            PlayerIntent.UpdateItemGestureDisplay(
                ItemGestureAction.SingleTapAction,
                pageStore.stateFlow.value.displayStatus
            )
        )
    }

    /**
     * Hides the speed panel and reports the start and end volume fractions when stat info exists.
     */
    private fun onVolumeGestureEnd() {
        itemStore.postEffect(PlayerIntent.HideSpeedPanel)
        val statInfo = buildStatInfo(pageStore, itemStore)
        val volumePercent = itemStore.stateFlow.value.volumePercent
        if (statInfo != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
            params["start"] = startVolumePercent.toString()
            params["ev_ct"] = "video"
            params["finish"] = volumePercent.toString()
            UtReporter.customEvent(19999, VideoStatDefs.TOUCH_VOLUME, params)
        }
    }

    /**
     * Same distance-to-percent rule as brightness. The fraction is applied to the system volume by
     * truncation. Example: max 15 and 0.6 set volume 9. The store keeps the fraction, and the
     * effect gets the integer percent.
     */
    private fun onVolumeGestureMove(touchData: TouchState) {
        if (getMaxVolume() == -1) return
        val percentToAdd =
            (touchData.startY - touchData.currentY) * 1f / getVideoGestureHelper().verticalStep
        val originPercent = itemStore.stateFlow.value.volumePercent
        val destPercent = max(min(originPercent + percentToAdd / 100f, 1f), 0f)
        VolumeUtil.setVolume(context, (getMaxVolume() * destPercent).toInt())
        itemStore.dispatch(PlayerItemPatch(volumePercent = destPercent))
        itemStore.postEffect(PlayerIntent.SetCurrentIndex((destPercent * 100).toInt()))
    }

    /**
     * Starting fraction is current over max, for example 6 of 15 gives 0.4. If either value is -1,
     * nothing is recorded.
     */
    private fun onVolumeGestureStart() {
        val originVolume: Int = VolumeUtil.getVolume(context)
        if (getMaxVolume() == -1 || originVolume == -1) return
        val originPercent = originVolume * 1f / getMaxVolume()
        itemStore.dispatch(PlayerItemPatch(volumePercent = originPercent))
        itemStore.postEffect(PlayerIntent.SetCurrentIndex((100 * originPercent).toInt()))
        startVolumePercent = originPercent
    }

    /**
     * Only the full-screen, mini and series control sets support blocking. Other statuses, or a
     * set not yet created, ignore it.
     */
    private fun blockSeekDuringControlsTransition(duration: Long = 180L) {
        when (pageStore.stateFlow.value.displayStatus) {
            is DisplayStatus.FullScreen -> fullScreenManipulator?.blockSeekDuringControlsTransition(duration)
            is DisplayStatus.FloatMini -> floatingMiniManipulator?.blockSeekDuringControlsTransition(duration)
            is DisplayStatus.SeriesPlay -> seriesMiniManipulator?.blockSeekDuringControlsTransition(duration)
            else -> Unit
        }
    }

    /**
     * Converts horizontal travel into a seek delta measured from the drag start. Fling mode scales
     * by the capped X velocity, the fraction of moveWidth travelled, and one minus the
     * interpolated velocity fraction; the sign follows the travel. Example: 2000 px/s, 0.25
     * travel, interpolation 0.5, 60 s video gives 15000 ms, times 4 for being under 90 s, so
     * 60000. Zero velocity gives 0.
     */
    private fun onSeekLeftRightMove(touchData: TouchState) {
        if (controlsAnimatingDrag) return
        val state = itemStore.stateFlow.value
        val totalTime = state.curDuration
        val seekTimeDelta: Int = if (GestureOperateConfig.isFlingSeekEnabled()) {
            val maxFlingVelocity = ViewConfiguration.get(context).scaledMaximumFlingVelocity
                .toFloat()
            touchData.velocityTracker?.computeCurrentVelocity(1000, maxFlingVelocity)
            val xVelocity = touchData.velocityTracker?.xVelocity ?: 0f
            if (abs(xVelocity) > 0f) {
                val distanceX =
                    (touchData.currentX - touchData.startX) / touchData.moveWidth
                val valueAtProgress = getInterpolator().getInterpolation(
                    abs(xVelocity) / maxFlingVelocity
                )
                var delta =
                    (abs(xVelocity) / 1000 * distanceX * (1f - valueAtProgress) * totalTime).toInt()
                // short videos seek faster
                if (totalTime < 90000) {
                    delta *= 4
                }
                delta
            } else {
                0
            }

        } else {
            ((touchData.currentX - touchData.startX) / getVideoGestureHelper().horizontalStep / 120 * 600000).toInt()
        }
        // Markers are configured once per drag from the position and down X at the first move.
        // Chapter markers need the feature on, the chapter progress shown, a status other than
        // series or mini, and a positive duration; all other cases get no markers.
        if (!seekMarkersReady) {
            val startPosition = state.curPosition
            val downX = touchData.downX
            val pageState = pageStore.stateFlow.value
            val shouldShowChapterMarkers = PlayerSettings.isAIHighlightChapterEnabled() &&
                pageState.showAIHighlightChapterProgress &&
                pageStore.stateFlow.value.displayStatus !is DisplayStatus.SeriesPlay &&
                pageStore.stateFlow.value.displayStatus !is DisplayStatus.FloatMini &&
                state.curDuration > 0
            val markerFractions: List<Float> = if (shouldShowChapterMarkers) {
                val chapterProgressList =
                    state.aiHighlightState.contentState.buildMarkers(state.curDuration)
                // With no chapter list, head and tail anchors are used only if the anchor guide
                // allows them. Head becomes head/duration and tail becomes 1 - tail/duration, and
                // only positive values count. Example: 1,200,000 ms with head 90,000 and tail
                // 60,000 gives 0.075 and 0.95.
                if (chapterProgressList != null) {
                    chapterProgressList.map { it.positionFraction }
                } else if (!AnchorGuideManager.canShowHeadAnchor(
                        state.curDuration, pageStore.stateFlow.value
                    )) {
                    emptyList()
                } else {
                    val avData = state.anchorPlayData?.data
                    if (avData != null) {
                        if (!avData.isValid()) {
                            emptyList()
                        } else {
                            val duration = state.curDuration.toFloat()
                            buildList {
                                avData.head?.toInt()?.takeIf { it > 0 }?.let { add(it / duration) }
                                avData.tail?.toInt()?.takeIf { it > 0 }?.let { add(1f - it / duration) }
                            }
                        }
                    } else {
                        emptyList()
                    }
                }
            } else {
                emptyList()
            }
            seekHelper.configure(startPosition.toFloat(), downX, markerFractions, totalTime.toFloat())
            seekMarkersReady = true
        }
        // Cleared before scrollBy, so a value afterwards comes only from a snap during this call.
        adsorbedSeekPosition = null
        val finalSeekTime = seekHelper.scrollBy(seekTimeDelta, touchData.currentX)
        // The position is patched only when it changes, which avoids redundant state emissions on
        // moves that land on the same time.
        if (finalSeekTime != state.curPosition) {
            itemStore.dispatch(PlayerItemPatch(curPosition = finalSeekTime))
        }
        val adsorbedPosition = adsorbedSeekPosition
        // A snap onto a different fraction, differing by 1e-6 or more, first reports the stay on
        // the previous fraction as uncommitted, then starts timing the new one. Snapping again
        // onto the same fraction keeps the original timestamp.
        if (adsorbedPosition != null && totalTime > 0) {
            val clamped = (adsorbedPosition / totalTime).coerceIn(0f, 1f)
            val previous = lastSeekFraction
            if (previous == null || !(abs(previous - clamped) < 1e-6f)) {
                if (previous != null) {
                    reportSeekFractionStat(false)
                }
                lastSeekFraction = clamped
                seekTimestamp = SystemClock.elapsedRealtime()
            }
        }
        // Once the drag leaves the marker, any pending fraction is reported as an uncommitted
        // stay.
        if (!seekHelper.isHoldingMarker()) {
            reportSeekFractionStat(false)
        }
    }

    /**
     * Clears all per-drag seek state and stops the parent from intercepting. It records the
     * pre-drag position and sets seeking, which fades the bottom-left overlay and stops the
     * auto-hide from being scheduled.
     */
    private fun onSeekStart() {
        if (controlsAnimatingDrag) return
        seekHelper.reset()
        seekMarkersReady = false
        adsorbedSeekPosition = null
        lastSeekFraction = null
        seekTimestamp = 0L
        parent?.requestDisallowInterceptTouchEvent(true)
        val curPosition = itemStore.stateFlow.value.curPosition
        itemStore.dispatch(
            PlayerItemPatch(
                beforeDragPosition = curPosition,
                seeking = true
            )
        )
        KmpVideoUtStatHelper.recordGestureSeek(
            buildStatInfo(pageStore, itemStore),
            true,
            itemStore.stateFlow.value.curPosition.toLong()
        )
        if (CmsConfig.getBoolean("seek_intelligence_stat_switch", false)) {
            itemStore.scope.launch { reportSeekStartThenInit() }
        }
    }

    /**
     * Full screen: the span ratio is damped to 70%, (1 + 0.7 × (current/start - 1)) × base, then
     * clamped to 0.1..3. Example: span 200 to 300 at base 1 gives 1.35. Rotation is the starting
     * degree plus the angle change.
     */
    private fun onScaleGesture(touchData: ScaleTouchState) {
        if (isUnLock()) {
            when (pageStore.stateFlow.value.displayStatus) {
                is DisplayStatus.FullScreen -> {
                    val movingScale = max(
                        0.1f, min(
                            3.0f, ((touchData.currentSpan - touchData.startSpan) * 0.7f
                                    + touchData.startSpan) / touchData.startSpan
                                    * baseResizeRatio
                        )
                    )
                    // Keeps the video point that was under the starting focus under the current
                    // focus. Example: offset 0, start focus 500, current focus 520, scale 1.35
                    // gives 520 - 675 = -155.
                    val dx = touchData.startFocusX - initialOffsetX
                    val dy = touchData.startFocusY - initialOffsetY
                    val scaleRatioForOffset = movingScale / baseResizeRatio
                    val fx =
                        touchData.focusX - dx * scaleRatioForOffset
                    val fy =
                        touchData.focusY - dy * scaleRatioForOffset
                    val degree =
                        initialRotateDegree + touchData.currentAngle - touchData.startAngle
                    val playerTransformInfo =
                        itemStore.stateFlow.value.playerTransformInfo
                    itemStore.dispatch(
                        PlayerItemPatch(
                            playerTransformInfo = playerTransformInfo.copy(
                                movingScale,
                                degree,
                                fx,
                                fy,
                                touchData.focusX,
                                touchData.focusY
                            )
                        )
                    )
                }

                is DisplayStatus.FloatLittle -> {
                    // Little window: the same damping times the base from pinch start, capped at
                    // the device-width ratio and then floored at 0.66; the result is posted as an
                    // effect.
                    val scaleRatio = min(
                        getLittleMaxScaleRatio(),
                        ((touchData.currentSpan - touchData.startSpan) * 0.7f + touchData.startSpan)
                                / touchData.startSpan * littleScaleBase
                    )
                    val clampedScaleRatio =
                        max(littleMinScaleRatio, scaleRatio)
                    pageStore.postEffect(
                        PlayerPageIntent.GestureActionEvent(
                            GestureAction.LittleDoubleTouchScaleAction(clampedScaleRatio)
                        )
                    )
                }

                else -> Unit
            }
        }
    }

    /**
     * Double tap acts only when unlocked. The tap coordinates travel in the effect so
     * handleDoubleTap can pick the forward-step zones.
     */
    private fun onDoubleTap(motionEvent: MotionEvent) {
        if (isUnLock()) {
            itemStore.postEffect(
                PlayerIntent.UpdateItemGestureDisplay(
                    ItemGestureAction.DoubleTapAction(
                        motionEvent.x,
                        motionEvent.y
                    ),
                    pageStore.stateFlow.value.displayStatus
                )
            )
        }
    }

    /**
     * Two-finger gestures act only in full screen and the little floating window; other statuses
     * do nothing.
     */
    private fun gestureDoubleTouchDispatch(
        littleCallback: (() -> Unit)? = null,
        fullScreenCallback: (() -> Unit)? = null
    ) {
        when (pageStore.stateFlow.value.displayStatus) {
            is DisplayStatus.FullScreen -> {
                fullScreenCallback?.invoke()
            }

            is DisplayStatus.FloatLittle -> {
                littleCallback?.invoke()
            }

            else -> Unit
        }
    }

    /**
     * Routes a drag: little and audio windows drag the window. The mini window seeks horizontally
     * and otherwise drags. Series play only seeks. Full screen seeks horizontally and splits
     * vertical drags into left-side brightness and right-side volume. Vertical drags count only in
     * landscape or when vertical scroll is not ChangeVideo, the same rule onTouchEvent uses for
     * the parent.
     */
    private fun gestureMoveDispatch(
        direction: MoveDirection,
        smallWindowCallback: (() -> Unit)? = null,
        seekCallback: (() -> Unit)? = null,
        lightCallback: (() -> Unit)? = null,
        volumeCallback: (() -> Unit)? = null
    ) {
        val store = pageStore
        when (store.stateFlow.value.displayStatus) {
            is DisplayStatus.FloatAudio, is DisplayStatus.FloatLittle -> {
                smallWindowCallback?.invoke()
            }

            is DisplayStatus.FloatMini -> {
                if (direction == MoveDirection.DIRECTION_X) {
                    seekCallback?.invoke()
                } else {
                    smallWindowCallback?.invoke()
                }
            }

            is DisplayStatus.FullScreen -> {
                val isLandscape =
                    store.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE
                val canChangeVideoGesture =
                    store.stateFlow.value.downUpScroll.value == DownUpScrollWay.ChangeVideo.value
                val canUseVerticalGesture = isLandscape || !canChangeVideoGesture
                when {
                    direction == MoveDirection.DIRECTION_X -> seekCallback?.invoke()
                    direction == MoveDirection.DIRECTION_Y_LEFT && canUseVerticalGesture -> lightCallback?.invoke()
                    direction == MoveDirection.DIRECTION_Y_RIGHT && canUseVerticalGesture -> volumeCallback?.invoke()
                }
            }

            is DisplayStatus.SeriesPlay -> {
                if (direction == MoveDirection.DIRECTION_X) {
                    seekCallback?.invoke()
                }
            }

            else -> Unit
        }
    }

    /**
     * Wired to pointer-up; in the little window it tells the page the scale gesture ended.
     */
    private fun onScaleEnd() {
        if (isUnLock()) {
            gestureDoubleTouchDispatch(
                littleCallback = {
                    pageStore.postEffect(
                        PlayerPageIntent.GestureActionEvent(GestureAction.LittleScaleEndAction)
                    )
                }
            )
        }
    }

    /**
     * A two-finger tap in full screen cycles the video scale mode.
     */
    private fun onDoubleFingerTap() {
        if (isUnLock()) {
            gestureDoubleTouchDispatch(fullScreenCallback = { onDoubleTapScaleToggle() })
        }
    }

    /**
     * When a full-screen transform gesture ends, the transform snaps back to valid bounds with an
     * animation.
     */
    private fun onTransformEnd() {
        if (isUnLock()) {
            gestureDoubleTouchDispatch(fullScreenCallback = { animateTransformReset() })
        }
    }

    /**
     * Full screen snapshots the current transform and blocks parent interception. The little
     * window records its current size ratio instead.
     */
    private fun onPinchBegin() {
        if (!isUnLock()) return
        val startTransformCallback = {
            parent?.requestDisallowInterceptTouchEvent(true)
            val playerTransformInfo =
                itemStore.stateFlow.value.playerTransformInfo
            initialRotateDegree = playerTransformInfo.rotateDegree
            baseResizeRatio = playerTransformInfo.resizeRatio
            initialOffsetX = playerTransformInfo.offsetX
            initialOffsetY = playerTransformInfo.offsetY

        }
        when (pageStore.stateFlow.value.displayStatus) {
            is DisplayStatus.FullScreen -> {
                startTransformCallback.invoke()
            }

            is DisplayStatus.FloatLittle -> {
                val longSide = if (height > width) height else width
                littleScaleBase = longSide * 1f / smallWindowWidthPx
            }

            else -> Unit
        }
    }

    private fun onLightGestureStart() {
        var lightPercent =
            ((context as Activity).window.attributes.screenBrightness - 0f) / 1f
        // A brightness of -1 means the window does not override the system value. The gesture then
        // starts from 0.5.
        if (lightPercent == -1.0f) {
            lightPercent = 0.5f
        }
        itemStore.dispatch(PlayerItemPatch(lightPercent = lightPercent))
        itemStore.postEffect(PlayerIntent.ProgressValue((lightPercent * 100).toInt()))

    }

    /**
     * The stat reports the mode before the change.
     */
    private fun onDoubleTapScaleToggle() {
        val previousMode = itemStore.stateFlow.value.videoScaleMode
        val nextMode = previousMode.getNextScaleMode()
        itemStore.dispatch(PlayerItemPatch(videoScaleMode = nextMode))
        KmpVideoUtStatHelper.reportVideoScale(
            buildStatInfo(pageStore, itemStore), previousMode, "touch"
        )
    }

    private fun animateTransformReset() {
        val playerTransformInfo = itemStore.stateFlow.value.playerTransformInfo

        val resizeRatio = playerTransformInfo.resizeRatio
        val rotateDegree = playerTransformInfo.rotateDegree
        val offsetX = playerTransformInfo.offsetX
        val offsetY = playerTransformInfo.offsetY

        // The rotation is normalised into 0..359 after adding 3600 to negatives, so -30 becomes
        // 330. The snap sends 1..45 to 0, 46..135 to 90, 136..225 to 180, 226..315 to 270, and
        // 316..360 to 360. Example: 100 snaps to 90, 330 to 360. Animation starts from this
        // normalised value, not the raw degree.
        val reminder = (if (rotateDegree < 0) rotateDegree + 3600 else rotateDegree) % 360
        // snap the rotation to the nearest right angle
        val targetRotate: Int = when {
            reminder in 1 until 46 -> 0
            reminder in 46 until 91 || reminder in 91 until 136 -> 90
            reminder in 136 until 181 || reminder in 181 until 226 -> 180
            reminder in 226 until 271 || reminder in 271 until 316 -> 270
            reminder in 316 until 361 -> 360
            else -> reminder
        }

        val dX: Float
        val dY: Float
        val remainder = targetRotate % 180
        // Upright, for 0, 180 or 360: a view smaller than the screen is centred, and a larger one
        // has its offset clamped to [-overflow, 0]. Example: width 1000, ratio 1.5 gives overflow
        // 500, so offset 100 becomes 0 and -700 becomes -500. Ratio 0.8 gives a centring offset of
        // 100.
        if (remainder == 0) {
            val xRange = width * (resizeRatio - 1f)
            val yRange = height * (resizeRatio - 1f)
            dX = if (xRange < 0) (width * (1 - resizeRatio) / 2) else
                if (offsetX > 0) 0f else if (offsetX < -xRange) (-xRange) else offsetX
            dY = if (yRange < 0) (height * (1 - resizeRatio) / 2) else
                if (offsetY > 0) 0f else if (offsetY < -yRange) (-yRange) else offsetY
        } else {
            // Quarter turns swap width and height, so overflow uses the other side and the bounds
            // shift by half the side difference times the ratio. (width - height) / 2 is integer
            // division before the float multiply.
            val xRange = height * resizeRatio - width
            val yRange = width * resizeRatio - height
            val offsetXBase = (width - height) / 2 * resizeRatio
            val offsetYBase = -(width - height) / 2 * resizeRatio
            dX = if (xRange < 0) (width * (1 - resizeRatio) / 2) else
                if (offsetX > -offsetXBase) -offsetXBase else
                    if (offsetX < -xRange - offsetXBase) (-xRange - offsetXBase) else offsetX
            dY = if (yRange < 0) (height * (1 - resizeRatio) / 2) else
                if (offsetY > -offsetYBase) -offsetYBase else
                    if (offsetY < -yRange - offsetYBase) (-yRange - offsetYBase) else offsetY
        }

        paddingAnimator = ValueAnimator.ofFloat(0f, 1f)
        paddingAnimator?.duration = 150L
        paddingAnimator?.addUpdateListener { animation: ValueAnimator ->
            applyTransformFrame(
                dX,
                offsetX,
                dY,
                offsetY,
                targetRotate,
                reminder,
                playerTransformInfo,
                resizeRatio,
                animation
            )
        }
        paddingAnimator?.start()
        val statInfo = buildStatInfo(pageStore, itemStore)
        val sizeParams = KmpVideoUtStatHelper.buildBaseParams(statInfo)
        try {
            // Screen size is reported as the ratio in percent, for example 1.5 becomes "150.0%".
            sizeParams["screensize"] = "${resizeRatio * 100}%"
        } catch (e: Exception) {
        }
        UtReporter.customEvent(19999, VideoStatDefs.SCREEN_SIZE, sizeParams)
        // Compares the snapped angle with the angle at pinch start modulo 360, so 0 to 360 reports
        // no rotation.
        val rotateChanged: Boolean = abs(targetRotate - initialRotateDegree) % 360 != 0
        val rotateParams = KmpVideoUtStatHelper.buildBaseParams(statInfo)
        rotateParams["rotate"] = if (rotateChanged) "1" else "0"
        UtReporter.customEvent(19999, VideoStatDefs.ROTATE, rotateParams)

        itemStore.dispatch(PlayerItemPatch(hasTransform = true))
        KmpVideoUtStatHelper.reportScreenSize(
            buildStatInfo(pageStore, itemStore), itemStore.stateFlow.value.resizeMode, "touch"
        )
    }

    /**
     * Does nothing when no fraction is pending. Otherwise it clears the pending fraction first and
     * then reports the time spent on it, clamped at zero. commit also reports the fraction as the
     * chosen seek target.
     */
    private fun reportSeekFractionStat(commit: Boolean) {
        val fraction = lastSeekFraction ?: return
        val intervalMs = max(
            SystemClock.elapsedRealtime() - seekTimestamp,
            0L
        )
        lastSeekFraction = null
        seekTimestamp = 0L
        val state = itemStore.stateFlow.value
        val statInfo = buildStatInfo(pageStore, itemStore)
        PlayerItemStatHelper.reportSeekFractionStay(statInfo, state, fraction, intervalMs)
        if (commit) {
            PlayerItemStatHelper.reportSeekFractionCommit(
                statInfo,
                state,
                fraction
            )
        }
    }

    /**
     * Only portrait full screen gets padding: each inset plus the extra dp in pixels. Example: top
     * inset 100px and 16dp at density 3 gives 148px. Every other case returns
     * SubtitlePaddingState() with its defaults.
     */
    internal fun calSubtitlePaddingState(
        status: DisplayStatus,
        orientation: ScreenOrientation,
        insets: SafeInsets
    ): SubtitlePaddingState {
        val extraPadding = getSubtitleContainerExtraPadding().toFloat().dpToPxI()
        return if (status is DisplayStatus.FullScreen && orientation == ScreenOrientation.PORTRAIT) {
            SubtitlePaddingState(insets.topInset + extraPadding, insets.bottomInset + extraPadding)
        } else {
            SubtitlePaddingState()
        }
    }

    internal fun handleDoubleTap(action: ItemGestureAction.DoubleTapAction) {
        val state = pageStore.stateFlow.value
        // The && binds tighter, so the zones apply in landscape full screen, or in series play,
        // and only when forwardStepValue is positive. The left 20% steps back and the right 20%
        // steps forward; with width 2000 that is below 400 or above 1600. A width of 0 falls back
        // to the screen width. Taps in the middle fall through.
        if ((state.screenOrientation == ScreenOrientation.LANDSCAPE && state.displayStatus is DisplayStatus.FullScreen ||
                state.displayStatus is DisplayStatus.SeriesPlay) && state.forwardStepValue > 0
        ) {
            val viewWidth = (if (width > 0) width else SystemInfo.getScreenWidth()).toFloat()
            if (action.x < 0.2f * viewWidth) {
                forwardStepView.stepBackward()
                return
            }
            if (action.x > viewWidth * 0.8f) {
                forwardStepView.stepForward()
                return
            }
        }
        val displayStatus = state.displayStatus
        // In the little window, a double tap goes back to series play when the window came from
        // series and started as little. Otherwise it grows to mini when landscape or when mini was
        // the last status, else to portrait full screen.
        if (displayStatus is DisplayStatus.FloatLittle) {
            val latestState = pageStore.stateFlow.value
            if (SeriesWindowHelper.isFromSeries(latestState) &&
                latestState.initDisplayStatus is DisplayStatus.FloatLittle
            ) {
                pageStore.postEffect(PlayerPageIntent.BackToSeriesPlay)
            } else {
                val toMini = displayStatus.orientation == ScreenOrientation.LANDSCAPE ||
                    latestState.lastDisplayStatus is DisplayStatus.FloatMini
                pageStore.dispatch(
                    DisplayStatusReducer(
                        if (toMini) DisplayStatus.FloatMini()
                        else DisplayStatus.FullScreen(ScreenOrientation.PORTRAIT)
                    )
                )
            }
        } else if (isSingleTapPausePlay()) {
            onTapToggle()
        } else {
            val status = togglePlayPause()
            val statInfo = buildStatInfo(pageStore, itemStore)
            val act = if (status == PlayActionStatus.PAUSE) "pause" else "play"
            if (statInfo != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
                params["act"] = act
                UtReporter.clickEvent(VideoStatDefs.DOUBLE_TAP_PLAY, params)
            }
        }
    }

    /**
     * Single tap toggles playback in single-tap pause mode, and otherwise toggles the controls.
     * The stat reads showManipulator after the dispatch to decide between expand and retract, and
     * is skipped when onTapToggle refused because a seek is in progress.
     */
    internal fun handleSingleTap() {
        if (isSingleTapPausePlay()) {
            val status = togglePlayPause()
            val statInfo = buildStatInfo(pageStore, itemStore)
            val act = if (status == PlayActionStatus.PAUSE) "pause" else "play"
            if (statInfo != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
                params["act"] = act
                UtReporter.clickEvent(VideoStatDefs.SINGLE_TAP, params)
            }
        } else if (onTapToggle()) {
            val statInfo = buildStatInfo(pageStore, itemStore)
            val act = if (itemStore.stateFlow.value.showManipulator) "expand" else "retract"
            if (statInfo != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statInfo)
                params["act"] = act
                UtReporter.clickEvent(VideoStatDefs.SINGLE_TAP, params)
            }
        }
    }

    /**
     * Used for audio-only mode. showAllExtendLayers restores these same three layers.
     */
    internal fun hideAllExtendLayers() {
        centerViewManipulator.visibility = View.GONE
        forwardStepView.visibility = View.GONE
        videoPreviewManipulator.visibility = View.GONE
    }

    internal fun showAllExtendLayers() {
        centerViewManipulator.visibility = View.VISIBLE
        forwardStepView.visibility = View.VISIBLE
        videoPreviewManipulator.visibility = View.VISIBLE
    }

    /**
     * The full-screen set hides through its own method, and the others are set GONE. Sets never
     * created are skipped.
     */
    internal fun hideAllManipulator() {
        fullScreenManipulator?.hideManipulator()
        floatingLittleManipulator?.visibility = View.GONE
        floatingMiniManipulator?.visibility = View.GONE
        floatingAudioManipulator?.visibility = View.GONE
        seriesMiniManipulator?.visibility = View.GONE
    }

    /**
     * Creates the set for the status on first need and adds it GONE. The full-screen set also
     * fades in over 200 ms if the build asked for it. Existing full-screen, mini and series sets
     * get onReuse; little and audio sets are reused as they are.
     */
    internal fun initManipulatorIfNeed(status: DisplayStatus) {
        when (status) {
            is DisplayStatus.FullScreen -> {
                val current = fullScreenManipulator
                if (current == null) {
                    val created = FullScreenManipulator(
                        context,
                        pageStore,
                        itemStore,
                        lifecycle,
                        tipsFlow,
                        legacyEntryVisibleFlow,
                        ::onGuideBubbleGroupVisibilityChanged
                    )
                    created.visibility = View.GONE
                    fullScreenManipulator = created
                    manipulatorContainer.addView(fullScreenManipulator, -1, -1)
                    if (animateFullScreenIn) {
                        fullScreenManipulator?.let {
                            it.alpha = 0f
                            it.animate().alpha(1f).setDuration(200L).start()
                        }
                    }
                } else {
                    current.onReuse()
                }
            }

            is DisplayStatus.FloatMini -> {
                val current = floatingMiniManipulator
                if (current == null) {
                    val created = FloatingMiniManipulator(context, pageStore, itemStore, lifecycle)
                    created.visibility = View.GONE
                    floatingMiniManipulator = created
                    manipulatorContainer.addView(floatingMiniManipulator, -1, -1)
                } else {
                    current.onReuse()
                }
            }

            is DisplayStatus.FloatLittle -> {
                if (floatingLittleManipulator == null) {
                    val created = FloatingLittleManipulator(context, pageStore, itemStore, lifecycle)
                    created.visibility = View.GONE
                    floatingLittleManipulator = created
                    manipulatorContainer.addView(floatingLittleManipulator, -1, -1)
                }
            }

            is DisplayStatus.FloatAudio -> {
                if (floatingAudioManipulator == null) {
                    val created = FloatingAudioManipulator(context, pageStore, itemStore, lifecycle)
                    created.visibility = View.GONE
                    floatingAudioManipulator = created
                    manipulatorContainer.addView(floatingAudioManipulator, -1, -1)
                }
            }

            is DisplayStatus.SeriesPlay -> {
                val current = seriesMiniManipulator
                if (current == null) {
                    val created = SeriesMiniManipulator(context, pageStore, itemStore, lifecycle)
                    created.visibility = View.GONE
                    seriesMiniManipulator = created
                    manipulatorContainer.addView(seriesMiniManipulator, -1, -1)
                } else {
                    current.onReuse()
                }
            }

            else -> Unit
        }
    }

    /**
     * Samples the current position into SeekIntelligenceHelper immediately and then every period
     * milliseconds, default 20, on the Timer's own thread. Each call stores a new Timer in
     * seekStatTimer.
     */
    internal fun initRunnable() {
        val period = CmsConfig.getLong("seek_intelligence_stat_period", 20L)
        seekStatTimer = Timer()
        seekStatTimer?.schedule(object : TimerTask() {
            override fun run() {
                SeekIntelligenceHelper.updatePosition(itemStore.stateFlow.value.curPosition.toLong())
            }
        }, 0L, period)
    }

    /**
     * A visible bubble cancels the hide and forces the controls shown. Once it is gone, the
     * countdown restarts only when attached, resumed and the controls are still shown.
     */
    internal fun onGuideBubbleGroupVisibilityChanged(visible: Boolean) {
        guideBubbleShowing = visible
        if (visible) {
            getUiHandler().removeCallbacks(hideManipulatorRunnable)
            itemStore.dispatch(PlayerItemPatch(showManipulator = true))
        } else if (isAttachedToWindow &&
            lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            itemStore.stateFlow.value.showManipulator
        ) {
            hideAndReset()
        }
    }

    /**
     * Only when the gesture-lock setting is off. The previous speed is restored with PRESS_END
     * only if the press actually changed it, and nothing happens when no speed was saved.
     */
    internal fun onLongPressEnd() {
        if (!PlayerSettings.isPlaySpeedGestureLockEnabled()) {
            if (adjustablePlaySpeed) {
                inLongPress = false
                longPressPreviousSpeed?.let {
                    itemStore.dispatch(
                        UpdatePlaySpeedMiddlewareAction(PlaySpeedInfo(it, GestureStatus.PRESS_END))
                    )
                }
            }
        }
    }

    /**
     * Only while playing: saves the current speed and applies the default gesture speed. If the
     * device's maximum play speed reaches the 3x value, the page's long-press speed is used
     * instead. The change is reported with the old and new speeds.
     */
    internal fun onLongPressStart() {
        if (!PlayerSettings.isPlaySpeedGestureLockEnabled()) {
            val playing = itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING
            adjustablePlaySpeed = playing
            if (playing) {
                longPressPreviousSpeed = itemStore.stateFlow.value.playSpeedInfo.playSpeed
                inLongPress = true
                var gesturePlaySpeed = PlaySpeedInfo.GESTURE_PLAY_SPEED
                if (ColorResources.getMaxPlaySpeed() >= PlaySpeed.SPEED_300.value) {
                    gesturePlaySpeed = pageStore.stateFlow.value.longPressPlaySpeed
                }
                itemStore.dispatch(
                    UpdatePlaySpeedMiddlewareAction(
                        PlaySpeedInfo(gesturePlaySpeed, GestureStatus.PRESS_START)
                    )
                )
                KmpVideoUtStatHelper.reportSpeedChange(
                    buildStatInfo(pageStore, itemStore),
                    gesturePlaySpeed.valueStr,
                    longPressPreviousSpeed?.valueStr,
                    false
                )
            }
        }
    }

    internal fun renderSeekOverlay(seeking: Boolean, animate: Boolean) {
        val view = bottomLeftOverlayManipulator ?: return
        val alpha = if (seeking) 0f else 1f
        // Cancelling any running fade first keeps quick seek toggles from finishing on a stale
        // alpha.
        view.animate().cancel()
        if (animate) {
            view.animate().alpha(alpha).setDuration(180L)
                .setInterpolator(ViewAnimators.interpolator()).start()
        } else {
            view.alpha = alpha
        }
    }

    internal fun renderSubtitleFrameLayoutPadding(state: SubtitlePaddingState) {
        // Only the top and bottom padding change; the 4dp left and right padding set at build time
        // stay.
        subtitleFrameLayout.setPadding(
            subtitleFrameLayout.paddingLeft,
            state.topPadding,
            subtitleFrameLayout.paddingRight,
            state.bottomPadding
        )
    }

    /**
     * Each call builds a new panel controller. Panel types other than the two AI highlight ones
     * are ignored.
     */
    internal fun showPlayerPanel(panelType: PlayerPanelType, animate: Boolean) {
        if (panelType == PlayerPanelType.AIHighlight) {
            playerPanelManipulator.showPanel(
                AIHighlightPanelController(context, pageStore, itemStore),
                animate
            )
        } else if (panelType == PlayerPanelType.AIHighlightPrepare) {
            playerPanelManipulator.showPanel(
                AIHighlightPreparePanelController(context, pageStore, itemStore),
                animate
            )
        }
    }

    companion object {
        const val NO_STATE = 0
    }
}
