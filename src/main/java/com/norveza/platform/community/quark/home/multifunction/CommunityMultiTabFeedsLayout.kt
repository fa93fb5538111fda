/*
 * Hosts a CommunityMultiTabFeedsPage as a tab page and holds back its content until the tab
 * configuration has loaded. setLazyRenderListener creates the inner page once, adds it, and stores
 * the render listener. Until a load completes, every setSelectedState call starts
 * CommunityFunctionViewModel.loadData; after that, selection only toggles user visibility.
 * onTabPageChanged fires once the listener is set and the load has finished, whichever of the two
 * happens second. Several lifecycle calls are forwarded to the inner page when it exists.
 */
package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.norveza.platform.community.quark.home.CommunityTabPage2
import com.norveza.platform.community.quark.home.CommunityTabSelectedListener
import com.norveza.platform.community.quark.home.FollowUpdateListener
import com.norveza.platform.community.quark.home.data.CommunityFunctionInfo
import stateview.StateView
import template.TemplateDecorateView
import com.norveza.platform.widgets.lazy.LazyRenderTabPage
import novel.tab.NovelTabInfo
import novel.tab.NovelTabView

class CommunityMultiTabFeedsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), NovelTabView, CommunityTabPage2 {
    /**
     * Kept so that a page created after the load still receives the info in setLazyRenderListener.
     */
    private var functionInfo: CommunityFunctionInfo? = null
    private var multiTabFeedsPage: CommunityMultiTabFeedsPage? = null
    /**
     * Cached because the inner page may not exist yet when the listener is set.
     */
    private var followUpdateListener: FollowUpdateListener? = null
    private var tabScrollEnable = true

    // 网络数据是否已加载
    private var netWorkLoaded = false

    var communityTabSelectedListener: CommunityTabSelectedListener? = null

    // 数据加载完成后用于通知渲染
    private var iNotifyRender: LazyRenderTabPage.TabPageListener? = null
    private var templateStateView: StateView? = null
    private var templateDecorateView: TemplateDecorateView? = null
    /**
     * Assigned only by the five-argument constructor. If the view is built through the
     * AttributeSet constructors, this stays unset, and getTabInfo or a load then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var data: NovelTabInfo
    private val viewModel = CommunityFunctionViewModel()

    constructor(
        context: Context,
        data: NovelTabInfo,
        iTemplateStateView: StateView,
        iTemplateDecorateView: TemplateDecorateView,
        tabScrollEnable: Boolean
    ) : this(context) {
        this.data = data
        this.templateStateView = iTemplateStateView
        this.templateDecorateView = iTemplateDecorateView
        this.tabScrollEnable = tabScrollEnable
    }

    /**
     * Notifies at once if the load has already finished, which covers data arriving before the
     * listener.
     */
    private fun setINotifyRender(iNotifyRender: LazyRenderTabPage.TabPageListener?) {
        this.iNotifyRender = iNotifyRender
        if (netWorkLoaded) {
            this@CommunityMultiTabFeedsLayout.iNotifyRender?.onTabPageChanged(this@CommunityMultiTabFeedsLayout)
        }
    }

    /**
     * Only a true value notifies the listener; resetting to false is silent.
     */
    private fun setNetWorkLoaded(netWorkLoaded: Boolean) {
        this.netWorkLoaded = netWorkLoaded
        if (this.netWorkLoaded) {
            this@CommunityMultiTabFeedsLayout.iNotifyRender?.onTabPageChanged(this@CommunityMultiTabFeedsLayout)
        }
    }

    /**
     * Always false, whatever setSelectedState received.
     */
    override fun getSelectedState(): Boolean {
        return false
    }

    /**
     * Before the first successful load, every call starts loadData whatever isSelected is, and
     * visibility is not forwarded. After the load, selection only sets user visibility on the
     * inner page.
     */
    override fun setSelectedState(isSelected: Boolean) {
        if (netWorkLoaded) {
            multiTabFeedsPage?.setCurrentPageUserVisible(isSelected)
            return
        }
        viewModel.loadData(data) { code, info ->
            if (code == "200") {
                functionInfo = info
                // If the inner page does not exist yet, the info waits in functionInfo until
                // setLazyRenderListener.
                multiTabFeedsPage?.info = info
                setNetWorkLoaded(true)
            }
        }
    }

    override fun updateRects(storeViewId: Int, changeRects: MutableMap<String, Rect>?) {
    }

    override fun updateSectionRects(storeViewId: String?, changeSectionRects: MutableList<RectF>?) {

    }

    override fun onPageShow() {
        multiTabFeedsPage?.pauseCurrentPage()
    }

    override fun onPageHide() {
        multiTabFeedsPage?.resumeCurrentPage()
    }

    override fun getTabPage(): CommunityMultiTabFeedsLayout {
        return this
    }

    override fun getView(): CommunityMultiTabFeedsLayout {
        return this
    }

    override fun getContentView(): CommunityMultiTabFeedsLayout {
        return this
    }

    override fun getTabInfo(): NovelTabInfo {
        return data
    }

    override fun onPageResume2() {
        multiTabFeedsPage?.reloadCurrentPage()
    }

    override fun onPageDestroy() {
        // Clearing the flag makes the next setSelectedState load again. The inner page and the
        // cached info are kept.
        setNetWorkLoaded(false)
    }

    override fun onThemeChanged() {

    }

    override fun refresh() {
        multiTabFeedsPage?.refresh()
    }

    override fun setContentMarginTop(contentMarginTop: Int) {

    }

    override fun setDeliveryParams(deliveryParams: String) {
        multiTabFeedsPage?.setDeliveryParams(deliveryParams)
    }

    override fun setFollowUpdateListener(followUpdateListener: FollowUpdateListener) {
        this.followUpdateListener = followUpdateListener
        multiTabFeedsPage?.setFollowUpdateListener(followUpdateListener)
    }

    override fun setLazyRenderListener(iNotifyRender: LazyRenderTabPage.TabPageListener) {
        // The inner page is created only once. It picks up the scroll flag and any follow listener
        // cached before it existed.
        if (multiTabFeedsPage == null) {
            multiTabFeedsPage = CommunityMultiTabFeedsPage(
                context, templateStateView, templateDecorateView
            )
            multiTabFeedsPage!!.tabScrollEnable = tabScrollEnable
            followUpdateListener?.let {
                multiTabFeedsPage!!.setFollowUpdateListener(it)
            }
            // Reads the outer field at call time, so a later reassignment of
            // communityTabSelectedListener still takes effect.
            multiTabFeedsPage!!.communityTabSelectedListener = object : CommunityTabSelectedListener {
                override fun onCommunityTabSelected(pos: Int) {
                    communityTabSelectedListener?.onCommunityTabSelected(pos)
                }
            }
        }
        functionInfo?.let {
            multiTabFeedsPage?.info = it
        }
        addView(
            multiTabFeedsPage, LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
            )
        )
        // Set last, after the page has been added, so a notification for data that is already
        // loaded finds the content attached.
        setINotifyRender(iNotifyRender)
    }
}
