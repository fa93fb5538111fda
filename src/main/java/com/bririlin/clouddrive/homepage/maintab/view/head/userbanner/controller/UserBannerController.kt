/*
 * Drives the home header user banner through chained callbacks. fetchCmsData subscribes the CMS
 * model. On non-empty data, the model fills each item's cached day and night icon paths, then
 * hands the state to FilterDataRunnable. loadBanners gives a state and member to
 * LoadBannersRunnable, whose resulting list reaches renderBanners. renderBanners builds a
 * LottieBannerView only when the list differs from the one last shown. Empty or failing input at
 * each stage falls back to an empty-banner callback.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller

import android.view.View
import android.widget.FrameLayout
import com.bririlin.clouddrive.homepage.main.body.CDHomeLogger
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view.LottieBannerView
import com.alrivik.feature.clouddrive.member.MemberModel
import com.ucweb.common.util.thread.ThreadManager
import userbanner.UserBannerState
import homepage.HomePageWindow

class UserBannerController {

    /**
     * One model per controller. Each fetchCmsData call sets a fresh callback on it and subscribes
     * again, and release passes through to it.
     */
    private val cmsModel = CDUserBannerCMSModel()
    /**
     * The last list given to a banner view. renderBanners reads it to skip redundant rebuilds and
     * is the only place it is written.
     */
    private var cmsItems: List<CDUserBannerCmsDataItem> = emptyList()

    fun loadBanners(
        hostView: FrameLayout,
        data: UserBannerState?,
        homePage: HomePageWindow?,
        onShowView: (View) -> Unit,
        onShowEmptyDefault: () -> Unit,
        model: MemberModel?
    ) {
        // A null or empty state shows the empty default at once, without posting any work.
        if (data == null || data.items.isEmpty()) {
            onShowEmptyDefault.invoke()
            return
        }

        // Adapts renderBanners to the four-argument callback that LoadBannersRunnable receives,
        // binding this controller and the host view.
        val onRenderBanners = { list: List<CDUserBannerCmsDataItem>, hasCapacity: Boolean, hasExpired: Boolean, member: MemberModel? ->
            renderBanners(
                onShowEmptyDefault,
                hostView,
                this,
                onShowView,
                homePage,
                list,
                hasCapacity,
                hasExpired,
                member
            )
        }

        val loadRunnable = LoadBannersRunnable(model, data, onRenderBanners)
        // Loading is handed to ThreadManager with type 0 rather than run on the calling thread.
        ThreadManager.post(0, loadRunnable)
    }

    fun fetchCmsData(
        hostView: FrameLayout,
        homePage: HomePageWindow?, 
        onShowView: (View) -> Unit, 
        showEmptyBannerOuter: () -> Unit, 
        onDataLoaded: (UserBannerState) -> Unit
    ) {
        val model = cmsModel
        try {
            model.setCallback(
                CmsDataCallback(
                    showEmptyBannerOuter,
                    this,
                    hostView,
                    homePage,
                    onShowView,
                    onDataLoaded
                )
            )
            model.subscribe()
        } catch (th: Exception) {
            showEmptyBannerOuter.invoke()
        }
    }

    /** Release resources. */
    fun release() {
        cmsModel.release()
    }

    /**
     * 独立的 CMS 数据回调类
     */
    class CmsDataCallback(
        private val onEmpty: () -> Unit,
        private val controller: UserBannerController,
        private val hostView: FrameLayout,
        private val homePage: HomePageWindow?,
        private val onShowView: (View) -> Unit,
        private val onDataLoaded: (UserBannerState) -> Unit
    ) : CDUserBannerCMSModel.CmsDataCallback {
        override fun onCmsDataReady(data: UserBannerState?) {
            // Empty data calls onEmpty directly on the delivering thread rather than posting it.
            if (data == null || data.items.isEmpty()) {
                onEmpty()
                return
            }
            // The adapter wraps onDataLoaded and becomes the finish callback that cacheBannerIcons
            // passes on to FilterDataRunnable.
            val callback =
                CmsDataCallbackAdapter(onDataLoaded)
            val items = data.items
            if (items != null) {
                ThreadManager.post(
                    0,
                    Runnable {
                        UserBannerController.cacheBannerIcons(
                            items,
                            controller,
                            data,
                            callback,
                            hostView,
                            homePage,
                            onShowView,
                            onEmpty
                        )
                    }
                )
            } else {
                ThreadManager.post(2, Runnable { onEmpty() })
            }
        }
    }

    companion object {
        /**
         * Looks up local cache paths for each item's day and night icons, both keyed by
         * data.subtitle, and then posts filtering with ThreadManager type 2.
         */
        fun cacheBannerIcons(
            items: List<CDUserBannerCmsDataItem>,
            controller: UserBannerController,
            data: UserBannerState,
            onDealFinish: (UserBannerState) -> Unit,
            hostView: FrameLayout,
            homePage: HomePageWindow?,
            onShowView: (View) -> Unit,
            onEmpty: () -> Unit
        ) {
            // Items are changed in place. As called from onCmsDataReady, items is data.items, so
            // the same objects inside data carry the paths when FilterDataRunnable receives data.
            for (item in items) {
                val findCachedDir =
                    controller.cmsModel.findCachedDir(item.bannerIcon, data.subtitle)
                item.bannerIconLocalPath = findCachedDir
                item.bannerIconNightLocalPath =
                    controller.cmsModel.findCachedDir(item.bannerIconNight, data.subtitle)
            }
            
            val runnable = FilterDataRunnable(
                onDealFinish,
                data,
                controller,
                hostView,
                homePage,
                onShowView,
                onEmpty
            )
            ThreadManager.post(2, runnable)
        }

        /**
         * Shows a new banner view for list unless the list is empty, which calls onEmpty, or
         * matches what is already shown. An Exception is logged and swallowed, and onShowView is
         * not called.
         */
        fun renderBanners(
            onEmpty: () -> Unit,
            hostView: FrameLayout,
            controller: UserBannerController,
            onShowView: (View) -> Unit,
            homePage: HomePageWindow?,
            list: List<CDUserBannerCmsDataItem>,
            hasCustomActivity: Boolean,
            isActivityNotInPeriod: Boolean,
            member: MemberModel?
        ) {
            try {
                if (list.isEmpty()) {
                    onEmpty.invoke()
                    return
                }
                val context = hostView.context
                val currentItems = controller.cmsItems
                // The same list instance means nothing changed, so the current view stays.
                if (currentItems === list) {
                    return
                }
                // Lists of equal length are compared pairwise in order. For example, [A,B] against
                // [A,B'] rebuilds only if areSame(B,B') is false. Lists of different lengths
                // always rebuild.
                if (currentItems.size == list.size) {
                    var sameItems = true
                    for (i in currentItems.indices) {
                        if (!CDUserBannerCmsDataItem.areSame(currentItems[i], list[i])) {
                            sameItems = false
                            break
                        }
                    }
                    if (sameItems) {
                        return
                    }
                }
                val cdBannerView = LottieBannerView(context)
                cdBannerView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                cdBannerView.setOnTap(CloudDriveBannerClickHandler(context, homePage))
                cdBannerView.setOnBannerChanged(BannerDisplayReporter())
                // Without a member, the animation range is 0 to 0.
                cdBannerView.setAnimationRange(
                    member?.m() ?: 0L,
                    member?.n() ?: 0L
                )
                cdBannerView.setItems(list)
                // The list is recorded only after setItems returns. If anything before this point
                // throws, the next call compares against the old list and retries the build.
                controller.cmsItems = list
                onShowView.invoke(cdBannerView)
            } catch (th: Exception) {
                CDHomeLogger.error("initBannerByData", th.toString())
            }
        }
    }
}
