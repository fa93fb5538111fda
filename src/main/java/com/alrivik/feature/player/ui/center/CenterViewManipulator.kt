/*
 * Stacks a translucent black mask under a PlayerCenterView and keeps both in step with a
 * page-level store and an item-level store. Coroutines started in registerUIData each collect one
 * distinct slice of store state. They re-apply system-bar and cutout insets as margins, show the
 * mask while the play speed panel is open in portrait full screen, render AI highlight chapters,
 * and fire a one-time resolution hint. One click listener keyed on view id turns taps into store
 * dispatches and posted effects. At most one delayed style hint is kept in styleFilterJob, which
 * is cancelled on pause, stop, destroy, when the item's resume flag turns false, or when a newer
 * hint replaces it.
 */
package com.alrivik.feature.player.ui.center

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.common.AppRuntime
import app.common.ColorResources
import app.common.NetworkMonitor
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ResolutionHelper
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.bririlin.kmp.kmp_clouddrive.video.VideoEvent
import com.bririlin.kmp.kmp_clouddrive.video.fromStores
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayActionStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.ScreenOrientation
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.bririlin.kmp.kmp_clouddrive.video.redux.middleware.ItemSwitchResolutionMiddlewareAction
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionTextUtil
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.LifecycleScopes.createLifecycleScope
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.highlight.HighlightChaptersView
import com.alrivik.feature.video.stat.KmpVideoUtStatHelper
import com.alrivik.ui.resource.ResourceHelper
import app.ai.highlight.HighlightData
import app.ai.highlight.HighlightContentState
import app.player.reducers.OverlaySourceReducer
import app.player.reducers.PlayerItemPatch
import touch.ViewHitUtils
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The constructor takes stores and a Lifecycle, so this view can only be created in code, never
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
class CenterViewManipulator(
    context: Context,
    @JvmField var pageStore: Store<CloudPlayerPageState>,
    @JvmField var itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    /**
     * Holds the single pending delayed style hint; null means none is pending.
     */
    internal var styleFilterJob: Job? = null  // 风格提示的延迟协程
    /**
     * Stays true for 2500 ms after the resolution hint is shown, so the collector cannot start a
     * second one on top of it.
     */
    @JvmField internal var svipHintShowing: Boolean = false // 是否正在展示SVIP默认清晰度提示
    /**
     * Set before the hint is shown and never reset here, so the resolution hint appears at most
     * once per instance.
     */
    private var hasShownSvipResolutionHint: Boolean = false
    /**
     * Last display status seen by the collector, used to detect the move out of full screen.
     */
    private var isFullScreen: Boolean = false
    /**
     * Compared by reference in renderHighlightChapters to decide whether the cached chapter list
     * must be rebuilt.
     */
    private var lastHighlightData: HighlightData? = null

    // 处理Item生命周期
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE ||
            event == Lifecycle.Event.ON_STOP ||
            event == Lifecycle.Event.ON_DESTROY
        ) {
            // Cancelling here stops a delayed style hint from appearing after the item has left
            // the foreground.
            styleFilterJob?.cancel()
            styleFilterJob = null
        }
    }

    /**
     * Chapter list built from lastHighlightData and reused on every progress tick.
     */
    private var highlightChapterItems: List<HighlightChaptersView.Chapter> = emptyList()

    /**
     * Added before centerView, so it is drawn beneath it and only receives touches that centerView
     * does not handle.
     */
    private val maskView: View = View(context).apply {
        setBackgroundColor(Color.BLACK)
        alpha = 0.25f
        this.visibility = View.GONE
        setOnClickListener(::onMaskClick)
    }

    /**
     * The lazy value is forced during init by addView(centerView). The anonymous subclass hooks
     * play speed panel visibility and touch handling.
     */
    val centerView: PlayerCenterView by lazy {
        object : PlayerCenterView(context, pageStore, itemStore, createLifecycleScope(this@CenterViewManipulator)) {
            override fun setPlaySpeedSettingVisible(show: Boolean) {
                super.setPlaySpeedSettingVisible(show)
                // Runs after super, so the overlay source reducer gets the panel's real shown
                // state. The mask is then updated so it follows the panel.
                this@CenterViewManipulator.itemStore.dispatch(OverlaySourceReducer(
                    PlayerOverlaySource.PlaySpeedSelector,
                    isPlaySpeedSelectorViewShown()))
                updatePlaySpeedMask()
            }

            override fun dispatchTouchEvent(event: MotionEvent): Boolean {
                val manipulator = this@CenterViewManipulator
                // When a down event lands outside the open speed panel, the panel must close. With
                // the mask visible, returning false lets the parent offer the event to maskView
                // beneath, whose click closes the panel. Ancestors are first told not to intercept
                // the gesture.
                playSpeedSettingView!!.let { settingView ->
                    if (event.action == MotionEvent.ACTION_DOWN &&
                        settingView.visibility == View.VISIBLE &&
                        !ViewHitUtils.isHit(settingView, event.rawX, event.rawY)
                    ) {
                        if (manipulator.maskView.visibility == View.VISIBLE) {
                            parent?.requestDisallowInterceptTouchEvent(true)
                            return false
                        } else {
                            // Without the mask, the close is posted directly, and the event still
                            // continues to super so the touched child also receives it.
                            manipulator.itemStore.postEffect(PlayerIntent.OnShowPlaySpeedPanel(false))
                        }
                    }
                }
                // A down event outside the visible wifi tip hides it in the same way, but never
                // blocks the event.
                wifiTipView?.let { wifiTipView ->
                    if (event.action == MotionEvent.ACTION_DOWN &&
                        wifiTipView.visibility == View.VISIBLE &&
                        !ViewHitUtils.isHit(wifiTipView, event.rawX, event.rawY)
                    ) {
                        manipulator.itemStore.postEffect(PlayerIntent.OnShowWifiTipViewEvent(false))
                    }
                }
                // Every event reaches normal dispatch unless the masked case returned early above.
                return super.dispatchTouchEvent(event)
            }
        }
    }

    /**
     * Assigned in init before it is handed to centerView.
     */
    private lateinit var onClickListener: View.OnClickListener

    init {
        // -1 for width and height is MATCH_PARENT, so the mask covers the whole container.
        addView(maskView, -1, -1)
        addView(centerView)
        // Removed again in onViewDestroyed.
        lifecycle.addObserver(lifecycleObserver)

        // Recomputes margins whenever new insets arrive and returns them unconsumed, so children
        // still see them.
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            applyWindowInsets(insets)
            insets
        }
        //监听Store中需要显示的数据
        registerUIData()

        // Before the selector starts its open step, the panel is hidden through the overridden
        // setter, so the overlay state and mask stay in sync.
        centerView.playSpeedSettingView?.settingCallback = PlaySpeedSelectListener(this)
        centerView.playSpeedSettingView?.setBeforeOpenStepListener {
            centerView.setPlaySpeedSettingVisible(false)
        }

        // Branches on the id of the view passed in; ids without a branch do nothing.
        onClickListener = View.OnClickListener { view: View ->
            when (view.id) {
                ViewId.TIPS_FLOATING_PERMISSION_SMART_ACTION_BTN.id -> {
                    centerView.setFloatingPermissionTips(false)
                    // A failure to open the settings screen is swallowed; the tips are already
                    // hidden either way.
                    try {
                        AppRuntime.openFloatingPermissionSettings()
                    } catch (_: Exception) {}
                }

                ViewId.ERROR_RETRY_BTN.id -> {
                    // Retry only proceeds when connected. Otherwise a toast is posted and item
                    // state is left untouched.
                    if (NetworkMonitor.getInstance().isConnected) {
                        // The patch is dispatched first, then the RETRY effect is posted. Its
                        // arguments are positional, so adding or reordering PlayerItemPatch
                        // parameters silently changes which fields these values set.
                        itemStore.dispatch(
                            PlayerItemPatch(
                                null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null,
                                null, null, null, null, null, null, null, null, null, null,
                                null, true, null, null, null, null, null, false, null, -1,
                                -1, ""
                            )
                        )
                        // Posted after the patch above, so the RETRY effect is queued only once
                        // the patch has been dispatched.
                        itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.RETRY))
                    } else {
                        itemStore.postEffect(PlayerIntent.OnShowTopToast("网络异常，请检查网络"))
                    }
                }

                ViewId.FULL_TOP_BACK.id -> {
                    // In full screen, back only exits full screen; otherwise a plain back event is
                    // posted.
                    if (pageStore.stateFlow.value.displayStatus is DisplayStatus.FullScreen) {
                        pageStore.postEffect(VideoEvent.ExitFullScreenEvent(true))
                    } else {
                        pageStore.postEffect(VideoEvent.BackEvent)
                    }
                }

                // Refresh hides the floating-permission tips and asks for PLAY.
                ViewId.TIPS_REFRESH_BTN.id -> {
                    centerView.setFloatingPermissionTips(false)
                    itemStore.postEffect(PlayerIntent.RequestUpdatePlayStatus(PlayActionStatus.PLAY))
                }

                //开通杜比视界
                ViewId.DOLBY_VISION_GET_RIGHT_BTN.id -> {
                    // For the two listed vip types, playback switches to the "dolby_vision" entry
                    // if the video list has one, and nothing happens if it does not. Every other
                    // member gets the pay dialog.
                    val vip = MemberModel.getInstance().vipType
                    if ("Z_VIP" == vip ||
                        "SUPER_VIP" == vip) {
                            val dolbyVision = itemStore.stateFlow.value.playInfo?.videoList
                                ?.firstOrNull { it.name == "dolby_vision" }//获得dolby_vision清晰度
                            dolbyVision?.let {
                                itemStore.dispatch(ItemSwitchResolutionMiddlewareAction(it))
                            }
                    } else {
                        //打开payDialog
                        itemStore.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_DOLBY_COMPAT))
                    }
                    // This lookup skips null entries and runs whatever the membership. The click
                    // is reported whenever the entry exists, and the guide is hidden in every
                    // case.
                    val dolbyVision = itemStore.stateFlow.value.playInfo?.videoList
                        ?.firstOrNull { it != null && TextUtils.equals(it.name, "dolby_vision") }

                    //如果dolbyVision不空
                    dolbyVision?.let {
                        KmpVideoUtStatHelper.reportDefinitionClick(fromStores(pageStore, itemStore), dolbyVision)
                    }
                    centerView.hideDolbyGuide()
                }
            }
        }
        centerView.setOnClickListener(onClickListener)
    }

    /**
     * Each collector runs in its own lifecycle scope, and distinctUntilChanged means each reacts
     * only to real changes of its slice. displayStatus is observed by three separate collectors.
     */
    private fun registerUIData() {
        createLifecycleScope(this).launch {
            // applyWindowInsets depends on display status, orientation and video error, but the
            // insets listener fires only when insets change. These three collectors therefore
            // re-apply margins themselves.
            pageStore.stateFlow.map { it.displayStatus }.distinctUntilChanged().collect {
                applyWindowInsetsOnViewMargin()
            }
        }
        createLifecycleScope(this).launch {
            pageStore.stateFlow.map { it.screenOrientation }.distinctUntilChanged().collect {
                applyWindowInsetsOnViewMargin()
            }
        }
        createLifecycleScope(this).launch {
            itemStore.stateFlow.map { it.videoError }.distinctUntilChanged().collect {
                applyWindowInsetsOnViewMargin()
            }
        }
        createLifecycleScope(this).launch {
            // Closes the panel only on a full screen to other transition. For example, with
            // isFullScreen true and a non-full-screen status arriving, the panel closes. The first
            // emission, starting from false, closes nothing.
            pageStore.stateFlow.map { it.displayStatus }.distinctUntilChanged().collect {
                val fullScreen = it is DisplayStatus.FullScreen
                // 退出全屏时收起倍速面板
                if (isFullScreen && !fullScreen) {
                    centerView.setPlaySpeedSettingVisible(false)
                }
                isFullScreen = fullScreen
                updatePlaySpeedMask()
            }
        }
        createLifecycleScope(this).launch {
            // Orientation also decides mask visibility.
            pageStore.stateFlow.map { it.screenOrientation }.distinctUntilChanged().collect {
                updatePlaySpeedMask()
            }
        }
        createLifecycleScope(this).launch {
            // Fires on the first non-null resolution while the member is vip and no hint is
            // showing. A null value, or a non-vip member, leaves the once-only flag unset, so a
            // later emission can still trigger the hint.
            itemStore.stateFlow.map { it.currentResolution }.distinctUntilChanged().collect {
                if (it != null && !hasShownSvipResolutionHint && !svipHintShowing &&
                    MemberModel.getInstance().isVip) {
                    hasShownSvipResolutionHint = true
                    showSvipDefaultResolutionPlayHintView()
                }
            }
        }
        createLifecycleScope(this).launch {
            // curPosition changes on every progress update, so this runs often.
            // renderHighlightChapters only rebuilds its list when the data reference changes.
            itemStore.stateFlow.map { Triple(it.showManipulator, it.curPosition, it.aiHighlightState.contentState) }
                .distinctUntilChanged()
                .collect { (show, progress, result) ->
                    renderHighlightChapters(show, progress, result)
                }
        }
        createLifecycleScope(this).launch {
            // The triple collector does not watch page state, so these two re-render from the
            // current item snapshot when the page flag or display status changes.
            pageStore.stateFlow.map { it.showAIHighlightChapterProgress }.distinctUntilChanged().collect {
                val itemState = itemStore.stateFlow.value
                renderHighlightChapters(itemState.showManipulator, itemState.curPosition, itemState.aiHighlightState.contentState)
            }
        }
        createLifecycleScope(this).launch {
            pageStore.stateFlow.map { it.displayStatus }.distinctUntilChanged().collect {
                val itemState = itemStore.stateFlow.value
                renderHighlightChapters(itemState.showManipulator, itemState.curPosition, itemState.aiHighlightState.contentState)
            }
        }
        createLifecycleScope(this).launch {
            // Losing resume cancels any pending style hint.
            itemStore.stateFlow.map { it.resume }.distinctUntilChanged().collect {
                if (!it) {
                    styleFilterJob?.cancel()
                    styleFilterJob = null
                }
            }
        }
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onMaskClick(view: View) {
        // The mask closes the panel by posting an effect, the same path used for taps outside it.
        itemStore.postEffect(PlayerIntent.OnShowPlaySpeedPanel(false))
    }

    /**
     * Root insets are null while detached, in which case nothing happens; onAttachedToWindow
     * applies them later.
     */
    internal fun applyWindowInsetsOnViewMargin() {
        ViewCompat.getRootWindowInsets(this)?.let { applyWindowInsets(it) }
    }

    /**
     * Chapters are shown only when controls are shown, the page flag is on, the display is full
     * screen and content is ready. Every other case clears them.
     */
    internal fun renderHighlightChapters(show: Boolean, progress: Int, result: HighlightContentState) {
        if (show) {
            if (pageStore.stateFlow.value.showAIHighlightChapterProgress &&
                pageStore.stateFlow.value.displayStatus is DisplayStatus.FullScreen &&
                result is HighlightContentState.ReadyContent
            ) {
                val data = result.detail
                // 数据变化时才重新生成章节列表
                if (lastHighlightData !== data) {
                    lastHighlightData = data
                    highlightChapterItems = data.chapters.map { chapter ->
                        var title = chapter.title
                        if (title.isBlank()) {
                            // A blank title falls back to chapterName, then to an empty string.
                            title = data.chapterName(chapter) ?: ""
                        }
                        HighlightChaptersView.Chapter(title, chapter.startMs, chapter.endMs)
                    }
                }
                if (highlightChapterItems.isEmpty()) {
                    centerView.clearHighlightChapters()
                    return
                }
                // Progress is passed on every call, so position updates need no rebuild.
                centerView.setHighlightChapters(highlightChapterItems, progress)
                return
            }
        }
        centerView.clearHighlightChapters()
    }

    internal fun showSvipDefaultResolutionPlayHintView() {
        svipHintShowing = true
        val itemState = itemStore.stateFlow.value
        val currentResolution = itemState.currentResolution
        // The default resolution name is looked up with true as its first argument. The display
        // name falls back to the current resolution's own name.
        val resolutionKey = ResolutionHelper.getDefaultResolutionName(true, currentResolution)
        val resolutionName = ResolutionTextUtil.getDisplayName(resolutionKey, itemState, currentResolution?.name)
        val tips = ColorResources.toDisplayText(ResourceHelper.getString(R.string.video_play_cloud_vip_resolution_tips))!!
        centerView.showTipsToast(String.format(tips, resolutionName), null, true, null)
        // Uses the view's handler; clearing the flag lets a later hint through once the 2500 ms
        // toast window has passed.
        postDelayed({ svipHintShowing = false }, 2500L)
    }

    /**
     * The mask shows only with the panel open, in full screen and in portrait. Landscape full
     * screen with the panel open leaves it gone.
     */
    internal fun updatePlaySpeedMask() {
        val pageState = pageStore.stateFlow.value
        val show = centerView.isPlaySpeedSelectorViewShown() &&
                pageState.displayStatus is DisplayStatus.FullScreen &&
                pageState.screenOrientation == ScreenOrientation.PORTRAIT
        maskView.visibility = if (show) View.VISIBLE else View.GONE

        // Hides the player controls under the mask, dispatching only if they are currently shown
        // so no redundant patch is sent.
        if (show && itemStore.stateFlow.value.showManipulator) {
            itemStore.dispatch(PlayerItemPatch(showManipulator = false))
        }
    }

    /**
     * 显示提示信息
     */
    fun showHint(text: String, b: Boolean) {
        // b is forwarded unchanged as showTipsToast's third argument.
        centerView.showTipsToast(text, null, b, null)
    }

    /**
     * 显示风格提示信息, b为true时按配置延迟展示
     */
    fun showStyleFilterHint(text: String, b: Boolean, callback: (() -> Unit)? = null) {
        //关闭协程
        styleFilterJob?.cancel()
        // Any earlier pending hint is dropped first, so at most one is scheduled.
        styleFilterJob = null
        // Outside RESUMED, or when the item is not resumed, the call does nothing and the callback
        // never runs.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            val store = itemStore
            if (store.stateFlow.value.resume) {
                // Without a playerId there is nothing to tie the hint to, so it returns silently.
                val playerId = store.stateFlow.value.playerId ?: return
                val isVip = MemberModel.getInstance().isVip
                // Captures the store and playerId at call time. The check runs again before
                // showing and, through ConditionalInvoke, before the callback, so a hint cannot
                // reach a swapped store or a different player.
                val condition = { isPlayerStillActive(store, playerId) }
                //提示
                val showHintAction = {
                    if (condition()) {
                        centerView.showTipsToast(text, null, isVip, ConditionalInvoke(condition, callback))
                    }
                }
                // A negative configured delay is clamped, for example -100 becomes 0, so the hint
                // shows immediately.
                val hintDelay = if (b) {
                    ColorResources.getHintDelayMs().coerceAtLeast(0L)
                } else {
                    0L
                }
                if (hintDelay == 0L) {
                    showHintAction()
                    return
                }
                // The job lives in the lifecycle scope and is kept so every cancel path above can
                // reach it.
                styleFilterJob = createLifecycleScope(this).launch {
                    delay(hintDelay)
                    showHintAction()
                }
            }
        }
    }

    /**
     * Reports the panel's own shown state, which may differ from the mask's visibility.
     */
    fun isPlaySpeedPanelShown(): Boolean {
        return centerView.isPlaySpeedSelectorViewShown()
    }


    /**
     * Same cancellation as the lifecycle observer, for the activity pause callback.
     */
    override fun onActivityPause() {
        styleFilterJob?.cancel()
        styleFilterJob = null
    }

    /**
     * Also removes the observer registered in init.
     */
    override fun onViewDestroyed() {
        styleFilterJob?.cancel()
        styleFilterJob = null
        lifecycle.removeObserver(lifecycleObserver)

    }

    /**
     * Applies current insets on attach, since the listener may not fire until the next inset
     * change.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ViewCompat.getRootWindowInsets(this)?.apply(::applyWindowInsets)
    }

    override fun onDetachedFromWindow() {
        // Closing through the overridden setter also updates overlay state and the mask before
        // detaching.
        centerView.setPlaySpeedSettingVisible(false)
        super.onDetachedFromWindow()
    }


    /**
     * Margins come from system bars plus cutout. In full screen without an error, portrait uses
     * top and bottom, for example (0, 80, 0, 48), and landscape uses left and right. Otherwise all
     * margins are zero. The context must be an Activity for the cast.
     */
    private fun applyWindowInsets(insets: WindowInsetsCompat) {
        val systemInsets =
            insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
        val isPortrait = ScreenHelper.isScreenPortrait(context as Activity)
        //视频错误时无需设置边距
        if (pageStore.stateFlow.value.displayStatus is DisplayStatus.FullScreen && !itemStore.stateFlow.value.videoError) {
            if (isPortrait) {
                ColorResources.setViewMargins(
                    centerView, 0, systemInsets.top, 0, systemInsets.bottom
                )
            } else {
                ColorResources.setViewMargins(
                    centerView, systemInsets.left, 0, systemInsets.right, 0
                )
            }
        } else {
            ColorResources.setViewMargins(centerView, 0, 0, 0, 0)
        }
    }

    // 仅在条件仍满足时执行回调
    private class ConditionalInvoke(
        val provider: () -> Boolean,
        val callback: (() -> Unit)?,
    ): () -> Unit {
        /**
         * The provider is checked at the moment the callback would run, not when the toast was
         * scheduled.
         */
        override fun invoke() {
            if (provider()) {
                callback?.invoke()
            }
        }
    }

    /**
     * itemStore is a var, so identity is checked first. The player id must also match, the item
     * must be resumed and attached, and the lifecycle must be at least RESUMED.
     */
    private fun isPlayerStillActive(nStore: Store<CloudPlayerItemState>,
                            playerItemKey: Int): Boolean {

        return nStore === itemStore &&
                (itemStore.stateFlow.value.playerId != null
                        && itemStore.stateFlow.value.playerId == playerItemKey) &&
                itemStore.stateFlow.value.resume &&
                isAttachedToWindow &&
                lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
    }

    companion object {
        const val ZERO_VALUE = 0
    }
}
