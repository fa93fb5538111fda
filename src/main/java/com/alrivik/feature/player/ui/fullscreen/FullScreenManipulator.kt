/*
 * Hosts the full-screen player controls as one layered view: a dimming background, title bar,
 * status bar, bottom bar, side bar, a centred portrait play button, a tip layer and a
 * gesture-guide layer. The constructor builds these children and starts lifecycle-scoped
 * coroutines. Each coroutine watches one slice of pageStore or itemStore state through
 * distinctUntilChanged and refreshes only the views that slice affects. The title, bottom and side
 * controls come from a portrait or landscape set chosen by resolveControlsMode, and
 * switchControlsIfNeeded swaps them in place when orientation or display status changes. Every
 * child routes its clicks to onControlClicked, which turns view ids into store dispatches, posted
 * effects and stat reports. renderManipulator owns show/hide transitions, with three private flags
 * recording the last state it rendered.
 */
package com.alrivik.feature.player.ui.fullscreen

import aifullscreen.AiFullScreenSettings
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import anchor.AnchorBubbleConfig
import audiotrack.AudioEffectNames
import audiotrack.AudioTrackStats
import audiotrack.AudioTrackSupport
import app.cloudplayer.control.CloudPlayerControls
import cms.CmsConfig
import com.MelvaLor.Apollo.MediaPlayer
import com.airbnb.lottie.LottieCompositionFactory
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Effect
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.ex.currEntryResolution
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.ShowVideoPreviewSaveDialogFrom
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.VideoServiceDelegate
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.GestureGuideStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.NextEpisodeState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveItemToCloudAction
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.SaveToCloudAction
import com.bririlin.kmp.kmp_clouddrive.video.stat.KmpAnthologyStatHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.CloudGuestChecker
import com.bririlin.kmp.kmp_clouddrive.video.util.HdrRenderHelper
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerGlobalSettings
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.lifecycleScope
import com.alrivik.feature.player.ui.TimedBlocker
import com.alrivik.feature.player.ui.ViewAnimators
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.guide.PlayerGuideController
import com.alrivik.feature.player.ui.guide.TextGuideBubbleSupport
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtils
import com.alrivik.feature.player.ui.seekbar.PlayerSeekBarView
import com.alrivik.feature.player.ui.tiplayer.TelmeNiaLayer
import com.alrivik.feature.player.ui.tiplayer.TipLayer
import com.alrivik.feature.player.ui.view.IntelligentCinemaView
import com.alrivik.feature.player.ui.view.TextGuideBubbleView
import com.alrivik.feature.player.ui.view.resolution.TrialBadgeIcons
import com.alrivik.feature.video.cloudcms.bartips.TipsData
import com.alrivik.feature.video.player.FunctionSwitch
import com.alrivik.feature.video.player.PlaybackSpeed
import com.alrivik.feature.video.player.resolution.ResolutionHelper
import com.alrivik.feature.video.speedup.SpeedUpStyleNewConfigManager
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import fv2.PreferenceStore
import randomutil.RandomUtils
import app.player.reducers.DisplayStatusReducer
import app.clouddrive.video.CloudPlayerItemActions
import app.player.reducers.PlayerItemPatch
import screen.ScreenUtils
import textstyle.TextStyleHelper
import trial.ResolutionListBuilder
import trial.TrialLauncher
import app.audio.trial.TrialStatus
import utstat.UtReporter
import videoquery.VideoQueryReporter
import network.NetworkMonitor
import util.ViewUtils
import java.io.FileInputStream
import java.util.Timer
import java.util.TimerTask
import java.util.zip.ZipInputStream
import kotlin.jvm.internal.Ref
import playerpanel.PlayerPanelHelper
import stat.StatReporter

/**
 * Constructed with both player stores and a lifecycle. activityEntry feeds the title bar's bar
 * tips, legacyEntryVisible drives the title bar's legacy entry, and onBubbleGroupVisibilityChanged
 * goes unchanged to the guide controller.
 */
@SuppressLint("ViewConstructor")
class FullScreenManipulator(
    context: Context,
    @JvmField val pageStore: Store<CloudPlayerPageState>,
    @JvmField val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle,
    internal val activityEntry: StateFlow<TipsData?>,
    internal val legacyEntryVisible: StateFlow<Boolean>,
    private val onBubbleGroupVisibilityChanged: (showing: Boolean) -> Unit
) : BaseItemLifeCycleView(context, lifeCycle) {

    /**
     * Created on first use: the start call posted from init, renderManipulator's guide check,
     * hideGuides or isPlayerGuideShowing. The controller asks this view to show or hide a guide
     * through showGuide and hideGuide, and showGuide returns whether the guide was actually
     * displayed.
     */
    private val guideController by lazy {
        PlayerGuideController(
            lifecycle,
            pageStore,
            itemStore,
            { showGuide(it) },
            { hideGuide(it) },
            onBubbleGroupVisibilityChanged
        )
    }

    /**
     * Latest bar-tips payload from the page effects flow, paired with a flag that is true only
     * when the effect asks for CMS data and the tips data also allows its CMS default; stays null
     * until the first such effect that carries TipsData.
     */
    internal val tipsStateFlow = MutableStateFlow<Pair<TipsData, Boolean>?>(null)

    /**
     * Non-null only from a seek drag start (when the seek stat switch is on) until that drag's
     * tracking ends; it drives updateSeekProgress at a CMS-configured period.
     */
    internal var seekIntelligenceTimer: Timer? = null

    /**
     * Supplies the title, bottom and side controls for a given ControlsVariant;
     * switchControlsIfNeeded asks it again whenever the resolved variant changes.
     */
    private val controlsFactory = FullControlsProvider(context, pageStore, itemStore, lifecycle)
    /**
     * The variant whose controls are currently installed; compared with a freshly resolved variant
     * to decide whether a swap is needed.
     */
    private var controlsMode: ControlsVariant = resolveControlsMode()
    /**
     * The installed control set; titleBarView, bottomBarView and sideBarView below mirror its
     * members and are reassigned together with it.
     */
    private var controlsSet: FullScreenControls2 = controlsFactory.getControls(controlsMode)
    /**
     * Gesture guide overlay; created during init when it is added as the topmost full-size child,
     * and kept GONE unless a gesture guide is shown.
     */
    private val guideLayer by lazy { TelmeNiaLayer(context) }

    /**
     * Centre play button for the portrait layout. Its id routes taps to the play/pause branch of
     * onControlClicked; it starts gone, transparent and shifted up by 49dp, and
     * renderPortraitPlayButton fades it in and out.
     */
    private val portraitPlayBtn = ImageView(context).apply {
        id = ViewId.FULL_BOTTOM_PLAY.id
        contentDescription = "播放"
        setImageResource(R.drawable.cd_player_portrait_play)
        isGone = true
        alpha = 0f
        translationY = -ResourceUtil.convertDipToPixels(49.0f)
    }

    /**
     * Blocks seek-bar touches for a short time while the controls animate. The lambda reads
     * bottomBarView when it runs, so after a controls swap it reaches the new bottom bar.
     */
    private val controlsAnimationGate by lazy {
        TimedBlocker { blocked -> bottomBarView.setSeekTouchBlocked(blocked) }
    }

    /**
     * Kept so switchControlsIfNeeded can attach the same listener to freshly installed controls.
     */
    private lateinit var onClickListener: View.OnClickListener

    /**
     * Kept for the same reason: the new bottom bar's seek bar must receive this listener after a
     * swap.
     */
    private var seekBarChangeListener: PlayerSeekBarView.BarChangeListener? = null

    /**
     * Background dim layer; renderManipulator sets or animates its alpha between 0 and 1 with the
     * controls.
     */
    internal lateinit var bgView: View
    /**
     * Reassigned by switchControlsIfNeeded, so code must read this field when it runs rather than
     * keep an older reference.
     */
    internal lateinit var titleBarView: FullTitleControls
    /**
     * Status bar strip, shown only in landscape; hideStatusBarForPortrait forces it gone in
     * portrait.
     */
    internal lateinit var statusBarView: FullStatusBarView
    /**
     * Reassigned on controls swap; also the target of the animation gate's seek-touch blocking.
     */
    internal lateinit var bottomBarView: FullBottomControls
    /**
     * Reassigned on controls swap; its sideView is the actual child added to this layout.
     */
    internal lateinit var sideBarView: FullScreenControls
    /**
     * Full-size tip overlay; hidden while the item is locked and given system-bar margins in
     * applyInsets.
     */
    internal lateinit var tipLayer: TipLayer

    /**
     * Children are added in a fixed order that sets their drawing order: background, title, status
     * bar, bottom bar, side bar, play button, tip layer and guide layer on top. Guide bubbles
     * added later go above all of these.
     */
    init {
        // The listeners are created first because the child views below receive them as they are
        // added.
        onClickListener = View.OnClickListener { onControlClicked(it) }
        // The stat switch is read once here; the listener keeps that value for its whole life.
        seekBarChangeListener = initSeekBarChangeListener(
            CmsConfig.getBoolean("seek_intelligence_stat_switch", false)
        )

        bgView = View(context).apply {
            // Semi-transparent black scrim; only its alpha changes afterwards.
            setBackgroundColor(0x34000000)
        }
        addView(bgView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // Seeded with the current legacy flag so the first frame is correct before the collector
        // below starts.
        titleBarView = controlsSet.titleControls
        titleBarView.setLegacyEntryVisibility(legacyEntryVisible.value)
        titleBarView.setOnClickListener(onClickListener)
        val layoutParamsTitleBarView = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsTitleBarView.gravity = Gravity.TOP
        addView(titleBarView, layoutParamsTitleBarView)

        statusBarView = FullStatusBarView(context)
        val layoutParamsStatusBarView = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsStatusBarView.gravity = Gravity.TOP
        statusBarView.isGone = true
        addView(statusBarView, layoutParamsStatusBarView)

        bottomBarView = controlsSet.bottomControls
        bottomBarView.setOnClickListener(onClickListener)
        // Seek-drag start and end feed the timed seek-progress updates.
        bottomBarView.getSeekBar().setBarChangeListener(seekBarChangeListener)
        val layoutParamsBottomBarView = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsBottomBarView.gravity = Gravity.BOTTOM
        addView(bottomBarView, layoutParamsBottomBarView)

        sideBarView = controlsSet.sideControls
        // Fixed id set on every installed side view, including after a swap.
        sideBarView.sideView.id = ViewId.LEFT_SIDE_BAR.id
        val layoutParamsSideBarView = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsSideBarView.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        sideBarView.setOnClickListener(onClickListener)
        addView(sideBarView.sideView, layoutParamsSideBarView)

        portraitPlayBtn.setOnClickListener(onClickListener)
        // Not clickable while hidden, so the invisible button does not take taps meant for the
        // player underneath.
        portraitPlayBtn.isClickable = false
        addView(
            portraitPlayBtn,
            FrameLayout.LayoutParams(
                DimenUtils.dpToPx(72.0f),
                DimenUtils.dpToPx(72.0f),
                Gravity.CENTER
            )
        )

        // Tip overlay covering the whole player; its own click targets share the common click
        // listener.
        tipLayer = TipLayer(context)
        tipLayer.setOnClickListener(onClickListener)
        //这是整个tipsView显隐变化的时候回调传递
        tipLayer.setOnFullScreenTipsVisibilityChanged { visible ->
            itemStore.dispatch(PlayerItemPatch(fullScreenTipsShowing = visible))
        }
        // Added after the controls so tips draw above them.
        addView(tipLayer, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))

        // The SVIP entry shows unless the CMS switch turns it off; the switch defaults to enabled.
        val cmsEnable = CmsConfig.getBoolean("video_player_svip_privilege_entry_enable", true)
        bottomBarView.getSVipButton()?.visibility = if (cmsEnable) View.VISIBLE else View.GONE

        // A resolution's own non-empty entryTitle wins; otherwise the helper's display name for
        // its name is used, with an empty name when no resolution is current.
        val currRes = CloudPlayerControls.currentResolution(itemStore)
        val resolutionName = currRes?.name ?: ""
        val resolutionTitle =
            if (currRes?.entryTitle?.isNotEmpty() == true) currRes.entryTitle else ResolutionHelper.getInstance()
                .getDisplayName(true, resolutionName)
        // Initial label for the cinema view uses the intelligent Dolby effect text;
        // refreshQualityEntry later replaces it with the item's actual audio effect.
        bottomBarView.getIntelligentCinemaView()?.setResolution(
            currRes,
            HdrRenderHelper.resolveHdrTitle(resolutionTitle, itemStore.stateFlow.value, resolutionName),
            AudioEffect.INTELLIGENT_DOLBY.desc
        )

        // Kept GONE until showGuide displays a gesture guide.
        guideLayer.visibility = View.GONE
        addView(guideLayer, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        // The insets are passed on unchanged after padding and margins are applied;
        // onAttachedToWindow also calls applyInsets once with the root insets.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            applyInsets(insets)
            insets
        }

        // Reads titleBarView on every emission, so after a swap new tips reach the new title bar.
        lifecycleScope.launch {
            activityEntry.collect {
                titleBarView.showBarTips(it)
            }
        }
        // Keeps the legacy entry in sync; switchControlsIfNeeded copies the current value across
        // by hand because a StateFlow does not re-emit an unchanged value.
        lifecycleScope.launch {
            legacyEntryVisible.collect {
                titleBarView.setLegacyEntryVisibility(it)
            }
        }
        // Posted so the guide controller starts after this view is queued for layout; until then
        // showGuide's isShown and width checks would reject every guide.
        this@FullScreenManipulator.post {
            guideController.start()
        }
        // Orientation or display status changed. The order matters: a controls swap happens first,
        // so the time-text binding and the side and subtitle refreshes act on the newly installed
        // controls.
        lifecycleScope.launch {
            pageStore.stateFlow.map { Pair(it.screenOrientation, it.displayStatus) }.distinctUntilChanged().collect {
                switchControlsIfNeeded()
                bindControlsState()
                refreshSideBar()
                refreshSubtitleBottomBar()
            }
        }
        // The triple also changes when the series or folder name or count changes, so the
        // anthology row refreshes even when its visibility flag stays the same.
        lifecycleScope.launch {
            pageStore.stateFlow.map { anthologyContent(it) }.distinctUntilChanged().collect {
                refreshAnthologyRow()
            }
        }
        // A lock or subtitle panel change refreshes the side bar for the new lock state and
        // re-reports the subtitle stat.
        lifecycleScope.launch {
            itemStore.stateFlow.map { Pair(it.lockStatus, it.subtitleState.subtitlePanelStatus) }
                .distinctUntilChanged().collect {
                    refreshSideBar(false, it.first == LockStatus.LOCKED)
                    refreshSubtitleBottomBar()
                    reportSubtitlePanelStat()
                }
        }
        lifecycleScope.launch {
            // Speed label and its visibility depend on both the speed info and the projection
            // state.
            itemStore.stateFlow.map { Pair(it.playSpeedInfo, it.projection) }.distinctUntilChanged().collect {
                refreshPlaySpeedView()
            }
        }
        lifecycleScope.launch {
            // Any change in resolution, trial state or audio state refreshes the quality entry and
            // audio track entry and reports the audio entry again.
            itemStore.stateFlow.map {
                Triple(it.currentResolution, it.resolutionTrialState, it.audioState)
            }.distinctUntilChanged().collect {
                refreshQualityEntry()
                renderAudioTrackEntry()
                statAudioTrackEntry()
            }
        }
        lifecycleScope.launch {
            // Play status is in the key, so a play or pause re-runs renderManipulator; with an
            // unchanged visibility flag its animated path leaves the views as they are.
            itemStore.stateFlow.map { Pair(it.showManipulator, it.playStatus) }.distinctUntilChanged().collect {
                renderManipulator(it.first, false, false)
            }
        }
        lifecycleScope.launch {
            // Speed-up state and cache completion drive the bottom-bar speed display, its exposure
            // stat and the tip animation; landscape is read from the page state at emit time.
            itemStore.stateFlow.map { Triple(it.speedUpStatus, it.isCacheCompleted, it.speedUpState) }
                .distinctUntilChanged().collect {
                    updateSpeedUpView()
                    statSpeedUpEntry()
                    updateSvipPlusTipBtn(pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE)
                }
        }
        lifecycleScope.launch {
            // Toggles the tip layer's open-setting button when the AI full-screen flag flips.
            itemStore.stateFlow.map { it.aiFullScreenOn }.distinctUntilChanged().collect {
                refreshOpenSettingBtn()
            }
        }
        // Page effects are collected only while the lifecycle is at least CREATED;
        // repeatOnLifecycle restarts the collection when the lifecycle reaches CREATED again.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
                pageStore.effectsFlow.collect(ControlsVisibilityCollector())
            }
        }
        // The portrait play button is shown only in full-screen portrait with speed lock
        // available, phone screen unlocked, playback paused, controls showing, player unlocked,
        // not seeking, no speed gesture able to lock and no player panel open. Collection runs
        // only while RESUMED; the finally block hides the button without animation when the block
        // is cancelled, so it cannot stay visible after the lifecycle drops below RESUMED.
        lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                try {
                    pageStore.stateFlow.combine(itemStore.stateFlow) { page: CloudPlayerPageState, item: CloudPlayerItemState ->
                        PlayerGlobalSettings.isSpeedLockAvailable()
                                && page.displayStatus is DisplayStatus.FullScreen
                                && page.screenOrientation == ScreenOrientation.PORTRAIT
                                && page.phoneScreenLock.not()
                                && item.playStatus == PlayStatus.PAUSED
                                && item.showManipulator
                                && item.lockStatus == LockStatus.UNLOCK
                                && item.seeking.not()
                                && item.playSpeedGestureUi.canLock.not()
                                && PlayerPanelHelper.isPanelVisible(item.playerPanelState).not()
                    }.distinctUntilChanged().collect(PortraitPlayButtonCollector())
                } finally {
                    renderPortraitPlayButton(visible = false, animated = false)
                }
            }
        }
    }

    /**
     * Forwards each visibility change with animation enabled.
     */
    private inner class PortraitPlayButtonCollector : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) = renderPortraitPlayButton(value)
    }

    /**
     * Only the bar-tips effect is handled; any other effect passes through unchanged.
     */
    private inner class ControlsVisibilityCollector : FlowCollector<Effect> {
        override suspend fun emit(value: Effect) {
            when (value) {
                is VideoEvent.UpdateCurFullPlayerBottomBarTips -> {
                    // While not RESUMED the title visibility is set from projection state: it is
                    // visible unless a projection is active.
                    if (lifecycle.currentState != Lifecycle.State.RESUMED) {
                        val projectTypeEventState = itemStore.stateFlow.value.projection
                        titleBarView.setTitleVisibility(
                            !projectTypeEventState.isProjection, true, false,
                        )
                    }
                    // Effects whose payload is not TipsData leave tipsStateFlow unchanged.
                    val data = value.tipsData as? TipsData
                    if (data != null) {
                        tipsStateFlow.value = data to (value.useCmsData && data.useCmsDefault)
                    }
                }
            }
        }
    }

    /**
     * Only the tip layer is re-skinned here; the other children are not touched.
     */
    fun onSkinChange() {
        tipLayer.onSkinChange()
    }

    /**
     * Applies text and visibility to the auto tip. hasLoggedState holds whether the previous
     * emission was visible, so the stat fires only on a hidden-to-visible change with autoText
     * set. Example: emissions visible, visible, hidden, visible report twice, on the first and the
     * fourth.
     */
    private inner class AutoTipCollector(private val hasLoggedState: Ref.BooleanRef) : FlowCollector<Triple<Boolean, String, Boolean>> {
        override suspend fun emit(value: Triple<Boolean, String, Boolean>) {
            val (visible, text, autoText) = value
            tipLayer.autoTipView.tip = text
            tipLayer.autoTipView.visibility = if (visible) View.VISIBLE else View.GONE
            if (visible && !hasLoggedState.element && autoText) {
                fromStores(pageStore, itemStore)?.let { params ->
                    StatReporter.UtReporter.report(
                        VideoToolStat.toastNextTab,
                        KmpVideoUtStatHelper.buildBaseParams(params)
                    )
                }
            }
            // Updated after the check so the next emission compares against this one.
            hasLoggedState.element = visible
        }
    }

    /**
     * True while the portrait variant is installed; showGuide and updateSvipPlusTipBtn branch on
     * it.
     */
    internal val useNewPortraitUi: Boolean
        get() = controlsMode == ControlsVariant.PortraitVariant

    /**
     * Only touch start and tracking end matter: the start launches periodic progress updates when
     * the stat switch is on, and the end stops them.
     */
    private fun initSeekBarChangeListener(statEnabled: Boolean): PlayerSeekBarView.BarChangeListener {
        return object : PlayerSeekBarView.BarChangeListener {
            override fun onStartTrackingTouch() {
                if (statEnabled) {
                    initRunnable()
                }
            }

            override fun onProgressChanged(progress: Float, fromUser: Boolean) {
            }

            override fun onTrackingEnded(progress: Boolean) {
                // Cancels regardless of the stat switch; when no timer was started the field is
                // already null and nothing happens.
                seekIntelligenceTimer?.cancel()
                seekIntelligenceTimer = null
            }

            override fun onPreviewEnded() {
            }

            override fun onDragMove() {
            }

            override fun onProgressPreview(progress: Float, previewProgress: Long, fromDrag: Boolean) {
            }
        }
    }

    /**
     * Runs a java.util.Timer with no initial delay at the CMS period, 20 ms by default (about
     * fifty ticks a second). Each tick fires on the timer's own thread, so the update is posted to
     * the view's thread before touching any view.
     */
    private fun initRunnable() {
        val period = CmsConfig.getLong("seek_intelligence_stat_period", 20L)
        seekIntelligenceTimer = Timer().also {
            it.schedule(object : TimerTask() {
                override fun run() {
                    post { updateSeekProgress() }
                }
            }, 0L, period)
        }
    }

    /**
     * Needs all of: the player's global option equal to "1", audio track support, more than one
     * track, no audio plugin, and landscape. Example: two tracks in landscape without a plugin
     * shows the entry; one track or portrait hides it.
     */
    private fun shouldShowAudioTrackEntry(): Boolean {
        val audioTrackInfoList = itemStore.stateFlow.value.audioState.audioTrackInfoList
        val hasMultipleAudioTracks =
            TextUtils.equals("1", MediaPlayer.getGlobalOption("ro.global.feature.select_audio")) &&
                AudioTrackSupport.isSupported() &&
                audioTrackInfoList != null &&
                audioTrackInfoList.size > 1
        return hasMultipleAudioTracks &&
            itemStore.stateFlow.value.audioState.hasPlugin.not() &&
            pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE
    }

    /**
     * Hidden while projecting; otherwise shown when the network is connected or the current
     * resolution is a local video that plays offline.
     */
    private fun shouldShowSpeedUpEntry(): Boolean {
        return !itemStore.stateFlow.value.projection.isProjection && (NetworkMonitor.getInstance()
            .isConnected() || itemStore.stateFlow.value.currentResolution?.isLocalVideo() == true)
    }

    /**
     * Combines system bar and display cutout insets. Portrait pads and shifts by top and bottom,
     * landscape by left and right. The bar containers get padding so their backgrounds run under
     * the system bars, while the side bar and tip layer get margins. The context must be an
     * Activity or the cast throws.
     */
    internal fun applyInsets(windowInsets: WindowInsetsCompat) {
        val systemBar: Insets =
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        if (ScreenHelper.isScreenPortrait(context as Activity)) {
            val top = systemBar.top
            val bottom = systemBar.bottom
            ViewUtils.applyPadding(titleBarView.getRootContainer(), 0, top, 0, 0)
            ViewUtils.applyPadding(statusBarView, 0, top, 0, 0)
            // The bottom bar computes its own bottom padding from the raw inset.
            ViewUtils.applyPadding(bottomBarView.getRootContainer(), 0, 0, 0, bottomBarView.computeBottomOffset(bottom))
            ViewUtils.applyMargins(sideBarView.sideView, 0, top, 0, bottom)
            ViewUtils.applyMargins(tipLayer, 0, top, 0, bottom)
        } else {
            val left = systemBar.left
            val right = systemBar.right
            ViewUtils.applyPadding(titleBarView.getRootContainer(), left, 0, right, 0)
            ViewUtils.applyPadding(statusBarView, left, 0, right, 0)
            ViewUtils.applyPadding(bottomBarView.getRootContainer(), left, 0, right, 0)
            ViewUtils.applyMargins(sideBarView.sideView, left, 0, right, 0)
            ViewUtils.applyMargins(tipLayer, left, 0, right, 0)
        }
    }

    /**
     * The listener is cleared before cancelling so an old animation's end callback cannot change
     * visibility after a new state is applied. The tip layer and the play button are not in this
     * list.
     */
    private fun cancelViewAnimations() {
        val views = listOf(bgView, titleBarView, statusBarView, bottomBarView, sideBarView.sideView)
        for (view in views) {
            view.animate().setListener(null)
            view.animate().cancel()
        }
    }

    /**
     * Sets controlsHidden so the next animated render restores the tip layer and, with
     * lastControlsVisible reset to false, replays the show transition if controls are visible.
     */
    private fun hideAllControls() {
        controlsHidden = true
        cancelViewAnimations()
        titleBarView.isGone = true
        sideBarView.sideView.isGone = true
        bottomBarView.isGone = true
        statusBarView.isGone = true
        tipLayer.isGone = true
        bgView.alpha = 0f
        lastControlsVisible = false
        controlsShown = false
    }

    /**
     * Removes the pending auto-dismiss before clearing, so a dismiss already scheduled cannot run
     * against a later bubble.
     */
    internal fun dismissAnchorBubble() {
        tipLayer.removeCallbacks(anchorBubbleRunnable)
        anchorBubbleRunnable = null
        tipLayer.clearAnchorBubble()
    }

    /**
     * At exactly 1x the bottom bar shows the plain speed label string instead of a formatted
     * value; any other speed shows PlaySpeedUtils' text.
     */
    internal fun refreshPlaySpeedView() {
        val playSpeedInfo = itemStore.stateFlow.value.playSpeedInfo.playSpeed
        //这里判断是倍速为1x时， 快播中的倍速显示改为速度
        val bottomSpeedText = if (PlaybackSpeed.SPEED_1.speed == playSpeedInfo.value) {
            ResourceUtil.getString(R.string.video_play_speed)
        } else {
            PlaySpeedUtils.formatSpeed(playSpeedInfo)
        }
        bottomBarView.getPlaySpeed()?.setText(bottomSpeedText)
        // Highlighted only when speed payment is enabled, the user is VIP, and the speed is custom
        // or came from sliding.
        val supportPremiumSpeedUI = PlaySpeedUtils.isPaymentEnabled() &&
            VideoServiceDelegate.isVip() &&
            (PlaySpeedUtils.isCustomSpeed(playSpeedInfo) || itemStore.stateFlow.value.playSpeedInfo.isSlide)
        TextStyleHelper.setHighlighted(bottomBarView.getPlaySpeed(), supportPremiumSpeedUI)
        // The speed entry shows while projecting or when projection is idle, and hides during
        // other projection states.
        val visible =
            itemStore.stateFlow.value.projection.isProjection || itemStore.stateFlow.value.projection.status == ProjectionStatus.Idle
        bottomBarView.getPlaySpeed()?.visibility = if (visible) View.VISIBLE else View.GONE
        // The side bar gets the same text, visibility and highlight so both entries agree.
        sideBarView.updateTitle(bottomSpeedText, visible, supportPremiumSpeedUI)
    }

    /**
     * Builds the quality labels from currEntryResolution and the audio state and pushes them to
     * the cinema view, the side bar and the AI entry icon.
     */
    internal fun refreshQualityEntry() {
        val itemState = itemStore.stateFlow.value
        val currRes = currEntryResolution(itemState)
        val audioState = itemState.audioState
        val resolutionName = currRes?.name ?: ""
        val finalResTitle =
            if (currRes?.entryTitle?.isNotEmpty() == true) currRes.entryTitle else ResolutionHelper.getInstance()
                .getDisplayName(true, resolutionName)
        var finalAudioEffectTitle = audioState.audioEffect?.let { AudioEffectNames.describe(it) }
        // No intelligent effect selected on a resolution that renders Dolby Vision natively is
        // still labelled as intelligent Dolby.
        if (audioState.audioEffect == AudioEffect.INTELLIGENT_NONE && currRes != null && currRes.isDolbyVisionNativeRenderEnable) {
            finalAudioEffectTitle = AudioEffectNames.describe(AudioEffect.INTELLIGENT_DOLBY)
        }
        bottomBarView.getIntelligentCinemaView()?.setResolution(
            currRes,
            HdrRenderHelper.resolveHdrTitle(finalResTitle, itemStore.stateFlow.value, resolutionName),
            finalAudioEffectTitle ?: AudioEffect.INTELLIGENT_NONE.desc
        )
        // The first match wins: Dolby Vision that is not the compat variant, then AI, then an HDR
        // resolution the item renders as HDR, else Normal. Example: a resolution that is both AI
        // and non-compat Dolby Vision gets the Dolby style.
        val qualityEntryStyle: QualityEntryStyle = when {
            currRes != null && currRes.isDolbyVision() && !currRes.isDolbyVisionCompat() -> QualityEntryStyle.Dolby
            currRes != null && currRes.isAI() -> QualityEntryStyle.Ultra
            HdrRenderHelper.isHdrResolution(resolutionName) && HdrRenderHelper.shouldUseHdrRender(itemState) -> QualityEntryStyle.Hdr

            else -> QualityEntryStyle.Normal
        }
        var entryText = HdrRenderHelper.resolveHdrTitle(finalResTitle, itemState, resolutionName)
        // A resolution named "ai" shows the ultra intelligent string instead of the HDR-resolved
        // title.
        if (TextUtils.equals(currRes?.name, "ai")) {
            entryText = ResourceUtil.getString(R.string.video_quality_ultra_intelligent)
        }
        sideBarView.setQualityEntry(
            entryText ?: "",
            finalAudioEffectTitle ?: AudioEffect.INTELLIGENT_NONE.desc,
            qualityEntryStyle
        )
        // The AI entry icon switches between the open and unopened images by whether the current
        // resolution is AI.
        if (currRes?.isAI() == true) {
            titleBarView.getAIEntryBtn()?.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_manipulator_zhizhen_open.png"))
        } else {
            titleBarView.getAIEntryBtn()?.setImageDrawable(ResourceUtil.getDrawable("cloud_oblenex_manipulator_zhizhen_unopen.png"))
        }
    }

    /**
     * Applies control visibility in one of three ways. With animated false, every view is set
     * directly from the arguments. Otherwise it transitions into or out of the hide-controls
     * state, or animates a plain show/hide when visibility changed. hideControls keeps the bottom
     * bar with faded controls and fades everything else; hideAll hides everything and the tip
     * layer.
     */
    internal fun renderManipulator(
        controlsVisible: Boolean,
        hideControls: Boolean,
        hideAll: Boolean,
        animated: Boolean = true
    ) {
        // Anthology, more and backup guides point at buttons inside the controls, so they are
        // closed whenever the controls are hidden or faded.
        val guide = guideController.showingGuide
        val isPanelVisible = guide == PlayerGuideController.Guide.ANTHOLOGY ||
            guide == PlayerGuideController.Guide.MORE ||
            guide == PlayerGuideController.Guide.BACKUP
        if (isPanelVisible && (hideControls || hideAll || !controlsVisible)) {
            hideGuides()
        }

        // Stays true in the animated path, so the status bar slide flags there depend on
        // orientation alone.
        var tipsVisible = true
        if (!animated) {
            val curState = itemStore.stateFlow.value
            val pageState = pageStore.stateFlow.value
            // Cleared because the views are rebuilt from the arguments below; hideAll sets it
            // again at the end.
            controlsHidden = false
            tipsVisible = controlsVisible && !hideControls
            cancelViewAnimations()
            // The title stays hidden while locked even when controls are visible.
            titleBarView.isVisible = controlsVisible && curState.lockStatus != LockStatus.LOCKED
            titleBarView.alpha = if (hideControls) 0f else 1f
            titleBarView.translationY = 0f
            sideBarView.sideView.isVisible = controlsVisible
            sideBarView.sideView.alpha = if (hideControls) 0f else 1f
            // Kept visible in the hide-controls state so the seek bar stays usable while the rest
            // fades.
            bottomBarView.isVisible = controlsVisible || hideControls
            bottomBarView.alpha = 1f
            bottomBarView.translationY = 0f
            // Example: controlsVisible false and hideControls true still shows the background,
            // because the bottom bar remains on screen.
            bgView.alpha = if (controlsVisible || hideControls) 1f else 0f
            // Status bar only in landscape and only when tips are visible.
            statusBarView.isVisible = tipsVisible && pageState.screenOrientation == ScreenOrientation.LANDSCAPE
            statusBarView.alpha = 1f
            statusBarView.translationY = 0f
            if (tipsVisible) {
                tipLayer.showTips()
            } else tipLayer.hideTips()
            // Records what was rendered so the next animated call can tell which transition
            // applies.
            lastControlsVisible = controlsVisible
            controlsShown = hideControls
            bottomBarView.setControlsAlpha(hideControls, false)
            // Re-applies the gate's current block state after the bottom bar was reset.
            bottomBarView.setSeekTouchBlocked(controlsAnimationGate.isBlocked)
            // The tip layer is removed entirely while locked.
            tipLayer.isGone = curState.lockStatus == LockStatus.LOCKED
            // Applied last so it overrides everything set above.
            if (hideAll) {
                hideAllControls()
            }
        } else {
            if (hideAll) {
                hideAllControls()
            } else {
                // After hideAll, the tip layer is restored and lastControlsVisible is forced
                // false. Example: with controlsVisible true, the show branch below then runs even
                // if the last recorded value was also true.
                if (controlsHidden) {
                    controlsHidden = false
                    tipLayer.isGone = itemStore.stateFlow.value.lockStatus == LockStatus.LOCKED
                    lastControlsVisible = false
                }

                // Entering hide-controls: the bottom bar is placed on screen at once and its
                // controls fade, while title, side and landscape status bar fade to 0, animated
                // only if controls were visible.
                if (hideControls && !controlsShown) {
                    cancelViewAnimations()
                    bgView.alpha = 1f
                    bottomBarView.isVisible = true
                    bottomBarView.translationY = 0f
                    bottomBarView.setControlsAlpha(true, controlsVisible)
                    animateViewsAlpha(collectAnimatedViews(), 0f, controlsVisible)
                    hideStatusBarForPortrait()
                    tipLayer.hideTips()
                } else if (!hideControls && controlsShown) {
                    cancelViewAnimations()
                    bottomBarView.setControlsAlpha(false, controlsVisible)
                    if (controlsVisible) {
                        titleBarView.isVisible =
                            itemStore.stateFlow.value.lockStatus != LockStatus.LOCKED
                        sideBarView.sideView.isVisible = true
                        if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE) statusBarView.isVisible =
                            true
                        animateViewsAlpha(collectAnimatedViews(), 1f, true)
                        hideStatusBarForPortrait()
                        tipLayer.showTips()
                    } else {
                        bgView.alpha = 0f
                        titleBarView.alpha = 1f
                        statusBarView.alpha = 1f
                        sideBarView.sideView.alpha = 1f
                        titleBarView.isGone = true
                        statusBarView.isGone = true
                        sideBarView.sideView.isGone = true
                        bottomBarView.translationY = bottomBarView.measuredHeight.toFloat()
                        bottomBarView.isGone = true
                        tipLayer.hideTips()
                    }
                } else if (!hideControls && lastControlsVisible != controlsVisible) {
                    if (controlsVisible) {
                        cancelViewAnimations()
                        blockSeekDuringControlsTransition()
                        bgView.animate()?.alpha(1f)?.setDuration(180)?.start()
                        bottomBarView.showBar()
                        // While locked the title bar is left as it is.
                        if (itemStore.stateFlow.value.lockStatus == LockStatus.UNLOCK) {
                            titleBarView.showTitle()
                        }
                        statusBarView.slideIn(pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT && tipsVisible)
                        hideStatusBarForPortrait()
                        sideBarView.sideView.animate()?.alpha(1f)?.setDuration(180)?.start()
                        sideBarView.sideView.isGone = false
                        tipLayer.showTips()
                    } else {
                        cancelViewAnimations()
                        blockSeekDuringControlsTransition()
                        bgView.animate()?.alpha(0f)?.setDuration(180)?.start()
                        bottomBarView.hideBar()
                        if (itemStore.stateFlow.value.lockStatus == LockStatus.UNLOCK) {
                            titleBarView.hideTitle()
                        }
                        statusBarView.slideOut(pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT && tipsVisible)
                        hideStatusBarForPortrait()
                        sideBarView.sideView.animate()?.alpha(0f)?.setDuration(180)?.start()
                        sideBarView.sideView.isGone = true
                        tipLayer.hideTips()
                    }
                }
                // Recorded after any branch, including when no branch ran.
                controlsShown = hideControls
                lastControlsVisible = controlsVisible
            }
        }
    }

    /**
     * Clears a pending end action first, so an earlier fade-out cannot set GONE after this call
     * shows the button. It animates only when attached; a hide of a button that is not VISIBLE
     * does nothing. Otherwise alpha and visibility are set directly.
     */
    internal fun renderPortraitPlayButton(visible: Boolean, animated: Boolean = true) {
        val view = portraitPlayBtn
        view.animate().withEndAction(null).cancel()
        view.isClickable = visible
        if (animated && view.isAttachedToWindow) {
            if (visible) {
                view.visibility = View.VISIBLE
                view.animate().alpha(1f).setDuration(180).setInterpolator(ViewAnimators.pool).start()
            } else if (view.visibility == View.VISIBLE) {
                view.animate().alpha(0f).setDuration(180).setInterpolator(ViewAnimators.pool)
                    .withEndAction { view.visibility = View.GONE }
                    .start()
            }
            return
        }
        view.alpha = if (visible) 1f else 0f
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Called from the orientation collector, the lock/subtitle collector and showManipulator, so
     * the bottom bar follows both orientation and subtitle panel state.
     */
    internal fun refreshSubtitleBottomBar() {
        val subtitlePanelStatus = itemStore.stateFlow.value.subtitleState.subtitlePanelStatus
        if (subtitlePanelStatus != 1 &&
            pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE
        ) {
            bottomBarView.isFullScreenLocked()
        } else {
            bottomBarView.onSeekStateReset()
        }
    }

    /**
     * The status bar is a landscape element; in portrait it is forced gone with alpha and
     * translation reset, so showing it later in landscape does not start from a half-finished
     * animation.
     */
    private fun hideStatusBarForPortrait() {
        if (pageStore.stateFlow.value.screenOrientation != ScreenOrientation.PORTRAIT) {
            return
        }
        statusBarView.animate()?.setListener(null)
        statusBarView.animate()?.cancel()
        statusBarView.alpha = 1f
        statusBarView.translationY = 0f
        statusBarView.isGone = true
    }

    /**
     * The portrait variant needs speed lock available, full-screen display and portrait
     * orientation; anything else uses the landscape variant.
     */
    private fun resolveControlsMode(): ControlsVariant {
        val pageState = pageStore.stateFlow.value
        return if (PlayerGlobalSettings.isSpeedLockAvailable() && pageState.displayStatus is DisplayStatus.FullScreen &&
            pageState.screenOrientation == ScreenOrientation.PORTRAIT
        ) {
            ControlsVariant.PortraitVariant
        } else {
            ControlsVariant.LandscapeVariant
        }
    }

    /**
     * Views faded together by animateViewsAlpha; the status bar is included only in landscape
     * because portrait keeps it gone.
     */
    private fun collectAnimatedViews(): List<View> {
        return buildList {
            add(titleBarView)
            add(sideBarView.sideView)
            if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.LANDSCAPE) {
                add(statusBarView)
            }
        }
    }

    /**
     * Each view's running animation and listener are cleared before the new alpha is animated or
     * set directly, so two fades never compete on one view.
     */
    private fun animateViewsAlpha(views: List<View>, alpha: Float, animated: Boolean) {
        for (view in views) {
            view.animate()?.setListener(null)
            view.animate()?.cancel()
            if (animated) {
                view.animate()?.alpha(alpha)?.setDuration(180)
                    ?.setInterpolator(ViewAnimators.pool)
                    ?.start()
            } else {
                view.alpha = alpha
            }
        }
    }

    /**
     * Reports only while the manipulator is shown; the initial null state counts as not shown. The
     * same landscape and subtitle panel condition as refreshSubtitleBottomBar's first branch gates
     * the report.
     */
    internal fun reportSubtitlePanelStat() {
        if (manipulatorVisible != true) {
            return
        }
        if (itemStore.stateFlow.value.subtitleState.subtitlePanelStatus == 1 ||
            pageStore.stateFlow.value.screenOrientation != ScreenOrientation.LANDSCAPE
        ) {
            return
        }
        KmpVideoUtStatHelper.reportSubtitleStateOnly(
            fromStores(pageStore, itemStore)
        )
    }

    /**
     * Keeps the old child's index, which preserves drawing order, and its layout params, which
     * keep gravity and inset margins. translationY is reset because a new bar may come in still
     * offset from an earlier hide.
     */
    private fun replaceViewInParent(oldView: View, newView: View) {
        val childIndex = indexOfChild(oldView)
        val oldParams = oldView.layoutParams
        removeView(oldView)
        addView(newView, childIndex, oldParams)
        newView.translationY = 0f
    }

    /**
     * Only the portrait bottom bar has a function row; other bars return at once.
     */
    internal fun refreshAnthologyRow() {
        val portraitBottomBar = bottomBarView as? PortraitBottomBarView ?: return
        portraitBottomBar.setFunctionRowVisible(pageStore.stateFlow.value.playTabListState.showAnthologyEntry)
    }

    /**
     * Series info is preferred over parent folder info. Example: a series named S with 12 files
     * yields (flag, "S", 12); with no series the folder's name and total are used, and both may be
     * null.
     */
    internal fun anthologyContent(state: CloudPlayerPageState): Triple<Boolean, String?, Int?> {
        val playTabListState = state.playTabListState
        val seriesInfo = playTabListState.tabListInfo?.seriesInfo
        val parentDirInfo = playTabListState.parentDirInfo
        return if (seriesInfo != null) {
            Triple(playTabListState.showAnthologyEntry, seriesInfo.seriesName, seriesInfo.fileNum)
        } else {
            Triple(playTabListState.showAnthologyEntry, parentDirInfo?.parentFileName, parentDirInfo?.total)
        }
    }

    /**
     * Cancels the previous time-text job and starts one bound to the set installed now, captured
     * in a local, so after a swap the old bottom controls stop receiving position updates.
     */
    internal fun bindControlsState() {
        controlsBindingJob?.cancel()
        val controls = controlsSet
        controlsBindingJob = lifecycleScope.launch {
            itemStore.stateFlow.map { Pair(it.curPosition, it.curDuration) }.distinctUntilChanged().collect {
                controls.bottomControls.updateTimeText(it.first, it.second)
            }
        }
    }

    /**
     * Ignored while locked. Gesture guides reset and hide the guide layer; bubbles are dismissed
     * with animation; the backup guide is hidden by the title bar.
     */
    private fun hideGuide(guide: PlayerGuideController.Guide) {
        if (itemStore.stateFlow.value.lockStatus == LockStatus.LOCKED) return
        when (guide) {
            PlayerGuideController.Guide.PAUSE_PLAY,
            PlayerGuideController.Guide.SCROLL,
            PlayerGuideController.Guide.LONG_PRESS -> {
                // Cleared to NONE before hiding so a later show starts from a blank layer.
                guideLayer.showGuide(GestureGuideStatus.NONE)
                guideLayer.visibility = View.GONE
            }

            PlayerGuideController.Guide.ANTHOLOGY -> {
                anthologyGuideBubble?.let { TextGuideBubbleSupport.dismiss(it, true) }
            }

            PlayerGuideController.Guide.MORE -> {
                moreGuideBubble?.let { TextGuideBubbleSupport.dismiss(it, true) }
            }

            PlayerGuideController.Guide.BACKUP -> {
                titleBarView.hideBackupSeriesGuide()
            }
        }
    }

    /**
     * The open-setting button shows while AI full screen is on and the stored auto-process
     * preference is off.
     */
    internal fun refreshOpenSettingBtn() {
        val aiFullScreenOn = itemStore.stateFlow.value.aiFullScreenOn
        if (aiFullScreenOn && !PreferenceStore.getInstance().getBoolean("ai_fs_auto_process", false)) {
            tipLayer.setOpenSettingVisible(true)
        } else {
            tipLayer.setOpenSettingVisible(false)
        }
    }

    /**
     * Re-evaluated whenever resolution, trial or audio state changes.
     */
    internal fun renderAudioTrackEntry() {
        bottomBarView.getAudioTrackBtn()?.visibility = if (shouldShowAudioTrackEntry()) View.VISIBLE else View.GONE
    }

    /**
     * Returns whether the guide was actually displayed. It refuses while locked, when this view is
     * not shown or has no width, or when the lifecycle is below RESUMED. Gesture guides use the
     * guide layer; the others need the controls visible, and all but BACKUP also need the portrait
     * UI and a shown, measured anchor button.
     */
    private fun showGuide(guide: PlayerGuideController.Guide): Boolean {
        if (itemStore.stateFlow.value.lockStatus == LockStatus.LOCKED) return false
        if (!isShown || width <= 0 || !lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            return false
        }
        if (guide.isGesture) {
            val status = when (guide) {
                PlayerGuideController.Guide.PAUSE_PLAY -> GestureGuideStatus.PAUSE_PLAY
                PlayerGuideController.Guide.SCROLL -> GestureGuideStatus.SCROLL_PAGE
                PlayerGuideController.Guide.LONG_PRESS -> GestureGuideStatus.LONG_PRESS
                else -> return false
            }
            guideLayer.showGuide(status)
            guideLayer.visibility = View.VISIBLE
            if (guide == PlayerGuideController.Guide.PAUSE_PLAY) {
                fromStores(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    // The tap guide and the slide guides report different exposure events.
                    UtReporter.exposure(VideoToolStat.guidePortraitClick, params)
                }
            } else {
                fromStores(pageStore, itemStore)?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    UtReporter.exposure(VideoToolStat.guideSlideNew, params)
                }
            }
        } else {
            if (!itemStore.stateFlow.value.showManipulator) {
                return false
            }
            // The backup guide is drawn by the title bar itself, which also decides whether it
            // could be shown.
            if (guide == PlayerGuideController.Guide.BACKUP) {
                return titleBarView.showBackupSeriesGuide()
            }
            if (!useNewPortraitUi) {
                return false
            }
            val isAnthology = guide == PlayerGuideController.Guide.ANTHOLOGY
            val anchorView: View? = if (isAnthology) {
                bottomBarView.findViewById(ViewId.FULL_ANTHOLOGY_BTN.id)
            } else {
                titleBarView.findViewById(ViewId.FULL_MORE_BTN.id)
            }
            // A hidden or unmeasured anchor would put the bubble in the wrong place, so the guide
            // is declined.
            if (anchorView == null || !anchorView.isShown || anchorView.width <= 0) {
                return false
            }
            // Bubbles are created once and cached, so repeated showings reuse the same view.
            val bubble = if (isAnthology) {
                anthologyGuideBubble ?: TextGuideBubbleView(context, "选集移至这里", false).also {
                    anthologyGuideBubble = it
                }
            } else {
                moreGuideBubble ?: TextGuideBubbleView(context, "AI总结、小窗移至这里", true).also {
                    moreGuideBubble = it
                }
            }
            // The width is capped at this view's width minus 40dp, never below zero; the height is
            // measured unconstrained.
            bubble.measure(
                View.MeasureSpec.makeMeasureSpec(
                    (width - DimenUtils.dpToPx(40.0f)).coerceAtLeast(0),
                    View.MeasureSpec.AT_MOST
                ),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            )
            // The anchor's bounds are converted into this view's coordinates so the bubble can be
            // positioned as a direct child.
            val rect = Rect(0, 0, anchorView.width, anchorView.height)
            offsetDescendantRectToMyCoords(anchorView, rect)
            // 选集气泡指向按钮右侧，更多气泡指向按钮中心
            val arrowX = if (isAnthology) {
                rect.right - DimenUtils.dpToPx(20.0f)
            } else {
                (rect.left + anchorView.paddingLeft + rect.right - anchorView.paddingRight) / 2
            }
            val edgeMargin = DimenUtils.dpToPx(20.0f)
            // The bubble's right edge is placed 20dp past the arrow, then clamped to keep 20dp
            // margins. Example: width 1080, margin 60, bubble 400, arrowX 840 gives 840 + 60 - 400
            // = 500, inside [60, 620], so left is 500 and the arrow sits 340 px in.
            val bubbleLeft = (arrowX + edgeMargin - bubble.measuredWidth).coerceIn(
                edgeMargin,
                (width - edgeMargin - bubble.measuredWidth).coerceAtLeast(edgeMargin)
            )
            // The anthology bubble sits above its button, overlapping it by 8dp; the more bubble
            // sits 6dp below the button's content bottom.
            val bubbleTop = if (isAnthology) {
                rect.top - bubble.measuredHeight + DimenUtils.dpToPx(8.0f)
            } else {
                rect.bottom - anchorView.paddingBottom + DimenUtils.dpToPx(6.0f)
            }
            bubble.arrowCenterX = (arrowX - bubbleLeft).toFloat()
            val params = FrameLayout.LayoutParams(bubble.measuredWidth, bubble.measuredHeight)
            params.leftMargin = bubbleLeft
            // Clamped so a tall bubble above a high anchor is not placed above this view's top.
            params.topMargin = bubbleTop.coerceAtLeast(0)
            bubble.layoutParams = params
            // Added once; later showings only update its layout params.
            if (bubble.parent == null) {
                addView(bubble)
            }
            bubble.visibility = View.VISIBLE
            // Brought above the tip and guide layers added during init.
            bubble.bringToFront()
            TextGuideBubbleSupport.show(bubble)
            fromStores(pageStore, itemStore)?.let {
                val statParams = KmpVideoUtStatHelper.buildBaseParams(it)
                UtReporter.exposure(VideoToolStat.guideBubble, statParams)
            }
        }
        return true
    }

    /**
     * Cancels any pending dismiss, then schedules a new one, so repeated calls restart the display
     * duration instead of stacking dismissals.
     */
    internal fun showSetAnchorBubbleView() {
        tipLayer.removeCallbacks(anchorBubbleRunnable)
        anchorBubbleRunnable = Runnable { dismissAnchorBubble() }
        // The bubble's placement depends on whether the bottom-left toast spot counts as occupied.
        tipLayer.showSetAnchorBubble(isBottomLeftToastOccupied())
        tipLayer.postDelayed(anchorBubbleRunnable, AnchorBubbleConfig.getShowDuration())
        fromStores(pageStore, itemStore)?.let {
            val params = KmpVideoUtStatHelper.buildBaseParams(it)
            UtReporter.exposure(VideoToolStat.videotoolMovieHeaderGuide, params)
        }
    }

    /**
     * Reports exposure only when the audio track entry is shown; called on every resolution, trial
     * or audio change, so it can report several times for one item.
     */
    internal fun statAudioTrackEntry() {
        if (shouldShowAudioTrackEntry()) {
            val statContext = fromStores(pageStore, itemStore)
            val audioTrackInfoStat = AudioTrackStats.buildStatParams(
                itemStore.stateFlow.value.audioState.audioTrackInfoList,
                itemStore.stateFlow.value.audioState.currentTrackInfo
            )
            if (statContext != null) {
                val params = KmpVideoUtStatHelper.buildBaseParams(statContext)
                params.putAll(audioTrackInfoStat)
                UtReporter.exposure(VideoToolStat.videotoolAudio, params)
            }
        }
    }

    /**
     * Membership tier label: svip_plus takes precedence over svip, then normal.
     */
    internal fun statSpeedUpEntry() {
        if (shouldShowSpeedUpEntry()) {
            val model = MemberModel.getInstance()
            val layout = if (model.isSvipPlus()) "svip_plus" else if (model.isSvip()) "svip" else "normal"
            fromStores(pageStore, itemStore)?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["scene"] = "video"
                params["video_src"] = "speed_up"
                params["layout"] = layout
                UtReporter.exposure(VideoToolStat.clouddriveSpeedUp, params)
            }
        }
    }

    /**
     * Does nothing while the resolved variant is unchanged. Guides are hidden because their
     * anchors are about to be removed. Views are replaced in place, then listeners and current
     * StateFlow values are pushed to the new views, because the collectors react only to later
     * changes.
     */
    internal fun switchControlsIfNeeded() {
        val mode = resolveControlsMode()
        if (mode == controlsMode) {
            return
        }
        if (isPlayerGuideShowing()) {
            hideGuides()
        }
        // Stops the outgoing set's animations before its views leave the layout.
        controlsSet.cancelAnimations()
        val oldControls = controlsSet
        controlsMode = mode
        controlsSet = controlsFactory.getControls(mode)
        replaceViewInParent(oldControls.titleControls, controlsSet.titleControls)
        replaceViewInParent(oldControls.bottomControls, controlsSet.bottomControls)
        replaceViewInParent(oldControls.sideControls.getSideView(), controlsSet.sideControls.getSideView())
        titleBarView = controlsSet.titleControls
        bottomBarView = controlsSet.bottomControls
        sideBarView = controlsSet.sideControls
        titleBarView.setLegacyEntryVisibility(legacyEntryVisible.value)
        titleBarView.showBarTips(activityEntry.value)
        titleBarView.setOnClickListener(onClickListener)
        bottomBarView.setOnClickListener(onClickListener)
        bottomBarView.getSeekBar().setBarChangeListener(seekBarChangeListener)
        sideBarView.setOnClickListener(onClickListener)
        sideBarView.sideView.id = ViewId.LEFT_SIDE_BAR.id
    }

    /**
     * Shows the speed-up entry, or hides it when shouldShowSpeedUpEntry is false. The split into
     * original and boosted speed is computed only while the bottom-speed switch is on and the
     * cache is incomplete; otherwise null is passed.
     */
    internal fun updateSpeedUpView() {
        val isSvip = MemberModel.getInstance().isSvip()
        val isSvipPlus = MemberModel.getInstance().isSvipPlus()
        if (shouldShowSpeedUpEntry()) {
            val newStyle = SpeedUpStyleNewConfigManager.getInstance().isNewStyleEnabled(false, isSvip, isSvipPlus)
            val cacheCompleted = itemStore.stateFlow.value.isCacheCompleted
            val speedUpStatus = itemStore.stateFlow.value.speedUpStatus
            val speedParts: Pair<Int, Int>? = if (FunctionSwitch.videoSpeedUpModel.mShowBottomSpeed && !cacheCompleted) {
                val originSpeed = itemStore.stateFlow.value.speedUpState.averageSpeedBeforeSpeedUp
                val totalSpeed = itemStore.stateFlow.value.speedUpState.downloadSpeed
                // The measured original speed is used when it is non-negative and the total
                // exceeds it by more than 524288 or by more than 10%. Example: original 1,000,000
                // and total 2,000,000 passes; the part is a random value between 800,000 and
                // 1,100,000, capped at 1,800,000.
                val originPart = if (originSpeed >= 0 && (totalSpeed - originSpeed > 524288 || totalSpeed > originSpeed * 1.1)) {
                    val origin = originSpeed.toDouble()
                    Math.min(
                        RandomUtils.nextInt((0.8 * origin).toInt(), (origin * 1.1).toInt()).toDouble(),
                        (totalSpeed * 0.9).toInt().toDouble()
                    ).toInt()
                } else {
                    // Without a usable measurement, the original part is a random share of the
                    // total: 30 to 50% for SVIP plus, 40 to 60% otherwise. Example: total
                    // 1,000,000 with ratio 0.45 gives 450,000 and 550,000.
                    val ratio = if (isSvipPlus) {
                        RandomUtils.nextFloat(0.3f, 0.5f)
                    } else {
                        RandomUtils.nextFloat(0.4f, 0.6f)
                    }
                    (totalSpeed.toFloat() * ratio).toInt()
                }
                // The second value is the remainder, so the two parts add up to the total speed.
                Pair(originPart, totalSpeed - originPart)
            } else {
                null
            }
            bottomBarView.updateSpeedUp(speedUpStatus, true, isSvip, isSvipPlus, cacheCompleted, speedParts, newStyle)
        } else {
            bottomBarView.hideSpeedUp()
        }
    }

    /**
     * The argument picks the portrait or landscape animation view. A Lottie tip loads only when
     * the new style is on, the speed-up layout is visible and the view has no composition yet, so
     * the file is read at most once per view while loading succeeds.
     */
    internal fun updateSvipPlusTipBtn(landscape: Boolean) {
        val tipView = bottomBarView.getSVipPlusAnimation(!landscape)
        val manager = SpeedUpStyleNewConfigManager.getInstance()
        val isSvip = MemberModel.getInstance().isSvip()
        val isSvipPlus = MemberModel.getInstance().isSvipPlus()
        if (manager.isNewStyleEnabled(false, isSvip, isSvipPlus)) {
            if (!bottomBarView.isSpeedUpLayoutHide() && tipView.composition == null) {
                val path = SpeedUpStyleNewConfigManager.getInstance()
                    .getTipLottiePath(landscape && !useNewPortraitUi)
                // The composition is set when the asynchronous parse finishes; an exception while
                // opening the file leaves the view without a composition, and the next call tries
                // again.
                try {
                    val stream = FileInputStream(path)
                    LottieCompositionFactory.fromZipStream(ZipInputStream(stream), null)
                        .addListener { tipView.setComposition(it) }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Single click handler for all controls, dispatching by view id. Most branches post an effect
     * or dispatch an action to a store and report a stat; ids not listed do nothing.
     */
    private fun onControlClicked(view: View) {
        val viewId = view.id
        if (viewId == ViewId.FULL_TOP_BACK.id) {
            pageStore.postEffect(VideoEvent.ExitPlayerEvent(true))
        } else if (viewId == ViewId.FULL_LITTER_WIN_BTN.id) {
            // Portrait outside multi-window posts an effect; otherwise the small-window display
            // status is dispatched to the page store directly.
            if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT && !ScreenUtils.isInMultiWindow(
                    context
                )
            ) {
                pageStore.postEffect(
                    VideoEvent.DisplayStatusEvent(
                        DisplayStatus.FloatLittle(
                            pageStore.stateFlow.value.screenOrientation
                        )
                    )
                )
            } else {
                pageStore.dispatch(
                    DisplayStatusReducer(
                        DisplayStatus.FloatLittle(pageStore.stateFlow.value.screenOrientation)
                    )
                )
            }
        } else if (viewId == ViewId.FULL_ROTATE_SCREEN_BTN.id) {
            // Toggles between portrait and landscape; any orientation other than portrait is
            // treated as landscape.
            val nextScreenOrientation =
                if (pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT) ScreenOrientation.LANDSCAPE else ScreenOrientation.PORTRAIT
            pageStore.postEffect(
                VideoEvent.ScreenOrientationEvent(nextScreenOrientation)
            )
        } else if (viewId == ViewId.FULL_AUDIO_MODE_BTN.id) {
            KmpVideoUtStatHelper.reportFunctionClick(
                fromStores(pageStore, itemStore),
                "play_interface"
            )
            pageStore.dispatch(
                DisplayStatusReducer(
                    DisplayStatus.FloatAudio(
                        pageStore.stateFlow.value.screenOrientation
                    )
                )
            )
        } else if (viewId == ViewId.FULL_ZHIZHEN_ENTRY_BTN.id) {
            // Requires login, and guests are asked to save the video first. The click then
            // toggles: from "ai" back to the last original resolution (or the raw one), otherwise
            // to the "ai" entry in the video list. Missing play info or current resolution ends
            // the handler.
            if (!CloudPlayerControls.requireLogin(itemStore)) {
                return
            }
            if (CloudGuestChecker.isGuestFromStores(pageStore, itemStore)) {
                itemStore.postEffect(
                    PlayerIntent.ShowVideoPreviewSaveDialog(
                        "切换高清画质需要保存到网盘",
                        ShowVideoPreviewSaveDialogFrom.Default
                    )
                )
                return
            }
            val videoList = itemStore.stateFlow.value.playInfo?.videoList ?: return
            val currRes = itemStore.stateFlow.value.currentResolution ?: return
            val latestRealRes =
                itemStore.stateFlow.value.lastApplyAIOriginResolution
                    ?: itemStore.stateFlow.value.rawResolution

            val resOfClick = if (currRes.name == "ai") {
                latestRealRes?.let { ResolutionListBuilder.findResolution(videoList, it.name) }
            } else {
                ResolutionListBuilder.findResolution(videoList, "ai")
            }

            // When no resolution comes back from the trial-right check, the click has no effect.
            ResolutionListBuilder.withZhizhenTrialRight(resOfClick, itemStore.stateFlow.value.playInfo?.videoList)?.let { newRes ->
                val openOrClose = newRes.isAI

                val isVip = MemberModel.getInstance().isVip()
                // Badges are refreshed before the badge type is resolved for the target
                // resolution.
                TrialBadgeIcons.refresh(
                    itemStore.stateFlow.value.resolutionTrialState,
                    TrialLauncher.shouldShowTrialEntry(itemStore)
                )
                val trialBadgeType = ResolutionListBuilder.resolveTrialRight(
                    newRes,
                    itemStore.stateFlow.value.playInfo?.videoList,
                    itemStore.stateFlow.value.resolutionTrialState,
                    TrialLauncher.shouldShowTrialEntry(itemStore),
                )
                // Turning AI on: a VIP sees the intro tip once, with playback paused and resumed
                // from the tip's callback, after which the stored flag makes later clicks switch
                // directly. A non-VIP is shown the tip on every click and no switch is dispatched
                // here.
                if (openOrClose) {
                    if (isVip) {
                        val showTips =
                            PreferenceStore.getInstance().getBoolean("VIDEO_ZRESOLUTION_SHOW_TIPS_ENABLE", true)
                        if (showTips) {
                            val tipViewId = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z.id
                            val supportHdrRes = !MemberModel.getInstance().isVip() && ViewUtils.isHdrSupported()
                            CloudPlayerControls.resetAndPause(itemStore)
                            tipLayer.showAiResolutionTip(
                                tipViewId,
                                supportHdrRes,
                                itemStore.stateFlow.value.currentResolution!!,
                                trialBadgeType
                            ) {
                                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                            }
                            PreferenceStore.getInstance().putBoolean("VIDEO_ZRESOLUTION_SHOW_TIPS_ENABLE", false)
                        } else {
                            itemStore.dispatch(
                                ItemSwitchResolutionMiddlewareAction(
                                    newRes
                                )
                            )
                        }
                    } else {
                        CloudPlayerControls.resetAndPause(itemStore)
                        val tipViewId = ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z.id
                        val supportHdrRes = !MemberModel.getInstance().isVip() && ViewUtils.isHdrSupported()
                        tipLayer.showAiResolutionTip(
                            tipViewId,
                            supportHdrRes,
                            itemStore.stateFlow.value.currentResolution!!,
                            trialBadgeType
                        ) {
                            itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                        }
                    }
                    fromStores(
                        pageStore,
                        itemStore
                    )?.let {
                        val params = KmpVideoUtStatHelper.buildBaseParams(it)
                        params["ai_type"] = "open"
                        UtReporter.click(VideoToolStat.videotoolResolutionAi, params)
                    }
                } else {
                    // Turning AI off switches immediately, with no tip.
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(newRes))
                    fromStores(
                        pageStore,
                        itemStore
                    )?.let {
                        val params = KmpVideoUtStatHelper.buildBaseParams(it)
                        params["ai_type"] = "close"
                        UtReporter.click(VideoToolStat.videotoolResolutionAi, params)
                    }
                }
            }
        } else if (viewId == ViewId.RESOLUTION_GUIDE_SVIP_ENTRY.id) {
            // Shows the play tip, whose callback resumes playback, and opens the pay dialog for
            // the AI quality entry.
            tipLayer.showPlayTip {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            }
            itemStore.postEffect(
                PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_AI_QUALITY_ENTRY)
            )
        } else if (viewId == ViewId.FULL_ANTHOLOGY_BTN.id) {
            pageStore.postEffect(VideoEvent.OnShowAnthologyPanelEvent(true))
            KmpAnthologyStatHelper.reportPageShow(
                fromStores(
                    pageStore,
                    itemStore
                )
            )
        } else if (viewId == ViewId.FULL_SUBTITLE_BTN.id) {
            pageStore.postEffect(VideoEvent.ShowSubtitlePanelEvent)
            KmpVideoUtStatHelper.reportSubtitleClickEntry(
                fromStores(
                    pageStore,
                    itemStore
                ), "playback_interface"
            )
        } else if (viewId == ViewId.FULL_BOTTOM_NEXT_EPISODE.id) {
            // Idle next-episode state means there is no next episode, so a toast is shown instead
            // of a request.
            if (pageStore.stateFlow.value.nextEpisodeState == NextEpisodeState.Idle) {
                itemStore.postEffect(PlayerIntent.OnShowToast("已经是最后一集了"))
            } else {
                KmpAnthologyStatHelper.reportPlayTab(
                    fromStores(
                        pageStore,
                        itemStore
                    )
                )
                pageStore.postEffect(VideoEvent.RequestNextEpisodeEvent())
            }
        } else if (viewId == ViewId.FULL_BOTTOM_PLAY.id) {
            // The centre and bottom play buttons share this id: they pause when playing and ask to
            // play in every other state.
            if (itemStore.stateFlow.value.playStatus == PlayStatus.PLAYING) {
                CloudPlayerControls.resetAndPause(itemStore)
                fromStores(
                    pageStore,
                    itemStore
                )?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    UtReporter.click(VideoToolStat.screenPause, params)
                }
            } else {
                itemStore.postEffect(
                    PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY)
                )
                //继续播放埋点
                fromStores(
                    pageStore,
                    itemStore
                )?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    UtReporter.click(VideoToolStat.screenPlay, params)
                }
            }
        } else if (viewId == ViewId.FULL_MORE_BTN.id) {
            KmpVideoUtStatHelper.reportFileStat(
                fromStores(
                    pageStore,
                    itemStore
                )
            )
            pageStore.postEffect(VideoEvent.ShowMoreSettingPanelEvent)
        } else if (viewId == ViewId.PLAYER_FULL_SCREEN_BOTTOM_BAR_SPEED_UP_CONTAINER.id) {
            // Non-SVIP-plus users get a pay dialog when the pay guide is enabled, with a different
            // scene for SVIP; otherwise the speed-up panel opens.
            val isSvip = MemberModel.getInstance().isSvip()
            val isSvipPlus = MemberModel.getInstance().isSvipPlus()
            val show = SpeedUpStyleNewConfigManager.getInstance().isPayGuideEnabled(true, isSvip, isSvipPlus)
            if (show && !isSvipPlus) {
                itemStore.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        if (isSvip) ShowPayDialogScene.KKVIDEO_CLOUD_SPEEDPLUS
                        else ShowPayDialogScene.KKVIDEO_CLOUD_SPEED
                    )
                )
            } else {
                pageStore.postEffect(VideoEvent.ShowSpeedUpPanelEvent)
            }
            val svipType =
                if (MemberModel.getInstance().isSvipPlus()) "svip_plus" else if (MemberModel.getInstance().isSvip()) "svip" else "normal"
            fromStores(
                pageStore,
                itemStore
            )?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["scene"] = "video"
                params["video_src"] = "speed_up"
                params["layout"] = svipType
                UtReporter.click(VideoToolStat.clouddriveSpeedUp, params)
            }
        } else if (viewId == ViewId.FULL_BOTTOM_SVIP_BTN.id) {
            pageStore.postEffect(VideoEvent.ShowSpeedUpPanelEvent)
            fromStores(
                pageStore,
                itemStore
            )?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                params["scene"] = "video"
                UtReporter.click(VideoToolStat.videotoolSvip, params)
            }
        } else if (viewId == ViewId.FULL_AUDIO_TRACK_BTN.id) {
            pageStore.postEffect(VideoEvent.ShowAudioTrackPanelEvent)
            KmpVideoUtStatHelper.reportAudioTrackClick(
                fromStores(pageStore, itemStore),
                AudioTrackStats.buildStatParams(
                    itemStore.stateFlow.value.audioState.audioTrackInfoList,
                    itemStore.stateFlow.value.audioState.currentTrackInfo
                ),
                "playback_interface"
            )
        } else if (viewId == ViewId.AI_RESOLUTION_OPEN_IN_GUIDE_FROM_Z.id ||
            viewId == ViewId.AI_RESOLUTION_OPEN_IN_GUIDE.id
        ) {
            // Both AI guide buttons: guests get the save dialog; otherwise a trial starts if one
            // is allowed, else the switch to "ai" is dispatched. The play tip is shown even when
            // no "ai" resolution exists.
            if (CloudGuestChecker.isGuestFromStores(
                    pageStore,
                    itemStore
                )
            ) {
                itemStore.postEffect(
                    PlayerIntent.ShowVideoPreviewSaveDialog(
                        "切换至臻影音质需要保存到网盘",
                        ShowVideoPreviewSaveDialogFrom.AIQuality
                    )
                )
                return
            }
            if (itemStore.stateFlow.value.playInfo?.videoList == null) return
            val resOfClick = ResolutionListBuilder.findResolution(
                itemStore.stateFlow.value.playInfo!!.videoList,
                "ai"
            )
            val availableRes =
                ResolutionListBuilder.withZhizhenTrialRight(resOfClick, itemStore.stateFlow.value.playInfo!!.videoList)

            resOfClick?.let { newRes ->
                if (TrialLauncher.canUseTrial(itemStore, availableRes)) {
                    TrialLauncher.startTrial(itemStore, availableRes)
                } else {
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(newRes))
                }
            }

            tipLayer.showPlayTip {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            }
        } else if (viewId == ViewId.DOLBY_COMPAT_VISION_ENABLE_IN_GUIDE.id) {
            if (CloudGuestChecker.isGuestFromStores(
                    pageStore,
                    itemStore
                )
            ) {
                itemStore.postEffect(
                    PlayerIntent.ShowVideoPreviewSaveDialog(
                        "切换原彩视界需要保存到网盘",
                        ShowVideoPreviewSaveDialogFrom.DolbyCompat
                    )
                )
                return
            }
            if (itemStore.stateFlow.value.playInfo?.videoList == null) return

            // Looks up the "dolby_vision" entry, skipping null list items.
            val dolbyRes =
                itemStore.stateFlow.value.playInfo?.videoList?.firstOrNull {
                    it != null && TextUtils.equals(
                        it.name,
                        "dolby_vision"
                    )
                }
            val userCode = MemberModel.getInstance().getMemberType()
            // Only the two member types listed may switch; everyone else gets the Dolby compat pay
            // dialog.
            if ("Z_VIP" != userCode && "SUPER_VIP" != userCode) {
                itemStore.postEffect(
                    PlayerIntent.OnShowPayDialog(
                        ShowPayDialogScene.KKVIDEO_DOLBY_COMPAT,
                        mapOf("entry" to "kkvideo_dolby_vision_yuancai_intro")
                    )
                )
            } else {
                dolbyRes?.let {
                    itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(it))
                }
            }
            // The Dolby status stat is sent whether or not the switch happened, as long as the
            // entry exists.
            dolbyRes?.let { res ->
                KmpVideoUtStatHelper.reportDolbyStatus(
                    fromStores(pageStore, itemStore),
                    res
                )
            }

            tipLayer.showDolbyTip {
                itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
            }
        } else if (viewId == ViewId.FULL_PLAY_SPEED_BTN.id) {
            VideoQueryReporter.reportPlaySpeed(
                fromStores(
                    pageStore,
                    itemStore
                )
            )
            itemStore.postEffect(PlayerIntent.OnShowPlaySpeedPanel(true))
        } else if (viewId == ViewId.RESET_TRANSFORM_BTN.id) {
            itemStore.postEffect(PlayerIntent.ResetTransform)
        } else if (viewId == ViewId.AI_FULLSCREEN_PROCESS.id) {
            tipLayer.dismissAiTip()
            itemStore.postEffect(PlayerIntent.StartAiFullScreen)
        } else if (viewId == ViewId.AI_FULLSCREEN_REDO.id) {
            tipLayer.dismissAiTip()
            itemStore.postEffect(PlayerIntent.ResetTransform)
        } else if (viewId == ViewId.OPEN_SETTING_BTN.id) {
            tipLayer.setOpenSettingVisible(false)
            tipLayer.dismissAiTip()
            AiFullScreenSettings.setSettingOpened(true)
            pageStore.postEffect(VideoEvent.ShowMoreSettingPanelEvent)
        } else if (viewId == ViewId.FULL_LOCK_VIEW.id) {
            // Flips the lock, dispatching the new status and then posting an effect carrying the
            // new locked value. The stat reports the action taken: unlock when the player was
            // locked.
            val curStatus = itemStore.stateFlow.value.lockStatus == LockStatus.LOCKED
            val nextStatus = if (curStatus) LockStatus.UNLOCK else LockStatus.LOCKED
            itemStore.dispatch(PlayerItemPatch(lockStatus = nextStatus))
            itemStore.postEffect(CloudPlayerItemActions.UpdateLockStatus(!curStatus))

            if (curStatus) {
                fromStores(
                    pageStore,
                    itemStore
                )?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    UtReporter.click(VideoToolStat.videotoolUnlock, params)
                }
            } else {
                fromStores(
                    pageStore,
                    itemStore
                )?.let {
                    val params = KmpVideoUtStatHelper.buildBaseParams(it)
                    UtReporter.click(VideoToolStat.videotoolLock, params)
                }
            }
        } else if (viewId == ViewId.FULL_RESOLUTION_BTN.id ||
            viewId == ViewId.FULL_SVIP_PANEL_HIGH_QUALITY.id || viewId == ViewId.FULL_SVIP_PANEL_DOLBY_VISION.id
        ) {
            pageStore.postEffect(VideoEvent.ShowResolutionPanelEvent)
            // Only the plain resolution button reports the definition stat, and only when a
            // current resolution exists.
            if (viewId == ViewId.FULL_RESOLUTION_BTN.id && itemStore.stateFlow.value.currentResolution != null) {
                KmpVideoUtStatHelper.reportDefinitionClick(
                    fromStores(
                        pageStore,
                        itemStore
                    ), itemStore.stateFlow.value.currentResolution!!
                )
            }

        } else if (viewId == ViewId.FULL_CLOUD_AI_BTN.id) {
            // The click is reported before the login check, so it is counted even when login
            // blocks the panel.
            fromStores(
                pageStore,
                itemStore
            )?.let {
                val params = KmpVideoUtStatHelper.buildBaseParams(it)
                UtReporter.click(VideoToolStat.videotoolAi, params)
            }
            if (CloudPlayerControls.requireLogin(itemStore)) {
                pageStore.postEffect(VideoEvent.ShowCloudAiPanelEvent)
            }
        } else if (viewId == ViewId.FULL_PROJECTION_BTN.id) {
            //投屏
            KmpVideoUtStatHelper.reportEntryClick(
                fromStores(pageStore, itemStore),
                "playback_interface"
            )
            itemStore.postEffect(PlayerIntent.ShowRetryHint)
        } else if (viewId == ViewId.FULL_SET_ANCHOR_BTN.id) {
            pageStore.postEffect(VideoEvent.ShowSetAnchorPanelEvent)
        } else if (viewId == ViewId.FULL_PREVIEW_VIDEO_TIPS_BTN.id) {
            // Guest pages save through an action that takes the page store; other pages use the
            // plain save action.
            if (CloudGuestChecker.isGuestPage(pageStore.stateFlow.value)) {
                itemStore.dispatch(
                    SaveItemToCloudAction(
                        pageStore
                    )
                )
            } else {
                itemStore.dispatch(SaveToCloudAction())
            }
            KmpVideoUtStatHelper.reportPreviewSaved(
                fromStores(
                    pageStore,
                    itemStore
                )
            )
        }
    }

    /**
     * Guarded by the tri-state flag, so repeated calls do nothing; the initial null means the
     * first call always runs.
     */
    fun showManipulator() {
        if (manipulatorVisible == true) {
            return
        }
        manipulatorVisible = true
        isVisible = true
        refreshSubtitleBottomBar()
        reportSubtitlePanelStat()
    }

    /**
     * The initial null state does not match false, so the first call always hides the view.
     */
    fun hideManipulator() {
        if (manipulatorVisible == false) {
            return
        }
        manipulatorVisible = false
        isGone = true
    }

    /**
     * Closes every guide without animation, unlike hideGuide, which animates bubble dismissal.
     */
    fun hideGuides() {
        guideController.stop()
        anthologyGuideBubble?.let { TextGuideBubbleSupport.dismiss(it, false) }
        moreGuideBubble?.let { TextGuideBubbleSupport.dismiss(it, false) }
        titleBarView.hideBackupSeriesGuide()
    }

    /**
     * Does nothing until both duration and position are positive. The position is clamped into [0,
     * duration] and turned into a percentage. Example: position 30,000 of 120,000 gives 25; a
     * position past the end gives 100.
     */
    fun updateSeekProgress() {
        if (itemStore.stateFlow.value.curDuration <= 0 || itemStore.stateFlow.value.curPosition <= 0) {
            return
        }
        val duration = itemStore.stateFlow.value.curDuration
        val duration2 = duration.coerceAtLeast(0).coerceAtMost(Int.MAX_VALUE)
        val currentPosition =
            itemStore.stateFlow.value.curPosition.toDouble().coerceAtMost(duration2.toDouble()).coerceAtLeast(0.0)
        val progress = if (duration2 > 0) (((currentPosition).toFloat() * 100) / duration2.toFloat()) else 0f
        bottomBarView.updateTimeText(itemStore.stateFlow.value.curPosition, duration)
        bottomBarView.getSeekBar().setProgressFloat(progress, false)
    }

    /**
     * The default matches the 180 ms control animations.
     */
    fun blockSeekDuringControlsTransition(duration: Long = 180) {
        controlsAnimationGate.blockFor(duration)
    }

    /**
     * True while the gate is blocking seek touches after a show or hide.
     */
    fun isControlsAnimating(): Boolean = controlsAnimationGate.isBlocked

    /** Back in full screen with these controls: shown again at once in the item's current state. */
    fun onReuse() {
        showManipulator()
        // Not animated, so the controls appear in their final state at once.
        renderManipulator(itemStore.stateFlow.value.showManipulator, false, false, false)
        updateSeekProgress()
    }

    internal fun isPlayerGuideShowing(): Boolean = guideController.showingGuide != null

    /**
     * True for a guest who is not on a guest page.
     */
    internal fun isCurrPageGuestV1(): Boolean {
        val pageState = pageStore.stateFlow.value
        return !CloudGuestChecker.isGuestPage(pageState) && CloudGuestChecker.isGuest(pageState)
    }

    /**
     * False when the VIP limit is off; otherwise true in every trial state except Showing.
     */
    private fun isBottomLeftToastOccupied(): Boolean {
        if (!PlayerGlobalSettings.isVipLimitEnabled()) {
            return false
        }
        return itemStore.stateFlow.value.resolutionTrialState.trialStatus !is TrialStatus.Showing
    }

    /**
     * Defaults read the current lock state and pass controlsVisible as false. In portrait the
     * speed and quality entries are refreshed too, so they follow the same lock and orientation
     * changes.
     */
    internal fun refreshSideBar(
        controlsVisible: Boolean = false,
        locked: Boolean = itemStore.stateFlow.value.lockStatus == LockStatus.LOCKED
    ) {
        refreshAnthologyRow()
        sideBarView.updateButtons(
            pageStore.stateFlow.value.screenOrientation == ScreenOrientation.PORTRAIT,
            locked,
            controlsVisible,
            itemStore.stateFlow.value.isPlayDL() || isCurrPageGuestV1(),
            pageStore.stateFlow.value.playTabListState.showAnthologyEntry,
        )
        if (useNewPortraitUi) {
            refreshPlaySpeedView()
            refreshQualityEntry()
        }
    }

    /**
     * Insets are applied on attach because the listener may not fire before the first layout; root
     * insets are assumed present once attached, and the !! throws otherwise.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        applyInsets(ViewCompat.getRootWindowInsets(this)!!)
    }

    /**
     * Hides the play button without animation and closes all guides before detaching, so nothing
     * animates or stays visible on a detached view.
     */
    override fun onDetachedFromWindow() {
        renderPortraitPlayButton(visible = false, animated = false)
        guideController.stop()
        hideGuides()
        super.onDetachedFromWindow()
    }

    /**
     * After layout, the portrait side bar is aligned to the vertical centre of the bottom bar's
     * speed row, in this view's coordinates. This runs only when both bars are the portrait
     * variants. The second argument is true when the anthology entry is off and the SVIP button is
     * visible.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val portraitBottomBar = bottomBarView as? PortraitBottomBarView ?: return
        val portraitSideBar = sideBarView as? PortraitSideBarView ?: return
        portraitSideBar.alignToSpeedRow(
            bottomBarView.top + portraitBottomBar.getSpeedRowCenterY(),
            !pageStore.stateFlow.value.playTabListState.showAnthologyEntry &&
                portraitBottomBar.getSVipButton().isVisible
        )
    }

    /**
     * Pending auto-dismiss for the anchor bubble; replaced on each show and cleared on dismiss.
     */
    private var anchorBubbleRunnable: Runnable? = null
    /**
     * Cached guide bubbles; null until first shown, then reused and re-added only if they lost
     * their parent.
     */
    private var moreGuideBubble: TextGuideBubbleView? = null
    private var anthologyGuideBubble: TextGuideBubbleView? = null
    /**
     * The running time-text collector; cancelled and replaced by bindControlsState.
     */
    internal var controlsBindingJob: Job? = null
    /**
     * Null until the first show or hide, which lets both methods run on their first call.
     */
    private var manipulatorVisible: Boolean? = null
    internal var lastAction = "click"
    /**
     * Null before the first render, so a first animated render with controls hidden still counts
     * as a change and runs the hide transition.
     */
    private var lastControlsVisible: Boolean? = null
    /**
     * Set by hideAllControls; cleared when the next render restores the views.
     */
    private var controlsHidden = false
    /**
     * True while the last render was in the hide-controls state.
     */
    private var controlsShown = false

    companion object {
        /** The controls gate's callback: blocks or frees the bottom bar's seek touches. */
        @JvmStatic
        fun applySeekTouchBlocked(manipulator: FullScreenManipulator, blocked: Boolean) {
            manipulator.bottomBarView.setSeekTouchBlocked(blocked)
        }

        /** The window insets listener's callback (see applyInsets). */
        @JvmStatic
        fun onApplyWindowInsets(manipulator: FullScreenManipulator, view: View, insets: WindowInsetsCompat) {
            manipulator.applyInsets(insets)
        }
    }
}
