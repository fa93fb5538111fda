/*
 * Hosts player side panels one at a time over a dimmed backdrop. Each show method creates its
 * panel on first use and keeps it in a field. It then sets the panel's side and theme, calls
 * prepare, installs a dismiss listener and passes the panel to showPanel. showPanel either slides
 * the shared container in or swaps the container's content if another panel is already up. Hide
 * methods go through hidePanelView: it slides the current panel out, fades the dim, and after a
 * delay detaches the panel and runs a per-panel cleanup that usually clears the field. Open/closed
 * state is pushed to the page store as an overlay reducer on show, hide, attach and detach, and
 * several show methods also report a stat event built from the page and item stores.
 */
package com.alrivik.feature.player.ui.layers

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import audiotrack.AudioTrackStat
import functional.Callback2
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.newshare.CloudShareHelper2
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme
import com.alrivik.feature.player.clouddrvie.enhancement.SmartQualityEnhancementPolicy
import com.alrivik.feature.player.panel.AnthologyPanel
import com.alrivik.feature.player.subtitle.view.kmp.NewVideoSubtitlePanel
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.newpanel.NewVideoMorePanel
import com.alrivik.feature.player.ui.newpanel.NewVideoSVipPrivilegePanel
import com.alrivik.feature.player.ui.newpanel.SmartQualityAdvanceSettingPanel
import com.alrivik.feature.player.ui.newpanel.TimingCustomPanel
import com.alrivik.feature.player.ui.newpanel.TimingExitSettingPanel
import com.alrivik.feature.video.constant.VideoConstant.PlayFeedbackItemInfo
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.feature.video.stat.VideoToolStat
import com.ucweb.common.util.thread.ThreadManager
import app.player.reducers.PlayerOverlayReducer
import player.cms.PlayerCmsFlags
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import sharemodel.ShareStatInfo
import stat.StatReporter
import videoeffect.EffectController
import java.util.WeakHashMap

/**
 * Besides hosting panels, this layer is the click listener passed to several panels, and onClick
 * forwards their clicks to whatever listener setClickListener installed. Overlay visibility
 * changes are dispatched to pageStore, tagged with overlaySource.
 */
class ExtendLayer(
    context: Context,
    private val pageStore: Store<CloudPlayerPageState>,
    private val overlaySource: PlayerOverlaySource
) : FrameLayout(context), View.OnClickListener {
    /**
     * The panel now attached to panelContainer, or null when the container is empty and hidden.
     * Hide calls compare it by identity (===) with the typed fields, so only the panel that is
     * really on screen is animated out.
     */
    private var currentPanel: AbstractVideoPanel? = null
    /**
     * Receives clicks forwarded by onClick; null means clicks from the panels are dropped.
     */
    private var clickListener: View.OnClickListener? = null
    private var morePanel: NewVideoMorePanel? = null
    private var eyeCarePanel: VideoEyeCarePanel? = null
    private var sharePanel: VideoSharePanel? = null
    private var setAnchorPanel: VideoSetAnchorPanel? = null
    private var subtitlePanel: NewVideoSubtitlePanel? = null
    /**
     * Second-level panel opened from the subtitle panel. Once it is shown it replaces
     * subtitlePanel, and hideSubtitlePanel hides whichever of the two is set.
     */
    private var level2Panel: AbstractVideoPanel? = null
    private var anthologyPanel: AnthologyPanel? = null
    private var audioTrackPanel: VideoAudioTrackPanel? = null
    private var downUpScrollPanel: VideoDownUpScrollPanel? = null
    private var advanceSettingPanel: VideoAdvanceSettingPanel? = null
    private var timingCustomPanel: TimingCustomPanel? = null
    private var effectPanel: VideoEffectPanel? = null
    private var feedbackPanel: VideoPlayFeedbackPanel? = null
    private var smartQualityPanel: SmartQualityAdvanceSettingPanel? = null
    private var vipPrivilegePanel: NewVideoSVipPrivilegePanel? = null

    /**
     * Lazy holders let the show/hide methods check isInitialized, so a hide request never builds a
     * gesture panel just to hide it.
     */
    private val gestureTipPanelHolder = lazy(GestureTipPanelFactory(context, this))
    private val gestureCustomPanelHolder = lazy(GestureCustomPanelFactory(context, this))
    /**
     * Each access casts the lazily built view to its concrete panel type.
     */
    private val mGestureTipPanel: GestureTipPanel
        get() = gestureTipPanelHolder.value as GestureTipPanel
    private val mGestureCustomPanel: GestureCustomPanel
        get() = gestureCustomPanelHolder.value as GestureCustomPanel

    private var forwardStepPanel: VideoForwardStepPanel? = null
    private var pausePlayPanel: VideoPausePlayPanel? = null
    private var timingExitPanel: TimingExitSettingPanel? = null
    private var downloadPanel: VideoDownloadPanel? = null
    private var downloadTipPanel: VideoDownloadTipPanel? = null
    private var cinemaPanel: IntelligentCinemaPanel? = null
    /**
     * Read only when the download panel is first created, so assigning it later does not reach a
     * download panel that already exists.
     */
    var downloadResolutionClickListener: Callback2<in Resolution, Unit>? = null
    /**
     * Remembers, for each item store, the index the cinema panel reported, and feeds it back into
     * bindData; a store with no entry starts at 0. Weak keys let entries disappear once a store is
     * no longer referenced elsewhere.
     */
    private val itemIndexMap = WeakHashMap<Store<CloudPlayerItemState>, Int>()
    /**
     * Item store from the latest showCinemaPanel call. The panel's index callback writes under
     * this store, so an index chosen after re-showing for a new item is saved for that new item,
     * not the one the panel was built with.
     */
    private var cinemaItemStore: Store<CloudPlayerItemState>? = null
    /**
     * Slide and dim animations run 250 ms; the animated hide waits 300 ms before detaching, so the
     * slide has finished first.
     */
    private val animDuration = 250
    /**
     * Full-size black view behind the panels: alpha 0 when nothing is shown, 0.25 while a panel is
     * up.
     */
    private val dimView = View(context)
    /**
     * Holds at most one panel, since every add is preceded by removeAllViews. Its visibility is
     * what isPanelVisible reports.
     */
    private val panelContainer = FrameLayout(context)
    /**
     * Like the download listener, this is read only when the feedback panel is first built.
     */
    var feedbackItemClickListener: Callback2<in PlayFeedbackItemInfo, Unit>? = null

    /**
     * dimView is added before panelContainer, so it draws beneath the panel. The container starts
     * GONE until the first showPanel.
     */
    init {
        dimView.setBackgroundColor(Color.BLACK)
        dimView.alpha = 0f
        addView(dimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        panelContainer.visibility = GONE
        panelContainer.id = ViewId.FULL_EXTEND_PANEL_LAYER.id
        panelContainer.setOnClickListener(ExtendLayerDelayedClickListener(this))
        addView(panelContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Create the gesture panels up front unless they are to be loaded lazily.
        if (!PlayerCmsFlags.isLazyUiLayersEnabled()) {
            // Reading the properties forces the lazy holders to build both gesture panels now; the
            // values themselves are discarded.
            mGestureTipPanel
            mGestureCustomPanel
        }
    }

    /**
     * Slides the given panel out toward the side it came from and, after the delay, detaches it
     * and announces the overlay as hidden. If the panel is null or is not the current one, nothing
     * is animated and onEnd runs at once. The per-panel cleanup in onEnd (clearing fields,
     * releasing) therefore always happens, even for a panel that was never shown.
     */
    private fun hidePanelView(
        panel: AbstractVideoPanel?, animated: Boolean = true, onEnd: () -> Any?
    ) {
        if (panel == null || currentPanel !== panel) {
            onEnd()
            return
        }
        // onHiding fires before the animation starts; onHidden fires later in the delayed step.
        panel.onHiding()
        // Cancelling first stops a slide-in or fade that is still running from fighting the
        // slide-out.
        panelContainer.animate().cancel()
        dimView.animate().cancel()
        // A non-positive size such as WRAP_CONTENT (-2) or MATCH_PARENT (-1) cannot serve as an
        // offset, so the measured view size is used instead. For example, a MATCH_PARENT panel
        // laid out 1080 px wide slides 1080 px to the right.
        val width = if (panel.getPanelWidth() > 0) panel.getPanelWidth() else panel.width
        val height = if (panel.getPanelHeight() > 0) panel.getPanelHeight() else panel.height
        val showFrom = panel.getShowFrom()
        val animDuration = animDuration.toLong()
        // Each branch first resets the translation to 0 so the slide starts from the on-screen
        // position. A panel whose side matches none of the three branches gets no slide, only the
        // dim fade.
        if (showFrom === ShowFrom.Left) {
            panelContainer.translationX = 0f
            panelContainer.animate().translationX(-width.toFloat()).setDuration(animDuration)
                .start()
        } else if (showFrom === ShowFrom.Right) {
            panelContainer.translationX = 0f
            panelContainer.animate().translationX(width.toFloat()).setDuration(animDuration)
                .start()
        } else if (showFrom === ShowFrom.Bottom) {
            panelContainer.translationY = 0f
            panelContainer.animate().translationY(height.toFloat()).setDuration(animDuration)
                .start()
        }
        dimView.animate().alpha(0f).setDuration(animDuration).start()
        // Detach the panel once the slide-out has run.
        ThreadManager.postDelayed(2, Runnable {
            panel.onHidden()
            if (currentPanel === panel) {
                panelContainer.removeAllViews()
                panelContainer.visibility = GONE
                currentPanel = null
                notifyOverlayVisibility(false)
            }
            onEnd()
        }, if (animated) 300L else 0L)
    }

    /**
     * Hides with no cleanup, so the panel's field stays set and the same instance is reused on the
     * next show.
     */
    private fun hidePanel(panel: AbstractVideoPanel?) {
        hidePanelView(panel, onEnd = ExtendLayerNoOpCallback())
    }

    /**
     * Attaches a panel and returns true; it returns false only for a null panel. There are three
     * cases: nothing shown (slide in from the panel's side), a different panel shown (swap in
     * place without animation), or the same panel already shown (only the overlay notification is
     * sent again).
     */
    private fun showPanel(panel: AbstractVideoPanel?): Boolean {
        if (panel == null) return false
        var shown = false
        // In landscape every panel is forced to enter from the right and keeps its current theme
        // type, whatever side the caller asked for.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE &&
            panel.getShowFrom() !== ShowFrom.Right
        ) {
            panel.applyShowFrom(ShowFrom.Right, panel.getThemeType())
        }
        var width = panel.getPanelWidth()
        var height = panel.getPanelHeight()
        val showFrom = panel.getShowFrom()
        val params = LayoutParams(width, height)
        if (showFrom === ShowFrom.Bottom) {
            params.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            panel.setLayoutParams(params)
        } else if (showFrom === ShowFrom.Left) {
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            panel.setLayoutParams(params)
        } else if (showFrom === ShowFrom.Right) {
            params.gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
            panel.setLayoutParams(params)
        }
        // Fresh entry: the container becomes visible and the panel starts fully off-screen on its
        // side, then animates to 0.
        if (currentPanel === null) {
            panelContainer.removeAllViews()
            panelContainer.setVisibility(VISIBLE)
            panelContainer.addView(panel)
            currentPanel = panel
            panelContainer.animate().cancel()
            dimView.animate().cancel()
            // Sizes given as WRAP_CONTENT or MATCH_PARENT are replaced with screen dimensions for
            // the start offset. For example, a bottom panel with MATCH_PARENT height on a 2400 px
            // tall screen starts at translationY 2400.
            if (height == LayoutParams.WRAP_CONTENT || height == LayoutParams.MATCH_PARENT) {
                height = ScreenHelper.getScreenHeight()
            }
            if (width == LayoutParams.WRAP_CONTENT || width == LayoutParams.MATCH_PARENT) {
                width = ScreenHelper.getScreenWidth()
            }
            shown = true
            val animDuration = animDuration.toLong()
            if (showFrom === ShowFrom.Bottom) {
                panelContainer.translationX = 0f
                panelContainer.translationY = height.toFloat()
                panelContainer.animate().translationY(0f).setDuration(animDuration)
            } else if (showFrom === ShowFrom.Left) {
                panelContainer.translationY = 0f
                panelContainer.translationX = -width.toFloat()
                panelContainer.animate().translationX(0f).setDuration(animDuration)
            } else if (showFrom === ShowFrom.Right) {
                panelContainer.translationY = 0f
                panelContainer.translationX = width.toFloat()
                panelContainer.animate().translationX(0f).setDuration(animDuration)
            } else {
                // A side outside the three known ones still attaches the panel and fades the dim,
                // but shown stays false so the container's slide animation is never started.
                shown = false
            }
            panel.onShown()
            dimView.animate().alpha(0.25f).setDuration(animDuration)
            val runAnimation = shown
            // Both animations are only configured above; posting defers their start until after
            // this call has returned and the view has been added.
            post {
                if (runAnimation) {
                    panelContainer.animate().start()
                }
                dimView.animate().start()
            }
        } else if (currentPanel !== panel) {
            panelContainer.animate().cancel()
            dimView.animate().cancel()
            panelContainer.translationX = 0f
            panelContainer.translationY = 0f
            dimView.alpha = 0.25f
            panelContainer.removeAllViews()
            panelContainer.addView(panel)
            currentPanel = panel
            panel.onShown()
        }
        notifyOverlayVisibility(true)
        return true
    }

    /**
     * Sends a PlayerOverlayReducer to the page store carrying this layer's overlay source and the
     * given visibility.
     */
    private fun notifyOverlayVisibility(visible: Boolean) {
        pageStore.dispatch(PlayerOverlayReducer(overlaySource, visible))
    }

    /**
     * The container only goes GONE in hidePanelView's delayed step, so this stays true during the
     * 300 ms slide-out.
     */
    val isPanelVisible: Boolean
        get() = panelContainer.getVisibility() == VISIBLE

    /**
     * False when no download panel exists.
     */
    fun isDownloadPanelVisible(): Boolean {
        return downloadPanel?.visibility == VISIBLE
    }

    fun isDownloadTipPanelVisible(): Boolean {
        return downloadTipPanel?.visibility == VISIBLE
    }

    /**
     * The field is cleared after hiding, so the next show builds a fresh advance-settings panel.
     */
    fun hideAdvanceSettingPanel() {
        hidePanelView(advanceSettingPanel) { advanceSettingPanel = null }
    }

    /**
     * Does nothing unless some panel is current. Otherwise it calls each hide method in turn. Only
     * the current panel animates out; every other panel whose field is set gets its cleanup
     * immediately, since hidePanelView runs onEnd at once for non-current panels. The share,
     * anthology, smart-quality and gesture panels are not in this list.
     */
    fun hideAllPanels() {
        if (currentPanel != null) {
            hideMorePanel()
            hideSubtitlePanel()
            hideDownloadPanel()
            hideDownloadTipPanel()
            hideAudioTrackPanel()
            hideTimingExitPanel()
            // The anchor close stat is reported here and in the anchor panel's dismiss listener;
            // hideSetAnchorPanel itself does not report it.
            setAnchorPanel?.statPanelClose()
            hideSetAnchorPanel()
            hideForwardStepPanel()
            hidePausePlayPanel()
            hideDownUpScrollPanel()
            hideAdvanceSettingPanel()
            hideEyeCarePanel()
            hideTimingCustomPanel()
            hideEffectPanel()
            hideCinemaPanel()
            hideFeedbackPanel()
            hideVipPrivilegePanel()
        }
    }

    /**
     * Acts only while the anchor panel is on screen. It posts ShowLoadingOverlay to the item store
     * before the animated hide, pairing with the HideLoadingOverlay that showSetAnchorPanel posts.
     * After the hide, the anchor is reset and the field cleared.
     */
    fun dismissSetAnchorPanel(store: Store<CloudPlayerItemState>) {
        val panel = setAnchorPanel
        if (panel != null && currentPanel === panel) {
            store.postEffect(PlayerIntent.ShowLoadingOverlay)
            hidePanelView(setAnchorPanel) {
                val anchorPanel = setAnchorPanel
                if (anchorPanel != null) {
                    anchorPanel.resetAnchor()
                    setAnchorPanel = null
                }
            }
        }
    }

    /**
     * Unlike most hide methods, this one does nothing when the anchor panel is not current, so the
     * field and its anchor state survive. When it does hide, the animation is skipped and the
     * cleanup runs with no delay.
     */
    fun hideSetAnchorPanel() {
        val panel = setAnchorPanel
        if (panel != null && currentPanel === panel) {
            hidePanelView(panel, false) {
                val anchorPanel = setAnchorPanel
                if (anchorPanel != null) {
                    anchorPanel.resetAnchor()
                    setAnchorPanel = null
                }
            }
        }
    }

    /**
     * Prefers subtitlePanel and falls back to level2Panel. Both fields are cleared before the
     * hide, so showSubtitlePanel, which returns early while subtitlePanel is set, can open a new
     * one straight away.
     */
    fun hideSubtitlePanel() {
        val panel = if (subtitlePanel != null) subtitlePanel else level2Panel
        if (panel == null) {
            return
        }
        subtitlePanel = null
        level2Panel = null
        hidePanelView(panel, onEnd = VideoPanelCloseCallback(panel))
    }

    fun hideEyeCarePanel() {
        hidePanelView(eyeCarePanel) { eyeCarePanel = null }
    }

    /**
     * The close stat, carrying byUser, is reported whenever a more panel exists, even if it is not
     * the current one.
     */
    fun hideMorePanel(byUser: Boolean = false) {
        val panel = morePanel
        if (panel != null) {
            panel.statCloseMorePanel(byUser)
            hidePanelView(morePanel) { morePanel = null }
        }
    }

    /**
     * Unless directly is true, the panel's onBackPressed gets the first chance, and a true result
     * keeps the panel open. The field is cleared at once rather than after the slide-out, and
     * hidePanel adds no further cleanup.
     */
    fun hideSharePanel(directly: Boolean = false) {
        val panel = sharePanel
        if (panel != null) {
            if (!directly && panel.onBackPressed()) {
                return
            }
            panel.onPanelDismiss(!directly)
            hidePanel(panel)
            sharePanel = null
        }
    }

    fun hideSmartQualityAdvanceSettingPanel() {
        hidePanelView(smartQualityPanel) { smartQualityPanel = null }
    }

    fun hideEffectPanel() {
        hidePanelView(effectPanel) { effectPanel = null }
    }

    fun hideFeedbackPanel() {
        hidePanelView(feedbackPanel) { feedbackPanel = null }
    }

    /**
     * The captured panel is always released. The field is cleared only if it still points to that
     * panel when the delayed step runs.
     */
    fun hideAnthologyPanel() {
        val panel = anthologyPanel ?: return
        hidePanelView(panel) {
            panel.release()
            if (anthologyPanel === panel) {
                anthologyPanel = null
            }
        }
    }

    /**
     * Stays true during the anthology panel's slide-out, because currentPanel is cleared only
     * after the delay.
     */
    val isAnthologyPanelShowing: Boolean
        get() = currentPanel != null && currentPanel === anthologyPanel

    fun hideAudioTrackPanel() {
        hidePanelView(audioTrackPanel) { audioTrackPanel = null }
    }

    fun hideDownUpScrollPanel() {
        hidePanelView(downUpScrollPanel) { downUpScrollPanel = null }
    }

    fun hideForwardStepPanel() {
        hidePanelView(forwardStepPanel) { forwardStepPanel = null }
    }

    fun hidePausePlayPanel() {
        hidePanelView(pausePlayPanel) { pausePlayPanel = null }
    }

    fun hideTimingCustomPanel() {
        hidePanelView(timingCustomPanel) { timingCustomPanel = null }
    }

    fun hideTimingExitPanel() {
        hidePanelView(timingExitPanel) { timingExitPanel = null }
    }

    /**
     * The cleanup reads the field when it runs. It asks the panel to resume playback, then
     * releases it.
     */
    fun hideDownloadPanel() {
        hidePanelView(downloadPanel) {
            downloadPanel?.requestPlay()
            downloadPanel?.release()
            downloadPanel = null
        }
    }

    /**
     * Like the download panel, the tip panel dispatches its play action before it is released.
     */
    fun hideDownloadTipPanel() {
        hidePanelView(downloadTipPanel) {
            downloadTipPanel?.dispatchPlayAction()
            downloadTipPanel?.release()
            downloadTipPanel = null
        }
    }

    /**
     * onHidden is called here as well as in hidePanelView's delayed step when this panel was the
     * current one.
     */
    fun hideVipPrivilegePanel() {
        hidePanelView(vipPrivilegePanel) {
            vipPrivilegePanel?.onHidden()
            vipPrivilegePanel?.release()
            vipPrivilegePanel = null
        }
    }

    /**
     * Releasing the cinema panel does not clear itemIndexMap, so a rebuilt panel starts at the
     * index saved for its store.
     */
    fun hideCinemaPanel() {
        hidePanelView(cinemaPanel) {
            cinemaPanel?.release()
            cinemaPanel = null
        }
    }

    /**
     * Returns false without any change when the anthology panel is already current; otherwise it
     * returns showPanel's result. The panel is built once, from the view model's own page store
     * rather than this layer's.
     */
    fun showAnthologyPanel(showFrom: ShowFrom, viewModel: SlideVideoPageView): Boolean {
        if (currentPanel != null && currentPanel === anthologyPanel) {
            return false
        }
        if (anthologyPanel == null) {
            anthologyPanel = AnthologyPanel(context, viewModel.pageStore, viewModel)
        }
        anthologyPanel?.setShowFrom(showFrom)
        return showPanel(anthologyPanel)
    }

    /**
     * The panel is built once, but its side, theme, prepare and dismiss listener are reapplied on
     * every call. The track list is refreshed after the panel is attached.
     */
    fun showAudioTrackPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (audioTrackPanel == null) {
            audioTrackPanel = VideoAudioTrackPanel(context, itemStore, pageStore)
        }
        audioTrackPanel!!.applyShowFrom(showFrom, themeType)
        audioTrackPanel!!.prepare()
        audioTrackPanel!!.setOnDismissListener(AudioTrackPanelDismissCallback(this))
        showPanel(audioTrackPanel)
        audioTrackPanel!!.refreshTrackList()

        // The stat merges base parameters from both stores with audio-track parameters read from
        // the item's current audio state. Nothing is reported when fromStores returns null.
        val storeBundle = fromStores(pageStore, itemStore)
        val params = AudioTrackStat.buildParams(
            itemStore.stateFlow.value.audioState.audioTrackInfoList,
            itemStore.stateFlow.value.audioState.currentTrackInfo
        )
        if (storeBundle != null) {
            val genericParams = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            genericParams.putAll(params)
            StatReporter.report(
                VideoToolStat.videotoolLanguagePanel, genericParams
            )
        }
    }

    /**
     * Showing builds the panel through its lazy holder if needed and resets its dismiss listener
     * each time. Disabling hides it only if it was ever built.
     */
    fun showGestureCustomPanel(showFrom: ShowFrom, enabled: Boolean) {
        if (enabled) {
            mGestureCustomPanel.setShowFrom(showFrom)
            mGestureCustomPanel.setOnDismissListener { hidePanel(mGestureCustomPanel) }
            showPanel(mGestureCustomPanel)
        } else if (gestureCustomPanelHolder.isInitialized()) {
            hidePanel(mGestureCustomPanel)
        }
    }

    /**
     * Same pattern as the custom gesture panel, but no dismiss listener is installed.
     */
    fun showGestureTipPanel(showFrom: ShowFrom, show: Boolean) {
        if (show) {
            mGestureTipPanel.setShowFrom(showFrom)
            showPanel(mGestureTipPanel)
        } else if (gestureTipPanelHolder.isInitialized()) {
            hidePanel(mGestureTipPanel)
        }
    }

    /**
     * The show stat runs 500 ms later. It reads the field at that moment, so it is skipped if the
     * panel's cleanup has already cleared it.
     */
    fun showMorePanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (morePanel == null) {
            morePanel = NewVideoMorePanel(context, itemStore, pageStore)
        }
        morePanel!!.applyShowFrom(showFrom, themeType)
        morePanel!!.prepare()
        morePanel!!.setOnDismissListener(MorePanelDismissCallback(this))
        showPanel(morePanel)
        postDelayed({ morePanel?.statMorePanelShow() }, 500L)
    }

    /**
     * cinemaItemStore is updated before anything else, so the index callback files selections
     * under this call's store. The effect controller is enabled only when the panel is first
     * created. bindData receives the saved index for the store, or 0 if there is none.
     */
    fun showCinemaPanel(
        showFrom: ShowFrom,
        itemStore: Store<CloudPlayerItemState>,
        pageStore: Store<CloudPlayerPageState>,
        resolutionList: List<Resolution>,
        curResolution: Resolution,
        curAudioEffect: AudioEffect,
        audio: Audio?,
        isVisualAndAudioEffectsOpen: Boolean,
        intelligentCinemaPanelListener: IntelligentCinemaPanelListener
    ) {
        cinemaItemStore = itemStore
        if (cinemaPanel == null) {
            EffectController.getInstance().setEnabled(true)
            cinemaPanel = IntelligentCinemaPanel(context, itemStore, pageStore,
                Callback2<Int, Unit> { index ->
                    cinemaItemStore?.let { itemIndexMap[it] = index }
                }).also {
                cinemaPanel = it
                it.setClickListener(this)
            }
        }
        cinemaPanel!!.setShowFrom(showFrom)
        cinemaPanel!!.prepare()
        cinemaPanel!!.setOnDismissListener { hidePanel(cinemaPanel) }
        cinemaPanel!!.bindData(
            resolutionList,
            curResolution,
            curAudioEffect,
            audio,
            isVisualAndAudioEffectsOpen,
            itemIndexMap[itemStore] ?: 0
        )
        cinemaPanel!!.setIntelligentCinemaPanelListener(intelligentCinemaPanelListener)
        showPanel(cinemaPanel)
    }

    /**
     * The dismiss listener reads the field when it fires, so it hides whichever VIP panel instance
     * is stored then.
     */
    fun showVipPrivilegePanel(
        showFrom: ShowFrom,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (vipPrivilegePanel == null) {
            vipPrivilegePanel = NewVideoSVipPrivilegePanel(context, itemStore, pageStore)
                .also { vipPrivilegePanel = it }
                .also { it.setOnDismissListener { hidePanel(vipPrivilegePanel) } }
        }
        vipPrivilegePanel!!.setShowFrom(showFrom)
        vipPrivilegePanel!!.prepare()
        showPanel(vipPrivilegePanel)
    }

    /**
     * Registers this layer as the item click listener, so anchor-panel clicks reach clickListener
     * through onClick. HideLoadingOverlay is posted to the item store before the panel is bound
     * and shown.
     */
    fun showSetAnchorPanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        store: Store<CloudPlayerItemState>,
        pageStore: Store<CloudPlayerPageState>
    ) {
        if (setAnchorPanel == null) {
            setAnchorPanel = VideoSetAnchorPanel(context)
            setAnchorPanel!!.onItemClickListener = this
        }
        setAnchorPanel!!.applyShowFrom(showFrom, themeType)
        setAnchorPanel!!.prepare()
        // Dismissing reports the close stat first, then takes the non-animated hide path.
        setAnchorPanel!!.setOnDismissListener {
            setAnchorPanel!!.statPanelClose()
            hideSetAnchorPanel()
        }
        store.postEffect(PlayerIntent.HideLoadingOverlay)
        setAnchorPanel!!.bind(store, pageStore)
        showPanel(setAnchorPanel)
    }

    fun setClickListener(onClickListener: View.OnClickListener?) {
        clickListener = onClickListener
    }

    /**
     * Returns at once while a subtitle panel exists, even if it is not current. Any scroll target
     * is applied only to a newly created panel.
     */
    fun showSubtitlePanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        pageStore: Store<CloudPlayerPageState>,
        itemStore: Store<CloudPlayerItemState>,
        scrollTo: SubtitlePanelScrollTo = SubtitlePanelScrollTo.None
    ) {
        if (subtitlePanel != null) {
            return
        }
        // Runs when the subtitle panel opens a second-level panel. The new panel gets the same
        // side and theme, and because the subtitle panel is current, showPanel swaps it in without
        // animation. The subtitle panel is then released and its field cleared, so afterwards
        // hideSubtitlePanel finds the level-2 panel through its fallback.
        val onShowLevel2Panel = Callback2<AbstractVideoPanel, Unit> { showLevel2Panel ->
            level2Panel = showLevel2Panel
            showLevel2Panel.applyShowFrom(showFrom, themeType)
            showLevel2Panel.prepare()
            showLevel2Panel.setOnDismissListener(Level2PanelDismissCallback(this))
            showPanel(showLevel2Panel)
            subtitlePanel?.release()
            subtitlePanel = null
        }
        subtitlePanel = NewVideoSubtitlePanel(
            context, pageStore, itemStore, onShowLevel2Panel
        )
            .also { subtitlePanel = it }
            .also {
                it.applyShowFrom(showFrom, themeType)
                it.prepare()
                it.setOnDismissListener(SubtitlePanelDismissCallback(this))
                showPanel(it)
            }

        // The scroll is posted to the panel's queue, so it runs after this call, once the panel
        // has been attached.
        if (scrollTo != SubtitlePanelScrollTo.None) {
            val panel = subtitlePanel
            if (panel != null) {
                panel.post(
                    SubtitleScrollRunnable(
                        panel,
                        scrollTo
                    )
                )
            }
        }
    }

    /**
     * Re-announces the real panel state on reattach so the page store matches what is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        notifyOverlayVisibility(isPanelVisible)
    }

    /**
     * Announces hidden before detaching, whatever the panel state. The panel itself stays in the
     * container.
     */
    override fun onDetachedFromWindow() {
        notifyOverlayVisibility(false)
        super.onDetachedFromWindow()
    }

    override fun onClick(view: View?) {
        if (clickListener != null) {
            clickListener!!.onClick(view)
        }
    }

    /**
     * The dismiss listener is set only at creation; side, theme and prepare are reapplied on each
     * call.
     */
    fun showTimingCustomPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (timingCustomPanel == null) {
            timingCustomPanel = TimingCustomPanel(context, itemStore, pageStore)
            timingCustomPanel!!.setOnDismissListener(TimingCustomPanelDismissCallback(this))
        }
        timingCustomPanel!!.applyShowFrom(showFrom, themeType)
        timingCustomPanel!!.prepare()
        showPanel(timingCustomPanel)

        // Reports the same set-up panel event as the advance-settings panel.
        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolSetUpPanel,
                params
            )
        }
    }

    /**
     * Options are refreshed after the panel is attached, and the dismiss listener is reset on
     * every call.
     */
    fun showTimingExitPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (timingExitPanel == null) {
            timingExitPanel = TimingExitSettingPanel(context, itemStore, pageStore)
        }
        timingExitPanel!!.applyShowFrom(showFrom, themeType)
        timingExitPanel!!.prepare()
        timingExitPanel!!.setOnDismissListener(TimingExitPanelDismissCallback(this))
        showPanel(timingExitPanel)
        timingExitPanel!!.refreshOptions()
    }

    /**
     * Unlike the timing-exit panel, settings are refreshed before the panel is attached.
     */
    fun showVideoAdvanceSettingPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (advanceSettingPanel == null) {
            advanceSettingPanel = VideoAdvanceSettingPanel(context, itemStore, pageStore)
            advanceSettingPanel!!.setOnDismissListener(ExtendLayerRefreshCallback(this))
        }
        advanceSettingPanel!!.applyShowFrom(showFrom, themeType)
        advanceSettingPanel!!.prepare()
        advanceSettingPanel!!.refreshSettings()
        showPanel(advanceSettingPanel)

        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolSetUpPanel,
                params
            )
        }
    }

    /**
     * On first creation prepare runs both inside the creation branch and after applyShowFrom. The
     * resolution list is pushed on every call.
     */
    fun showVideoDownloadPanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        resolution: List<Resolution>,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (downloadPanel == null) {
            downloadPanel = VideoDownloadPanel(context, itemStore, pageStore)
            downloadPanel!!.setOnDismissListener(DownloadPanelDismissCallback(this))
            downloadPanel!!.prepare()
            // The current layer listener is wrapped in a Callback2 for the panel and captured
            // once; reassigning downloadResolutionClickListener later does not update this panel.
            downloadPanel!!.downloadResolutionClickListener =
                downloadResolutionClickListener?.let { listener -> Callback2<Resolution, Unit> { listener.invoke(it) } }
            downloadPanel!!.setListener(this)
        }
        downloadPanel!!.applyShowFrom(showFrom, themeType)
        downloadPanel!!.prepare()
        downloadPanel!!.showResolutions(resolution)
        showPanel(downloadPanel)
    }

    /**
     * The tip panel also reports to this layer through setListener.
     */
    fun showVideoDownloadTipPanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (downloadTipPanel == null) {
            downloadTipPanel = VideoDownloadTipPanel(context, itemStore, pageStore)
            downloadTipPanel!!.setOnDismissListener(ExtendLayerDismissCallback(this))
            downloadTipPanel!!.setListener(this)
        }
        downloadTipPanel!!.applyShowFrom(showFrom, themeType)
        downloadTipPanel!!.prepare()
        showPanel(downloadTipPanel)
    }

    /**
     * Panel clicks come back through this layer's onClick. Its dismiss listener reads the field
     * when it fires.
     */
    fun showVideoEffectPanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (effectPanel == null) {
            effectPanel = VideoEffectPanel(context, itemStore, pageStore)
            effectPanel!!.setClickListener(this)
            effectPanel!!.setOnDismissListener { hidePanel(effectPanel) }
        }
        effectPanel!!.applyShowFrom(showFrom, themeType)
        effectPanel!!.prepare()
        showPanel(effectPanel)

        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolColourWeaknessPanel,
                params
            )
        }
    }

    /**
     * The videoContext supplier is handed to the panel and also called once here for the stat,
     * which adds an entry_position value to the base parameters.
     */
    fun showVideoEyeCarePanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        pageStore: PageStore,
        videoContext: () -> PlayerStats,
        entryPosition: String
    ) {
        if (eyeCarePanel == null) {
            eyeCarePanel = VideoEyeCarePanel(context, pageStore, videoContext)
            eyeCarePanel!!.setOnDismissListener(EyeCarePanelDismissCallback(this))
        }
        eyeCarePanel!!.applyShowFrom(showFrom, themeType)
        eyeCarePanel!!.prepare()
        showPanel(eyeCarePanel)

        val map = videoContext()?.let {
            val result = KmpVideoUtStatHelper.buildBaseParams(it)
            result.putAll(mapOf("entry_position" to entryPosition))
            result
        }
        if (map != null) {
            StatReporter.report(
                VideoToolStat.INSTANCE.eyeProtectionPanel, map
            )
        }
    }

    /**
     * Receives the feedback item listener held at creation time. The dismiss listener is reset on
     * every call.
     */
    fun showVideoFeedbackPanel(
        showFrom: ShowFrom = ShowFrom.Right,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (feedbackPanel == null) {
            feedbackPanel = VideoPlayFeedbackPanel(context, itemStore, pageStore)
            feedbackPanel!!.setItemClickListener(feedbackItemClickListener)
        }
        feedbackPanel!!.applyShowFrom(showFrom, themeType)
        feedbackPanel!!.prepare()
        feedbackPanel!!.setOnDismissListener { hidePanel(feedbackPanel) }
        showPanel(feedbackPanel)
    }

    /**
     * Options are refreshed before the panel is attached, then the step-length panel event is
     * reported.
     */
    fun showVideoForwardStepPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (forwardStepPanel == null) {
            forwardStepPanel = VideoForwardStepPanel(context, itemStore, pageStore)
            forwardStepPanel!!.setOnDismissListener(ForwardStepPanelDismissCallback(this))
        }
        forwardStepPanel!!.applyShowFrom(showFrom, themeType)
        forwardStepPanel!!.prepare()
        forwardStepPanel!!.refreshOptions()
        showPanel(forwardStepPanel)

        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val params = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolStepLengthPanel,
                params
            )
        }
    }

    /**
     * Reports the pause-playback panel event only when fromStores yields a bundle.
     */
    fun showVideoPausePlayPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (pausePlayPanel == null) {
            pausePlayPanel = VideoPausePlayPanel(context, itemStore, pageStore)
            pausePlayPanel!!.setOnDismissListener(PausePlayPanelDismissCallback(this))
        }
        pausePlayPanel!!.applyShowFrom(showFrom, themeType)
        pausePlayPanel!!.prepare()
        showPanel(pausePlayPanel)

        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val genericParams = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolPausePlaybackPanel, genericParams
            )
        }
    }

    /**
     * Builds a new share panel on every call and overwrites the field; any previous share panel is
     * not hidden here.
     */
    fun showSharePanel(fileModel: FileModel, showFrom: ShowFrom = ShowFrom.Right, themeType: Int = 1) {
        val shareData = CloudShareHelper2.buildShareData(
            fileModel,
            ShareStatInfo(
                "page_clouddrive_video",
                "video"
            ),
            "native_video_player"
        )
        sharePanel = VideoSharePanel(
            context, shareData, ExtendLayerVideoShareCallback(this),
            CloudShareHelper2.buildDefaultShareInfo()
        )
        sharePanel!!.setShowFrom(showFrom)
        // Theme type 1 selects the night share theme and any other value selects day. The theme is
        // set on the share helper before the panel is shown.
        CloudShareHelper2.setCurrentTheme(
            if (themeType == 1) CloudShareTheme.ThemeType.NIGHT else CloudShareTheme.ThemeType.DAY
        )
        showPanel(sharePanel)
    }

    /**
     * The upscaling stat reports true only when the policy says enhancement is on by default and
     * enhancement can be used; it is skipped when fromStores yields null.
     */
    fun showSmartQualityAdvanceSettingPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (smartQualityPanel == null) {
            smartQualityPanel = SmartQualityAdvanceSettingPanel(context, itemStore, pageStore)
            smartQualityPanel!!.setOnDismissListener(SmartQualityPanelDismissCallback(this))
        }
        smartQualityPanel!!.applyShowFrom(showFrom, themeType)
        smartQualityPanel!!.prepare()
        showPanel(smartQualityPanel)
        val storeBundle = fromStores(pageStore, itemStore)
        val isEnhanced = (
                SmartQualityEnhancementPolicy.isEnhancedByDefault() &&
                        SmartQualityEnhancementPolicy.canUseEnhancement()
                )
        if (storeBundle != null) {
            KmpVideoUtStatHelper.reportUpscaling(
                storeBundle,
                isEnhanced
            )
        }
    }

    /**
     * Follows the common show pattern, with the dismiss listener installed only when the panel is
     * created.
     */
    fun showVideoDownUpScrollPanel(
        showFrom: ShowFrom,
        themeType: Int = 1,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        if (downUpScrollPanel == null) {
            downUpScrollPanel = VideoDownUpScrollPanel(context, itemStore, pageStore)
            downUpScrollPanel!!.setOnDismissListener(ExtendLayerUpdateCallback(this))
        }
        downUpScrollPanel!!.applyShowFrom(showFrom, themeType)
        downUpScrollPanel!!.prepare()
        showPanel(downUpScrollPanel)
        val storeBundle = fromStores(pageStore, itemStore)
        if (storeBundle != null) {
            val genericParams = KmpVideoUtStatHelper.buildBaseParams(storeBundle)
            StatReporter.report(
                VideoToolStat.videotoolSlideUpdownPanel,
                genericParams
            )
        }
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }
}
