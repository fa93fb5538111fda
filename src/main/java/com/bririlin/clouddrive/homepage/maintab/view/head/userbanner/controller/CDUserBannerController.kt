/*
 * Turns CMS banner data into a LottieBannerView shown in a host frame, or into an empty default.
 * subscribeCms registers a model callback. Non-empty data goes to dealCmsData, which filters items
 * on a background thread by their local icon paths and writes the kept list back onto the data. On
 * the UI thread it then reports the data and calls renderBanner. renderBanner posts a
 * FilterBannerItemsRunnable, and its result callback reuses the current view, builds a new one, or
 * shows the default. Two generation counters are raised by each new load or render and checked
 * after every thread hop, so superseded work is dropped, and destroy stops all pending steps.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.view.View
import android.widget.FrameLayout
import app.userbanner.UserBannerLogger
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view.LottieBannerView
import com.alrivik.feature.clouddrive.member.MemberModel
import com.ucweb.common.util.thread.ThreadManager
import functional.Callback
import cms.CmsData
import window.MainWindowInterface

/**
 * 用户横幅的控制器
 * 负责监听 CMS 数据、解析、构建 UI、展示
 */
class CDUserBannerController {

    /**
     * Raised by each dealCmsData call and by every reset; a posted load step whose captured value
     * no longer matches exits without touching any state.
     */
    @Volatile
    private var loadGeneration: Long = 0
    /**
     * Raised by each renderBanner and dealCmsData call and by every reset; only the render whose
     * captured value still matches may show or reuse a view.
     */
    @Volatile
    private var renderGeneration: Long = 0
    /**
     * Set by destroy and never cleared; every asynchronous step checks it first.
     */
    @Volatile
    private var destroyed = false

    private val cmsModel = CDUserBannerCMSModel()

    /**
     * The kept list behind the view last passed to onShowView, compared first by identity and then
     * element by element with isSame.
     */
    private var items: List<CDUserBannerCmsDataItem> = emptyList()
    /**
     * dataId and dataVersion joined by a NUL character, so an id "a" with version "bc" and an id
     * "ab" with version "c" give different keys.
     */
    private var cacheKey: String = ""
    /**
     * Day and night local icon path pairs of the kept items, in list order.
     */
    private var cacheSignature: List<Pair<String, String>> = emptyList()

    /**
     * Runs before every default display; the emptied items list fails the size check against any
     * non-empty kept list, so the next render builds a new view.
     */
    private fun clearCachedItems() {
        items = emptyList()
        cacheKey = ""
        cacheSignature = emptyList()
    }

    /**
     * Raising both counters invalidates loads and renders already posted, as well as clearing the
     * reuse cache.
     */
    private fun bumpGenerationsAndReset() {
        loadGeneration++
        renderGeneration++
        clearCachedItems()
    }

    /**
     * 渲染横幅
     */
    fun renderBanner(
        hostView: FrameLayout,
        cmsData: CmsData?,
        mainWindow: MainWindowInterface?,
        onShowView: Callback<in View, Unit>,
        onShowEmptyDefault: () -> Unit,
        memberModel: MemberModel? = null,
    ) {
        // Raised before the destroyed check, so even a rejected call supersedes earlier renders
        // still in flight.
        val generation = ++renderGeneration
        if (destroyed) {
            UserBannerLogger.logWarning(
                "controller_stale",
                "stage" to "render_start",
                "renderGen" to generation,
                "activeRenderGen" to renderGeneration,
                "reason" to "destroyed"
            )
            return
        }
        // Null or empty data shows the default at once on the calling thread, with no background
        // hop.
        if (cmsData == null || cmsData.bannerItems().isEmpty()) {
            UserBannerLogger.logWarning(
                "controller_default",
                "reason" to "cms_data_empty",
                "renderGen" to generation,
                "itemCount" to (cmsData?.bannerItems()?.size ?: 0)
            )
            clearCachedItems()
            onShowEmptyDefault()
            return
        }
        // The result callback receives the kept items, the flags logged as userValid and isLogin,
        // and a model whose capacity values drive the Lottie frame.
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, FilterBannerItemsRunnable(memberModel, cmsData) { kept, isMember, isLogin, model ->
            if (destroyed || generation != renderGeneration) {
                // Reached once destroy has run or a later render, load or reset has changed
                // renderGeneration; the result is dropped and the cache is left untouched.
                UserBannerLogger.logWarning(
                    "controller_stale",
                    "stage" to "audience_filter_complete",
                    "renderGen" to generation,
                    "activeRenderGen" to renderGeneration,
                    "reason" to if (destroyed) "destroyed" else "generation_changed"
                )
                return@FilterBannerItemsRunnable
            }
            // Any Exception while building or showing the view clears the cache and falls back to
            // the default.
            try {
                if (kept.isEmpty()) {
                    UserBannerLogger.logWarning(
                        "controller_default",
                        "reason" to "valid_items_empty",
                        "renderGen" to generation,
                        "isLogin" to isLogin,
                        "userValid" to isMember,
                    )
                    clearCachedItems()
                    onShowEmptyDefault()
                } else {
                    val context = hostView.context
                    // 检查缓存，如果 items 没有变化，复用之前的 View（保留 Callback）
                    val cmsKey = cmsData.dataId() + "\u0000" + cmsData.dataVersion()
                    // Local paths are compared too, so a changed or back-filled icon path forces a
                    // new view even when isSame matches.
                    val newSignature = kept.map { it.bannerIconLocalPath to it.bannerIconNightLocalPath }
                    // Reuse needs the same data key, the same path signature, and either the same
                    // list instance or equal length with isSame true at every index; for example,
                    // an unchanged id and version with three matching items reuses the view.
                    val reusable = cmsKey == cacheKey && newSignature == cacheSignature &&
                            (items === kept || (items.size == kept.size && items.indices.all {
                                CDUserBannerCmsDataItem.isSame(items[it], kept[it])
                            }))
                    if (reusable) {
                        UserBannerLogger.logInfo(
                            "controller_render",
                            "outcome" to "reuse",
                            "renderGen" to generation,
                            "itemCount" to kept.size,
                        )
                        // Leaves the view already shown, with its handlers, in place; onShowView
                        // is not called again.
                        return@FilterBannerItemsRunnable
                    }
                    UserBannerLogger.logInfo(
                        "controller_render",
                        "outcome" to "create",
                        "renderGen" to generation,
                        "itemCount" to kept.size,
                    )
                    // The new view fills the host frame.
                    val bannerView = LottieBannerView(context).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                        )
                        val clickHandler = CmsPopClickHandler(context, mainWindow)
                        // A null banner name reaches the click handler as an empty string.
                        onTap = { url, name -> clickHandler(url, name.orEmpty()) }
                        val displayHandler = CmsPopDisplayHandler()
                        onBannerChanged = { index, name -> displayHandler(index, name.orEmpty()) }
                        // A load failure in the view shows the default through onRenderFailed.
                        onLoadFailed = { onRenderFailed(generation, onShowEmptyDefault) }
                        // With no model, both used and total capacity are 0.
                        updateLottieFrame(model?.getCapacityUsed() ?: 0L, model?.getCapacityTotal() ?: 0L)
                        setItems(kept)
                    }
                    // The cache fields are written only after the view is built, so a throw during
                    // construction leaves them to be cleared by the catch.
                    items = kept
                    cacheKey = cmsKey
                    cacheSignature = newSignature
                    onShowView.invoke(bannerView)
                    UserBannerLogger.logInfo(
                        "controller_render",
                        "outcome" to "show",
                        "renderGen" to generation,
                        "itemCount" to kept.size,
                    )
                }
            } catch (e: Exception) {
                UserBannerLogger.logError(
                    "controller_render",
                    "outcome" to "exception",
                    "renderGen" to generation,
                    "errorType" to e.javaClass.simpleName,
                )
                clearCachedItems()
                onShowEmptyDefault()
            }
        })
    }

    /**
     * Checks only the destroyed flag, not the generation; it logs the generation the view was
     * built for next to the active one.
     */
    private fun onRenderFailed(generation: Long, onShowEmptyDefault: () -> Unit) {
        if (destroyed) {
            return
        }
        UserBannerLogger.logWarning(
            "controller_view",
            "outcome" to "all_failed",
            "renderGen" to generation,
            "activeRenderGen" to renderGeneration,
        )
        clearCachedItems()
        onShowEmptyDefault()
    }

    /**
     * Set-up or listening failures reset both generations and the cache, report null data and show
     * the empty banner.
     */
    fun subscribeCms(
        hostView: FrameLayout,
        mainWindow: MainWindowInterface?,
        onShowView: Callback<in View, Unit>,
        showEmptyBannerOuter: () -> Unit,
        onDataLoaded: Callback<in CmsData?, Unit>,
    ) {
        try {
            cmsModel.setCallback(object : CDUserBannerCMSModel.DataCallback {
                override fun onDataLoaded(cmsData: CmsData?) {
                    // 处理数据为空的情况
                    if (cmsData == null || cmsData.bannerItems().isEmpty()) {
                        UserBannerLogger.logWarning(
                            "controller_model_callback",
                            "traceId" to UserBannerLogger.buildKey(cmsData?.dataId(), cmsData?.dataVersion()),
                            "outcome" to "empty",
                            "itemCount" to (cmsData?.bannerItems()?.size ?: 0)
                        )
                        // Invalidating pending work first keeps an earlier dealCmsData run from
                        // showing old banners after this empty result.
                        bumpGenerationsAndReset()
                        onDataLoaded.invoke(null)
                        showEmptyBannerOuter()
                    } else {
                        UserBannerLogger.logInfo(
                            "controller_model_callback",
                            "traceId" to UserBannerLogger.buildKey(cmsData.dataId(), cmsData.dataVersion()),
                            "outcome" to "success",
                            "itemCount" to cmsData.bannerItems().size
                        )
                        // Wraps onDataLoaded so that it receives the data after dealCmsData has
                        // filtered its items.
                        val callback = object : Callback<CmsData, Unit> {
                            override fun invoke(data: CmsData) {
                                onDataLoaded.invoke(data)
                            }
                        }
                        dealCmsData(
                            hostView = hostView,
                            cmsData = cmsData,
                            mainWindow = mainWindow,
                            onShowView = onShowView,
                            onShowEmptyDefault = showEmptyBannerOuter,
                            onDealFinish = callback
                        )
                    }
                }
            })

            // Listening starts only after the callback is in place.
            cmsModel.startListening()
        } catch (e: Exception) {
            UserBannerLogger.logError(
                "controller_listen",
                "outcome" to "exception",
                "errorType" to e.javaClass.simpleName
            )
            bumpGenerationsAndReset()
            onDataLoaded.invoke(null)
            showEmptyBannerOuter()
        }
    }

    /**
     * 处理 CMS 数据
     */
    fun dealCmsData(
        hostView: FrameLayout,
        cmsData: CmsData?,
        mainWindow: MainWindowInterface?,
        onShowView: Callback<in View, Unit>,
        onShowEmptyDefault: () -> Unit,
        onDealFinish: Callback<in CmsData, Unit>,
    ) {
        // Both counters are raised, so pending loads and pending renders of older data are
        // dropped.
        val loadGen = ++loadGeneration
        renderGeneration++
        val traceId = Integer.toHexString(
            ((cmsData?.dataId() ?: "") + "\u0000" + (cmsData?.dataVersion() ?: "")).hashCode(),
        )
        // With null data the default is still delivered on the UI thread, and only if no newer
        // load has started in the meantime.
        val itemList = cmsData?.bannerItems() ?: run {
            ThreadManager.post(ThreadManager.THREAD_UI, {
                if (destroyed || loadGen != loadGeneration) {
                    UserBannerLogger.logWarning(
                        "controller_stale",
                        "stage" to "empty_deliver",
                        "loadGen" to loadGen,
                        "activeLoadGen" to loadGeneration,
                        "reason" to if (destroyed) "destroyed" else "generation_changed",
                    )
                    return@post
                }
                UserBannerLogger.logWarning(
                    "controller_default",
                    "reason" to "cms_data_null",
                    "loadGen" to loadGen,
                )
                clearCachedItems()
                onShowEmptyDefault()
            })
            return
        }
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, {
            // The first of three generation checks: before filtering, before writing the result
            // back, and after switching to the UI thread.
            if (destroyed || loadGen != loadGeneration) {
                UserBannerLogger.logWarning(
                    "controller_stale",
                    "stage" to "resource_gate_start",
                    "loadGen" to loadGen,
                    "activeLoadGen" to loadGeneration,
                    "reason" to if (destroyed) "destroyed" else "generation_changed",
                )
                return@post
            }
            val kept = mutableListOf<CDUserBannerCmsDataItem>()
            for (item in itemList) {
                var validItem: CDUserBannerCmsDataItem? = item
                // 容量满、会员过期的行跳过资源检查
                if (item.activityId == "capacity" || item.activityId == "member_expired") {
                    if (validItem != null) kept.add(validItem)
                    continue
                }
                // An item without a local day icon path is dropped.
                if (item.bannerIconLocalPath.isBlank()) {
                    UserBannerLogger.logWarning(
                        "controller_resource_gate",
                        "traceId" to traceId,
                        "itemToken" to UserBannerLogger.hashHex(item.activityId),
                        "reason" to "day_path_empty",
                    )
                    validItem = null
                } else if (item.bannerIconNightLocalPath.isBlank()) {
                    // With a day path but no night path, the item is kept; the log level tells
                    // whether a night icon was never configured or is configured but not present
                    // locally.
                    if (item.bannerIconNight.isBlank()) {
                        UserBannerLogger.logInfo(
                            "controller_resource_gate",
                            "traceId" to traceId,
                            "itemToken" to UserBannerLogger.hashHex(item.activityId),
                            "reason" to "night_not_configured",
                        )
                    } else {
                        UserBannerLogger.logWarning(
                            "controller_resource_gate",
                            "traceId" to traceId,
                            "itemToken" to UserBannerLogger.hashHex(item.activityId),
                            "reason" to "night_resource_missing",
                        )
                    }
                    // Changes the item itself, so night mode falls back to the day image; a day
                    // path of "/a.png" with an empty night path leaves both as "/a.png" in the
                    // render signature.
                    item.bannerIconNightLocalPath = item.bannerIconLocalPath
                }
                // Only items that passed the day path check reach this point with a non-null
                // value.
                if (validItem != null) {
                    kept.add(validItem)
                }
            }
            UserBannerLogger.logInfo(
                "controller_resource_gate",
                "traceId" to traceId,
                "loadGen" to loadGen,
                "inputCount" to itemList.size,
                "outputCount" to kept.size,
            )

            // Checked again after the loop and before the items are replaced, so a superseded run never
            // overwrites the items of data now in use.
            if (destroyed || loadGen != loadGeneration) {
                UserBannerLogger.logWarning(
                    "controller_stale",
                    "stage" to "resource_gate_complete",
                    "loadGen" to loadGen,
                    "activeLoadGen" to loadGeneration,
                    "reason" to if (destroyed) "destroyed" else "generation_changed",
                )
                return@post
            }
            // Stores the filtered list on the same data object that onDealFinish and renderBanner
            // receive.
            cmsData!!.items = kept
            ThreadManager.post(ThreadManager.THREAD_UI, {
                if (destroyed || loadGen != loadGeneration) {
                    UserBannerLogger.logWarning(
                        "controller_stale",
                        "stage" to "resource_gate_deliver",
                        "loadGen" to loadGen,
                        "activeLoadGen" to loadGeneration,
                        "reason" to if (destroyed) "destroyed" else "generation_changed",
                    )
                    return@post
                }
                // The listener gets the data before the render decision; renderBanner is called
                // without a member model, so it uses the default null.
                onDealFinish.invoke(cmsData)
                renderBanner(hostView, cmsData, mainWindow, onShowView, onShowEmptyDefault)
            })
        })
    }

    /**
     * The flag is set before the counters are raised, so every queued step fails its first check;
     * the model is destroyed last.
     */
    fun destroy() {
        destroyed = true
        bumpGenerationsAndReset()
        cmsModel.destroy()
    }

}
