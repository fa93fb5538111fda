/*
 * Builds the recommend tab as a SmartRefreshLayout wrapping a frame that holds a tips view for
 * loading, error and empty states and, once data arrives, an ASDetailContainer on top of it.
 * loadData requests the recommend list, sets the tips state from the result code and list
 * contents, and ends any running refresh. Pull-to-refresh is off until onTabShow enables it and
 * starts an automatic refresh, whose listener calls loadData again. After that, the detail
 * container's position listener keeps refresh enabled only on the first item. Each non-empty load
 * replaces the detail container and the data source delegate, and detaching clears the listener
 * and cancels the current delegate's requests.
 */
package com.talvovex.home.tab.recommend

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.lookup.ActionHandler
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailContainer
import com.talvovex.home.detail.ASDetailTipsView
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.tab.ASHomeTabWidgetBase
import com.talvovex.xlist.XState
import com.bririlin.kmp.base.kmp_base.AppContextProvider
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.ASHomeIdeaModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.util.SmartUtil
import util.DimenUtil
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 首页推荐
 */
@SuppressLint("ViewConstructor")
class ASHomeRecommendTabContainer(
    context: Context,
    actionHandler: ActionHandler?,
    openParams: ASHomeOpenParams?,
) : ASHomeTabWidgetBase(
    context,
    actionHandler,
    openParams,
) {

    /**
     * refreshLayout's single content child: the tips view sits at the bottom and each detail
     * container is added above it.
     */
    private val contentFrame = FrameLayout(context)
    private val refreshLayout = SmartRefreshLayout(context)
    /**
     * Stays in contentFrame for the whole lifetime of the tab; only its state is switched by
     * loadData.
     */
    private var tipsView = ASDetailTipsView(context)
    /**
     * Lets configTipsView style the view and wire the retry button once, although it runs on every
     * failed or empty load.
     */
    private var tipsViewConfigured = false
    /**
     * Null until the first non-empty load; while it is null, updateRecommendDetailView reports
     * RecommendTabStats.onEnter.
     */
    private var detailContainer: ASDetailContainer? = null
    private var dataSourceDelegate: ASHomeRecommendDataSourceDelegate? = null
    /**
     * loadData runs in this scope, and each data source delegate is handed the same scope.
     */
    private val scope = AppContextProvider.scope()

    init {
        ASClientEventModel.setSceneType(AIStudioSceneType.RECOMMEND_FLOW)
        setBackgroundColor(Color.BLACK)
        addView(refreshLayout)

        // 内容容器：包裹详情内容及兜底视图
        contentFrame.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        )
        refreshLayout.addView(contentFrame)
        // Refresh starts disabled; onTabShow and updateRefreshEnabled turn it on later, and the
        // first request is started directly by the init block.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setEnableOverScrollBounce(false)

        // The header may be pulled to 1.8 times its height, e.g. 44dp × 1.8 ≈ 79dp.
        refreshLayout.setDragRate(0.8f)
        refreshLayout.setHeaderMaxDragRate(1.8f)
        refreshLayout.setHeaderHeightPx(SmartUtil.dp2px(DimenUtil.dpFloat(44f)))

        refreshLayout.setRefreshHeader(ASLottieRefreshHeader(context))
        // A completed pull or autoRefresh reloads the whole list.
        refreshLayout.setOnRefreshListener {
            loadData()
        }

        // 异常兜底视图
        contentFrame.addView(tipsView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // Loading stays visible until the first loadData result switches the state.
        tipsView.showState(XState.Loading)
        loadData()
    }

    private fun loadData() {
        // Main.immediate applies the result to the views on the main thread, without an extra
        // dispatch when already on it.
        scope.launch(Dispatchers.Main.immediate) {
            val response = ASHomeIdeaModel.reqRecommendList(true, null)
            val code = response.code
            // A missing or non-zero code shows Error (e.g. code 1); code 0 with a null or empty
            // templateList shows Empty instead.
            if (code == null || code != 0) {
                configTipsView()
                tipsView.showState(XState.Error)
            } else {
                val data = response.data?.templateList
                if (data.isNullOrEmpty()) {
                    configTipsView()
                    tipsView.showState(XState.Empty)
                } else {
                    updateRecommendDetailView(response.data?.templateList!!)
                    tipsView.showState(XState.Normal)
                }
            }
            // Runs on every branch, so the header is dismissed whether or not the request
            // succeeded.
            refreshLayout.finishRefresh()
        }
    }

    private fun updateRecommendDetailView(list: MutableList<ASHomeGalbeTixData>) {
        // The first item supplies the starting id and the template card whose extras are copied
        // into the config.
        val data = list.firstOrNull() ?: return
        // Only the latest delegate is kept, so onDetachedFromWindow cancels requests on that one
        // alone.
        val delegate = ASHomeRecommendDataSourceDelegate(scope)
        dataSourceDelegate = delegate
        val config = ASDetailUtil.buildConfig(data.id, list, delegate)
        val cardItem = ASHomeUtil.createTemplateCard(data, null)
        // These fields are set before ASDetailContainer is built, because the config is passed in
        // at construction.
        config.fromCache = true
        config.source = ASHomeUtil.defaultEnterFrom
        config.extras.putAll(cardItem.extras)

        val container = detailContainer
        // onEnter fires only when no container existed yet; later reloads just remove the previous
        // container before adding the new one.
        if (container == null) {
            RecommendTabStats.onEnter(config.source)
        } else {
            contentFrame.removeView(container)
        }
        // The local name shadows the field, so the field is assigned through the qualified this.
        val detailContainer = ASDetailContainer(context, config, this)
        this@ASHomeRecommendTabContainer.detailContainer = detailContainer
        // 仅在第一条时允许下拉刷新
        detailContainer.setOnPositionChangeListener(RecommendTabDetailListener(this))
        contentFrame.addView(detailContainer)
    }

    override fun onTabShow() {
        // Refresh is enabled before autoRefresh, which pulls the header and fires the refresh
        // listener, so every show reloads the list.
        refreshLayout.setEnableRefresh(true)
        refreshLayout.autoRefresh()
        super.onTabShow()
    }

    override fun onTabHide() {
        ASClientEventModel.setSceneType(AIStudioSceneType.RECOMMEND_FLOW)
        // post defers resumeDetail until after this call and super.onTabHide have returned.
        post {
            resumeDetail()
        }
        super.onTabHide()
    }

    override fun setUserVisible(visible: Boolean) {
        if (visible) {
            // Playback of the current card follows the tab's user visibility.
            detailContainer?.updateCardPlayback(true)
        } else {
            detailContainer?.updateCardPlayback(false)
        }
        super.setUserVisible(visible)
    }

    /**
     * 恢复视频逻辑
     */
    private fun resumeDetail() {
        detailContainer?.updateCardPlayback(true)
    }

    /**
     * Gives other code the current detail container; it is null before the first non-empty load.
     */
    val asDetailContainer: ASDetailContainer?
        get() {
            return detailContainer
        }

    override fun onDetachedFromWindow() {
        // Drops the listener that refers back to this tab and stops the delegate's pending
        // requests before the view leaves the window.
        detailContainer?.setOnPositionChangeListener(null)
        dataSourceDelegate?.cancelRequests()
        super.onDetachedFromWindow()
    }

    private fun configTipsView() {
        // Repeated calls return here, so styling and the click listener are applied only once.
        if (tipsViewConfigured) return
        tipsViewConfigured = true
        tipsView.setErrorText("网络异常，请检查后重试")
        tipsView.iconView?.layoutParams = LinearLayout.LayoutParams(DimenUtil.dpToPx(96), DimenUtil.dpToPx(96))
        tipsView.iconView?.setImageDrawable(ResourceUtil.getDrawable("as_play_error.webp"))
        tipsView.textView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        tipsView.textView?.setTextColor(Color.parseColor("#FF666666"))
        tipsView.btnView?.apply {
            paint?.isFakeBoldText = true
            val paddingVertical = DimenUtil.dpToPx(8)
            val paddingHorizontal = DimenUtil.dpToPx(20)
            setPadding(
                paddingHorizontal,
                paddingVertical,
                paddingHorizontal,
                paddingVertical,
            )
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            background = ResourceUtil.getRoundCornerDrawable(
                DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(10),
                DimenUtil.dpToPx(10),
                Color.parseColor("#FF333333"),
            )
            setTextColor(Color.WHITE)
            // The retry button reruns the same request, and the tips view stays in its current
            // state until the result arrives.
            setOnClickListener {
                loadData()
            }
        }
    }

    companion object {
        /**
         * Called by the detail container (through its RecommendTabDetailListener) when a page is
         * selected: pull-to-refresh is allowed only on the first item.
         */
        @JvmStatic
        fun updateRefreshEnabled(container: ASHomeRecommendTabContainer, position: Int) {
            // Position 0 enables pull-to-refresh, and any other position disables it.
            container.refreshLayout.setEnableRefresh(position == 0)
        }
    }
}
