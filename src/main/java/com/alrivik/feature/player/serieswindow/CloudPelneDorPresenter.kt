/*
 * Connects a CloudPelneDorWindow to player state and to the embedded Flutter panel. Most public
 * methods forward one call to the window held in seriesWindow, and the method names do not always
 * match the window calls they make. The state-change handlers react in three ways: they close the
 * window through closeCallback, collapse open panels through CloudPelneDorAdapter.releaseWindow,
 * or encode the state as JSON and push it to PelneDorPlugin. The constructor registers this object
 * with the window. initFlutterView must run before the content exists, because it creates the
 * embedded view and its presenter and sizes the window to the player height.
 */
package com.alrivik.feature.player.serieswindow

import android.content.Context
import com.bririlin.kmp.kmp_clouddrive.video.PlayerStats
import com.bririlin.kmp.kmp_clouddrive.video.AnthologyPanelState
import com.bririlin.kmp.kmp_clouddrive.video.PlayListState
import com.bririlin.kmp.kmp_clouddrive.video.PlayTabListState
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.LoadState
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.util.PlayerStateJsonEncoder
import com.alrivik.feature.clouddrive.video.PelneDorPlugin
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.player.ui.layers.SubtitlePanelScrollTo
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import presenter.BaseWindowPresenter

/**
 * 应用层 Present 和 View 解耦，具体实现放到 Window 层
 */
class CloudPelneDorPresenter(
    page: CloudPelneDorWindow,
    wm: WindowManager2,
    private val initParams: CloudPlayerInitParams,
    private val closeCallback: WindowCloseCallback?
) : BaseWindowPresenter(wm), SeriesWindowBridge {

    /**
     * Same object as the page parameter; every forwarding method and the sizing code go through
     * it.
     */
    private val seriesWindow: CloudPelneDorWindow = page

    /**
     * onWindowExitEvent and handleKeyBack pass (true, true), while closeWindowSilently passes
     * (false, false).
     */
    interface WindowCloseCallback {
        fun onClose(closeAll: Boolean, showAnim: Boolean)
    }

    /**
     * Both stay null until initFlutterView assigns them.
     */
    private var flutterView: SeriesWindowView? = null
    private var flutterPresenter: SeriesWindowCallback? = null

    /**
     * Registers this presenter as both presenter and callback receiver on the window, so the
     * window can call back from the moment it is built.
     */
    init {
        page.setPresenter(this)
        page.setWindowCallBacks(this)
    }

    fun dismissPanel() {
        seriesWindow.applyStatusBarTheme()
    }

    fun showEmptyState() {
        seriesWindow.hideSeriesPanel()
    }

    fun bindSeriesData(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showMorePanel(itemStore, pageStore)
    }

    fun applyPageData(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showDownloadTipPanel(itemStore, pageStore)
    }

    fun updatePageStore(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showCenterWifiTip(itemStore, pageStore)
    }

    fun syncSeriesData(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showSeriesPanel(itemStore, pageStore)
    }

    fun refreshItems(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showDownloadPanel(itemStore, pageStore)
    }

    fun updateItemState(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showEffectPanel(itemStore, pageStore)
    }

    fun bindPageItems(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showEyeCarePanel(itemStore, pageStore)
    }

    fun applyItemStore(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showFeedbackPanel(itemStore, pageStore)
    }

    fun updateItemsStore(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showForwardStepPanel(itemStore, pageStore)
    }

    fun updateSelection(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showSetAnchorPanel(itemStore, pageStore)
    }

    fun showNextPage(itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showTimingCustomPanel(itemStore, pageStore)
    }

    fun scrollToItem(itemStore: CloudPlayerItemStore, pageStore: PageStore, scrollTo: SubtitlePanelScrollTo) {
        seriesWindow.showSubtitlePanel(itemStore, pageStore, scrollTo)
    }

    fun updateResolutions(resolution: List<Resolution>, itemStore: CloudPlayerItemStore, pageStore: PageStore) {
        seriesWindow.showResolutionPanel(resolution, itemStore, pageStore)
    }

    fun playFromEntry(
        pageStore: PageStore,
        entryPosition: String,
        videoContext: () -> PlayerStats,
    ) {
        seriesWindow.showPanelWithVideoContext(pageStore, entryPosition, videoContext)
    }

    fun collapseList() {
        seriesWindow.hideTimingCustomPanel()
    }

    fun refreshLayout() {
        seriesWindow.hideTimingExitPanel()
    }

    /**
     * The window's own context, also used by resizeWindow for density and player height.
     */
    fun getHostContext(): Context {
        return seriesWindow.context
    }

    fun postToWindow(runnable: Runnable) {
        seriesWindow.post(runnable)
    }

    fun releaseWindow() {
        seriesWindow.hideDownloadPanel()
    }

    fun resetScroll() {
        seriesWindow.hideDownloadTipPanel()
    }

    /**
     * isFromBackPress is ignored, so every exit event closes everything with animation, the same
     * as handleKeyBack; with no callback set, nothing happens.
     */
    override fun onWindowExitEvent(isFromBackPress: Boolean) {
        closeCallback?.onClose(true, true)
    }

    fun showSeriesPanel() {
        seriesWindow.hideEffectPanel()
    }

    /**
     * Floating, audio and cast modes close the window without animation; other statuses leave it
     * open.
     */
    fun onDisplayStatusChanged(status: DisplayStatus) {
        if (status is DisplayStatus.FloatLittle
            || status is DisplayStatus.FloatMini
            || status is DisplayStatus.FloatAudio
            || status is DisplayStatus.Cast
        ) {
            // The close goes out with closeAll and showAnim both false.
            closeWindowSilently()
        }
    }

    /**
     * Stays null until the first orientation event arrives.
     */
    private var lastOrientation: ScreenOrientation? = null

    /** 方向变化时收起弹出的面板；首次收到的方向只做记录 */
    fun onScreenOrientationChanged(orientation: ScreenOrientation) {
        val previous = lastOrientation
        lastOrientation = orientation
        // For example, PORTRAIT followed by LANDSCAPE collapses the panels, while a repeated
        // LANDSCAPE or the very first event does not.
        if (previous != null && previous != orientation) {
            CloudPelneDorAdapter.releaseWindow()
        }
    }

    /** 列表加载完成后把当前播放项同步给 Flutter 面板 */
    fun onLoadStateChanged(loadState: LoadState) {
        // Only LOADED goes further; if there is no view model or no current item, nothing is sent.
        if (loadState != LoadState.LOADED) return
        val item = CloudPelneDorAdapter.videoViewModel?.getCurrentPlayItem() ?: return
        PelneDorPlugin.getInstance().updatePlayItem(PlayerStateJsonEncoder.encodePlayItem(item))
    }

    fun onPlayTabListStateChanged(state: PlayTabListState) {
        PelneDorPlugin.getInstance().updateTabList(PlayerStateJsonEncoder.encodeTabListInfo(state.tabListInfo))
    }

    fun onAnthologyPanelStateChanged(state: AnthologyPanelState) {
        PelneDorPlugin.getInstance().updateAnthologyPanel(PlayerStateJsonEncoder.encodeTabList(state))
    }

    /** A list whose first request has not finished yet is not sent. */
    fun onPlayListChanged(state: PlayListState?) {
        // A null state passes this guard and is still encoded and sent.
        if (state != null && !state.hasRequestCurrentTabFinish) return
        PelneDorPlugin.getInstance().updatePlayList(PlayerStateJsonEncoder.encodePlayList(state))
    }

    /** Negative codes (unmapped statuses) are not reported. */
    fun onPlayStateChanged(status: Int) {
        if (status < 0) return
        // The fid comes from the current item store's state; if any link in the chain is null, the
        // status is dropped.
        val fid = CloudPelneDorAdapter.videoViewModel?.itemStoresFlow?.value?.stateFlow?.value?.fid ?: return
        PelneDorPlugin.getInstance().updatePlayStatus(fid, status)
    }

    /** 锁屏时收起弹出的面板 */
    fun onLockStatusChanged(lockStatus: LockStatus) {
        // Any other lock status leaves the panels as they are.
        if (lockStatus == LockStatus.LOCKED) {
            CloudPelneDorAdapter.releaseWindow()
        }
    }

    fun isShowing(): Boolean {
        return seriesWindow.isWifiTipShowing()
    }

    fun showLoadingView() {
        seriesWindow.hideEyeCarePanel()
    }

    fun hideLoadingView() {
        seriesWindow.removeCenterView()
    }

    fun hideSeriesList() {
        seriesWindow.hideFeedbackPanel()
    }

    fun hidePanel() {
        seriesWindow.hideForwardStepPanel()
    }

    fun showErrorView() {
        seriesWindow.hideSetAnchorPanel()
    }

    fun onPlayerPrepare() {
        seriesWindow.hideMorePanel()
    }

    fun hideEmptyView() {
        seriesWindow.hideSubtitlePanel()
    }

    fun onPanelHidden() {
        seriesWindow.hideResolutionPanel()
    }

    /**
     * Full screen takes the screen height minus 362 dp converted to pixels, for example 2400 − 362
     * × 3 = 1314 at density 3. Otherwise it uses the 16:9 player height, and the result goes to
     * the window with the animation flag.
     */
    fun resizeWindow(fullScreen: Boolean, animated: Boolean) {
        val ctx = getHostContext()
        val height = if (fullScreen) {
            val density = ctx.resources.displayMetrics.density
            (ScreenHelper.screenInfo.getScreenHeight() - 362 * density).toInt()
        } else {
            SeriesWindowUtils.calcPlayerHeight(ctx)
        }
        seriesWindow.updateVideoHeight(height, animated)
    }

    override fun handleKeyBack() {
        closeCallback?.onClose(true, true)
    }

    /**
     * Always resizes without animation.
     */
    fun setFullScreen(fullScreen: Boolean) {
        resizeWindow(fullScreen, false)
    }

    /**
     * Order matters: the view is created first, and the presenter's constructor then binds itself
     * to it and requests the embedded Flutter view. Next the presenter is passed to
     * attachPresenter, and finally the window gets the content and a video wrapper with the same
     * 16:9 height.
     */
    fun initFlutterView(context: Context) {
        flutterView = PelneDorFlutterView(context)
        flutterPresenter = PelneDorFlutterPresenter(
            flutterView as PelneDorFlutterView, initParams.flutterJsonData,
            initParams.playerParams
        )
        this.attachPresenter(flutterPresenter as PelneDorFlutterPresenter)
        val videoHeight = SeriesWindowUtils.calcPlayerHeight(context)
        seriesWindow.setContentView(flutterView as PelneDorFlutterView, videoHeight)
        seriesWindow.addVideoWrapper(videoHeight)
    }

    fun closeWindowSilently() {
        closeCallback?.onClose(false, false)
    }

}
