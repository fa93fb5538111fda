/*
 * Hosts the home page's bottom-tab pages as stacked full-size children and creates each one lazily
 * from a PageViewProvider into a nullable cache array indexed by tab. switchPage drives a switch:
 * it snapshots the outgoing Flutter page, tells the Flutter side which bar item to select, runs
 * leave callbacks on the old page, then creates or re-shows the target and starts its lifecycle. A
 * switchToken, bumped by each real switch and by destroyPages, is compared in
 * updateFlutterTabIfCurrent so that late results from superseded switches are dropped.
 * preloadNextTab and createPage build pages ahead of time, and the remaining methods fan events
 * out to every cached page of a matching type.
 */
package com.bririlin.clouddrive.homepage.main.body

import android.content.Context
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.maintab.CDHomePageChatTabView
import com.bririlin.clouddrive.homepage.maintab.CDHomePageMainTabView
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.ui.widget.DayNightListener
import functional.Callback2
import progress.listener.ProgressListener
import logging.Logger2
import window.MainWindowInterface

/**
 * 首页 Body 区域容器：负责主体 Tab 页面的创建、缓存、显隐与切换。
 *
 * - switchToken 在每次切换时递增，用于丢弃过期的切换回调（快速多次切换时仅保留最后一次）；
 * - 切换 Tab 前会对旧 Flutter View 截图；
 * - 创建 View 时依次调用 onCreate -> onStart -> onResume。
 */
class CDHomePageBodyView(
    context: Context,
    /** 主窗口接口。 */
    private val homePageWindowImpl: MainWindowInterface
) : FrameLayout(context), ProgressListener {

    companion object {
        const val DEFAULT_PAGE_INDEX = 0

        /**
         * 仅当切换序号与目标页面仍是最新一次切换时，通知对应 Flutter Tab。
         *
         * @param token 切换序号，确保仅最后一次切换生效
         * @param container 容器引用
         * @param index 目标页面索引
         * @param scheduleCapture 透传给 Flutter Tab 的标记
         */
        @JvmStatic
        fun updateFlutterTabIfCurrent(
            token: Long,
            container: CDHomePageBodyView,
            index: Int,
            scheduleCapture: Boolean
        ) {
            // Does nothing unless both the token and the index still match. For example, switches
            // to tab 1 and then tab 3 take tokens 1 and 2, so a late result carrying token 1 or
            // index 1 is ignored.
            if (token != container.switchToken || container.currentIndex != index) {
                return
            }

            // 使用安全调用避免可空解包导致的潜在异常
            val tabView = container.pages?.getOrNull(index) as? CDHomeFlutterTabView
            // Only a Flutter tab page gets the notification. A missing cache, an index out of
            // range or a page of another type leaves tabView null.
            tabView?.onFlutterReady(token, scheduleCapture)
        }
    }

    /**
     * 提供各 Tab 对应 View 的生成逻辑的抽象。
     */
    interface PageViewProvider {
        /** 返回主 Tab 总数。 */
        fun getPageCount(): Int

        /**
         * 依据索引创建对应页面 View。
         */
        fun createView(index: Int): View?
    }

    /** 页面 View 提供者（必须由宿主设置，否则切换无效）。 */
    private var viewProvider: PageViewProvider? = null

    /** 切换序号：每次切换自增，用于区分异步结果是否仍是“最新一次”。 */
    private var switchToken: Long = 0

    /** 当前已创建的 Tab View 缓存数组；长度由 viewProvider 的页面数决定。 */
    private var pages: Array<View?>? = null

    /** 当前显示中的 Tab 下标（-1 代表尚未初始化）。 */
    private var currentIndex: Int = -1

    /** 可见的 Tab 下标列表。 */
    private var enabledTabs: List<Int> = listOf(0, 1, 2, 3, 4)

    /** 记录对应 Tab 是否已在预加载中创建过。 */
    private var tabCreated = BooleanArray(5)

    /**
     * 注入页面提供者并按 pageCount 构建缓存数组（实际创建延后，做懒加载）。
     */
    fun setViewProvider(viewProvider: PageViewProvider?) {
        // Passing null clears the provider but keeps the existing cache, and switchPage then
        // returns early because it needs a provider.
        this.viewProvider = viewProvider
        viewProvider?.let {
            // The array is only sized here, and every slot stays null until createPage or
            // switchPage fills it. Setting a new provider drops all cached page references.
            pages = arrayOfNulls<View>(it.getPageCount())
        }
    }

    /**
     * 设置可见 Tab。
     */
    fun setEnabledTabs(tabs: List<Int>) {
        // Takes a copy so later changes to the caller's list cannot alter enabledTabs, and
        // compares by content so an equal list keeps the preload flags.
        val newList = tabs.toList()
        if (newList == enabledTabs) {
            return
        }
        enabledTabs = newList
        // 列表变化后重置 tabCreated 数组。
        tabCreated = BooleanArray(5)
    }

    /** 获取底层页面缓存数组。 */
    fun getMPages(): Array<View?>? = pages

    /** 让外部直接替换缓存数组。 */
    fun setMPages(views: Array<View?>?) {
        this.pages = views
    }

    /**
     * 获取当前页面 View；越界或未创建时返回 null，调用方需判空。
     */
    fun getCurrentPage(): View? {
        val p = pages
        // 使用 p? 安全判空，避免多次强制解包
        val len = p?.size ?: return null
        if (currentIndex !in 0 until len) return null
        return p[currentIndex]
    }

    /**
     * 获取千问 Tab 容器（若未创建则返回 null）。
     */
    fun getQwenTabPage(): CDHomePageChatTabView? {
        val array = pages
        // Index 2 must exist and hold a CDHomePageChatTabView. Any other type in that slot gives
        // null.
        if (array == null || 2 >= array.size) return null
        return array[2] as? CDHomePageChatTabView
    }

    /** 获取千问 ChatView。 */
    fun getQwenView(): View? = getQwenTabPage()?.getChatView()

    /**
     * 可见性透传：通知所有 CDHomePageMainTabView 页面。
     */
    override fun onVisibilityChanged2(isVisibleToUser: Boolean) {
        pages?.forEach { page -> (page as? CDHomePageMainTabView)?.onVisibilityChanged2(isVisibleToUser) }
    }

    /**
     * 销毁所有 Flutter Tab。
     */
    fun destroyFlutterTabs() {
        pages?.forEach { if (it is CDHomeFlutterTabView) it.onDestroy() }
    }

    /** 对所有主 Tab 调用 clearContent。 */
    fun resumeMainTabs() {
        pages?.forEach { (it as? CDHomePageMainTabView)?.clearContent() }
    }

    /** 对所有主 Tab 调用 onUserChanged。 */
    fun pauseMainTabs() {
        pages?.forEach { (it as? CDHomePageMainTabView)?.onUserChanged() }
    }

    /**
     * 销毁全部页面：递增切换序号使异步回调全部失效；逐个调用 onDestroy。
     */
    fun destroyPages() {
        // Bumping the token first makes every pending updateFlutterTabIfCurrent call with an
        // earlier token return early. The pages stay in the array and are not removed from the
        // layout.
        switchToken++
        pages?.forEach { (it as? DayNightListener)?.onDestroy() }
    }

    /**
     * 预初始化 Flutter Tab 页面。
     * @param tabName Flutter 侧约定的 Tab 标识，如 "home"、"file"、"qwen"、"user"、"transfer"
     * @param onFlutterPageRenderSuccess 预初始化完成后以 Tab 下标回调
     * @param canPreInitPage 是否允许预初始化（由外部控制策略）
     */
    fun preInitPage(
        tabName: String,
        onFlutterPageRenderSuccess: Callback2<Int, Unit>,
        canPreInitPage: () -> Boolean
    ) {
        try {
            // Unknown names fall back to tab 0, the same as "home".
            val flutterMainTabIndex = when (tabName) {
                "home" -> 0
                "file" -> 1
                "user" -> 4
                "qwen" -> 2
                "transfer" -> 3
                else -> 0
            }
            // The policy check runs after the mapping, and a false result returns without touching
            // any page or calling the callback.
            if (!canPreInitPage.invoke()) {
                return
            }
            // If the cache is null or the index is out of range, the exception goes to the catch
            // below and the callback is not called. A slot that is empty or holds a non-Flutter
            // page skips the switch-out but still reports the index.
            val flutterTabView = pages!![flutterMainTabIndex] as? CDHomeFlutterTabView
            flutterTabView?.onTabSwitchOut(flutterMainTabIndex, true)
            onFlutterPageRenderSuccess.invoke(flutterMainTabIndex)
        } catch (ex: Exception) {
            CDHomeLogger.log("SwitchPage", "onFlutterPageRenderSuccess 异常${ex}")
            Logger2.e(ex.toString())
        }
    }

    /**
     * 创建指定索引 Tab 的 View（懒创建路径）。Tab0 只通知主窗口，不创建 View。
     *
     * @param fromTab 来源 Tab 索引，若为 Flutter 页面则先对其截图
     * @param index   目标 Tab 索引
     */
    fun createPage(fromTab: Int, index: Int) {
        // 尝试对来源 Flutter View 执行一次截图（若有）。
        try {
            (pages?.get(fromTab) as? CDHomeFlutterTabView)?.captureFlutter(true)
        } catch (ex: Exception) {
            // A failed snapshot is only logged, so creation still goes ahead. This includes an
            // out-of-range fromTab.
            CDHomeLogger.log("SwitchPage", "initPages captureFlutter 老页面 异常:$ex")
        }
        // 根据目标 Tab 索引选择对应的 home tab 字符串标识（供 Flutter 侧解析）。
        val homeTabName = when (index) {
            0 -> "home"
            1 -> "file"
            2 -> "qwen"
            3 -> "transfer"
            4 -> "user"
            else -> "home"
        }
        // No callback is passed, so unlike switchPage this path never reaches
        // updateFlutterTabIfCurrent.
        CloudAppPlugin.switchHomeBottomBar(homeTabName, null)

        // Tab 0 is never built here. Only the main window is told about it, so slot 0 is filled
        // only by switchPage.
        if (index == 0) {
            homePageWindowImpl.onHomeTabSwitch()
            return
        }
        // 如果该页面已经被创建过，直接返回。
        if (pages!![index] != null) return
        pages!![index] = viewProvider!!.createView(index)
        val page = pages!![index]
        if (page != null) {
            // Inserting at child index 0 puts the preloaded page beneath the pages already shown.
            addView(page, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            val listener = page as? DayNightListener
            listener?.let {
                it.onCreate()
                it.onStart()
                it.onResume()
            }
        }
    }

    /** 主窗口接口实现。 */
    fun getHomePageWindowImpl(): MainWindowInterface = homePageWindowImpl

    /**
     * 已登录时，根据当前目标 Tab 预加载一个尚未创建的页面。
     * 策略：从当前 Tab 起循环遍历可见 Tab（不含 Tab0 与 Tab2），创建第一个未创建的，最后 fallback 到 Tab0。
     */
    fun preloadNextTab(currentTab: Int) {
        // Preloading only happens for a logged-in user.
        val loginData = UserInfoProxy.getInstance().isLogin()
        if (!loginData) {
            return
        }

        // Tabs 0 and 2 are left out of the rotation. Tab 0 is only added as the last fallback.
        val flutterTabs = enabledTabs.filter { it != 0 && it != 2 }

        // 如果没有需要初始化的 Flutter Tab，直接创建 Tab0
        if (flutterTabs.isEmpty()) {
            // The flag is set before createPage runs, so even if creation fails the tab is not
            // tried again until setEnabledTabs changes the list.
            if (!tabCreated[0]) {
                tabCreated[0] = true
                createPage(currentTab, 0)
            }
            return
        }

        // 找到当前 Tab 在可见列表中的位置作为起点
        val startIdx = flutterTabs.indexOfFirst { it >= currentTab }.coerceAtLeast(0)

        // 构造遍历顺序：从起点开始循环，最后 fallback 到 Tab0
        val priority = flutterTabs.indices.map { flutterTabs[(startIdx + it) % flutterTabs.size] } + 0

        // Example with all five tabs visible and currentTab 3: the candidates are [1,3,4], the
        // start is position 1 and the order is [3,4,1,0], so tab 3 is created first. Each call
        // creates at most one page.
        priority.firstOrNull { idx -> !tabCreated[idx] }?.also { idx ->
            tabCreated[idx] = true
            createPage(currentTab, idx)
        }
    }

    /**
     * 切换到目标 Tab。核心步骤：
     * 1. 对当前页做 Flutter 截图；
     * 2. 调用平台切换 Bridge；
     * 3. 隐藏旧页并触发生命周期回调；
     * 4. 创建或复用新页 View，触发生命周期；
     * 5. 更新各页面可见性与 currentIndex。
     */
    fun switchPage(enterType: Int, forceCapture: Boolean = false) {
        val startTime = System.currentTimeMillis()
        CDHomeLogger.log("SwitchPage", "开始切换页面: index=$enterType, 当前页=$currentIndex")

        // Re-selecting the current tab returns before the token changes, so pending results for it
        // stay valid.
        if (enterType == currentIndex) {
            return
        }

        val provider = viewProvider
        // An invalid target or a missing provider or cache returns early without bumping the
        // token.
        if (provider == null || pages == null || enterType < 0 || enterType >= provider.getPageCount()) {
            return
        }

        // 1. 建立本次切换的“版本号”，用于抛弃过期异步回调
        val currentToken = ++switchToken
        val frameNanoStart = SystemClock.uptimeMillis()
        val oldPage = pages?.getOrNull(currentIndex)
        // This flag is passed to the target Flutter page and is true only when leaving a Flutter
        // page for a tab other than 0 or 2.
        val scheduleCapture = oldPage is CDHomeFlutterTabView && enterType != 0 && enterType != 2

        // 步骤1：对当前旧页面做 Flutter 截图。
        var stepStart = System.currentTimeMillis()
        try {
            // This is skipped while currentIndex is -1, which is the first switch.
            if (currentIndex >= 0 && currentIndex < viewProvider!!.getPageCount()) {
                val currentView = pages!![currentIndex]
                (currentView as? CDHomeFlutterTabView)?.captureFlutter(forceCapture)
            }
        } catch (e: Exception) {
            CDHomeLogger.log("SwitchPage", "captureFlutter 异常:$e")
        }
        CDHomeLogger.log("SwitchPage", "【步骤1】老页面截图耗时: ${System.currentTimeMillis() - stepStart}ms")

        // 步骤2：请求平台层切 Tab，切换结果通过回调返回。
        stepStart = System.currentTimeMillis()
        // The callback holds this switch's token and target so a result can be checked against
        // later switches.
        val callback = BodyViewResultCallback(this, currentToken, enterType)

        // 根据 enterType 选择对应的 home tab 字符串。
        val homeTabName = when (enterType) {
            0 -> "home"
            1 -> "file"
            2 -> "qwen"
            3 -> "transfer"
            4 -> "user"
            else -> "home"
        }
        CloudAppPlugin.switchHomeBottomBar(homeTabName, callback)
        CDHomeLogger.log("SwitchPage", "【步骤2】CDHomeFlutterHelper.switchFlutterTab 耗时: ${System.currentTimeMillis() - stepStart}ms")

        // 步骤3：隐藏当前旧页面（通过 onSwitchTabOut / onPause / onStop 体系）。
        stepStart = System.currentTimeMillis()
        // The old index is used here because currentIndex is only updated at the end.
        if (currentIndex >= 0 && currentIndex < pages!!.size && pages!![currentIndex] != null) {
            val oldView = pages!![currentIndex]
            (oldView as? CDHomePageMainTabView)?.onInternalHomeLeave()
            (oldView as? DayNightListener)?.let { dayNightListener ->
                if (dayNightListener is CDHomeFlutterTabView) {
                    // Flutter and chat pages get their own switch-out hooks. Only other
                    // DayNightListener pages get onPause/onStop.
                    dayNightListener.onTabSwitchOut(enterType, false)
                } else if (dayNightListener is CDHomePageChatTabView) {
                    dayNightListener.onTabSwitchOut()
                } else {
                    dayNightListener.onPause()
                    dayNightListener.onStop()
                    if (enterType != 0) {
                        // Leaving a plain page for tab 0 skips this call, and creating tab 0
                        // through createPage notifies the window instead.
                        homePageWindowImpl.onHomeTabSwitch()
                    }
                }
            }
            // Step 5 later sets the old page to INVISIBLE, so it ends up INVISIBLE rather than
            // GONE.
            oldView?.visibility = View.GONE
        }
        CDHomeLogger.log("SwitchPage", "【步骤3】隐藏当前页面耗时: ${System.currentTimeMillis() - stepStart}ms")

        // 步骤4：创建或显示目标 Tab View。
        stepStart = System.currentTimeMillis()
        when (pages!![enterType]) {
            null -> {
                val viewStart = System.currentTimeMillis()
                // A null result from the provider leaves the slot empty. The loop in step 5 then
                // skips it, and currentIndex still moves to it.
                pages!![enterType] = viewProvider!!.createView(enterType)
                CDHomeLogger.log("SwitchPage", "【子步骤】创建新 View 耗时: ${System.currentTimeMillis() - viewStart}ms")
                pages!![enterType]?.let {
                    // Without an index, addView puts the new page on top of the existing children.
                    addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                    it.visibility = View.VISIBLE
                    (it as? CDHomeFlutterTabView)?.scheduleSwitchTabResume(currentToken, frameNanoStart, scheduleCapture)
                    (it as? DayNightListener)?.let { listener ->
                        listener.onCreate()
                        listener.onStart()
                        // A new page gets the full onCreate, onStart and onResume sequence, while
                        // a reused page below only re-enters.
                        listener.onResume()
                    }
                }
            }
            else -> {
                val viewToShow = pages!![enterType]!!
                viewToShow.visibility = View.VISIBLE
                (viewToShow as? CDHomeFlutterTabView)?.scheduleSwitchTabResume(currentToken, frameNanoStart, scheduleCapture)
                (viewToShow as? DayNightListener)?.let { dayNightListener ->
                    if (dayNightListener is CDHomeFlutterTabView) {
                        // currentIndex still holds the previous tab here, so a Flutter page learns
                        // where the user came from.
                        dayNightListener.onSwitchTabIn(currentIndex)
                    } else if (dayNightListener is CDHomePageChatTabView) {
                        dayNightListener.onTabSwitchIn()
                    } else {
                        dayNightListener.onStart()
                        dayNightListener.onResume()
                    }
                }
            }
        }
        CDHomeLogger.log("SwitchPage", "【步骤4】创建/显示新页面耗时: ${System.currentTimeMillis() - stepStart}ms")

        // 步骤5：根据新 index 更新所有页面的可见状态（非目标页 INVISIBLE）。
        pages?.forEachIndexed { i, view ->
            view?.visibility = if (i == enterType) View.VISIBLE else View.INVISIBLE
        }
        // This is set last so that all the steps above see the previous tab.
        currentIndex = enterType
        val totalTime = System.currentTimeMillis() - startTime
        CDHomeLogger.log("SwitchPage", "✅ 页面切换完成！总耗时: ${totalTime}ms\n")
    }

    /**
     * 更新用户信息至所有主 Tab。
     */
    fun updateUserInfo(unifiedUserInfo: UserInfo) {
        // Only main-tab pages receive the user info, and empty slots are skipped.
        pages?.forEach { view -> (view as? CDHomePageMainTabView)?.updateUserInfo(unifiedUserInfo) }
    }

    /**
     * 通用消息派发。
     */
    fun onMessage(msgType: Int, msg: Message) {
        // A page that is of both types receives the message twice, once through each cast.
        pages?.forEach { view ->
            (view as? CDHomePageMainTabView)?.onMessage(msgType, msg)
            (view as? CDHomePageChatTabView)?.onMessage(msgType, msg)
        }
    }

    /**
     * 通知消息派发。
     */
    fun onNotification(msgType: Int, msg: Message) {
        // Only main-tab pages get notifications. The chat tab gets onMessage but not
        // onNotification.
        pages?.forEach { view -> (view as? CDHomePageMainTabView)?.onNotification(msgType, msg) }
    }

    /** Tells the main tab pages that the account logged in (true) or out (false). */
    fun onLoginStateChanged(loggedIn: Boolean) {
        // Pages that were not created yet are skipped and do not see this change.
        pages?.forEach { view -> (view as? CDHomePageMainTabView)?.onLoginStateChanged(loggedIn) }
    }

    /**
     * 对所有实现 ProgressListener 的子页面调用 onFinished。
     */
    override fun onFinished() {
        // Only child pages that are themselves ProgressListeners are forwarded, which makes this
        // view a relay for the event.
        pages?.forEach { view -> (view as? ProgressListener)?.onFinished() }
    }
}
