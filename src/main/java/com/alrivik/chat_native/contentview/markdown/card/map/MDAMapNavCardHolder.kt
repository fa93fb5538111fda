/*
 * Renders a route-planning card: a row of travel-mode tabs, destination and distance text, and a
 * live map with a snapshot image beneath it. bindViewModel takes a MapNavCardData, copies its
 * routes into trafficList and builds one tab per route. The selected route is not held in a field;
 * it is read back from the routes' isEnabled flags, which selectTraffic sets. The map view is
 * loaded lazily through MapCardService by requestMap, which runs from init, bind, snapshot attach
 * and taps, and is guarded so only one load runs at a time. Theme colours are reapplied in
 * onThemeChanged, and the night flag is kept for a map created later.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.amap.api.maps.model.RoutePara
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.CardViewModel2
import com.alrivik.chat_native.contentview.markdown.card.ChatCardBaseHolder
import com.alrivik.chat_native.contentview.markdown.card.ChatCardDef
import com.alrivik.chat_native.report.ChatResultCardReporter
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.TextView
import logging.Logger2
import io.noties.markwon.recycler.opt.MarkwonAdapter
import locator.ServiceLocator
import mapcard.MapCardService
import util.DimenUtil

/**
 * 路线规划卡片
 */
class MDAMapNavCardHolder(
    rootView: FrameLayout,
    quarkCustomBlockHandler: QuarkCustomBlockHandler
) : ChatCardBaseHolder<CardViewModel2>(rootView, quarkCustomBlockHandler) {

    /**
     * Set by bindViewModel before any tab exists, so selectTraffic and the load callback can
     * dereference it whenever a route is selected.
     */
    private var viewModel: MapNavCardData? = null

    private val cardView: CardView
    private val borderView: View
    private val trafficTypeLayout: LinearLayout
    /**
     * Pairs each route with its tab so selectTraffic can recolour every tab in one pass; rebuilt
     * on each bind.
     */
    private val trafficTabs = ArrayList<Pair<AmapRouteInfo, TextView>>()
    /**
     * The current routes in bind order; selectedTraffic scans it from the end.
     */
    private val trafficList = ArrayList<AmapRouteInfo>()
    private val dividerView: View
    private val infoTitleView: TextView
    private val distanceView: TextView
    private val extraInfoView: TextView
    private val fullScreenView: ImageView
    private val jumpView: ImageView
    private val loadingView: ImageView
    private val errorView: TextView
    private val infoCardLayout: LinearLayout
    private val mapContainer: RelativeLayout

    /**
     * Spins the loading icon a full turn around its own centre every second, repeating until a
     * load callback cancels it.
     */
    private val loadingAnimation = RotateAnimation(
        0f, 360f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    ).apply {
        repeatCount = Animation.INFINITE
        interpolator = LinearInterpolator()
        duration = 1000L
    }

    /**
     * Stays null until a load succeeds, and is reset to null when the view is removed from its
     * parent, which lets requestMap load again.
     */
    private var mapView: MDAMapNavView? = null

    /**
     * True only while a MapCardService load is in flight; keeps repeated triggers from starting a
     * second load.
     */
    private var loading = false

    /**
     * Remembered from the last theme change so a map view created after it starts in the right
     * mode.
     */
    private var nightMode = false

    init {
        // Snapshot shown under the live map; it reports its data by the bound card's cache key and
        // can drive tab selection.
        val mapSnapshotView = object : MapSnapshotImageView(rootView.context) {
            override val dataId: String
                get() = viewModel?.cacheKey ?: ""

            override fun setMapSnapshotBitmap(bitmap: Bitmap) {
                setImageBitmap(bitmap)
                visibility = VISIBLE
            }

            // Selects the route whose travel type matches; does nothing if none matches or nothing
            // is bound.
            override fun setTrafficType(trafficType: TrafficType) {
                viewModel?.routes?.find { it.trafficType == trafficType }?.let {
                    selectTraffic(it)
                }
            }

            // Retries the map load each time the card is attached again, for example after
            // scrolling back into view.
            override fun onAttachedToWindow() {
                requestMap()
                super.onAttachedToWindow()
            }
        }
        // 20dp side padding and a theme-defined bottom padding, with no top padding.
        rootView.setPadding(
            DimenUtil.dpToPx(20f),
            0,
            DimenUtil.dpToPx(20f),
            MarkdownThemeColors.instance().cardBottomPadding()
        )
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height set by content.
        rootView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        LayoutInflater.from(rootView.context).inflate(R.layout.chat_card_map, rootView, true)
        //顶部卡片容器
        cardView = rootView.findViewById(R.id.card_view)
        //边框
        borderView = rootView.findViewById(R.id.border_view)
        //出行方式切换
        trafficTypeLayout = rootView.findViewById(R.id.traffic_type_layout)
        //出行方式分割线
        dividerView = rootView.findViewById(R.id.divider_view)
        //标题，目的地名称
        infoTitleView = rootView.findViewById(R.id.info_title_tv)
        //时间/距离
        distanceView = rootView.findViewById(R.id.distance_and_duration_tv)
        distanceView.getPaint().setFakeBoldText(true)
        //附加信息
        extraInfoView = rootView.findViewById(R.id.extra_info_tv)
        //全屏
        fullScreenView = rootView.findViewById(R.id.full_screen_iv)
        //跳转
        jumpView = rootView.findViewById(R.id.jump_iv)
        // Reports the click only when a route is selected, but always calls startNavigation, which
        // itself does nothing without a selection.
        jumpView.setOnClickListener {
            selectedTraffic?.let {
                trackClick(
                    hashMapOf(
                        "clk_type" to "tab_button",
                        "button_text" to "箭头go_${it.getTrafficTypeName(rootView.context)}"
                    )
                )
            }
            startNavigation(false)
        }
        loadingView = rootView.findViewById(R.id.loading_iv)
        errorView = rootView.findViewById<TextView>(R.id.error_tv).apply {
            visibility = View.GONE
        }
        // A tap on the top area retries the load while no map exists; once a map exists it opens
        // navigation through the web path.
        rootView.findViewById<View>(R.id.top_layout).setOnClickListener {
            if (mapView == null) {
                requestMap()
            } else {
                trackClick(hashMapOf("clk_type" to "card", "button_text" to ""))
                startNavigation(true)
            }
        }
        infoCardLayout = rootView.findViewById(R.id.info_card_layout)
        mapContainer = rootView.findViewById(R.id.map_container)

        // Index 0 puts the snapshot below the card's other children, so they draw on top of it.
        cardView.addView(mapSnapshotView, 0, ViewGroup.LayoutParams(-1, -1))
        //加载地图
        requestMap()
    }

    /**
     * Both early returns keep the spinner and callbacks from restarting while a map exists or a
     * load is pending.
     */
    private fun requestMap() {
        if (mapView != null) return
        if (loading) return
        loading = true
        loadingView.let {
            it.visibility = View.VISIBLE
            it.startAnimation(loadingAnimation)
        }
        // INVISIBLE rather than GONE keeps the error text's space so the layout does not shift
        // during the retry.
        errorView.visibility = View.INVISIBLE
        (ServiceLocator.get(MapCardService::class.java))?.loadMapCard(object :
            MapCardService.Callback {
            override fun onSuccess() {
                loadingAnimation.cancel()
                loadingView.visibility = View.GONE
                errorView.visibility = View.INVISIBLE
                loading = false
                // The new map is added to the container, given the stored night mode, then fed the
                // selected route if bind has already selected one.
                mapView = MDAMapHelper.obtainNavView(rootView.context)
                mapView?.onRemoveFromParentCallback = {
                    mapView = null
                }
                mapContainer.addView(mapView, FrameLayout.LayoutParams(-1, -1))
                mapView?.setTheme(nightMode)
                selectedTraffic?.let { traffic ->
                    mapView?.setMapData(traffic.trafficType, viewModel!!.cacheKey, traffic.label)
                }
            }

            // Clears the flag first so a later tap, bind or attach can try again; the map stays
            // null.
            override fun onError(code: Int, msg: String) {
                loading = false
                errorView.visibility = View.VISIBLE
                loadingAnimation.cancel()
                loadingView.visibility = View.GONE
            }
        })
    }

    /**
     * Only the route is cleared; the map view is kept for reuse when the holder is bound again.
     */
    override fun onRecycle() {
        mapView?.clearRoute()
        Logger2.debug("MDAMapNavCard", "onViewRecycled")
    }

    /**
     * Every drawable is rebuilt from the current resource colours so a theme switch recolours the
     * whole card.
     */
    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        super.onThemeChanged(theme)
        val backgroundColor = ResourceUtil.getColor("Default_Black20")
        dividerView.setBackgroundColor(backgroundColor)

        // Rerunning the selection recolours the tabs with the new theme's blue and black.
        selectedTraffic?.let {
            selectTraffic(it)
        }

        cardView.background = GradientDrawable().apply {
            setCornerRadius(DimenUtil.dpToPx(12f).toFloat())
            setColor(ResourceUtil.getColor("Default_Black10"))
        }

        borderView.background = GradientDrawable().apply {
            setCornerRadius(DimenUtil.dpToPx(12f).toFloat())
            setStroke(DimenUtil.dpToPx(1f), ResourceUtil.getColor("Default_Black10"))
        }

        val infoCardBackground = GradientDrawable().apply {
            setCornerRadius(DimenUtil.dpToPx(8f).toFloat())
            setColor(ResourceUtil.getColor("PageBg_White"))
        }
        infoCardLayout.apply {
            background = infoCardBackground
            // outlineSpotShadowColor exists only from API 28, so older devices keep the default
            // shadow colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                outlineSpotShadowColor = 0x14000000
            }
        }

        infoTitleView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        distanceView.setTextColor(ResourceUtil.getColor("Default_Black100"))
        extraInfoView.setTextColor(ResourceUtil.getColor("Default_Black50"))

        jumpView.apply {
            setColorFilter(ResourceUtil.getColor("Quark_Blue"))
            background = GradientDrawable().apply {
                setCornerRadius(DimenUtil.dpToPx(10f).toFloat())
                setColor(ResourceUtil.getColor("Quark_Blue_Light"))
            }
        }

        fullScreenView.apply {
            background = GradientDrawable().apply {
                setCornerRadius(DimenUtil.dpToPx(6f).toFloat())
                setColor(ResourceUtil.getColor("Default_White80"))
                setStroke(DimenUtil.dpToPx(1f), ResourceUtil.getColor("Default_Black10"))
            }
            setColorFilter(ResourceUtil.getColor("Default_Black100"))
        }

        errorView.setTextColor(ResourceUtil.getColor("Default_Grey20"))
        loadingView.setColorFilter(ResourceUtil.getColor("Default_Grey20"))

        // Stored before it is passed on so a map that finishes loading later uses the same mode.
        nightMode = theme.isNightMode
        mapView?.setTheme(theme.isNightMode)
    }

    /**
     * The cast assumes this holder is only bound to MapNavCardData; the display report runs for
     * empty and non-empty routes alike.
     */
    override fun bindViewModel(viewModel: CardViewModel2) {
        val mapNavData = viewModel as MapNavCardData
        requestMap()
        this.viewModel = mapNavData
        // With no routes the whole card is hidden and the old tabs are left in place.
        if (mapNavData.routes.isEmpty()) {
            cardView.visibility = View.GONE
        } else {
            cardView.visibility = View.VISIBLE
            mapNavData.routes.let {
                trafficList.clear()
                trafficList.addAll(it)
                trafficTypeLayout.apply {
                    removeAllViews()
                    trafficTabs.clear()
                    //头部填充
                    addView(
                        View(context),
                        LinearLayout.LayoutParams(0, 0, 0.25f)
                    )
                    // Layout weights: two 0.25 spacers plus 1 per tab; with 3 tabs the total is
                    // 3.5, so each tab gets about 29% of the width and each spacer about 7%.
                    for (traffic in it) {
                        val tab = TextView(context).apply {
                            gravity = Gravity.CENTER
                            textSize = 14f
                            getPaint().setFakeBoldText(true)
                        }
                        addView(tab, LinearLayout.LayoutParams(0, -1, 1f))
                        tab.setOnClickListener {
                            // Only a tab that is not already selected reacts, so tapping the
                            // current tab neither reselects nor reports.
                            if (!traffic.isEnabled) {
                                selectTraffic(traffic)
                                trackClick(
                                    hashMapOf(
                                        "clk_type" to "tab",
                                        "button_text" to traffic.getTrafficTypeName(rootView.context)
                                    )
                                )
                            }
                        }
                        tab.text = traffic.getTrafficTypeName(rootView.context)
                        trafficTabs.add(Pair(traffic, tab))
                    }
                    //尾部填充
                    addView(
                        View(context),
                        LinearLayout.LayoutParams(0, 0, 0.25f)
                    )
                }
            }
            // Reapplies whichever route the incoming data already marks enabled; if none is
            // enabled, no tab is highlighted and the info text keeps its old values.
            selectedTraffic?.let { selectTraffic(it) }
        }
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportCardDisplay(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            ChatCardDef.AMapNav.type,
            mapNavData.getCardId()
        )
    }

    /**
     * Left empty because the layout is inflated in init.
     */
    override fun layoutContent(rootView: FrameLayout) {

    }

    /**
     * Adds card_type to the caller's map in place before reporting it with the current request id.
     */
    private fun trackClick(map: HashMap<String, String>) {
        map["card_type"] = ChatCardDef.AMapNav.type
        blockHandler.messageViewModel.chatContext.resultCardReporter.reportResultCardClick(
            blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            map
        )
    }

    /**
     * Walks trafficList from the end and returns the last route with isEnabled set, or null when
     * none is set or the list is empty.
     */
    val selectedTraffic: AmapRouteInfo?
        get() {
            return trafficList.let {
                val listIterator = it.listIterator(it.size)
                while (listIterator.hasPrevious()) {
                    val previous = listIterator.previous()
                    if (previous.isEnabled) {
                        return@let previous
                    }
                }
                return@let null
            }
        }

    /**
     * transit is true for a whole-card tap and sends the user to the web route page; the arrow
     * button passes false and opens the installed map app's route plan when that package is
     * present, falling back to the web page otherwise.
     */
    private fun startNavigation(transit: Boolean) {
        selectedTraffic?.let {
            val routePara = RoutePara()
            routePara.startName = viewModel?.origin
            routePara.endName = viewModel?.destination
            routePara.startPoint = it.getEndLatLng()
            routePara.endPoint = it.getStartLatLng()
            if (transit || !AmapNavLauncher.isPackageInstalled("com.autonavi.minimap")) {
                AmapNavLauncher.openNavigationWeb(it.trafficType, routePara, false)
                return
            }
            AmapNavLauncher.openRoutePlan(it.trafficType, routePara, rootView.context)
        }
    }

    /**
     * Marks exactly the matching tab's route enabled and clears every other one, so
     * selectedTraffic afterwards returns this route, provided it is in trafficTabs.
     */
    private fun selectTraffic(traffic: AmapRouteInfo) {
        //变色
        for (pair in trafficTabs) {
            if (pair.first == traffic) {
                pair.first.isEnabled = true
                pair.second.setTextColor(ResourceUtil.getColor("Quark_Blue"))
            } else {
                pair.first.isEnabled = false
                pair.second.setTextColor(ResourceUtil.getColor("Default_Black100"))
            }
        }
        // Only has an effect once a map has loaded; before that, the load callback applies the
        // selection itself.
        mapView?.setMapData(traffic.trafficType, viewModel!!.cacheKey, traffic.label)

        infoTitleView.text = viewModel?.destination
        traffic.title.let {
            distanceView.text = it
        }
        traffic.address.let {
            extraInfoView.text = it
            // An empty address hides the extra line instead of leaving a blank row.
            extraInfoView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
