/*
 * Hosts the home-page user banner, showing either a CMS-driven view supplied by
 * CDUserBannerController or a locally built default banner. It also forwards app and tab lifecycle
 * events to whichever LottieBannerView is attached. CMS data reaches bannerCMSDataCache through
 * subscribeCmsData, and initBannerByData renders from that cache or, when neither the cache nor
 * the CMS SDK has data, falls back to the default banner. A generation counter rises on every CMS
 * show, default request and reset. A default build whose captured generation no longer matches is
 * dropped. The string state deduplicates repeated default requests for the same dark-mode and
 * login combination.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import account.AccountSession
import cms.CmsData
import app.userbanner.UserBannerLogger
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller.BannerClickDispatcher
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.controller.CDUserBannerController
import com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model.CDUserBannerCmsDataItem
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import member.MemberRequestListener
import window.MainWindowInterface
import org.json.JSONObject
import progress.listener.ProgressListener

class HeadBannerContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), ProgressListener {

    /**
     * The attached banner when it is a LottieBannerView, otherwise null. replaceBannerView and
     * reset destroy it once it leaves the container.
     */
    private var lottieBanner: LottieBannerView? = null
    /**
     * Both flags start true and are remembered so that a Lottie banner attached later begins in
     * the matching playback state.
     */
    private var tabVisible = true
    private var appForeground = true
    /**
     * Captured by each default request and compared in buildDefaultView, so only the latest
     * request can attach its view.
     */
    private var generation: Long = 0L
        private set
    /**
     * "0" after reset or at start, "1" after a CMS view is shown, and "2" plus a dark digit and a
     * login digit for a default banner.
     */
    var state: String = "0"
    /**
     * Latest CMS data from the subscription. Null means it is not yet loaded or has been cleared,
     * which sends initBannerByData to the CMS SDK path.
     */
    var bannerCMSDataCache: CmsData? = null
    var userBannerController = CDUserBannerController()
    var homePageWindowImpl: MainWindowInterface? = null

    /**
     * Re-runs the banner setup on every visibility change, whichever value visible has.
     */
    override fun onVisibilityChanged2(visible: Boolean) {
        initBannerByData()
    }

    fun subscribeCmsData() {
        UserBannerLogger.logInfo(
            action = "container_entry",
            "source" to "cms_listen",
            "cacheState" to if (bannerCMSDataCache == null) "empty" else "ready"
        )
        // The controller reports back through three callbacks: a CMS view to show, a request for
        // the default banner, and new cache data, which may be null.
        userBannerController.subscribeCms(
            hostView = this,
            mainWindow = homePageWindowImpl,
            onShowView = { view ->
                showCmsView(view)
            },
            showEmptyBannerOuter = {
                refreshDefaultBanner()
            },
            onDataLoaded = { cache ->
                if (cache == null) {
                    UserBannerLogger.logWarning(
                        action = "container_cache",
                        "source" to "cms_callback",
                        "outcome" to "cleared"
                    )
                } else {
                    UserBannerLogger.logInfo(
                        action = "container_cache",
                        "source" to "cms_callback",
                        "outcome" to "updated",
                        "itemCount" to cache.items.size
                    )
                }
                bannerCMSDataCache = cache
            }
        )
    }

    /**
     * memberModel reaches the controller only on the cache-hit path; the SDK path ignores it.
     */
    private fun initBannerByData(memberModel: MemberModel? = null) {
        UserBannerLogger.logInfo(
            action = "container_entry",
            "source" to "cache_init",
            "cacheState" to if (bannerCMSDataCache == null) "empty" else "ready",
            "hasMemberInfo" to (memberModel != null)
        )
        val cache = bannerCMSDataCache
        if (cache != null) {
            UserBannerLogger.logInfo(
                action = "container_cache",
                "source" to "memory",
                "outcome" to "hit",
                "itemCount" to cache.items.size
            )
            userBannerController.renderBanner(
                hostView = this,
                cmsData = cache,
                mainWindow = homePageWindowImpl,
                onShowView = { view ->
                    showCmsView(view)
                },
                onShowEmptyDefault = {
                    refreshDefaultBanner()
                },
                memberModel = memberModel
            )
        } else {
            // Reads the CMS SDK directly when no subscription data has arrived yet.
            val cmsGlobalConfig = CMSService.getInstance().getMultiDataConfig(
                "cms_cloud_alvania_user_banner",
                CDUserBannerCmsDataItem::class.java
            )
            if (cmsGlobalConfig == null) {
                UserBannerLogger.logWarning(
                    action = "container_cache",
                    "source" to "cms_sdk",
                    "outcome" to "miss"
                )
            } else {
                UserBannerLogger.logInfo(
                    action = "container_cache",
                    "source" to "cms_sdk",
                    "outcome" to "hit",
                    "itemCount" to (cmsGlobalConfig.bizDataList?.size ?: 0)
                )
            }
            // Only a missing config falls back to the default banner. A non-null config is logged,
            // but nothing is rendered here.
            if (cmsGlobalConfig == null) {
                refreshDefaultBanner()
            }
        }
    }

    /**
     * Syncs the incoming Lottie banner's playback state before attaching it, so it never starts in
     * the wrong state.
     */
    private fun replaceBannerView(view: View) {
        // A true foreground flag sets appForeground, but a false one does not clear it; only
        // onBackground does that.
        if (RuntimeSettings.sIsForeground) {
            appForeground = true
        }
        UserBannerLogger.logInfo(
            action = "container_replace",
            "hasPrevious" to (childCount > 0),
            "previousIsLottie" to (lottieBanner != null),
            "nextIsLottie" to (view is LottieBannerView),
            "tabVisible" to tabVisible,
            "appForeground" to appForeground
        )
        val previousLottie = lottieBanner
        // The identity check stops a re-added Lottie view from being destroyed by its own
        // replacement.
        if (previousLottie !== view) {
            previousLottie?.onDestroy()
        }
        val nextLottie = view as? LottieBannerView
        // Non-Lottie views skip these calls through the null-safe operator.
        if (appForeground) {
            nextLottie?.onAppForeground()
        } else {
            nextLottie?.onAppBackground()
        }
        if (!tabVisible) {
            nextLottie?.onTabHidden()
        }
        // Clearing first keeps exactly one banner child in the container.
        removeAllViews()
        addView(view)
        // Becomes null when the new view is not a Lottie banner, so lifecycle events stop being
        // forwarded.
        lottieBanner = nextLottie
    }

    private fun showCmsView(view: View) {
        // Bumping the generation discards any default build still in flight. Setting state to "1"
        // means the next default request is not deduplicated.
        generation += 1L
        state = "1"
        UserBannerLogger.logInfo(
            action = "container_render",
            "outcome" to "show_cms",
            "viewGen" to generation,
            "isLottie" to (view is LottieBannerView)
        )
        replaceBannerView(view)
    }

    /**
     * Works out the default-banner state, skips it when unchanged, then builds the default view
     * once member info is available.
     */
    private fun refreshDefaultBanner() {
        val isLogin = AccountSession.getInstance().isLogin()
        val isDarkMode = ResourceUtil.isDarkMode()
        // 第一位 0:浅色 1:深色，第二位 0:未登录 1:登录
        val state = when {
            !isDarkMode && !isLogin -> "00"
            !isDarkMode && isLogin -> "01"
            isDarkMode && !isLogin -> "10"
            else -> "11"
        }
        // 2:显示默认图 [dark][login]
        val tempState = "2$state"
        // Example: dark mode while logged in gives "11", so tempState is "211". A second call in
        // the same mode returns here without bumping generation, leaving the pending or shown
        // default untouched.
        if (this.state == tempState) {
            UserBannerLogger.logInfo(
                action = "container_default",
                "outcome" to "state_deduplicated",
                "stateToken" to UserBannerLogger.hashHex(tempState)
            )
            return
        }
        // The new generation is captured before any asynchronous work, so a later CMS show or
        // reset invalidates this request.
        val requestGeneration = generation + 1L
        generation = requestGeneration
        this.state = tempState
        UserBannerLogger.logInfo(
            action = "container_default",
            "outcome" to "request_started",
            "viewGen" to requestGeneration,
            "stateToken" to UserBannerLogger.hashHex(tempState),
            "memberCacheState" to if (UserInfoProxy.getInstance().getLoggedInMember() == null) {
                "empty"
            } else {
                "ready"
            }
        )
        // With no cached logged-in member, member info is fetched first, and the callback carries
        // the captured generation.
        if (UserInfoProxy.getInstance().getLoggedInMember() == null) {
            UserBannerLogger.logInfo(
                action = "container_member",
                "outcome" to "request_started",
                "viewGen" to requestGeneration
            )
            MemberModel.getInstance()
                .requestMemberInfo(
                    false,
                    MemberRequestCallback(
                        requestGeneration = requestGeneration,
                        container = this,
                        isLogin = isLogin
                    )
                )
        } else {
            UserBannerLogger.logInfo(
                action = "container_member",
                "outcome" to "cache_hit",
                "viewGen" to requestGeneration
            )
            // Posted to the same THREAD_UI target as the member-request callbacks, so
            // every default build takes the same path.
            ThreadManager.post(ThreadManager.THREAD_UI, Runnable {
                buildDefaultView(
                    memberModel = MemberModel.getInstance(),
                    isLogin = isLogin,
                    requestGeneration = requestGeneration
                )
            })
        }
    }

    /**
     * Both outcomes build the default banner with the captured generation. A failure still builds,
     * using whatever MemberModel currently holds.
     */
    private class MemberRequestCallback(
        private val requestGeneration: Long,
        private val container: HeadBannerContainerView,
        private val isLogin: Boolean
    ) : MemberRequestListener {
        /**
         * Nothing is needed at request start.
         */
        override fun onStart() = Unit

        override fun onSuccess() {
            UserBannerLogger.logInfo(
                action = "container_member",
                "outcome" to "request_success",
                "viewGen" to requestGeneration
            )
            ThreadManager.post(
                2,
                DefaultBannerRefresher(
                    container = container,
                    isLogin = isLogin,
                    generation = requestGeneration
                )
            )
        }

        override fun onFail() {
            UserBannerLogger.logWarning(
                action = "container_member",
                "outcome" to "request_failed",
                "viewGen" to requestGeneration
            )
            ThreadManager.post(
                2,
                MemberRefreshTask(
                    container = container,
                    isLogin = isLogin,
                    generation = requestGeneration
                )
            )
        }
    }

    /**
     * Posted after a successful member request.
     */
    private class DefaultBannerRefresher(
        private val container: HeadBannerContainerView,
        private val isLogin: Boolean,
        private val generation: Long
    ) : Runnable {
        override fun run() {
            container.buildDefaultView(
                memberModel = MemberModel.getInstance(),
                isLogin = isLogin,
                requestGeneration = generation
            )
        }
    }

    /**
     * Posted after a failed member request. It runs the same build as DefaultBannerRefresher.
     */
    private class MemberRefreshTask(
        private val container: HeadBannerContainerView,
        private val isLogin: Boolean,
        private val generation: Long
    ) : Runnable {
        override fun run() {
            container.buildDefaultView(
                memberModel = MemberModel.getInstance(),
                isLogin = isLogin,
                requestGeneration = generation
            )
        }
    }

    /**
     * Stacks an asset image and an overlay image into one clickable container. It attaches the
     * container only if requestGeneration is still current.
     */
    internal fun buildDefaultView(
        memberModel: MemberModel,
        isLogin: Boolean,
        requestGeneration: Long
    ) {
        //请求代数已过期，放弃渲染
        if (requestGeneration != generation) {
            UserBannerLogger.logWarning(
                action = "container_render",
                "outcome" to "generation_stale",
                "source" to "default_start",
                "requestGen" to requestGeneration,
                "currentGen" to generation
            )
            return
        }
        UserBannerLogger.logInfo(
            action = "container_render",
            "outcome" to "default_build_started",
            "viewGen" to requestGeneration
        )
        // Helpers for the overlay padding, the asset image, the overlay image and the login click.
        val dpItem = BannerScaleFunction(this)
        val assetView = AssetBannerViewFactory(this)
        val imageView = BannerImageViewFactory(this)
        val clickAction = LoginClickAction()
        // Records a click stat and opens the member page. "&wish=zvip" is appended only for a
        // logged-in zvip member, and every URL ends with the entry parameter. Any Throwable from
        // building the parameters or opening the page is caught and logged, so the click cannot
        // crash.
        val vipAction: () -> Unit = {
            val spmParts = "a2s0k.homepage.act.cms_pop".split(".")
            val statParams = CloudDriveStats.getCommonParams()
            statParams.putAll(CloudDriveStats.getExtraParams())
            statParams["pop_title"] = "basic"
            CloudDriveStats.statClick(
                "page_clouddrive_home",
                spmParts[1],
                spmParts[2],
                spmParts[3],
                "act_cms_pop_click",
                null,
                statParams
            )
            val member = UserInfoProxy.getInstance().getLoggedInMember()
            val url =
                "https://member.example/apps/clouddrive_member/routes/full?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=S%3Acustom%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ASAREA%400%7COPT%3AIMMERSIVE%401%7Cqk_enable_gesture%3Afalse%7COPT%3AS_BAR_MODE%401%7COPT%3AW_PAGE_REFRESH%400&webCompass=true&show_space_tab=1" +
                    (if (member != null && member.isZVip()) "&wish=zvip" else "") + "&entry=clouddrive_homepage_right"
            try {
                val params = JSONObject()
                params.put("url", url)
                params.put("window_type", "biz")
                JSApiBizHandler.openPage(params)
            } catch (e: Throwable) {
                ULog.e("CloudDriveRouter", "openPageUrl error: " + e.message)
            }
        }
        // Checks the generation a second time before attaching. On a match it records an exposure
        // stat and swaps in the container.
        val showView: (View) -> Unit = { view ->
            if (requestGeneration != generation) {
                UserBannerLogger.logWarning(
                    action = "container_render",
                    "outcome" to "generation_stale",
                    "source" to "default_result",
                    "requestGen" to requestGeneration,
                    "currentGen" to generation
                )
            } else {
                UserBannerLogger.logInfo(
                    action = "container_render",
                    "outcome" to "show_default",
                    "viewGen" to requestGeneration
                )
                // Splitting gives five parts, and indices 1 to 3 are "homepage", "act" and
                // "cms_pop".
                val spmParts = "a2s0k.homepage.act.cms_pop".split(".")
                val statParams = CloudDriveStats.getCommonParams()
                statParams.putAll(CloudDriveStats.getExtraParams())
                statParams["pop_title"] = "basic"
                CloudDriveStats.statExposure(
                    "page_clouddrive_home",
                    spmParts[1],
                    spmParts[2],
                    spmParts[3],
                    "act_cms_pop_display",
                    null,
                    statParams
                )
                replaceBannerView(view)
            }
        }

        //根据当前状态展示对应的 Lottie 动画文件
        val lottiePath = when {
            // zvip takes priority over svip. Non-VIP users get the same PNG chosen for imagePath,
            // for example the dark logged-in image when dark mode is on and the user is logged in.
            memberModel.isZVip() -> "lottie/cloud_driver_home_default_zvip/cloud_driver_home_default_zvip.json"
            memberModel.isSVip() -> "lottie/cloud_driver_home_default_svip/cloud_driver_home_default_svip.json"
            // Login here comes from UserInfoProxy, not from the isLogin parameter read from
            // AccountSession.
            UserInfoProxy.getInstance()
                .isLogin() -> if (ResourceUtil.isDarkMode()) "images/cloud_alvania_home_banner_default_dark.png" else "images/cloud_alvania_home_banner_default.png"

            else -> if (ResourceUtil.isDarkMode()) "images/cloud_alvania_home_banner_default_unlogin_dark.png" else "images/cloud_alvania_home_banner_default_unlogin.png"
        }

        //根据当前状态选择对应的图片
        val imagePath = if (UserInfoProxy.getInstance()
                .isLogin()
        ) (if (ResourceUtil.isDarkMode()) "images/cloud_alvania_home_banner_default_dark.png" else "images/cloud_alvania_home_banner_default.png")
        else (if (ResourceUtil.isDarkMode()) "images/cloud_alvania_home_banner_default_unlogin_dark.png" else "images/cloud_alvania_home_banner_default_unlogin.png")

        // The asset view becomes the bottom layer of the stack.
        val lottieView = assetView.invoke(lottiePath, imagePath)

        val width = resources.getDimensionPixelSize(R.dimen.cd_home_user_banner_width)
        val height = resources.getDimensionPixelSize(R.dimen.cd_home_user_banner_height)

        // The cast requires BannerImageViewFactory to return an ImageView.
        val image = imageView.invoke() as ImageView
        image.layoutParams = FrameLayout.LayoutParams(width, height)
        image.scaleType = ImageView.ScaleType.FIT_XY
        // Only the top and right edges get padding, the value dpItem returns for 8f.
        image.setPadding(
            0,
            dpItem.invoke(8f).toInt(),
            dpItem.invoke(8f).toInt(),
            0
        )

        // The wrapper matches the banner size, so both layers fill it.
        val container = FrameLayout(context)
        container.layoutParams = FrameLayout.LayoutParams(width, height)
        container.addView(lottieView)
        container.addView(image)
        // The click dispatcher gets the login state captured when the request was made, together
        // with both actions.
        container.setOnClickListener(
            BannerClickDispatcher(isLogin, vipAction, clickAction)
        )
        showView(container)
        UserBannerLogger.logInfo(
            action = "controller_default",
            "outcome" to "show",
            "isLogin" to isLogin
        )
    }

    fun onUserInfoChanged(unifiedUserInfo: UserInfo) {
        // The Lottie frame is updated from capacity used and total before the banner is
        // re-rendered with the new member data.
        lottieBanner?.updateLottieFrame(
            unifiedUserInfo.getMember().getCapacityUsed(), unifiedUserInfo.getMember().getCapacityTotal()
        )
        initBannerByData(unifiedUserInfo.getMember())
    }

    fun reset() {
        // Invalidates pending default builds and clears the shown banner and state.
        generation += 1L
        // No default state starts with "0", so the next default request always goes ahead.
        state = "0"
        lottieBanner?.onDestroy()
        lottieBanner = null
        removeAllViews()
        userBannerController.destroy()
    }

    override fun onFinished() {
        // Only a Lottie banner receives the progress-finished event.
        lottieBanner?.onFinished()
    }

    /**
     * Called when the header is prepared again (same user): re-renders the banner from the CMS
     * cache or the default banner, which fetches member info first when none is cached.
     */
    fun checkRefreshAndPreload() {
        initBannerByData()
    }

    fun onForeground() {
        appForeground = true
        // Unlike onTabShown, the tab-visibility state is left as it is.
        lottieBanner?.onAppForeground()
    }

    fun onTabShown() {
        tabVisible = true
        // Mirrors replaceBannerView, applying the foreground or background state before tab
        // visibility is restored.
        if (RuntimeSettings.sIsForeground) {
            appForeground = true
        }
        if (appForeground) {
            lottieBanner?.onAppForeground()
        } else {
            lottieBanner?.onAppBackground()
        }
        lottieBanner?.onTabShown()
    }

    fun onTabHidden() {
        tabVisible = false
        lottieBanner?.onTabHidden()
    }

    fun onBackground() {
        // Clearing the flag makes banners attached later start in the background state, unless
        // RuntimeSettings.sIsForeground reports foreground again.
        appForeground = false
        lottieBanner?.onAppBackground()
    }

}
