/*
 * Hosts the cloud-drive home screen: a tab body, a bottom bar and a foreground bubble layer
 * stacked in one FrameLayout, plus an optional transparent Flutter overlay added above them in
 * layerContainer. State changes from the window manager drive a LifecycleRegistry. Those changes
 * also reach whichever content is visible: the overlay wrapper when it is shown, otherwise the
 * current tab page through dealViewPager and pauseCurrentPage. Messages and notifications are
 * handled at window level first (chat session jumps, task results, foreground changes, fullscreen
 * video), and everything else is passed to the body view. bodyView, bottomBarView and
 * foregroundView stay null until initViews runs, so most calls before that do nothing through safe
 * calls.
 */
package com.bririlin.clouddrive.homepage.main.window

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.flag.FeatureFlag
import com.bririlin.clouddrive.homepage.main.body.CDHomeFlutterTabView
import com.bririlin.clouddrive.homepage.main.body.CDHomePageBodyView
import com.bririlin.clouddrive.homepage.main.body.CDHomeFlutterSupport
import com.bririlin.clouddrive.homepage.main.body.component.CDHomePageForegroundView
import com.bririlin.clouddrive.homepage.main.bottombar.CDHomePageBottomBarView
import com.bririlin.clouddrive.homepage.main.window.controller.CDHomePageController
import com.bririlin.clouddrive.homepage.maintab.CDHomePageChatTabView
import com.bririlin.clouddrive.homepage.maintab.CDHomePageMainTabView
import com.bririlin.clouddrive.homepage.model.BubbleQueue
import com.bririlin.clouddrive.homepage.model.HomeBubble
import com.bririlin.clouddrive.homepage.model.CloudDriveTipItem
import com.bririlin.clouddrive.homepage.maintab.view.card.searchentry.MeltaBexBubbleCoordinator
import functional.Callback2
import ui.guidance.GuidanceBubbleController
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.bririlin.flutter.NewFlutterImp
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.aichat.ChatOpenHelper
import com.alrivik.feature.flutter.FlutterStartupManager
import com.alrivik.feature.flutter.FlutterViewManager
import com.alrivik.feature.flutter.NewFlutterViewWrapper
import com.alrivik.main.ExitManager
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.ui.widget.PageLifecycle
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import logging.Logger2
import messageids.CloudDriveMsgIds
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import codec.UrlEncoder
import helper.StatusBarHelper
import org.json.JSONObject
import theme.ThemeAware
import bubble.BubbleManager
import homepage.HomePageWindow
import viewcallback.FlutterViewCallback
import clouddrive.home.HomeCardFactory
import messagebus.MessageBus
import window.MainWindowInterface
import app.meltabex.BubbleData
import com.ui.edittext.ContextMenuItem

/**
 * Construction only stores the window manager, registers the window as its own WindowCallbacks and
 * picks the enabled tab indices; no views exist until initViews. As NewFlutterImp.FinishCallback
 * it receives finish requests from the Flutter tabs it creates.
 */
@SuppressLint("ViewConstructor")
class CDHomePageWindow
constructor(
    context: Context,
    windowManager: WindowManager2,
    private val activity: Activity,
    initialTabIndex: Int = 0
) : AbsWindow(context), LifecycleOwner, HomePageWindow, WindowCallbacks, ThemeAware, NewFlutterImp.FinishCallback {

    companion object {
        const val VERSION = 0
    }
    // Read only by isQwenTabActive to reach the current window; while it is null that check
    // returns false.
    var controller: CDHomePageController? = null
    private val windowManager: WindowManager2
    private var bodyView: CDHomePageBodyView? = null
    // Written only by dealViewPager; isHomeTabVisible, isActiveTopPage, isQwenTabActive and
    // isPageActive all require it.
    private var isPageVisible = false
    private var foregroundView: CDHomePageForegroundView? = null
    private var bottomBarView: CDHomePageBottomBarView? = null
    // The overlay counts as showing only when this is non-null and also VISIBLE; it is set by
    // createTopFlutterView and cleared by hideTopFlutterView and on detach.
    private var flutterWrapper: NewFlutterViewWrapper? = null
    // One helper instance is handed to every Flutter tab that createFlutterTabView builds.
    private val bodyViewHelper = CDHomeFlutterSupport()

    // switchPage clears every callback on this handler, so a switch drops pending tab switches,
    // delayed session hand-offs, login checks and Flutter tab loads posted before it.
    private val mainHandler = Handler(Looper.getMainLooper())

    init {
        // windowManager is a val with no initializer, so it has to be assigned in an init block.
        this.windowManager = windowManager
        setWindowCallBacks(this)
    }

    private val lifecycleRegistry = LifecycleRegistry(this)
    // Ordered tab indices; the bottom bar's tabs and labels and the body's pages follow this
    // order.
    private val enabledTabs: List<Int>
    // Changed only by switchPage (and set once in init); back-key routing, bubble checks and the
    // home-dialog check read it.
    private var currentTabIndex: Int
    var TAG = "CDHomePageWindow"
    // Holds a tab name that switchBottomBar(JSONObject) deferred; dealViewPager applies it when
    // the page becomes visible, and switchPage clears it.
    private var pendingTabName = ""
    // Makes the detach cleanup run at most once.
    private var destroyed = false
    // Fixed at 5 and exposed to Java as a field; it does not follow enabledTabs, which has 4
    // entries when the flag is off.
    @JvmField
    val tabCount = 5

    init {
        val tabs = mutableListOf<Int>()
        tabs.add(0)
        tabs.add(1)
        // Index 2 is only present when FeatureFlag is on, so with the flag off the list is [0, 1,
        // 3, 4].
        if (FeatureFlag.isEnabled()) tabs.add(2)
        tabs.add(3)
        tabs.add(4)
        enabledTabs = tabs
        // Only a requested index of 2 with the flag off is changed (to 0); every other value is
        // kept as given.
        currentTabIndex = if (initialTabIndex == 2 && !FeatureFlag.isEnabled()) 0 else initialTabIndex
    }

    fun getCurrentPage(): View? = bodyView?.getCurrentPage()
    fun getQwenView(): View? = bodyView?.getQwenView()

    // Records the visibility first, then drives the current page's lifecycle; the flag is updated
    // even when the page is not a PageLifecycle and the method returns early. A Flutter tab is
    // created if still INITIALIZED, started, and resumed by whichever resume variant matches the
    // caller. The main tab is created on its first showing, and on later showings may preload
    // index 0.
    private fun dealViewPager(visible: Boolean, fromTopLayer: Boolean = false) {
        isPageVisible = visible
        val callback = bodyView?.getCurrentPage() as? PageLifecycle ?: return
        if (visible) {
            if (callback is CDHomeFlutterTabView) {
                val tabView = callback as CDHomeFlutterTabView
                // A null lifecycle skips onCreate and goes straight to onStart.
                if (tabView.getLifecycle()?.currentState == Lifecycle.State.INITIALIZED) {
                    tabView.onCreate()
                }
                callback.onStart()
                if (fromTopLayer) tabView.onResumeByTopLayer() else tabView.onResumeBySecondPage()
            } else if (callback is CDHomePageMainTabView) {
                val mainTabPage = callback as CDHomePageMainTabView
                if (!mainTabPage.isCreated) {
                    mainTabPage.onCreate()
                } else if (FlutterStartupManager.getInstance().isEnabled() && isQwenTabActive()) {
                    bodyView?.preloadNextTab(0)
                }
                callback.onStart()
                callback.onResume()
            }
            // A deferred tab name is applied 316 ms later when the current tab is not 0, and
            // immediately otherwise. For example, on tab 1 with "user" pending,
            // switchBottomBar("user", true) runs after 316 ms and calls switchPage(4). Any
            // switchPage before then drops both the runnable and the name.
            if (pendingTabName.isNotEmpty()) {
                val delay = if (currentTabIndex != 0) 316L else 0L
                mainHandler.postDelayed(Runnable {
                    switchBottomBar(pendingTabName, true)
                    pendingTabName = ""
                }, delay)
            }
        } else {
            // Hiding for a top layer only pauses a Flutter tab, so it stays started under the
            // overlay; every other hide pauses and then stops the page.
            if (fromTopLayer && callback is CDHomeFlutterTabView) {
                (callback as CDHomeFlutterTabView).onPauseByTopLayer()
            } else {
                callback.onPause()
                callback.onStop()
            }
        }
    }

    // Called through the view provider to build the page of a bottom tab
    fun createViewByIndex(index: Int): View? {
        var view: View? = null
        // A failure while building the main tab is logged and null is returned for that index.
        if (index == 0) {
            try {
                view = CDHomePageMainTabView(context, mainWindowInterface)
            } catch (e: Exception) {
                Logger2.e(e.toString())
            }
        } else if (index == 2) {
            // With the flag off, index 2 yields null.
            if (FeatureFlag.isEnabled()) {
                try {
                    view = CDHomePageChatTabView(context, mainWindowInterface, windowManager)
                } catch (e: Exception) {
                    Logger2.e(e.toString())
                }
            }
        } else if (index != 1 && index != 3 && index != 4) {
            val errorView = TextView(context)
            view = errorView
            errorView.text = "Error Page"
            errorView.textSize = 24.0f
            errorView.gravity = Gravity.CENTER
        } else {
            // Only indices 1, 3 and 4 reach this branch; they become the Flutter tabs "file",
            // "transfer" and "user".
            val tabName = when (index) {
                1 -> "file"
                2 -> "qwen"
                3 -> "transfer"
                4 -> "user"
                else -> "home"
            }
            view = createFlutterTabView(tabName)
        }
        return view
    }

    // Every Flutter tab gets this window as its finish callback (so its finish ends in
    // onExitRequest) and the shared bodyViewHelper, both before initTab runs.
    private fun createFlutterTabView(tabName: String = ""): CDHomeFlutterTabView {
        val tabView = CDHomeFlutterTabView(context)
        tabView.setFlutterEventCallback(this)
        tabView.setFlutterHelper(bodyViewHelper)
        tabView.initTab(tabName)
        return tabView
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override fun onThemeChanged() {
        // Both inherited implementations run, AbsWindow's first.
        super<AbsWindow>.onThemeChanged()
        super<ThemeAware>.onThemeChanged()
    }

    // The body and the bottom bar are refreshed first. With dark true, the home-dialog check runs
    // and index 0 may be preloaded. With dark false, the Flutter engine is pre-warmed only on API
    // 23 or when the CMS param "cms_cd_flutter_warmup" is not "1" (its default is "1"). Then a
    // login check is posted, a badge refresh is sent and the bubble queue is refreshed.
    override fun onThemeChanged(dark: Boolean) {
        bodyView?.onFinished()
        bottomBarView?.refreshUserState(true)
        if (dark) {
            refreshBodyPage()
            if (isQwenTabActive()) {
                bodyView?.preloadNextTab(0)
            }
        } else {
            FlutterStartupManager.getInstance();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || CMSService.getInstance().getParamConfig("cms_cd_flutter_warmup", "1") != "1") {
                FlutterStartupManager.getInstance().preWarmEngine();
            }
        }

        if (!dark) {
            // The check runs 300 ms later on mainHandler, so a switchPage within that time cancels
            // it.
            mainHandler.postDelayed(LoginCheckTask(this), 300L)
            // The Message only carries fields: what, arg1 and arg2 (0 from obtain) and obj 0 are
            // sent through MessageBus.
            val brandMsg = Message.obtain()
            brandMsg.what = CloudDriveMsgIds.MSG_BADGE_REFRESH
            brandMsg.obj = 0
            MessageBus.getInstance().send(brandMsg.what, brandMsg.arg1, brandMsg.arg2, brandMsg.obj)
            BubbleQueue.refreshQueue()
        }
    }

    fun dispatchLifecycleCreate() {
        // The guard makes ON_CREATE fire at most once; later calls do nothing.
        if (lifecycleRegistry.currentState == Lifecycle.State.INITIALIZED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        }
    }

    // Does nothing without an overlay. Unless the call comes from a bottom-bar switch, the current
    // tab is resumed as returning from a top layer. The overlay is then paused, stopped and
    // destroyed, hidden, removed from layerContainer and forgotten, so the next showTopFlutterView
    // builds a new one.
    fun hideTopFlutterView(fromBottomSwitch: Boolean = false) {
        val wrapper = flutterWrapper ?: return
        if (!fromBottomSwitch) dealViewPager(true, true)
        dispatchFlutterLifecycle(false)
        wrapper.setVisibility(View.INVISIBLE)
        layerContainer.removeView(wrapper)
        flutterWrapper = null
    }

    // Builds the view tree into layerContainer, wires bubbles to this window, switches to the
    // starting tab, and then either runs the home-dialog check (logged in) or may pre-warm Flutter
    // (logged out).
    fun initViews() {
        val ctx = context
        setWindowNickName("Cloud_Driver_Hybrid_Window")
        setEnableSwipeGesture(false)
        setWindowType(1)
        setStatusBarShow(false)
        setCanUseDrawingCache(false)
        val contentRoot = FrameLayout(ctx)
        layerContainer.addView(contentRoot, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        bodyView = CDHomePageBodyView(ctx, mainWindowInterface)
        bodyView!!.setEnabledTabs(enabledTabs)
        bodyView!!.setViewProvider(WindowChildViewProvider(this))
        val bodyParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        bodyParams.setMargins(0, 0, 0, 0)
        // Child order sets stacking: body at 0, bottom bar at 1, foreground (bubbles) at 2 on top.
        contentRoot.addView(bodyView, 0, bodyParams)
        bottomBarView = CDHomePageBottomBarView(ctx)
        val labelMap = mapOf(0 to "首页", 1 to "文件", 2 to "千问", 3 to "传输", 4 to "我的")
        // Every index in enabledTabs has an entry in labelMap, so the `!!` does not throw.
        val labels = enabledTabs.map { labelMap[it]!! }.toTypedArray()
        bottomBarView!!.initTabs(enabledTabs.toIntArray(), labels)
        contentRoot.addView(bottomBarView, 1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.BOTTOM })
        bottomBarView!!.setListener(WindowItemClickListener(this))
        // The foreground setup runs once per window, guarded by foregroundView == null. Its
        // exceptions are swallowed, which can leave the bubble wiring half done without any log.
        try {
            if (foregroundView == null) {
                foregroundView = CDHomePageForegroundView(context)
                foregroundView!!.homePageWindowImpl = mainWindowInterface
                val foregroundParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                foregroundParams.setMargins(0, 0, 0, 0)
                contentRoot.addView(foregroundView, 2, foregroundParams)
                // BubbleQueue and the model BubbleManager hold these hooks statically, so they
                // point at whichever window ran initViews last.
                BubbleQueue.showCondition = BubbleConditionSupplier(this)
                BubbleQueue.bubbleListener = BubbleShowCallback()
                // The cast holds because mainWindowInterface is always created as a
                // MainWindowAdapter.
                val adapter = mainWindowInterface as MainWindowAdapter
                com.bririlin.clouddrive.homepage.model.BubbleManager.onShow = Callback2 { tip -> adapter.onTipShow(tip) }
                com.bririlin.clouddrive.homepage.model.BubbleManager.onDismiss = Callback2 { tip -> adapter.onTipDismiss(tip) }
            }
        } catch (_: Exception) {}
        // Starts on the currentTabIndex chosen in init.
        switchPage(currentTabIndex)
        if (UserInfoProxy.getInstance().isLogin()) {
            refreshBodyPage()
            if (isQwenTabActive()) bodyView!!.preloadNextTab(0)
        } else {
            FlutterStartupManager.getInstance()
            // Same pre-warm rule as in onThemeChanged(false).
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M || CMSService.getInstance().getParamConfig("cms_cd_flutter_warmup", "1") != "1") {
                FlutterStartupManager.getInstance().preWarmEngine()
            }
        }
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
    }

    fun refreshBodyContent() {
        // Only pauses the body's main tabs; onFlutterLoadFinished resumes them, but only on the
        // first load finish.
        bodyView?.pauseMainTabs()
    }

    private var lastActionTime: Long = 0
    // Shared by throttleAction and updateUserInfoThrottled, so a call to either one within 3000 ms
    // suppresses the other. For example, throttleAction at t=0 makes updateUserInfoThrottled at
    // t=2000 ms return early; at t=3000 ms it runs.
    private val clickIntervalMs = 3000L

    fun throttleAction() {
        val now = System.currentTimeMillis()
        if (now - lastActionTime < clickIntervalMs) return
        lastActionTime = now
    }

    // When the overlay is visible, it is created if needed, then started and resumed. Otherwise
    // the current tab resumes as returning from a second page. The bar, background and status-bar
    // style are refreshed in both cases.
    private fun resumeWindow() {
        if (flutterWrapper != null && flutterWrapper!!.getVisibility() == View.VISIBLE) {
            val wrapper = flutterWrapper
            if (wrapper != null) {
                if (wrapper.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
                    wrapper.onCreate()
                }
                wrapper.onStart()
                wrapper.onResume()
            }
        } else {
            dealViewPager(true, false)
        }
        bottomBarView?.refreshUserState(true)
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
        if (ResourceUtil.isNightMode()) {
            StatusBarHelper.applyNightStyle(activity)
        } else {
            StatusBarHelper.applyDayStyle(activity)
        }
    }

    fun onMessage(msgId: Int, msg: Message) {
        // With the flag off, chat-page and chat-session messages only show a toast and are not
        // passed on.
        if (msgId == CloudDriveMsgIds.MSG_QWEN_PAGE) {
            if (!FeatureFlag.isEnabled()) {
                ToastManager.getInstance().showCommonToast("功能内测中，敬请期待", 0)
                return
            }
            bodyView?.onMessage(msgId, msg)
        } else if (msgId == CloudDriveMsgIds.MSG_QWEN_SESSION) {
            if (!FeatureFlag.isEnabled()) {
                ToastManager.getInstance().showCommonToast("功能内测中，敬请期待", 0)
                return
            }
            // Handle qwen session switch — hide Flutter view first, then switch tab
            val bundle = msg.obj as? JSONObject
            // A missing JSON object or an empty or missing session_id ends handling.
            val targetSessionId = bundle?.optString("session_id")
            if (targetSessionId.isNullOrEmpty()) return

            // Another window is on top. The stack is walked down with getPrevWindow from the
            // current window until a CDHomePageWindow is found and popped to. After 100 ms on
            // mainHandler, the overlay is hidden, the session is marked, tab 2 is selected and the
            // bundle goes to the chat page as MSG_QWEN_SEND.
            if (windowManager.getCurrentWindow() !is CDHomePageWindow) {
                // Search for CDHomePageWindow in the window stack and bring it to front
                var targetWindow: AbsWindow? = null
                var w = windowManager.getCurrentWindow()
                while (w != null) {
                    if (w is CDHomePageWindow) { targetWindow = w; break }
                    w = windowManager.getPrevWindow(w)
                }
                if (targetWindow != null) {
                    windowManager.popToWindow(targetWindow, false)
                    mainHandler.postDelayed(Runnable {
                        val topView = flutterWrapper
                        if (topView != null && topView.getVisibility() == View.VISIBLE) {
                            hideTopFlutterView()
                        }
                        ChatOpenHelper.updateSessionState(targetSessionId, true)
                        switchPage(2, false)
                        val qwenPage = bodyView?.getQwenTabPage()
                        if (qwenPage != null) {
                            val message = Message.obtain()
                            message.what = CloudDriveMsgIds.MSG_QWEN_SEND
                            message.obj = bundle
                            qwenPage.onMessage(message.what, message)
                        }
                    }, 100L)
                } else {
                    ULog.w(TAG, "CDHomePageWindow not found in window stack")
                }
                return
            }

            // Already the top window: the same steps run synchronously, and switchPage is skipped
            // when tab 2 is already current.
            val topView = flutterWrapper
            if (topView != null && topView.getVisibility() == View.VISIBLE) {
                hideTopFlutterView()
            }
            ChatOpenHelper.updateSessionState(targetSessionId, true)
            if (currentTabIndex != 2) {
                switchPage(2, false)
            }
            val qwenPage = bodyView?.getQwenTabPage()
            if (qwenPage != null) {
                val message = Message.obtain()
                message.what = CloudDriveMsgIds.MSG_QWEN_SEND
                message.obj = bundle
                qwenPage.onMessage(message.what, message)
            }
        } else if (msgId == CloudDriveMsgIds.MSG_QWEN_SEND) {
            if (!FeatureFlag.isEnabled()) return
            bodyView?.onMessage(msgId, msg)
        } else if (msgId == CloudDriveMsgIds.MSG_QWEN_TASK_RESULT) {
            if (!FeatureFlag.isEnabled()) return
            // A result goes straight to the chat page when the bottom bar is on the chat tab and
            // the page exists. Otherwise task_type "USER" posts a caption-finish bubble, and
            // "FILE" records a pending resource for a non-empty session_id. Other types and a
            // missing payload are ignored.
            val data = msg.obj as? JSONObject
            val qwenPage = bodyView?.getQwenTabPage()
            if (isChatViewTab && qwenPage != null && data != null) {
                qwenPage.onMessage(msgId, msg)
            } else if (data != null) {
            val taskType = data.optString("task_type")
            if (taskType == "USER") {
                val bus = MessageBus.getInstance()
                bus.sendMessage(MessageDef.MSG_SHOW_CAPTION_FINISH_BUBBLE, 0, 0, "")
            } else if (taskType == "FILE") {
                val sessionId = data.optString("session_id")
                val fileNames = data.optJSONArray("file_names")
                // optString(0) gives "" for an empty array, and firstFile is null only when
                // "file_names" is absent; resource_count defaults to 0.
                val firstFile = if (fileNames != null) fileNames.optString(0) else null
                val resourceCount = data.optInt("resource_count", 0)
                if (sessionId.length > 0) {
                    ChatOpenHelper.pushResourceReadyPending(sessionId, firstFile, resourceCount)
                }
            }
            }
        } else {
            // Every other message id goes to the body unchanged.
            bodyView?.onMessage(msgId, msg)
        }
    }

    fun onNotification(msgId: Int, msg: Message) {
        // A foreground change tells the current main tab to show or hide, or the chat tab that the
        // app went to the foreground or background. Bubbles are rechecked, the bar is refreshed
        // only in the foreground, and the dialog check runs (it requires the foreground itself).
        if (msgId == NotificationDef.N_FOREGROUND_CHANGE) {
            bodyView?.let { bv ->
                val fg = RuntimeSettings.sIsForeground
                if (bv.getCurrentPage() is CDHomePageMainTabView) {
                    (bv.getCurrentPage() as? CDHomePageMainTabView)?.let {
                        if (fg) it.onShow() else it.onHide()
                    }
                } else if (bv.getCurrentPage() is CDHomePageChatTabView) {
                    (bv.getCurrentPage() as? CDHomePageChatTabView)?.let {
                        if (fg) it.onAppForeground() else it.onAppBackground()
                    }
                }
            }
            updateBubbleState()
            if (RuntimeSettings.sIsForeground) {
                bottomBarView?.refreshUserState(true)
            }
            refreshBodyPage()
        } else if (msgId == NotificationDef.N_ACTIVITY_BACK_EXIT) {
            // Back-exit destroys the body's Flutter tabs.
            bodyView?.destroyFlutterTabs()
        } else if (msgId == NotificationDef.N_ON_VIDEO_PLAYER_FULLSCREEN_CHANGE) {
            // A missing JSON object ignores the event; "fullscreen" pauses the visible page, and
            // any other playMode resumes the window.
            val params = msg.obj as? JSONObject ?: return
            if (params.optString("playMode") == "fullscreen") {
                pauseCurrentPage()
            } else {
                resumeWindow()
            }
        } else {
            bodyView?.onNotification(msgId, msg)
        }
    }

    // Hiding runs all the way to onDestroy, so a hidden wrapper is not reused; hideTopFlutterView
    // drops it afterwards.
    private fun dispatchFlutterLifecycle(visible: Boolean) {
        val wrapper = flutterWrapper ?: return
        if (visible) {
            if (wrapper.lifecycle.currentState == Lifecycle.State.INITIALIZED) {
                wrapper.onCreate()
            }
            wrapper.onStart()
            wrapper.onResume()
        } else {
            wrapper.onPause()
            wrapper.onStop()
            wrapper.onDestroy()
        }
    }

    private fun createTopFlutterView(scene: String = "") {
        val ctx = context

        // A context that is not an AppCompatActivity builds nothing and leaves flutterWrapper as
        // it was; showTopFlutterView then works with any earlier wrapper, or does nothing.
        val hostActivity = ctx as? AppCompatActivity ?: return
        // The nested maps are turned into JSON, URL-encoded and appended as the "qk_params" query
        // value; scene is passed through under params.
        val params = HashMap<String, Any>()
        params["statParams"] = LinkedHashMap<String, Any>().apply { put("entry", "quarkhome") }
        params["flutter_view_mode"] = LinkedHashMap<String, Any>().apply {
            put("immerse", true)
            put("background_color", "#00000000")
        }
        params["params"] = LinkedHashMap<String, Any>().apply { put("scene", scene) }
        val url = URLUtil.addParamsToUrl(
            "https://www.cloudapp.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/transparent_page",
            "qk_params", UrlEncoder.encode(JSONObject(params).toString()), true)
        val wrapper = FlutterViewManager.getInstance().createWrapper(hostActivity, url, null, false)
        wrapper.setEventCallback(CaptureCallback(wrapper))
        flutterWrapper = wrapper
        // The wrapper is added invisible on top of layerContainer; only showTopFlutterView makes
        // it visible.
        wrapper.setVisibility(View.INVISIBLE)
        layerContainer.addView(wrapper, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    // Only this class can set it; the adapter's setter writes through, so tabs can set it through
    // MainWindowInterface.
    override var flutterLoadFinish = false
        private set

    // The tabs, body and foreground take the window as window.MainWindowInterface. Its
    // getShowBubbleCondition() has the JVM signature of HomePageWindow.showBubbleCondition, so
    // the window cannot implement both; this adapter stands for the window towards them.
    val mainWindowInterface: MainWindowInterface = MainWindowAdapter()

    // Forwards window state to the tabs, body and foreground, and keeps the list of bubble
    // coordinators that BubbleManager's show and dismiss hooks reach.
    private inner class MainWindowAdapter : MainWindowInterface, MeltaBexBubbleCoordinator.WindowHost {
        override var visibleMeltaBexBubble: BubbleData? = null

        override var flutterLoadFinish: Boolean
            get() = this@CDHomePageWindow.flutterLoadFinish
            set(value) {
                this@CDHomePageWindow.flutterLoadFinish = value
            }

        // True only while tab 0 is selected and dealViewPager last reported the page as visible.
        override fun isHomeTabVisible(): Boolean = currentTabIndex == 0 && isPageVisible

        override fun onHomeTabSwitch() {
            refreshBodyPage()
        }

        override fun getShowBubbleCondition(): Boolean = showBubbleCondition

        // Registered coordinators in attach order; attaching one that is already present adds
        // nothing.
        private val coordinators = ArrayList<MeltaBexBubbleCoordinator>()

        override val guidanceBubbleController: GuidanceBubbleController?
            get() = foregroundView?.guidanceBubbleController

        override fun attachCoordinator(coordinator: MeltaBexBubbleCoordinator) {
            if (!coordinators.contains(coordinator)) coordinators.add(coordinator)
        }

        override fun detachCoordinator(coordinator: MeltaBexBubbleCoordinator) {
            coordinators.remove(coordinator)
        }

        /** A tip's turn came: its coordinator shows it, else the foreground layer does. */
        fun onTipShow(tip: CloudDriveTipItem) {
            // Iterates a copy, so coordinators may attach or detach during the callback. none
            // stops at the first coordinator that accepts the tip; when none accepts, or the list
            // is empty, the foreground layer queues it.
            if (ArrayList(coordinators).none { it.tryShowBubble(tip) }) {
                foregroundView?.enqueueBubble(tip)
            }
        }

        /** A queued tip was dropped: its coordinator ends. */
        fun onTipDismiss(tip: CloudDriveTipItem) {
            // Every coordinator is told, each working on a copy of the list.
            ArrayList(coordinators).forEach { it.onBubbleCancelled(tip) }
        }
    }

    fun refreshBodyPage() {
        // The check runs only when isPageActive holds. isPageActive is passed as a lambda, so it
        // is evaluated again whenever the plugin calls it.
        if (isPageActive()) {
            CloudAppPlugin.queryShouldShowHomeDialog { isPageActive() }
        }
    }

    // Builds the overlay, hides the current tab as covered by a top layer, starts and resumes the
    // overlay, shows it, and rechecks bubbles; showBubbleCondition is now false because the
    // overlay is visible.
    fun showTopFlutterView(scene: String) {
        createTopFlutterView(scene)
        val wrapper = flutterWrapper
        if (wrapper != null) {
            dealViewPager(false, true)
            dispatchFlutterLifecycle(true)
            wrapper.setVisibility(View.VISIBLE)
            updateBubbleState()
        }
    }

    fun switchBottomBar(tabName: String, smooth: Boolean = false) {
        // With the flag off, "qwen" shows a toast and the tab does not change.
        if ("qwen" == tabName && !FeatureFlag.isEnabled()) {
            ToastManager.getInstance().showCommonToast("功能内测中，敬请期待", 0)
            return
        }
        // Unknown names, including "", map to tab 0; for example "transfer" gives 3.
        val tab = when (tabName) {
            "file" -> 1
            "transfer" -> 3
            "user" -> 4
            "qwen" -> 2
            else -> 0
        }
        switchPage(tab, smooth)
    }

    fun switchBottomBar(json: JSONObject, smooth: Boolean = false) {
        val tabName = json.optString("tabName")
        val from = json.optString("from")
        // Only Flutter-originated switches to file, transfer or user are deferred, and only while
        // the current window is missing or not of window type 1. For example,
        // {"tabName":"user","from":"flutter"} under another window stores "user" for dealViewPager
        // to apply later.
        if ("flutter" == from && ("file" == tabName || "transfer" == tabName || "user" == tabName)) {
            val current = windowManager.getCurrentWindow()
            if (current == null || current.getWindowType() != 1) {
                pendingTabName = tabName
                return
            }
        }
        switchBottomBar(tabName, smooth)
    }

    fun updateUserInfoThrottled(accountInfo: UserInfo) {
        val now = System.currentTimeMillis()
        // Uses the same lastActionTime gate as throttleAction.
        if (now - lastActionTime < clickIntervalMs) return
        lastActionTime = now
        bodyView?.updateUserInfo(accountInfo)
    }

    private fun handleExitByBackKey() {
        try {
            val act = activity
            if (act.isDestroyed || act.isFinishing) return
            // Builds a synthetic ACTION_UP BACK event for ExitManager; nothing happens while the
            // activity is finishing or destroyed, and errors are only logged.
            ExitManager.getInstance().onBackKey(act, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        } catch (e: Exception) {
            Log.e(TAG, "handleExitByBackKey error: $e")
        }
    }

    fun setBottomBarBadge(count: Int) {
        try {
            bottomBarView?.setChatBubbleText(count)
        } catch (e: Exception) {
            Logger2.e(e.toString())
        }
    }

    // Only runs once the foreground layer exists: the bubble is stored in BubbleManager, then the
    // layer is asked to show whatever is pending.
    fun showCloudDriveBubble(bubble: HomeBubble) {
        foregroundView?.let {
            BubbleManager.setBubble(bubble)
            it.tryShowPendingBubble()
        }
    }

    // Clears the deferred tab name and all mainHandler work, and records the index before the body
    // and bar update; neither the index nor the flag is checked here.
    override fun switchPage(index: Int, smooth: Boolean) {
        val start = System.nanoTime()
        pendingTabName = ""
        currentTabIndex = index
        mainHandler.removeCallbacksAndMessages(null)
        bodyView?.switchPage(index, smooth)
        bottomBarView?.selectTab(index)
        // Nanoseconds become milliseconds; for example 2,345,678 ns is logged as "2.346".
        val costMs = ((System.nanoTime() - start).toDouble()) / 1000000.0
        ULog.i(TAG, "switchPage($index) cost=${String.format("%.3f", costMs)}ms")
    }

    // True only while this window is current, no overlay is visible, the app is in the foreground
    // and the bottom bar is VISIBLE.
    override val showBubbleCondition: Boolean
        get() = windowManager.getCurrentWindow() == this &&
                (flutterWrapper == null || flutterWrapper!!.getVisibility() != View.VISIBLE) &&
                RuntimeSettings.sIsForeground && bottomBarView?.visibility == View.VISIBLE

    fun onFlutterLoadFinished() {
        // Only the first false-to-true change resumes the main tabs.
        if (!flutterLoadFinish) {
            flutterLoadFinish = true
            bodyView?.resumeMainTabs()
        }
    }

    fun setBottomBarVisible(visible: Boolean) {
        // The bar and the foreground layer are shown or GONE together. Hiding the bar makes
        // showBubbleCondition false before updateBubbleState rechecks.
        bottomBarView?.visibility = if (visible) View.VISIBLE else View.GONE
        foregroundView?.visibility = if (visible) View.VISIBLE else View.GONE
        updateBubbleState()
    }

    fun refreshTabFlutterPage(oldTabName: String) {
        val pages = bodyView?.getMPages() ?: return
        var index = 0
        // Unknown names keep index 0; that page is resumed only when it is a CDHomeFlutterTabView.
        when (oldTabName) {
            "file" -> index = 1
            "user" -> index = 4
            "transfer" -> index = 3
            "qwen" -> index = 2
        }
        val page = pages[index]
        if (page is CDHomeFlutterTabView) {
            // The wait blocks, so it runs on the background thread and not the UI thread.
            ThreadManager.post(ThreadManager.THREAD_BACKGROUND) { waitFlutterFirstFrame(page, oldTabName) }
        }
    }

    override fun applyTheme() {
        bodyView?.onFinished()
        bottomBarView?.onFinished()
        setBackgroundColor(ResourceUtil.getColor("cd_background_color"))
        if (ResourceUtil.isNightMode()) {
            StatusBarHelper.applyNightStyle(activity)
        } else {
            StatusBarHelper.applyDayStyle(activity)
        }
    }

    override fun isActiveTopPage(): Boolean {
        return currentTabIndex == 0 && isPageVisible &&
                windowManager.getCurrentWindow() is CDHomePageWindow
    }

    private fun pauseCurrentPage() {
        if (flutterWrapper != null && flutterWrapper!!.getVisibility() == View.VISIBLE) {
            flutterWrapper!!.onPause()
        } else {
            (bodyView?.getCurrentPage() as? PageLifecycle)?.onPause()
        }
    }

    fun isQwenTabActive(): Boolean {
        val current = controller?.getmWindowManager()?.getCurrentWindow()
        return current is CDHomePageWindow && currentTabIndex == 0 && isPageVisible
    }

    // Holds the tab's lock while flutterUiFirstDisplayedFlag is false; wait releases it. Something
    // must notify that same lock after setting the flag, or this thread keeps waiting. An
    // interrupt stops the wait early and the load is still posted.
    private fun waitFlutterFirstFrame(page: View, tab: String) {
        val tabView = page as CDHomeFlutterTabView
        synchronized<Unit>(tabView.flutterUiFirstDisplayedLock) {
            while (!tabView.flutterUiFirstDisplayedFlag) {
                try {
                    (tabView.flutterUiFirstDisplayedLock as java.lang.Object).wait()
                } catch (_: InterruptedException) {
                    break
                }
            }
        }
        // Loading goes back to the main thread 100 ms later; a switchPage in between cancels it.
        mainHandler.postDelayed(Runnable { loadFlutterTab(page, tab) }, 100L)
    }

    // Marks the tab as allowed to capture, then asks the body to pre-initialize pages and to
    // preload each index it reports back.
    private fun loadFlutterTab(page: View, tab: String) {
        (page as CDHomeFlutterTabView).canCapture = true
        bodyView?.preInitPage(tab, { index -> bodyView?.preloadNextTab(index) },
            WindowStateSupplier(this))
    }

    override fun supportStateResume(): Boolean = true
    override fun supportStateStop(): Boolean = true

    // The base handler runs first; if it throws, nothing else happens, and any later exception is
    // swallowed. State 8 while this window is current, or state 20, resumes; state 19 stops; state
    // 16 pauses.
    override fun onWindowStateChange(newState: Byte) {
        try {
            super<AbsWindow>.onWindowStateChange(newState)
        } catch (e: Exception) {
            return
        }
        try {
            if (newState.toInt() == 8 && windowManager.getCurrentWindow() === this ||
                newState.toInt() == 20) {
                // The RESUMED guard makes repeated resume states do nothing; LifecycleRegistry
                // moves its observers through ON_START on the way to ON_RESUME.
                if (lifecycleRegistry.currentState != Lifecycle.State.RESUMED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
                    updateBubbleState()
                    resumeWindow()
                    refreshBodyPage()
                }
                return
            }
            if (newState.toInt() == 19) {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    // Only onStop reaches the visible target here; pausing it is left to state 16.
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    val wrapper = flutterWrapper
                    if (wrapper != null && wrapper.getVisibility() == View.VISIBLE) {
                        wrapper.onStop()
                    } else {
                        (bodyView?.getCurrentPage() as? PageLifecycle)?.onStop()
                    }
                }
                return
            }
            if (newState.toInt() == 16) {
                if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
                    lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                    pauseCurrentPage()
                }
            }
        } catch (_: Exception) {}
    }

    // Requires tab 0, a RESUMED registry, the app in the foreground, no visible overlay, the page
    // reported as visible, and a current window of window type 1.
    private fun isPageActive(): Boolean {
        return currentTabIndex == 0 &&
                lifecycleRegistry.currentState == Lifecycle.State.RESUMED &&
                RuntimeSettings.sIsForeground &&
                (flutterWrapper == null || flutterWrapper!!.getVisibility() != View.VISIBLE) &&
                isPageVisible &&
                windowManager.getCurrentWindow()?.getWindowType() == 1
    }

    fun updateUserInfo(accountInfo: UserInfo) {
        bodyView?.updateUserInfo(accountInfo)
    }

    /** The controller's login/logout notice, passed on to the body's pages. */
    fun onAccountStateChanged(loggedIn: Boolean) {
        bodyView?.onLoginStateChanged(loggedIn)
    }

    fun updateBubbleState() {
        // A stored bubble is only shown once the foreground layer exists; the queue is refreshed
        // either way.
        if (BubbleManager.getBubble() != null) {
            foregroundView?.let {
                it.tryShowPendingBubble()
            }
        }
        BubbleQueue.refreshQueue()
    }

    // False until initViews has created the bottom bar.
    val isChatViewTab: Boolean
        get() = bottomBarView?.isCurrentChatTab() ?: false

    // A Flutter tab finishing its container asks the window to exit.
    override fun onFinish(finishParams: Map<String, Any>?) {
        onExitRequest(finishParams)
    }

    // The args are not read. The activity is checked here and again inside handleExitByBackKey,
    // since it can finish before the posted task runs.
    fun onExitRequest(args: Map<String, Any>?) {
        val act = activity
        if (act.isDestroyed || act.isFinishing) return
        ThreadManager.post(ThreadManager.THREAD_UI) {
            handleExitByBackKey()
        }
    }

    // Returns true while the activity is finishing or destroyed. For back on ACTION_UP, a visible
    // overlay takes it first; on tab 2 the chat view may consume it; on tabs 1, 3 and 4 the
    // Flutter tab's own result is returned as is. Otherwise ExitManager handles it and the event
    // is consumed. Any other key returns false, as does a null event, whose exception is caught
    // and logged.
    override fun onWindowKeyEvent(abs: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        val act = activity
        try {
            if (act.isDestroyed || act.isFinishing) return true
            if (event!!.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                val wrapper = flutterWrapper
                if (wrapper != null && wrapper.getVisibility() == View.VISIBLE) {
                    wrapper.handleBackKey()
                    return true
                }
                if (currentTabIndex == 2) {
                    val view = bodyView?.getCurrentPage()
                    if (view is CDHomePageChatTabView && view.handleKeyEvent(keyCode, event)) return true
                }
                if (currentTabIndex == 1 || currentTabIndex == 3 || currentTabIndex == 4) {
                    val view = bodyView?.getCurrentPage()
                    if (view is CDHomeFlutterTabView) {
                        return view.handleBackKey()
                    }
                }
                ExitManager.getInstance().onBackKey(act, event)
                return true
            }
        } catch (e: Exception) {
            ULog.i(TAG, e.toString())
        }
        return false
    }

    override fun onWindowExitEvent(isInterceptByNewWindow: Boolean) { }
    override fun onWindowStateChange(window: AbsWindow?, newState: Byte) { }
    override fun popBackgroundWindow(window: AbsWindow?) { }
    override fun onGetViewBehind(view: View): View? {
        // For a window, the one below it is returned; for any other view, the one below the
        // current window.
        return if (view is AbsWindow) windowManager.getPrevWindow(view)
        else windowManager.getPrevWindow(windowManager.getCurrentWindow())
    }
    // The registry moves to DESTROYED on every detach. The page, handler and overlay cleanup and
    // the card clearing run only the first time, and their errors are logged.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (lifecycleRegistry.currentState != Lifecycle.State.DESTROYED) {
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        }
        if (destroyed) return
        destroyed = true
        try {
            if (bodyView != null) {
                bodyView!!.destroyPages()
            }
            bodyView = null
            bottomBarView = null
            mainHandler.removeCallbacksAndMessages(null)
            if (flutterWrapper != null) {
                flutterWrapper!!.onDestroy()
            }
            flutterWrapper = null
            HomeCardFactory.clearCards()
        } catch (e: Exception) {
            Log.e(TAG, "handleOnDestroy: $e")
        }
    }

    // Shows each bubble that BubbleQueue hands out over this window.
    private inner class BubbleShowCallback : (HomeBubble) -> Unit {
        override fun invoke(bubble: HomeBubble) {
            showCloudDriveBubble(bubble)
        }
    }

    // Never consumes back events; on attach it requests insets again so the wrapper gets the
    // window insets.
    class CaptureCallback internal constructor(private val wrapper: NewFlutterViewWrapper) : FlutterViewCallback {
        override fun onBackKeyEvent(isConsume: Boolean): Boolean = false
        override fun onAttachedToWindow() {
            ViewCompat.requestApplyInsets(wrapper)
        }
    }

    // The window (AbsWindow) and WindowCallBacks both give these; the window's own stand.
    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) = super<AbsWindow>.onContextMenuItemClick(item, userData)

    override fun onContextMenuShow() = super<AbsWindow>.onContextMenuShow()

    override fun onContextMenuHide() = super<AbsWindow>.onContextMenuHide()
}
