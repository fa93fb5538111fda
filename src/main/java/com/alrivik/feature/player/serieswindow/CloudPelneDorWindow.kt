/*
 * Hosts the series player screen inside one root container: a black video area reaching under the
 * status bar, a content view below it, a full-size ExtendLayer for bottom panels, and an optional
 * center view for the Wi-Fi tip. Callers build it in order with addVideoWrapper, setContentView
 * and initExtendLayer. After that, updateVideoHeight resizes the video area and shifts the content
 * to match. The show and hide methods forward to ExtendLayer, and each show call passes the
 * current device type. Children stack in the order they are added, and every panel method needs
 * initExtendLayer to have run, since extendLayer is lateinit.
 */
package com.alrivik.feature.player.serieswindow

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import cms.CmsConfig
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.uc.framework.resources.DeviceNameInfo
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.alrivik.feature.player.ui.layers.ExtendLayer
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.layers.SubtitlePanelScrollTo
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import mvp.BasePresenter
import mvp.BaseShareListener
import app.keyboard.SystemBarUtil

class CloudPelneDorWindow(
    context: Context
) : AbsWindow(context), BaseShareListener {

    /**
     * Reports every touch-down to PelneDorPlugin before normal dispatch, so the plugin sees
     * taps even when a child consumes them.
     */
    class VideoWrapper(context: Context) : FrameLayout(context) {
        override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
            ev?.let {
                if (it.action == MotionEvent.ACTION_DOWN) {
                    PelneDorPlugin.getInstance().onVideoTouchDown()
                }
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    private var presenter: SeriesWindowBridge? = null

    private var container: FrameLayout? = null
    private var videoWrapper: VideoWrapper? = null

    private var contentView: View? = null

    private var centerView: CloudPelneDorCenterView? = null

    private lateinit var extendLayer: ExtendLayer

    var playId: String = ""

    /**
     * Hides the status bar and makes it translucent black; the video wrapper pads its top by the
     * status bar height to sit below it.
     */
    init {
        windowNickName = "CloudPelneDorWindow"
        setEnableSwipeGesture(false)
        tag = "cloud_disk"

        // 透明状态栏 安全区设置
        setStatusBarShow(false)
        setWindowStatusBarMode(1)
        mStatusBarParam.setTranslucent(true)
        mStatusBarParam.style = 1 // 黑色沉浸态
        mStatusBarParam.setStatusBarColor(Color.BLACK)
        // With this config flag on, the window fades in when pushed. When popped, it goes fully
        // transparent at once, because a zero duration with fillAfter keeps the end alpha of 0
        // instead of snapping back.
        if (CmsConfig.getBoolean("cms_cloud_talroro_enable_surface_view", false)) {
            setPushAnimation(AlphaAnimation(0f, 1f))
            val animation: Animation = AlphaAnimation(1f, 0f)
            animation.duration = 0L
            animation.fillAfter = true
            setPopAnimation(animation)
        }

        container = FrameLayout(context)
        // All later children are added to this container rather than to the window itself.
        addLayer(container)

        onThemeChanged()
    }

    override fun onThemeChanged() {
        setBackgroundColor(ResourceUtil.getColor("default_background_white", 1.0f))
    }

    /**
     * Does nothing until addVideoWrapper has run and the wrapper has layout params. videoHeight
     * excludes the status bar, which is added here, so 600 with a 72 px bar targets 672. Without
     * animation the size jumps. With animation, a ValueAnimator steps from the wrapper's current
     * height to the target, and each frame resizes both the wrapper and the content.
     */
    fun updateVideoHeight(videoHeight: Int, animate: Boolean) {
        val wrapper = videoWrapper
        if (wrapper != null && wrapper.layoutParams != null) {
            val statusBarHeight = SystemBarUtil.getStatusBarHeight()
            if (!animate) {
                setVideoPlayerHeightInner(videoHeight + statusBarHeight)
            } else {
                // Starts from the measured height, which is 0 if the wrapper has not been laid out
                // yet, so an early animated call grows from nothing.
                val animator = ValueAnimator.ofInt(
                    wrapper.height,
                    videoHeight + statusBarHeight
                )
                animator.addUpdateListener { animation ->
                    updateVideoPlayerHeight(animation)
                }
                animator.start()
            }
        }
    }

    private fun updateVideoPlayerHeight(animator: ValueAnimator) {
        val value = animator.animatedValue as Int
        setVideoPlayerHeightInner(value)
    }

    /**
     * Keeps the content's top margin equal to the wrapper height, so the content always starts
     * right below the video; the value passed already includes the status bar. Either view is
     * skipped when it is absent.
     */
    private fun setVideoPlayerHeightInner(videoHeight: Int) {
        val wrapper = videoWrapper
        wrapper?.let {
            val lp = it.layoutParams
            lp.height = videoHeight
            it.layoutParams = lp
        }
        val contentView = this.contentView
        contentView?.let {
            // The cast holds because setContentView gives the content FrameLayout.LayoutParams.
            val lp: FrameLayout.LayoutParams = it.layoutParams as FrameLayout.LayoutParams
            lp.topMargin = videoHeight
            it.layoutParams = lp
        }
    }

    /**
     * The height includes the status bar, and top padding of that same height keeps the video
     * children below the bar. For example, 600 plus a 72 px bar gives a 672 px tall wrapper whose
     * inner area stays 600.
     */
    fun addVideoWrapper(videoHeight: Int) {
        val statusBarHeight = SystemBarUtil.getStatusBarHeight()
        videoWrapper = VideoWrapper(context)
        videoWrapper?.apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, videoHeight + statusBarHeight)
            setPadding(0, statusBarHeight, 0, 0)
            container?.addView(this)
        }
    }

    /**
     * Places the content below the video area with a top margin of bodyHeight plus the status bar
     * height. This matches the wrapper height when bodyHeight equals the height given to
     * addVideoWrapper. Because the content is added after the wrapper, it draws above it where
     * they overlap.
     */
    fun setContentView(contentView: View, bodyHeight: Int) {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val statusBarHeight = SystemBarUtil.getStatusBarHeight()
        lp.topMargin = bodyHeight + statusBarHeight
        contentView.layoutParams = lp
        this.contentView = contentView
        container?.addView(this.contentView)
    }

    override fun setPresenter(presenter: BasePresenter) {
        // Throws ClassCastException for any presenter that is not a SeriesWindowBridge.
        this.presenter = presenter as SeriesWindowBridge
    }

    /**
     * Throws NullPointerException if called before addVideoWrapper.
     */
    fun getVideoWrapper(): ViewGroup = videoWrapper!!

    /**
     * Must run before any panel show or hide call. The layer covers the whole container and, being
     * added after the wrapper and content, draws its panels over both.
     */
    fun initExtendLayer(pageStore: Store<CloudPlayerPageState>) {
        extendLayer = ExtendLayer(context, pageStore, PlayerOverlaySource.SeriesPanel)
        container?.addView(extendLayer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Reapplies the translucent black status bar settings from construction and pushes them to the
     * window through changeStatusBarTheme, a step the init block does not take.
     */
    fun applyStatusBarTheme() {
        // 透明状态栏 安全区设置
        mStatusBarParam.setTranslucent(true)
        mStatusBarParam.style = 1 // 黑色沉浸态
        mStatusBarParam.setStatusBarColor(Color.BLACK)
        super.changeStatusBarTheme(mStatusBarParam)
    }

    fun showSeriesPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        // Returns without showing anything when CloudPelneDorAdapter has no videoViewModel.
        extendLayer.showAnthologyPanel(
            ShowFrom.Bottom,
            CloudPelneDorAdapter.videoViewModel ?: return
        )
    }

    fun showDownloadTipPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showVideoDownloadTipPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showDownloadPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        // The resolution list is read once from the item store's current state at call time.
        extendLayer.showVideoDownloadPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore.stateFlow.value.downloadResolutionList,
            itemStore,
            pageStore
        )
    }

    fun showSubtitlePanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore,
        scrollTo: SubtitlePanelScrollTo = SubtitlePanelScrollTo.None
    ) {
        extendLayer.showSubtitlePanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            pageStore,
            itemStore,
            scrollTo
        )
    }

    fun showResolutionPanel(
        resolution: List<Resolution>,
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        // Reuses the download panel with a caller-supplied resolution list, so it is closed
        // through hideDownloadPanel, as hideResolutionPanel does.
        extendLayer.showVideoDownloadPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            resolution,
            itemStore,
            pageStore
        )
    }

    fun showEffectPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showVideoEffectPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showEyeCarePanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        // Passes a lambda rather than ready stats, so fromStores builds PlayerStats from both
        // stores only when the panel asks for them.
        extendLayer.showVideoEyeCarePanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            pageStore,
            { fromStores(pageStore, itemStore) },
            ""
        )
    }

    fun showFeedbackPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showVideoFeedbackPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showForwardStepPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showVideoForwardStepPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showSetAnchorPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showSetAnchorPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showTimingCustomPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showTimingCustomPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun showTimingExitPanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showTimingExitPanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    /**
     * Opens the same eye-care panel as showEyeCarePanel, but with caller-supplied stats and entry
     * position instead of stats derived from the stores.
     */
    fun showPanelWithVideoContext(
        pageStore: PageStore,
        entryPosition: String,
        videoContext: () -> PlayerStats
    ) {
        extendLayer.showVideoEyeCarePanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            pageStore,
            videoContext,
            entryPosition
        )
    }

    fun showMorePanel(
        itemStore: CloudPlayerItemStore,
        pageStore: PageStore
    ) {
        extendLayer.showMorePanel(
            ShowFrom.Bottom,
            DeviceNameInfo.getInstance().getCurrent().getType(),
            itemStore,
            pageStore
        )
    }

    fun hideTimingCustomPanel() {
        extendLayer.hideTimingCustomPanel()
    }

    fun hideTimingExitPanel() {
        extendLayer.hideTimingExitPanel()
    }

    fun hideDownloadPanel() {
        extendLayer.hideDownloadPanel()
    }

    fun hideDownloadTipPanel() {
        extendLayer.hideDownloadTipPanel()
    }

    fun hideEffectPanel() {
        extendLayer.hideEffectPanel()
    }

    fun hideEyeCarePanel() {
        extendLayer.hideEyeCarePanel()
    }

    fun hideFeedbackPanel() {
        extendLayer.hideFeedbackPanel()
    }

    fun hideForwardStepPanel() {
        extendLayer.hideForwardStepPanel()
    }

    fun hideSetAnchorPanel() {
        extendLayer.hideSetAnchorPanel()
    }

    fun hideSubtitlePanel() {
        extendLayer.hideSubtitlePanel()
    }

    fun hideMorePanel() {
        extendLayer.hideMorePanel()
    }

    /**
     * The resolution panel is the download panel that showResolutionPanel opened with its own
     * list.
     */
    fun hideResolutionPanel() {
        extendLayer.hideDownloadPanel()
    }

    fun hideSeriesPanel() {
        extendLayer.hideAnthologyPanel()
    }

    /**
     * Creates the center view on first use and adds it after whatever the container already holds,
     * so it draws over those layers. Later calls reuse it and only show the tip again.
     */
    fun showCenterWifiTip(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        if (centerView == null) {
            centerView = CloudPelneDorCenterView(context)
            container?.addView(centerView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        centerView?.showWifiTip(itemStore, pageStore)
    }

    /**
     * False when no center view exists.
     */
    fun isWifiTipShowing() = centerView?.isWifiTipShowing() ?: false

    /**
     * Hides the tip first so its WifiTipView is destroyed, then detaches the center view; the next
     * showCenterWifiTip builds a new one.
     */
    fun removeCenterView() {
        centerView?.hideWifiTip()
        centerView?.let {
            container?.removeView(it)
            centerView = null
        }
    }

}
