/*
 * Runs the home-page toolbar: it fills the attached HomeToolBarView with items from
 * HomeToolbarItemManager, shows dot marks on the "clouddrive" and "choice" items, and routes item
 * taps to URL loads, stats and the WebStateListener. showToolItemLottie lays animation layers over
 * the current WebWindow's home-page layer in two slots. The strong slot is used for keys in
 * STRONG_TOOL_KEY_MAP and the weak (second) slot for every other key. Each slot keeps weak
 * references to its layer and to the item view it covers, and the icon under a layer is hidden
 * while the layer shows. Reloads asked for while the toolbar is hidden set a shared needsRefresh
 * flag, which refreshIfPending later consumes. The companion's static helpers reach the private
 * state for code outside the instance.
 */
package com.alrivik.feature.webwindow

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.us.cd.CDParamsService
import com.alrivik.config.ReleaseConfig
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.homepage.HomePageStats
import com.alrivik.feature.homepage.cms.LogoForceSwitchCmsData
import com.alrivik.feature.readingcenter.DorriTiaModel
import com.alrivik.feature.toolbar.CloudDriveActivityManager
import com.alrivik.feature.toolbar.HomeCloudDriveToolBarCmsData
import com.alrivik.feature.toolbar.HomeReadingToolBarCmsData
import com.alrivik.feature.upgrade.UpgradeHelper
import com.alrivik.feature.wama.WamaEngine
import com.alrivik.feature.wama.WamaTaskRecordHelper
import com.alrivik.feature.wama.callback.WAMAResult
import com.alrivik.feature.webwindow.data.ToolbarSmartData
import com.alrivik.feature.webwindow.toolbar.operation.ToolbarOperationManager
import com.alrivik.feature.webwindow.toolbar.operation.layer.AbsHomeTbAnimLayer
import com.alrivik.feature.webwindow.toolbar.operation.layer.HomeTbLottieLayer
import com.alrivik.feature.webwindow.toolbar.operation.layer.HomeTbPagLayer
import com.alrivik.model.SettingFlags
import com.alrivik.startup.StartupPerfStat
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import cf2.UpgradeManager2
import appcontext.AppContextHolder
import codec.UrlEncoder
import util.StringUtils2
import kn2.ToolbarItem
import logging.Logger2
import ln2.ToolbarLottieData
import lr2.DialogBubbleSource
import lr2.ToolbarNotifyState
import me2.ChoiceEntryManager
import me2.SmartDataManager
import org.json.JSONObject
import appstate.ConfigManager2
import layerframe.LayerFrameCallback
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import messaging.MessageBus
import messaging.NotificationCenter
import appconfig.AppConfig
import ze2.UpgradeTipInfo
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.HashMap

/**
 * appContext is used only to show the upgrade tip from a cloud drive tap.
 */
class HomeToolBarPresenter(private val appContext: Context) : WebWindowMarker {
    /**
     * Most reads take its cached items list; only refreshToolbarItems(false) calls loadItems().
     */
    private val toolbarDataProvider = HomeToolbarItemManager()
    /**
     * Set at construction and replaced on every SmartDataManager refresh. Its model name is
     * written into each WAMA stat event.
     */
    private var smartData: ToolbarSmartData? = null
    private var toolBarView: HomeToolBarView? = null
    /**
     * Toolbar key of the item under the strong layer. refreshItemViews uses it to find the item
     * view again after the items are rebuilt.
     */
    private var homeItemId: String? = null
    /**
     * Toolbar key of the item under the weak layer, used the same way as homeItemId.
     */
    private var secondItemId: String? = null
    /**
     * Weak, so a layer that its window drops can be collected. Every read calls get() and checks
     * the result for null first.
     */
    private var homeLayerRef: WeakReference<AbsHomeTbAnimLayer>? = null
    private var secondLayerRef: WeakReference<AbsHomeTbAnimLayer>? = null
    /**
     * Item views whose icons the two layers cover. They are restored to visible when a layer is
     * removed.
     */
    private var homeIconRef: WeakReference<ToolbarItemView>? = null
    private var secondIconRef: WeakReference<ToolbarItemView>? = null
    private var toolbarItems: List<ToolbarItem>? = null
    private var toolbarConfigListener: ValueCallback<Boolean>? = null
    private var logoSwitchListener: ValueCallback<LogoForceSwitchCmsData>? = null
    private var listener: WebStateListener? = null
    /**
     * Whether this presenter has turned the "choice" dot on. handleChoiceState and the 30030 tap
     * branch read it.
     */
    private var choiceShowing = false
    private var cloudDriveCmsData: HomeCloudDriveToolBarCmsData? = null
    private var upgradeTask: UpgradeTipInfo? = null
    /**
     * 1 means an upgrade tip, 2 an unseen CMS activity tip, 3 CMS data without a tip, and -1
     * nothing. Only updateCloudDriveTipState sets these values. The initial 0 matches none of
     * them, so a tap before the first update takes the default branch.
     */
    private var cloudDriveTipType = 0
    /**
     * Set through setWamaResult. While it is null, the expose and click reports are skipped.
     */
    private var wamaResult: WAMAResult? = null
    /**
     * Written only by showToolItemLottie, from the isWeak flag of data that takes the weak path.
     */
    private var weakLottieShowing = false

    /**
     * Takes the current smart data and follows later refreshes. The predict callback is registered
     * only if the data is present and enabled at construction; data enabled later does not
     * register one.
     */
    init {
        smartData = SmartDataManager.getInstance().data
        SmartDataManager.getInstance().addDataListener(object : SmartDataManager.DataListener {
            override fun onDataRefresh(data: ToolbarSmartData) {
                smartData = data
            }
        })
        if (smartData != null && smartData!!.enable) {
            // The task id comes from the model name, with no extra argument.
            val taskId = WamaTaskRecordHelper.getTaskId(smartData!!.model, null)
            WamaEngine.getInstance().addPredictCallback(WamaPredictCallback(this, taskId))
        }
    }

    /**
     * With aiTestSwitch true it reuses the provider's cached items; with false it calls
     * loadItems(). The items field is updated even with no view attached, but the view and the
     * notifications are only touched when one is.
     */
    private fun refreshToolbarItems(aiTestSwitch: Boolean) {
        if (aiTestSwitch) {
            toolbarItems = toolbarDataProvider.items
            for (item in toolbarItems!!) {
                BackupSubCardListener.instance.isEnabled
            }
        } else {
            toolbarItems = toolbarDataProvider.loadItems()
        }
        // Copied to a local so the null check and the calls below use the same reference.
        val toolBarView = this.toolBarView
        if (toolBarView != null) {
            // The BEFORE notice goes out before the items change, and the icon-status and CHANGE
            // notices after, so listeners see the new items.
            NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE_BEFORE)
            toolBarView.refreshItems(toolbarItems, aiTestSwitch)
            NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_ENSURE_ICON_STATUS)
            NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE)
        }
    }

    /**
     * The score reads "not_ready" until a WAMA result exists; after that it is the numeric score
     * turned into text.
     */
    private fun statWamaScore(eventName: String?) {
        val statMap = HashMap<String, String?>()
        statMap["model_name"] = smartData!!.model
        statMap["score"] = if (wamaResult == null) "not_ready" else "" + wamaResult!!.score
        StatAgent.onCustomEvent(null, 19999, eventName, "", null, null, statMap)
    }

    /**
     * Does nothing until a result arrives. The stat is sent at once, while the expose call runs
     * one second later on thread 2. That call reads wamaResult when it runs, not when it is
     * posted.
     */
    fun onWamaExpose() {
        if (wamaResult != null) {
            ThreadManager.postDelayed(
                2,
                Runnable { WamaEngine.getInstance().onWamaViewExpose(wamaResult!!.viewId) },
                1000L
            )
            statWamaScore("quark_toolbar_wama_on_expose")
        }
    }

    fun setPendingAnimOffsetX(value: Float) {
        // Held in the companion, so it is shared by every presenter. It is used and then reset to
        // 0 by the next strong-slot animation.
        pendingAnimOffsetX = value
    }

    fun setPendingAnimOffsetY(value: Float) {
        // Shared the same way; it is used and then reset by the next weak-slot animation.
        pendingAnimOffsetY = value
    }

    fun setToolbarListener(webStateListener: WebStateListener?) {
        listener = webStateListener
    }

    /**
     * Returns early with no view or no data. The key picks the slot. For example,
     * "clouddrive_strong" with a "menu" item present plays a 60×110 dp layer over "clouddrive",
     * while a plain "clouddrive" key plays an 80×60 dp layer over that item itself.
     */
    fun showToolItemLottie(lottieData: ToolbarLottieData?, windowManager: WindowManager2?) {
        val toolbarView = toolBarView ?: return
        if (lottieData == null) {
            return
        }
        val lottieKey = lottieData.itemKey
        // The weak path also covers a null window manager and a "menu" item that is not a
        // ToolbarItemView. With no window manager the current window is null, so the path only
        // clears an old layer and adds nothing.
        if (windowManager == null || lottieKey !in STRONG_TOOL_KEY_MAP || toolbarView.getItemView("menu") !is ToolbarItemView) {
            // Recorded before any check on the window, so it changes even when no layer ends up
            // added.
            weakLottieShowing = lottieData.isWeak
            val itemView = toolbarView.getItemView(lottieKey) as ToolbarItemView?
            val currentWindow = windowManager?.getCurrentWindow()
            Logger2.log("HomeToolBarPresenter", "showWeakLottieAtToolItem:" + (itemView != null))
            // Any earlier weak layer is removed and its icon shown again, so at most one weak
            // layer is tracked at a time.
            if (itemView != null && secondLayerRef != null && secondLayerRef!!.get() != null) {
                val toolItemView = secondIconRef?.get()
                if (toolItemView?.iconView != null) {
                    toolItemView.iconView.visibility = View.VISIBLE
                }
                (currentWindow as WebWindow?)?.homePageLayer?.removeLayer(secondLayerRef!!.get())
            }
            // The layer is added only on a WebWindow that is on its home page and has a layer
            // host, and only if the item view exists.
            if (currentWindow is WebWindow && currentWindow.isInHomePage
                && currentWindow.homePageLayer != null && itemView != null
            ) {
                val layerWidth = ResourceUtil.dpToPx(80.0f)
                val layerHeight = ResourceUtil.dpToPx(60.0f)
                val topMargin = ResourceUtil.dpToPx(8.0f)
                // Centers the layer on the item. For example, an item at left 300 with width 120
                // and a layer 240 wide gives 300 + 60 − 120 = 240, so the layer spans 240–480
                // around the item's center at 360.
                val el = itemView.left + itemView.width / 2 - layerWidth / 2
                // An animType of "1" picks the PAG layer; any other value, null included, picks
                // the Lottie layer.
                val layer: AbsHomeTbAnimLayer =
                    if ("1" == lottieData.animType) HomeTbPagLayer(
                        AppContextHolder.getContext(), layerWidth, layerHeight, el, topMargin
                    ) else HomeTbLottieLayer(
                        AppContextHolder.getContext(), layerWidth, layerHeight, el, topMargin
                    )
                val finalLayer = layer
                // The slot's references are replaced before the listeners are set. The callbacks
                // read them when they fire, so they check whatever layer holds the slot at that
                // moment.
                secondLayerRef = WeakReference(finalLayer)
                secondIconRef = WeakReference(itemView)
                secondItemId = lottieKey
                // Whenever ConfigManager2 calls it, this checks whether the slot's current layer
                // is attached and still playing. If so, it shows the icon again and removes the
                // layer created by this call.
                val frameCallback = LayerFrameCallback {
                    if (secondLayerRef != null && secondLayerRef!!.get() != null && (secondLayerRef!!.get()!!.parent is ViewGroup) && secondLayerRef!!.get()!!.isAnimPlaying()) {
                        val icon = secondIconRef?.get()
                        if (icon?.iconView != null) {
                            icon.iconView.visibility = View.VISIBLE
                        }
                        currentWindow.homePageLayer.removeLayer(finalLayer)
                    }
                }
                // The end callback hides the icon with INVISIBLE unless keepIcon is set, shows the
                // animation and installs the tap listener. The start callback removes the layer
                // unless hideIcon is set, and in that case also posts the lottie-finish notice and
                // restores the icon. It always unregisters the frame callback.
                layer.setAnimatorListener(object : SimpleItemAnimatorListener(this@HomeToolBarPresenter) {
                    override fun onAnimationEnd(samePlay: Boolean) {
                        if (itemView.iconView != null && !lottieData.keepIcon) {
                            itemView.iconView.visibility = View.INVISIBLE
                        }
                        finalLayer.setAnimVisibility(View.VISIBLE)
                        finalLayer.setListener(HomeToolbarSimpleClickListener(this, itemView, lottieData, currentWindow, finalLayer, frameCallback))
                    }

                    override fun onAnimationStart(samePlay: Boolean) {
                        if (!lottieData.hideIcon) {
                            currentWindow.homePageLayer.removeLayer(finalLayer)
                            NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_LOTTIE_FINISH)
                        }
                        val icon = secondIconRef?.get()
                        if (icon?.iconView != null && !lottieData.hideIcon) {
                            icon.iconView.visibility = View.VISIBLE
                        }
                        ConfigManager2.getInstance().unregister(frameCallback)
                    }
                })
                // An Android View can have only one parent, so the layer is detached from any old
                // parent before addLayer.
                if (finalLayer.parent is ViewGroup) {
                    (finalLayer.parent as ViewGroup).removeView(finalLayer)
                }
                currentWindow.homePageLayer.addLayer(finalLayer)
                // The shared Y offset is passed in and then reset, so it applies to this one
                // animation only.
                finalLayer.loadAnimData(
                    lottieData.animUrl, lottieData.animDir, lottieData.animName,
                    lottieData.isWeak, lottieData.animConfig, pendingAnimOffsetY
                )
                pendingAnimOffsetY = 0.0f
                // Registered last, once the layer is attached and loading.
                ConfigManager2.getInstance().register(frameCallback)
            }
        } else {
            // Maps the lottie key to the key of the item it plays on, for example
            // "usercenter_strong" to "menu".
            val strongKey = STRONG_TOOL_KEY_MAP[lottieData.itemKey]
            val itemView = toolbarView.getItemView(strongKey) as ToolbarItemView?
            val currentWindow = windowManager.getCurrentWindow()
            Logger2.log("HomeToolBarPresenter", "showLottieAtToolItem:" + (itemView != null))
            // Same clean-up as the weak path, but the item text is also restored, with its
            // visibility following BackupSubCardListener.instance.isEnabled.
            if (itemView != null && homeLayerRef != null && homeLayerRef!!.get() != null) {
                val toolItemView = homeIconRef?.get()
                if (toolItemView?.iconView != null) {
                    toolItemView.iconView.visibility = View.VISIBLE
                    toolItemView.setToolbarTextVisibility(if (BackupSubCardListener.instance.isEnabled) View.VISIBLE else View.INVISIBLE)
                }
                (currentWindow as WebWindow).homePageLayer.removeLayer(homeLayerRef!!.get())
            }
            if (currentWindow is WebWindow && currentWindow.isInHomePage
                && currentWindow.homePageLayer != null && itemView != null
            ) {
                // Strong layers are narrower and taller than weak ones: 60×110 dp against 80×60
                // dp.
                val layerWidth = ResourceUtil.dpToPx(60.0f)
                val layerHeight = ResourceUtil.dpToPx(110.0f)
                val topMargin = ResourceUtil.dpToPx(8.0f)
                val el = itemView.left + itemView.width / 2 - layerWidth / 2
                val layer: AbsHomeTbAnimLayer =
                    if ("1" == lottieData.animType) HomeTbPagLayer(
                        AppContextHolder.getContext(), layerWidth, layerHeight, el, topMargin
                    ) else HomeTbLottieLayer(
                        AppContextHolder.getContext(), layerWidth, layerHeight, el, topMargin
                    )
                val finalLayer = layer
                homeLayerRef = WeakReference(finalLayer)
                homeIconRef = WeakReference(itemView)
                homeItemId = strongKey
                // Same check as the weak frame callback, but it uses the strong slot's references
                // and also restores the item text.
                val frameCallback = LayerFrameCallback {
                    if (homeLayerRef != null && homeLayerRef!!.get() != null && (homeLayerRef!!.get()!!.parent is ViewGroup) && homeLayerRef!!.get()!!.isAnimPlaying()) {
                        val icon = homeIconRef?.get()
                        if (icon?.iconView != null) {
                            icon.iconView.visibility = View.VISIBLE
                            icon.setToolbarTextVisibility(if (BackupSubCardListener.instance.isEnabled) View.VISIBLE else View.INVISIBLE)
                        }
                        currentWindow.homePageLayer.removeLayer(finalLayer)
                    }
                }
                // Unlike the weak listener, the end callback hides the icon with GONE and also
                // hides the text. The start callback posts no lottie-finish notice.
                layer.setAnimatorListener(object : ItemAnimatorListener(this@HomeToolBarPresenter) {
                    override fun onAnimationEnd(samePlay: Boolean) {
                        if (itemView.iconView != null && !lottieData.keepIcon) {
                            itemView.iconView.visibility = View.GONE
                            itemView.setToolbarTextVisibility(View.INVISIBLE)
                        }
                        finalLayer.setAnimVisibility(View.VISIBLE)
                        finalLayer.setListener(
                            HomeToolbarItemClickListener(
                                this,
                                itemView,
                                lottieData,
                                currentWindow,
                                finalLayer,
                                frameCallback
                            )
                        )
                    }

                    override fun onAnimationStart(samePlay: Boolean) {
                        if (!lottieData.hideIcon) {
                            currentWindow.homePageLayer.removeLayer(finalLayer)
                        }
                        val icon = homeIconRef?.get()
                        if (icon?.iconView != null && !lottieData.hideIcon) {
                            icon.iconView.visibility = View.VISIBLE
                            icon.setToolbarTextVisibility(if (BackupSubCardListener.instance.isEnabled) View.VISIBLE else View.INVISIBLE)
                        }
                        ConfigManager2.getInstance().unregister(frameCallback)
                    }
                })
                if (finalLayer.parent is ViewGroup) {
                    (finalLayer.parent as ViewGroup).removeView(finalLayer)
                }
                currentWindow.homePageLayer.addLayer(finalLayer)
                finalLayer.loadAnimData(
                    lottieData.animUrl, lottieData.animDir, lottieData.animName,
                    lottieData.isWeak, lottieData.animConfig, pendingAnimOffsetX
                )
                // The X offset feeds the strong slot and is reset after one use, as with Y above.
                pendingAnimOffsetX = 0.0f
                ConfigManager2.getInstance().register(frameCallback)
            }
        }
    }

    /**
     * Draws the cached items at once, then hooks into provider updates and the setting and CMS
     * listeners. addUpdateCallback runs on every attach, while the two listeners are created once
     * and reused. The preload task starts only if some item has the key "ai".
     */
    fun attachToolBar(toolBarView: HomeToolBarView) {
        this.toolBarView = toolBarView
        toolbarItems = toolbarDataProvider.items
        toolBarView.refreshItems(toolbarItems, false)
        toolbarDataProvider.addUpdateCallback(HomeToolBarTask(this))
        if (toolbarConfigListener == null) {
            toolbarConfigListener = SettingChangeListener(this)
        }
        if (logoSwitchListener == null) {
            logoSwitchListener = CmsChangeListener(this)
        }
        val symbol = BackupSubCardListener.instance
        // The first argument of both register calls is false.
        symbol.registerSettingListener(false, toolbarConfigListener)
        symbol.registerCmsListener(false, logoSwitchListener)
        for (item in toolbarDataProvider.items) {
            if (TextUtils.equals(item.getKey(), "ai")) {
                ThreadManager.execute(AiEntryPreloadTask())
                break
            }
        }
    }

    /**
     * The data is kept even with no view attached; the tip state is worked out only once a view
     * exists.
     */
    fun updateCloudDriveCmsData(cmsData: HomeCloudDriveToolBarCmsData?) {
        cloudDriveCmsData = cmsData
        if (toolBarView == null) {
            return
        }
        updateCloudDriveTipState()
    }

    /**
     * Can only turn the "choice" dot on; it never clears it. A null value or one already clicked
     * leaves the dot unchanged.
     */
    fun handleReadingCmsData(readingCmsData: HomeReadingToolBarCmsData?) {
        val toolbarView = toolBarView ?: return
        if (readingCmsData != null && !readingCmsData.mHasClick) {
            toolbarView.setItemDotVisible("choice", true)
            choiceShowing = true
        }
    }

    /**
     * Recomputes the tip at once, dereferencing toolBarView.
     */
    fun setUpgradeTask(upgradeTask: UpgradeTipInfo?) {
        this.upgradeTask = upgradeTask
        updateCloudDriveTipState()
    }

    /**
     * A pending, unseen upgrade comes before any CMS data. For CMS data: shouldShowTips true and
     * hasShowTips false gives type 2 with a dot. Both true drops the data and gives -1.
     * shouldShowTips false gives type 3 with no dot, but keeps the data so a tap still opens its
     * link.
     */
    private fun updateCloudDriveTipState() {
        if (upgradeTask != null && upgradeTask!!.hasNewVersion() && !upgradeTask!!.isShown()) {
            cloudDriveTipType = 1
            toolBarView!!.setItemDotVisible("clouddrive", true)
        } else if (cloudDriveCmsData != null) {
            val shouldShow = cloudDriveCmsData!!.shouldShowTips
            if (shouldShow && !cloudDriveCmsData!!.hasShowTips) {
                cloudDriveTipType = 2
                toolBarView!!.setItemDotVisible("clouddrive", true)
            } else if (shouldShow) {
                cloudDriveCmsData = null
                cloudDriveTipType = -1
                toolBarView!!.setItemDotVisible("clouddrive", false)
            } else {
                cloudDriveTipType = 3
                toolBarView!!.setItemDotVisible("clouddrive", false)
            }
        } else {
            cloudDriveTipType = -1
            toolBarView!!.setItemDotVisible("clouddrive", false)
        }
    }

    /**
     * A null key is ignored and leaves the current selection unchanged.
     */
    fun setSelectedItem(itemKey: String?) {
        val toolbarView = toolBarView ?: return
        if (itemKey != null) {
            toolbarView.selectItem(itemKey)
        }
    }

    /**
     * Uses one persisted boolean flag and one persisted timestamp. With no view, a click report
     * only sets the flag, so the dot can appear after attach. While the flag is false, a dot this
     * presenter had shown is hidden again.
     */
    fun handleChoiceState(cmsHasClick: Boolean) {
        if (cmsHasClick && toolBarView == null) {
            SettingFlags.setBoolean("C56AB279E27005545025920985B6C5BD", true)
        }
        if (choiceShowing && !SettingFlags.getBoolean("C56AB279E27005545025920985B6C5BD", false)) {
            if (ThreadManager.isMainThread()) {
                toolBarView!!.setItemDotVisible("choice", false)
            } else {
                ThreadManager.post(ThreadManager.THREAD_UI, Runnable { toolBarView!!.setItemDotVisible("choice", false) })
            }
            choiceShowing = false
        }
        val toolbarView = toolBarView ?: return
        if (choiceShowing) return
        val hasShowed = SettingFlags.getBoolean("C56AB279E27005545025920985B6C5BD", false)
        // Days from the CD parameter, default 1, turned into milliseconds. For example, 2 gives
        // 172,800,000 ms.
        val interval = CDParamsService.getInstance()
            .getInt("novel_udpate_bluedote_showinterval", 1) * 86400000L
        val lastShowTime = SettingFlags.getLong("C44FFF89F57F32CAD8EDBA8F39680986", 0L)
        val interval2 = System.currentTimeMillis() - lastShowTime
        // The dot shows if the flag is set, or if a click report comes more than the interval
        // after the last show. With a 1-day interval and a last show 30 hours ago, 30 h > 24 h, so
        // it shows.
        if (hasShowed || (cmsHasClick && (interval2 > interval))) {
            if (ThreadManager.isMainThread()) {
                toolbarView.setItemDotVisible("choice", true)
                choiceShowing = true
                SettingFlags.setBoolean("C56AB279E27005545025920985B6C5BD", true)
                SettingFlags.setLong("C44FFF89F57F32CAD8EDBA8F39680986", System.currentTimeMillis())
            } else {
                // Off the main thread the UI work, flag and timestamp updates all run later on the
                // UI thread through showChoiceDot.
                ThreadManager.post(ThreadManager.THREAD_UI, Runnable { showChoiceDot(this) })
            }
        }
    }

    /**
     * Handles a tap according to the item id. Any WAMA click is reported for every id, and the
     * listener is told last, after the branch's own work.
     */
    fun onToolbarItemClick(itemId: Int, statParams: HashMap<String, String>) {
        if (itemId == 30033) {
            var aiItem: ToolbarItem? = null
            val items = toolbarItems
            if (items != null) {
                for (item in items) {
                    if (TextUtils.equals(item.getKey(), "ai")) {
                        aiItem = item
                        break
                    }
                }
            }
            var deepLink: String?
            if (aiItem == null || TextUtils.isEmpty(aiItem.getDeeplink())) {
                deepLink = CMSService.getInstance().getParamConfig("cms_ai_file_home_deeplink", null)
                if (TextUtils.isEmpty(deepLink)) {
                    deepLink = "https://chat.app.example/chats?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3AIMMERSIVE%401%7COPT%3AN_BAR_BG_MODE%400&uc_param_str=dnntnwvepffrgibijbprsvpidsdicheiutgpnxkp&entry=quark_ai"
                }
            } else {
                deepLink = aiItem.getDeeplink()
            }
            val param = WebWindowParams()
            // tabId carries the URL that LOAD_URL opens.
            param.tabId = deepLink
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param)
            val statMap = HashMap<String, String>()
            val stat = StatEvent.ofWithArg(
                "Page_home_default",
                "home_toolbar_ai_button_click",
                StrUtil.concat3("8937521", "toolbar", "ai"),
                "quarkai"
            )
            statMap["is_login"] =
                if (AccountManager.getInstance().isLoggedIn) "1" else "0"
            StatAgent.onEvent(stat, statMap)
        } else if (itemId == 30041) {
            val cmsMap = HashMap<String, String?>()
            // The tip type chosen by updateCloudDriveTipState decides what this tap does.
            if (cloudDriveTipType == 1) {
                UpgradeHelper.showUpgradeTip(appContext, upgradeTask, true)
                upgradeTask!!.markShown(true)
                val upgradeManager = UpgradeManager2.getInstance()
                // The task is copied to a local before the field is cleared below, so the worker
                // thread still gets it.
                val task = upgradeTask
                ThreadManager.execute {
                    upgradeManager.startUpgrade(task)
                }
                cmsMap["type"] = "upgrade"
                upgradeTask = null
                // With the upgrade cleared, the recompute falls through to the CMS data or to -1.
                updateCloudDriveTipState()
            } else if (cloudDriveTipType == 2) {
                cmsMap["type"] = "clouddrive_activity"
                // The URL and its stat are sent here, before activity_id and hasShowTips are set
                // below.
                loadCloudDriveUrl(cloudDriveCmsData, cmsMap)
                if (cloudDriveCmsData != null) {
                    cmsMap["activity_id"] = cloudDriveCmsData!!.activityId
                    cloudDriveCmsData!!.hasShowTips = true
                }
                val activityManager = CloudDriveActivityManager.getInstance()
                // Copied before the field is nulled, for the same reason as the upgrade task. The
                // recompute then drops to -1 unless an upgrade is pending.
                val cmsData = cloudDriveCmsData
                ThreadManager.execute {
                    activityManager.handleActivity(cmsData)
                }
                cloudDriveCmsData = null
                updateCloudDriveTipState()
            } else if (cloudDriveTipType == 3) {
                cmsMap["type"] = "clouddrive_long_activity"
                loadCloudDriveUrl(cloudDriveCmsData, cmsMap)
            } else {
                StartupPerfStat.markPoint("QuarkBaby")
                // Reads the same keys that statLottieShow writes. A missing "lottieshow" counts as
                // "0".
                var lottieShow = statParams["lottieshow"]
                if (lottieShow == null) {
                    lottieShow = "0"
                }
                val isLottieShow = TextUtils.equals("1", lottieShow)
                val dp = statParams["deeplinkAction"]
                val otherAppDp = statParams["other_app_dp"]
                cmsMap["lottieshow"] = if (isLottieShow) "1" else "0"
                cmsMap["dataid"] = statParams["dataid"]
                cmsMap["type"] = "clouddrive_default"
                // For example, lottieshow "1" with a deeplinkAction hands both deeplinks to
                // ToolbarOperationManager, while lottieshow "0" opens the default cloud drive
                // page.
                if (isLottieShow && (!TextUtils.isEmpty(dp) || !TextUtils.isEmpty(otherAppDp))) {
                    ToolbarOperationManager.instance.handleDeeplink(dp, otherAppDp, null)
                    StatAgent.onEvent(HomePageStats.CLOUD_DRIVE_ENTER, cmsMap)
                } else {
                    loadCloudDriveUrl(null, cmsMap)
                }
            }
            // Sent for every cloud drive tap, with the caller's params as given.
            StatAgent.onEvent(HomePageStats.CLOUD_DRIVE_CLICK, statParams)
        } else if (itemId == 30030) {
            // Acts only while the dot shows. It clears the dot, choiceShowing and the persisted
            // flag, then tells ChoiceEntryManager on a background thread.
            if (choiceShowing) {
                ThreadManager.post(ThreadManager.THREAD_BACKGROUND, Runnable { ChoiceEntryManager.getInstance().onEntryClicked() })
                toolBarView!!.setItemDotVisible("choice", false)
                choiceShowing = false
                SettingFlags.setBoolean("C56AB279E27005545025920985B6C5BD", false)
                val statMap = HashMap<String, String>()
                statMap["ev_ct"] = "home_tool_bar"
                StatAgent.onEvent(HomePageStats.CHOICE_CLICK, statMap)
            }
        }
        if (wamaResult != null) {
            WamaEngine.getInstance().onWamaViewClick(wamaResult!!.viewId)
            val statMap = HashMap<String, String>()
            val utMap: Map<String, Any?>? = wamaResult!!.utMap
            if (utMap != null) {
                // The WAMA UT entries are copied first, so the fixed keys below overwrite any
                // entries with the same names.
                for ((key, value) in utMap) {
                    statMap[key] = value.toString()
                }
            }
            statMap["model_name"] = smartData!!.model
            statMap["itemId"] = "" + itemId
            statMap["tab"] = DorriTiaModel.getEnterTabName()
            // wamaResult is non-null in this block, so the numeric score is always used here.
            statMap["score"] = if (wamaResult == null) "not_ready" else "" + wamaResult!!.score
            StatAgent.onCustomEvent(null, 19999, "quark_toolbar_wama_on_click", "", null, null, statMap)
        }
        listener?.onStateChanged(itemId, statParams)
    }

    fun dispatchToolbarItemAction(itemId: Int) {
        listener?.onItemAction(itemId)
    }

    /**
     * The URL comes from the CMS parameter when it is not empty. Otherwise it is built from the
     * default page with encoded qk_params. A non-empty link in the CMS data overrides both. The
     * stat event is sent before the URL is loaded.
     */
    private fun loadCloudDriveUrl(
        cloudDriveCmsData: HomeCloudDriveToolBarCmsData?,
        cmsMap: HashMap<String, String?>
    ) {
        val param = WebWindowParams()
        param.tabId = CMSService.getInstance().getParamConfig(
            "cms_home_toolbar_deeplink_clouddrive", ""
        )
        if (TextUtils.isEmpty(param.tabId)) {
            // Builds
            // {"statParams":{"entry":"quarkhome"},"flutter_view_mode":{"immerse":true},"params":{"pageType":"home"}},
            // which is encoded as JSON and passed as the qk_params value.
            val map = HashMap<String, Any?>()
            val statParamsMap = HashMap<String, String?>()
            statParamsMap["entry"] = "quarkhome"
            map["statParams"] = statParamsMap
            val flutterViewModeMap = HashMap<String, Boolean?>()
            flutterViewModeMap["immerse"] = true
            map["flutter_view_mode"] = flutterViewModeMap
            val paramsMap = HashMap<String, String?>()
            paramsMap["pageType"] = "home"
            map["params"] = paramsMap
            val url = URLUtil.addParam(
                "https://www.app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main",
                "qk_params", UrlEncoder.encode(JSONObject(map as Map<*, *>).toString()), true
            )
            param.tabId = url
        }
        if (cloudDriveCmsData != null) {
            if (!TextUtils.isEmpty(cloudDriveCmsData.link)) {
                param.tabId = cloudDriveCmsData.link
                cmsMap["url"] = cloudDriveCmsData.link
            }
            if (!TextUtils.isEmpty(cloudDriveCmsData.activityId)) {
                cmsMap["clouddrive_activity"] = cloudDriveCmsData.activityId
                // Test releases also show the activity id in a toast for 3000 ms.
                if (ReleaseConfig.isTestRelease()) {
                    ToastManager.getInstance().showToast("活动ID:" + cloudDriveCmsData.activityId, 3000)
                }
            }
        }
        val notifyType = ToolbarNotifyState.getInstance().notifyType
        // A missing notify or lottie type is sent as the text "null".
        cmsMap["notify_type"] = notifyType ?: "null"
        val lottieType = ToolbarNotifyState.getInstance().lottieType
        cmsMap["lottie_type"] = lottieType ?: "null"
        StatAgent.onEvent(HomePageStats.CLOUD_DRIVE_ENTER, cmsMap)
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param)
    }

    /**
     * needsRefresh is shared by all presenters. Whichever helper set it, the reload here always
     * takes the cached-items path (true).
     */
    fun refreshIfPending(isInHomePage: Boolean) {
        if (isInHomePage && needsRefresh) {
            refreshToolbarItems(true)
            needsRefresh = false
        }
    }

    /**
     * Acts only for a WebWindow on its home page. The strong layer is removed whenever it still
     * exists, but the weak one only if it is attached and still playing.
     */
    fun onWindowSwitched(currentWindow: WindowManager2?) {
        if (currentWindow == null) return
        val window = currentWindow.getCurrentWindow()
        if (window is WebWindow) {
            if (!window.isInHomePage) return
            if (homeLayerRef != null && homeLayerRef!!.get() != null) {
                val icon = homeIconRef?.get()
                if (icon?.iconView != null) {
                    icon.iconView.visibility = View.VISIBLE
                    icon.setToolbarTextVisibility(
                        if (BackupSubCardListener.instance.isEnabled) View.VISIBLE else View.INVISIBLE
                    )
                }
                window.homePageLayer.removeLayer(homeLayerRef!!.get())
            }
            if (secondLayerRef != null && secondLayerRef!!.get() != null && (secondLayerRef!!.get()!!.parent is ViewGroup) && secondLayerRef!!.get()!!.isAnimPlaying()) {
                val icon = secondIconRef?.get()
                if (icon?.iconView != null) {
                    icon.iconView.visibility = View.VISIBLE
                }
                window.homePageLayer.removeLayer(secondLayerRef!!.get())
            }
        }
    }

    /**
     * Item views may have been rebuilt, so each slot first looks up its icon again by the stored
     * key. Icons under a visible, attached layer are hidden; otherwise they are shown.
     */
    fun refreshItemViews() {
        if (homeLayerRef != null && homeLayerRef!!.get() != null && homeLayerRef!!.get()!!.parent != null && homeLayerRef!!.get()!!.getAnimVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(homeItemId)) {
                val itemView = toolBarView!!.getItemView(homeItemId) as ToolbarItemView?
                homeIconRef = WeakReference(itemView)
            }
            val icon = homeIconRef?.get()
            if (icon?.iconView != null) {
                icon.iconView.visibility = View.INVISIBLE
                // Under a strong layer the text is hidden as well; under a weak layer only the
                // icon is.
                icon.setToolbarTextVisibility(View.INVISIBLE)
            }
        } else {
            if (!TextUtils.isEmpty(homeItemId)) {
                val itemView = toolBarView!!.getItemView(homeItemId) as ToolbarItemView?
                homeIconRef = WeakReference(itemView)
            }
            val icon = homeIconRef?.get()
            if (icon?.iconView != null) {
                icon.iconView.visibility = View.VISIBLE
                icon.setToolbarTextVisibility(if (BackupSubCardListener.instance.isEnabled) View.VISIBLE else View.INVISIBLE)
            }
        }
        if (secondLayerRef != null && secondLayerRef!!.get() != null && secondLayerRef!!.get()!!.parent != null && secondLayerRef!!.get()!!.getAnimVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty(secondItemId)) {
                val itemView = toolBarView!!.getItemView(secondItemId) as ToolbarItemView?
                secondIconRef = WeakReference(itemView)
            }
            val icon = secondIconRef?.get()
            if (icon?.iconView != null) {
                icon.iconView.visibility = View.INVISIBLE
            }
        } else {
            if (!TextUtils.isEmpty(secondItemId)) {
                val itemView = toolBarView!!.getItemView(secondItemId) as ToolbarItemView?
                secondIconRef = WeakReference(itemView)
            }
            val icon = secondIconRef?.get()
            if (icon?.iconView != null) {
                icon.iconView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Dereferences toolBarView, so it needs an attached toolbar.
     */
    fun getToolbarGuide(isStrongTip: Boolean): DialogBubbleSource? {
        return toolBarView!!.getGuideSource(isStrongTip)
    }

    /** The cloud drive item shows its tip (an upgrade or an unseen CMS activity). */
    fun isBubbleShowing(): Boolean {
        return cloudDriveTipType == 1 || cloudDriveTipType == 2
    }

    /** Hides the tip mark of the item with this key; the next tip-state update may show it again. */
    fun dismissBubble(itemKey: String) {
        toolBarView?.setItemDotVisible(itemKey, false)
    }

    fun getItemView(@HomeToolbar.ItemType itemKey: String?): View? {
        val toolbarView = toolBarView ?: return null
        return toolbarView.getItemView(itemKey)
    }

    /**
     * Checks only the two overlay layers.
     */
    fun isLayerAnimPlaying(): Boolean {
        return (homeLayerRef != null && homeLayerRef!!.get() != null && homeLayerRef!!.get()!!.isAnimPlaying())
                || (secondLayerRef != null && secondLayerRef!!.get() != null && secondLayerRef!!.get()!!.isAnimPlaying())
    }

    /**
     * Like isLayerAnimPlaying, but also counts the toolbar view's own lottie.
     */
    fun isAnyAnimPlaying(): Boolean {
        val toolBarView = this.toolBarView
        if (toolBarView != null && toolBarView.isHomeToolBarLottiePlaying) {
            return true
        }
        return (homeLayerRef != null && homeLayerRef!!.get() != null && homeLayerRef!!.get()!!.isAnimPlaying())
                || (secondLayerRef != null && secondLayerRef!!.get() != null && secondLayerRef!!.get()!!.isAnimPlaying())
    }

    fun isWeakLottieShowing(): Boolean {
        return weakLottieShowing
    }

    fun getHomeLayerRef(): WeakReference<AbsHomeTbAnimLayer>? {
        return homeLayerRef
    }

    fun getSecondLayerRef(): WeakReference<AbsHomeTbAnimLayer>? {
        return secondLayerRef
    }

    /**
     * Hides the whole toolbar and the animation of each visible, attached layer. The layers stay
     * attached.
     */
    fun hideLayers() {
        toolBarView!!.setToolbarVisibility(View.INVISIBLE)
        if (homeLayerRef != null && homeLayerRef!!.get() != null && (homeLayerRef!!.get()!!.visibility == View.VISIBLE)
            && (homeLayerRef!!.get()!!.parent != null)
        ) {
            homeLayerRef!!.get()!!.setAnimVisibility(View.INVISIBLE)
        }
        if (secondLayerRef != null && secondLayerRef!!.get() != null && (secondLayerRef!!.get()!!.visibility == View.VISIBLE)
            && (secondLayerRef!!.get()!!.parent != null)
        ) {
            secondLayerRef!!.get()!!.setAnimVisibility(View.INVISIBLE)
        }
    }

    /**
     * Animator listener of a weak-slot layer. The click listener it installs reaches the presenter
     * through this$0.
     */
    abstract class SimpleItemAnimatorListener(@JvmField val `this$0`: HomeToolBarPresenter) :
        AbsHomeTbAnimLayer.AnimatorListener

    /** Animator listener of a strong-slot layer; as above, this$0 is the presenter. */
    abstract class ItemAnimatorListener(@JvmField val `this$0`: HomeToolBarPresenter) :
        AbsHomeTbAnimLayer.AnimatorListener

    /**
     * Fields in the companion are shared by every instance of the presenter.
     */
    companion object {
        // Strong lottie keys mapped to the toolbar item they play on.
        @JvmField
        var STRONG_TOOL_KEY_MAP: Map<String, String> = Collections.unmodifiableMap(
            HashMap<String, String>(4).apply {
                put("cueme_strong", "cueme")
                put("clouddrive_strong", "clouddrive")
                put("novel_strong", "novel")
                put("usercenter_strong", "menu")
            }
        )
        private var pendingAnimOffsetX = 0.0f
        private var pendingAnimOffsetY = 0.0f
        /**
         * Set when a reload is asked for while the toolbar is hidden; cleared by refreshIfPending.
         */
        private var needsRefresh = false

        /**
         * The UI-thread half of handleChoiceState. It records the show time that the interval
         * check there reads.
         */
        @JvmStatic
        fun showChoiceDot(presenter: HomeToolBarPresenter) {
            presenter.toolBarView!!.setItemDotVisible("choice", true)
            presenter.choiceShowing = true
            SettingFlags.setBoolean("C56AB279E27005545025920985B6C5BD", true)
            SettingFlags.setLong("C44FFF89F57F32CAD8EDBA8F39680986", System.currentTimeMillis())
        }

        @JvmStatic
        fun applyLatestToolbarItems(presenter: HomeToolBarPresenter) {
            val toolBarView = presenter.toolBarView
            if (toolBarView is View && toolBarView.visibility == View.VISIBLE) {
                presenter.toolbarItems = presenter.toolbarDataProvider.items
                if (presenter.toolBarView != null) {
                    NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE_BEFORE)
                    presenter.toolBarView!!.refreshItems(presenter.toolbarItems, false)
                    NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_ENSURE_ICON_STATUS)
                    NotificationCenter.getInstance().post(NotificationDef.N_ON_TOOLBAR_CONFIG_CHANGE)
                }
            } else {
                needsRefresh = true
            }
        }

        @JvmStatic
        fun reloadToolbarIfVisible(presenter: HomeToolBarPresenter) {
            val toolBarView = presenter.toolBarView
            if (toolBarView is View && toolBarView.visibility == View.VISIBLE) {
                presenter.refreshToolbarItems(false)
            } else {
                needsRefresh = true
            }
        }

        @JvmStatic
        fun refreshToolbarIfVisible(presenter: HomeToolBarPresenter) {
            val toolBarView = presenter.toolBarView
            if (toolBarView is View && toolBarView.visibility == View.VISIBLE) {
                presenter.refreshToolbarItems(true)
            } else {
                needsRefresh = true
            }
        }

        @JvmStatic
        fun getHomeIconRef(presenter: HomeToolBarPresenter): WeakReference<ToolbarItemView>? {
            return presenter.homeIconRef
        }

        @JvmStatic
        fun getSmartData(presenter: HomeToolBarPresenter): ToolbarSmartData? {
            return presenter.smartData
        }

        @JvmStatic
        fun getSecondIconRef(presenter: HomeToolBarPresenter): WeakReference<ToolbarItemView>? {
            return presenter.secondIconRef
        }

        @JvmStatic
        fun setWamaResult(presenter: HomeToolBarPresenter, result: WAMAResult?) {
            presenter.wamaResult = result
        }

        @JvmStatic
        fun handleLottieClick(presenter: HomeToolBarPresenter, view: ToolbarItemView?, lottieData: ToolbarLottieData?) {
            if (lottieData != null && StringUtils2.isValidUrl(lottieData.link)) {
                val param = WebWindowParams()
                param.isPinned = true
                param.tabId = lottieData.link
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param)
            } else if (view != null) {
                val statMap = HashMap<String, String>()
                statMap["lottieshow"] = "0"
                presenter.onToolbarItemClick(view.itemID, statMap)
            }
        }

        @JvmStatic
        fun statWamaError(presenter: HomeToolBarPresenter, eventName: String?, error: String?) {
            val statMap = HashMap<String, String?>()
            statMap["error"] = error
            statMap["model_name"] = presenter.smartData!!.model
            StatAgent.onCustomEvent(null, 19999, eventName, "", null, null, statMap)
        }

        @JvmStatic
        fun statLottieShow(presenter: HomeToolBarPresenter, lottieData: ToolbarLottieData) {
            val statMap = HashMap<String, String>()
            statMap["lottieshow"] = "1"
            if (!lottieData.isWeak) {
                val operationManager = ToolbarOperationManager.instance
                if (operationManager.currentOperation != null) {
                    val taskId = operationManager.currentOperation.taskId
                    if (taskId != null) {
                        statMap["dataid"] = taskId
                    }
                    val lottieAction = operationManager.currentOperation.lottieAction
                    val deeplink = operationManager.currentOperation.deeplink
                    if (lottieAction != null) {
                        statMap["deeplinkAction"] = lottieAction
                    }
                    if (deeplink != null) {
                        statMap["other_app_dp"] = deeplink
                    }
                }
            }
            statMap["hometype"] =
                if (AppConfig.getInstance().getBoolean("setting_home_toolbar_quantum_mode", false)) "quantum" else "normal"
            StatAgent.onEvent(HomePageStats.TOOLBAR_LOTTIE_SHOW, statMap)
        }

        /**
         * After a tap on a layer: the tapped operation animation (the strong slot) is finished and
         * does not play again.
         */
        @JvmStatic
        fun afterToolbarItemClick(presenter: HomeToolBarPresenter, lottieData: ToolbarLottieData) {
            if (!lottieData.isWeak) {
                ToolbarOperationManager.instance.onLottieFinish(null)
            }
        }

        @JvmStatic
        fun recordWamaScore(presenter: HomeToolBarPresenter, eventName: String?) {
            presenter.statWamaScore(eventName)
        }
    }
}
