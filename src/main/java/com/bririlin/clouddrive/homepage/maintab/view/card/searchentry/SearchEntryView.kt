/*
 * Builds the home header search card. resetCardState inflates the search bar, aligns the camera
 * icon, wires camera taps and CMS hint listeners, applies the theme and replaces the bubble
 * coordinator, and onCardResume reports a display stat and sets the search box tap handler.
 * ScanBubbleListener gives the coordinator the camera icon's on-screen bounds and the host window.
 * While a coordinator is active, a pre-draw listener lets it sync with each frame. That listener
 * is registered on attach, pause and redraw requests, and removed on detach, expand, card attach
 * or when the current bubble finishes.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.milevex.MileVexHost
import cms.CmsConfig
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.contract.card.ContainerPosition
import com.bririlin.clouddrive.homepage.maintab.view.shell.CDHomePageMainTabShellView
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.ui.resource.ResourceUtil
import clouddrive.home.CameraEntry
import clouddrive.home.refreshAdapters
import mainwindow.MainWindowInterface
import unnamed.setThrottledClickListener

class SearchEntryView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr), MileVexHost {
    var transIndex = 0
    private lateinit var searchContainer: View
    private lateinit var rlCamera: View
    private lateinit var ivSearch: ImageView
    private lateinit var ivCamera: ImageView
    private lateinit var viewRound: View
    private lateinit var viewShadow: View

    /**
     * Null until the first resetCardState, so canSyncBubble lets drawing proceed and
     * syncPreDrawListener does nothing before then.
     */
    private var bubbleCoordinator: MeltaBexBubbleCoordinator? = null
    /**
     * The observer the pre-draw listener was added to, kept so removal targets that same instance
     * even if getViewTreeObserver later returns another one.
     */
    private var preDrawObserver: ViewTreeObserver? = null

    /**
     * Reused buffers so fetchAnchorRect and isCameraVisible allocate nothing per frame.
     */
    private val locationOnScreen = IntArray(2)
    private val visibleRect = Rect()
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener { canSyncBubble() }
    private val bubbleListener = ScanBubbleListener()

    override fun setContainerHeight(height: Int) {
        refreshAdapters()
    }

    override fun resetCardState() {
        LayoutInflater.from(context).inflate(R.layout.view_search_bar, this, true)
        setOnLongClickListener(SearchEntryLongClickListener())
        searchContainer = findViewById<View>(R.id.rlSearch)
        ivSearch = findViewById<ImageView>(R.id.ivSearch)
        ivCamera = findViewById<ImageView>(R.id.ivCamera)
        rlCamera = findViewById<View>(R.id.rlCamera)

        // 根据相机点击区域的宽度与边距计算相机图标的左边距
        val cameraSearchGap = resources.getDimensionPixelSize(R.dimen.cd_home_header_padding_right) +
                resources.getDimensionPixelSize(R.dimen.cd_home_header_search_margin_right) +
                resources.getDimensionPixelSize(R.dimen.cd_home_header_camera_margin_right)
        val cameraContainerParams = rlCamera.getLayoutParams() as ViewGroup.MarginLayoutParams
        val cameraParams = ivCamera.getLayoutParams() as ViewGroup.MarginLayoutParams
        // Example: container rightMargin 10, width 40, gap 30 and icon width 16 give a left margin
        // of 10 + 40 - 30 - 16 = 4.
        val correctMargin = cameraContainerParams.rightMargin + cameraContainerParams.width -
                cameraSearchGap - cameraParams.width
        cameraParams.leftMargin = correctMargin
        ivCamera.setLayoutParams(cameraParams)

        rlCamera.setThrottledClickListener(1000L) { onCameraClick(it) }

        viewRound = findViewById<View>(R.id.viewRound)
        viewShadow = findViewById<View>(R.id.viewShadow)

        val pureDriveHintTv =
            findViewById<TextView?>(R.id.tvHint)
        // The !! throws if the inflated layout has no tvHint view.
        applySearchHint(pureDriveHintTv!!)

        // 添加首页搜索入口监听器, 更新文案
        val listener =
            SearchEntryParamListener(pureDriveHintTv, this)
        CMSService.getInstance().addParamConfigListener(
            "cms_search_enable_access_public_web",
            true,
            listener
        )
        CMSService.getInstance().addParamConfigListener(
            "cloud_alvania_home_search_hint",
            true,
            listener
        )

        applyTheme()
        // The previous coordinator is dismissed first, so a repeated reset does not leave an old
        // bubble running beside the new one.
        bubbleCoordinator?.dismiss()
        val coordinator = MeltaBexBubbleCoordinator(bubbleListener)
        coordinator.start()
        bubbleCoordinator = coordinator
        // Must run after bubbleCoordinator is assigned, since syncPreDrawListener returns early
        // while it is null.
        syncPreDrawListener()
    }

    private fun applySearchHint(hintView: TextView) {
        // 开启公网访问时使用CMS配置的文案（为空则用默认文案），否则使用纯云盘文案
        if (CmsConfig.getBoolean("cms_search_enable_access_public_web", false)) {
            val hint = CMSService.getInstance().getParamConfig(
                "cloud_alvania_home_search_hint", ""
            )
            hintView.text =
                if (hint.isNullOrEmpty()) {
                    ResourceUtil.getString(R.string.cd_home_search_hint_default)
                } else {
                    hint
                }
        } else {
            hintView.text =
                ResourceUtil.getString(R.string.cd_home_search_hint_pure_drive)
        }
    }

    override fun onFinished() {
        applyTheme()
    }

    private fun onCameraClick(v: View) {
        // window is null when the parent is not a CDHomePageMainTabShellView.
        CameraEntry.openCamera(bubbleListener.window, "search_entry")
    }

    private fun canSyncBubble(): Boolean {
        // Returning the coordinator's result lets it cancel the current draw by returning false,
        // and with no coordinator the draw proceeds.
        return bubbleCoordinator?.syncWithWindow() ?: true
    }

    /**
     * Registers only when a coordinator exists, the camera icon is bound, the view is attached and
     * the bubble has not finished. It re-registers only when the observer differs from the stored
     * one, so repeated calls never add the listener twice.
     */
    private fun syncPreDrawListener() {
        val coordinator = bubbleCoordinator ?: return
        if (!::ivCamera.isInitialized
            || !isAttachedToWindow
            || coordinator.isFinished()
        ) {
            return
        }
        val observer = getViewTreeObserver()
        if (preDrawObserver != observer && observer.isAlive) {
            detachPreDrawListener()
            observer.addOnPreDrawListener(preDrawListener)
            preDrawObserver = observer
        }
    }

    private fun detachPreDrawListener() {
        // isAlive is checked because calling methods on a dead ViewTreeObserver throws
        // IllegalStateException; the stored reference is cleared either way.
        preDrawObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
    }

    /**
     * Only a fully visible icon counts: the local visible rect must contain the whole 0..width by
     * 0..height area, so a partly clipped icon is treated as hidden.
     */
    private fun isCameraVisible(): Boolean =
        ivCamera.isShown && ivCamera.getLocalVisibleRect(visibleRect) &&
                visibleRect.contains(0, 0, ivCamera.width, ivCamera.height)

    override fun onVisibilityChanged2(visible: Boolean) {
    }

    override fun onIndexChanged(newIndex: Int, totalCount: Int) {
        // ignore
    }

    override fun onCardPause() {
        syncPreDrawListener()
    }

    /**
     * Uses views bound in resetCardState, so calling this before a reset throws for the
     * uninitialized lateinit viewRound.
     */
    override fun onCardResume() {
        // a2s0k.homepage.search_box.display -- 首页搜索框显示
        val a2s0k = "a2s0k.homepage.search_box.display"
        // Same split as the click stat: indexes 1 to 3 give homepage, search_box and display.
        val resultArr = a2s0k.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val param = CloudDriveStats.createBaseParams().apply {
            this.putAll(CloudDriveStats.createAccountParams())
            this.put("preword", "")
        }
        CloudDriveStats.reportPageUpdate(
            "page_clouddrive_home",
            resultArr[1],
            resultArr[2],
            resultArr[3],
            "search_box_display",
            null,
            param
        )
        // 设置搜索框点击事件
        viewRound.setThrottledClickListener(1000L, SearchBoxClickHandler())
    }

    fun applyTheme() {
        ivSearch.setBackgroundDrawable(ResourceUtil.getDrawable("ic_cd_mainpage_search_grey.png"))
        ivCamera.setBackgroundDrawable(ResourceUtil.getDrawable("ic_cd_mainpage_camera.png"))

        // In night mode the shadow is hidden and the night background used, and in day mode the
        // shadow is shown.
        if (ResourceUtil.isNightMode()) {
            viewRound.setBackgroundResource(R.drawable.bg_cd_search_bar_night)
            viewShadow.visibility = INVISIBLE
        } else {
            viewRound.setBackgroundResource(R.drawable.bg_cd_search_bar_normal)
            viewShadow.visibility = VISIBLE
        }
    }

    override fun isCardExpanded(): Boolean {
        return true
    }

    /**
     * Expanding ends the bubble and stops per-frame syncing.
     */
    override fun onCardExpand() {
        bubbleCoordinator?.dismiss()
        detachPreDrawListener()
    }

    override fun onCardCollapse() {
        // No op
    }

    override fun initRootView(): View =
        this

    override fun refresh() {}

    override fun getVisibleThreshold(): Float {
        return 0.5f
    }

    override fun getLowVisibleThreshold(): Float {
        return 0.1f
    }

    override fun getScrollRatio(): Float {
        return 65.0f
    }

    override fun getCardKey(): String {
        return "SearchEntryView"
    }

    override fun getContainerPosition(): ContainerPosition {
        return ContainerPosition.CONTAINER_HEADER
    }

    override fun hideCard() {
        // No op
    }

    override fun onCardRefresh() {}

    /**
     * Tells the coordinator its host is hidden and stops per-frame syncing, the same steps as
     * detaching from the window.
     */
    override fun onCardAttached() {
        bubbleCoordinator?.onHostHidden()
        detachPreDrawListener()
    }

    override fun onCardClick() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        syncPreDrawListener()
    }

    /**
     * After this, onAttachedToWindow registers the listener again through syncPreDrawListener
     * unless the coordinator has finished.
     */
    override fun onDetachedFromWindow() {
        bubbleCoordinator?.onHostHidden()
        detachPreDrawListener()
        super.onDetachedFromWindow()
    }

    private inner class ScanBubbleListener : MeltaBexBubbleCoordinator.BubbleHost {
        /**
         * The outer-qualified reference is needed so isInitialized checks SearchEntryView's
         * lateinit ivCamera. The host is active only when the icon is laid out with no pending
         * layout, has non-zero size and is fully visible.
         */
        override fun isHostActive(): Boolean =
            this@SearchEntryView::ivCamera.isInitialized &&
                    isAttachedToWindow &&
                    ivCamera.isLaidOut &&
                    !ivCamera.isLayoutRequested &&
                    ivCamera.width > 0 &&
                    ivCamera.height > 0 &&
                    isCameraVisible()

        /**
         * Returns false and leaves outBounds untouched when inactive. Example: an icon at screen
         * (100, 40) sized 24x24 yields (100, 40, 124, 64).
         */
        override fun fetchAnchorRect(outBounds: Rect): Boolean {
            if (!isHostActive()) {
                return false
            }
            ivCamera.getLocationOnScreen(locationOnScreen)
            outBounds.set(
                locationOnScreen[0],
                locationOnScreen[1],
                locationOnScreen[0] + ivCamera.width,
                locationOnScreen[1] + ivCamera.height
            )
            return true
        }

        override val window: MainWindowInterface?
            get() = (parent as? CDHomePageMainTabShellView)?.mainWindowInterface

        override fun requestRedraw() {
            // Syncing first makes sure the listener is on the current observer before invalidate
            // schedules the next draw.
            syncPreDrawListener()
            invalidate()
        }

        override fun onBubbleFinished(coordinator: MeltaBexBubbleCoordinator) {
            // The identity check stops an old, dismissed coordinator from removing the listener
            // that belongs to its replacement.
            if (bubbleCoordinator === coordinator) {
                detachPreDrawListener()
            }
        }
    }

    companion object {
        @JvmField
        val DEFAULT_MODE: Int = 0

        @JvmStatic
        fun updateSearchHint(view: SearchEntryView, hintView: TextView?) {
            view.applySearchHint(hintView!!)
        }
    }
}
