/*
 * A controller that opens, reuses and closes the AI studio home window in response to messages. It
 * also keeps the recommend tab's card playback in step with window switches and foreground
 * changes. It holds the home window only through a weak reference, which is set when the window is
 * opened and cleared when it is closed, so every consumer checks for a missing window. The first
 * message it handles registers its event bus subscriptions, and every message registers it as a
 * window listener. Each notification is handed to the home window and then re-dispatched on the
 * event bus under its numeric type as a string. That re-dispatch is how the foreground change
 * reaches onEvent.
 */
package com.talvovex.home

import featuregate.FeatureGate
import app.lookup.ActionHandler
import app.lookup.SequentialIds
import android.os.Message
import android.view.WindowManager
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.home.detail.ASDetailContainer
import com.talvovex.home.tab.recommend.ASHomeRecommendTabContainer
import com.talvovex.home.tab.create_v2.ASHomeCreateModel
import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.alrivik.config.RuntimeSettings
import com.talvovex.wellevex2.WelleVex2PanelWindow
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.feature.video.ApolloInitializer
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowListener
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.util.AppContextProvider
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import app.event.EventBus
import app.event.EventListener
import messages.MessageIds
import messaging.MessageBus
import org.json.JSONObject
import app.canvas.isVisibleOnScreen
import java.lang.ref.WeakReference

open class ASHomeController : BaseController(), WindowListener, ActionHandler, EventListener {
    private var mWindowRef: WeakReference<ASHomeWindow?>? = null
    private var isEventsRegister = false

    /**
     * Each new controller becomes the instance that the static windowMgr reads. Before any
     * controller exists, windowMgr returns null.
     */
    init {
        Self = this
    }

    companion object {
        private var Self: ASHomeController? = null

        @JvmStatic
        val windowMgr: WindowManager2?
            get() = Self?.windowManager
        /**
         * This flag lives in the companion, so the startup preload runs at most once per process
         * even if the controller is created again.
         */
        private var isFirstStarted = true
    }

    private fun onStartupFinish() {
        WelleVexHelper.preloadOnStartup()
    }

    private fun preloadASEditBundle() {
        if (!LNCanvasViewLibLoader.isLibAvailable()) {
            LNCanvasViewLibLoader.loadLibWithPriority(null, false)
        }
    }

    private fun registerEventListeners() {
        // onMessage calls this on every message, and the flag keeps the three subscriptions from
        // being added twice.
        if (isEventsRegister) return
        isEventsRegister = true
        EventBus.register("aigc_template_interact_info_update", this)
        EventBus.register("aigc_template_follow_status_change", this)
        EventBus.register(NotificationDef.N_FOREGROUND_CHANGE.toString(), this)
    }

    private fun setSoftInputMode(mode: Int) {
        activity?.window?.setSoftInputMode(mode)
    }

    /**
     * The detail container is returned only when the home window is still alive and its current
     * tab is the recommend container. Passing true also switches the client event scene to the
     * recommend flow.
     */
    private fun tryGetASDetailContainerIfCurTab(changeClientEventDep: Boolean): ASDetailContainer? {
        if (mWindowRef?.get() == null) return null
        val widget = mWindowRef?.get()?.currentTabWidget
        if (widget is ASHomeRecommendTabContainer) {
            if (changeClientEventDep) {
                ASClientEventModel.setSceneType(AIStudioSceneType.RECOMMEND_FLOW)
            }
            return widget.asDetailContainer
        }
        return null
    }

    override fun handleAction(
        what: Int,
        args: Map<Any, Any>?,
        results: MutableMap<Any, Any>?,
    ): Boolean {
        // Action 9 reports the current window under SequentialIds.firstId. This method returns
        // false for every action, including 9.
        if (what == 9) {
            results?.put(SequentialIds.firstId, windowManager.currentWindow())
        }
        return false
    }

    override fun onEvent(
        what: String,
        args: Any?,
    ) {
        if ("aigc_template_follow_status_change".equals(what) && args is JSONObject) {
            ThreadManager.post(3) {
                ASHomeUtil.updateAllFollowStatus(args)
            }
        } else if ("aigc_template_interact_info_update".equals(what) && args is JSONObject) {
            ThreadManager.post(3) {
                ASHomeUtil.updateAllInteractInfo(args)
            }
        } else if (NotificationDef.N_FOREGROUND_CHANGE.toString().equals(what) && windowManager.currentWindow() == mWindowRef?.get()) {
            val widget = (windowManager.currentWindow() as ASHomeWindow).getCurrentTabWidget()
            if (widget is ASHomeRecommendTabContainer) {
                val asDetailContainer = widget.asDetailContainer
                if (asDetailContainer != null) {
                    asDetailContainer.updateCardPlayback(RuntimeSettings.sIsForeground)
                }
            }
        }
    }

    override fun onMessage(
        msgId: Int,
        message: Message,
    ) {
        registerEventListeners()
        windowManager.addWindowListener(this)
        // The mode comes from the last stored tab. A stored value that is negative or equal to 2
        // falls back to 1: a stored 3 stays 3, and a stored 2 becomes 1.
        if (msgId == MessageIds.HOME_WINDOW_CREATE) {
            val param = message.obj
            val openParams = if (param is ASHomeOpenParams) param else ASHomeOpenParams()
            val mode = ASHomeUtil.getLastTab()
            if (mode >= 0 && mode != 2) {
                openParams.mode = mode
            } else {
                openParams.mode = 1
            }
            val window = ASHomeWindow(activity, context, windowManager, openParams)
            return
        }
        if (msgId == MessageIds.SOFT_INPUT_MODE) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            return
        }
        if (msgId == MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN) {
            ApolloInitializer.ensureInitialized(AppContextProvider.getAppContext())
            MessageBus.getInstance().post(MessageDef.MSG_SEARCH_PAGE_CLEAR_EDITTEXT_FOCUS)
            val param = message.obj
            val openParams = if (param is ASHomeOpenParams) param else ASHomeOpenParams()
            // Mode 3 and mode 4 fall back to 1 when the retouch gate or the recommend gate,
            // respectively, is off.
            if (openParams.mode == 3 && !FeatureGate.isRetouchEnabled()) {
                openParams.mode = 1
            } else if (openParams.mode == 4 && !FeatureGate.isRecommendEnabled()) {
                openParams.mode = 1
            }
            var window: ASHomeWindow? = null
            // There are three paths. If the home window is on top, its params are replaced in
            // place. If it sits lower in the current stack, its params are replaced and the stack
            // is popped back to it without animation. Otherwise a new window is built and pushed.
            val currentWindow = windowManager.currentWindow()
            if (currentWindow is ASHomeWindow) {
                window = currentWindow
                currentWindow.openParams = openParams
            } else {
                window = mWindowRef?.get()
                if (window != null && windowManager.isWindowInCurrentStack(window)) {
                    window.openParams = openParams
                    windowManager.popToWindow(window, false)
                } else {
                    // For a mode 1 open whose template id contains "quark_homepage", the last
                    // stored tab is restored unless that tab is negative or 2, in which case the
                    // mode stays 1.
                    if (openParams.mode == 1 && openParams.templateId?.contains("quark_homepage") == true) {
                        val mode = ASHomeUtil.getLastTab()
                        if (mode >= 0 && mode != 2) {
                            openParams.mode = mode
                        }
                    }
                    window = ASHomeWindow(activity, context, windowManager, openParams)
                    windowManager.pushWindow(window, openParams.showTitle)
                }
            }
            // Every open path refreshes the reference, so later window switches compare against
            // the window that was just shown.
            mWindowRef = WeakReference(window)
            SystemUtil.hideSoftInput(context, window)
            preloadASEditBundle()
            return
        }
        // When the closing window is on top it is popped, animated only when arg1 is 1. Otherwise
        // it is removed from wherever it sits. Either way the reference is cleared.
        if (msgId == MessageDef.MSG_AI_STUDIO_HOME_WINDOW_CLOSE && message.obj is ASHomeWindow) {
            MessageBus.getInstance().post(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS)
            val window = message.obj as ASHomeWindow
            if (windowManager.currentWindow() == window) {
                windowManager.popWindow(message.arg1 == 1)
            } else {
                windowManager.removeWindow(window, true)
            }
            mWindowRef = null
        }
        return
    }

    override fun onNotification(
        type: Int,
        message: Message,
    ) {
        mWindowRef?.get()?.onNotification(type, message)
        // A login or logout resets the shared create-tab model.
        if (NotificationDef.ACCOUNT_LOGIN_SUCCESS == type || NotificationDef.ACCOUNT_LOGOUT_SUCCESS == type) {
            ASHomeCreateModel.instance.reset()
        } else if (NotificationDef.N_ACTIVITY_STARTED == type) {
            if (isFirstStarted) {
                onStartupFinish()
            }
            isFirstStarted = false
        }
        EventBus.dispatch(type.toString(), message.obj)
    }

    override fun onPrePushWindow(
        current: AbsWindow?,
        next: AbsWindow?,
        animated: Boolean,
    ) {
    }

    override fun onWindowSwitch(
        switchType: SwitchType?,
        from: AbsWindow?,
        to: AbsWindow?,
        animated: Boolean,
    ) {
        // The soft input mode is set to adjust-resize whenever the home window or the panel window
        // is on either side of a switch.
        if (from is WelleVex2PanelWindow ||
            to is WelleVex2PanelWindow ||
            from is ASHomeWindow ||
            to is ASHomeWindow
        ) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        if (from is SearchPageWindow) {
            MessageBus.getInstance().post(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS)
        }
        val self = mWindowRef?.get()
        if (self == null) return
        // When the switch comes from the home window, the window refreshes its view, the scene
        // type is set to the recommend flow, and card playback is turned on.
        if (from == self) {
            val window = from as ASHomeWindow
            window.refreshView()
            val container = tryGetASDetailContainerIfCurTab(true)
            container?.updateCardPlayback(true)
            return
        }
        // When the switch lands on the home window, playback is turned off unless the window being
        // left is an overlay.
        if (to == self) {
            if (!ASHomeUtil.isOverlayWindow(from)) {
                val container = tryGetASDetailContainerIfCurTab(false)
                container?.updateCardPlayback(false)
            }
        } else {
            // In this branch the home window is on neither side of the switch. Leaving a
            // non-overlay window stops playback; leaving an overlay triggers the stack walk below.
            val container = tryGetASDetailContainerIfCurTab(false)
            if (!ASHomeUtil.isOverlayWindow(from)) {
                container?.updateCardPlayback(false)
            } else {
                // Playback stays on only while every window walked before reaching this one is dialog-like.
                var shouldPlay = self.isVisibleOnScreen()
                // The walk runs from the top window down to the home window. For a stack of home,
                // then a dialog, then a full page, the page is not an overlay, so playback stays
                // off. Because shouldPlay starts from the home window's on-screen visibility, a
                // hidden home window never plays.
                var aw = windowManager.currentWindow()
                while (aw != null && aw != self) {
                    if (!ASHomeUtil.isOverlayWindow(aw)) {
                        shouldPlay = false
                    }
                    aw = windowManager.getWindowBelowCurrent(aw)
                }
                container?.updateCardPlayback(shouldPlay)
            }
        }
    }
}
