/*
 * Opens editor windows when the open-editor message arrives and keeps its own stack of them, with
 * currentWindow as the top. A window is closed either by the close message or by its close
 * listener, and both paths go through onClose. It listens for window switches so the host activity
 * uses resize soft-input mode whenever an editor window comes in. onCreate registers that listener
 * and onDestroy removes it, then pops every tracked window.
 */
package com.brarelor.entrance

import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import route.RouteData
import com.brarelor.BrareLorMainWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener
import com.ucweb.common.util.msg.MessageDef
import com.ui.edittext.ContextMenuItem
import app.stat.EditorStatTracker
import app.redraw.RedrawTipsProvider
import redraw.RedrawMonitor
import ai.editor.trace.AiImportTracker
import appcontext.AppContextHolder
import backup.BackupActionIconClickListener
import java.util.Stack

class BrareLorStudioController : BaseController(),
    WindowCallbacks, BrareLorMainWindow.OnCloseListener, WindowSwitchListener {
    private var currentRoute: RouteData? = null
    private val windowStack = Stack<BrareLorMainWindow>()
    private var currentWindow: BrareLorMainWindow? = null

    /**
     * 给宿主appactivity设置软键盘
     */
    private fun setSoftInputMode(type: Int) {
        // Without a host activity or window, nothing is changed.
        if (activity != null && activity.window != null) {
            activity.window.setSoftInputMode(type)
        }
    }

    override fun onMessage(what: Int, msg: Message) {
        if (msg.what == MessageDef.MSG_OPEN_AI_STUDIO_EDITOR_PAGE) {
            // This runs before the route check, so it happens even when no window is opened.
            BackupActionIconClickListener.getInstance().prepare()
            // A message whose obj is not RouteData gives null, and then no window is opened.
            currentRoute = msg.obj as? RouteData
            currentRoute?.let { routeData ->
                EditorStatTracker.defaultEnterFrom = routeData.enterFrom() ?: "unknown"
                val importTracker = AiImportTracker
                importTracker.markPageVisible()
                importTracker.startResultTrace()
                // A missing image URL is reported as an empty string.
                EditorStatTracker.reportImportPrepared(
                    routeData.getImageUrl() ?: "",
                    routeData.isCloudDrive
                )
                val createWindow = BrareLorMainWindow(
                    AppContextHolder.getContext(),
                    windowManager,
                    routeData
                )
                createWindow.setWindowCallBacks(this)
                // The close listener uses the same path as the close message, so both keep the
                // stack in sync.
                createWindow.setOnCloseListener { onClose() }
                createWindow.setRouteData(routeData)
                RedrawMonitor.getInstance().start()
                RedrawTipsProvider.getInstance().preload()
                // The window is added to the local stack and made current before it is pushed to
                // the window manager.
                windowStack.push(createWindow)
                currentWindow = createWindow
                env.windowManager.pushWindow(createWindow, true)
            }
        } else if (msg.what == MessageDef.MSG_CLOSE_AI_STUDIO_EDITOR_PAGE) {
            onClose()
        }
    }

    override fun onClose() {
        val window = currentWindow
        // The contains check makes repeat closes harmless. With windows A and B, one close removes
        // B and makes A current, the next leaves current null, and a third does nothing.
        if (window != null && windowStack.contains(window)) {
            windowStack.remove(window)
            // This pops the manager's top window with animation.
            windowManager.popWindow(true)
            // peek is used only after the empty check, because peek on an empty Stack throws.
            currentWindow =
                if (windowStack.isEmpty()) null else windowStack.peek()
        }
    }

    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, userData: Any?) {
    }

    override fun onContextMenuShow() {
    }

    override fun onCreate(env: WindowEnvironment?) {
        super.onCreate(env)
        // The listener is removed in onDestroy.
        windowManager.addWindowSwitchListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        windowManager.removeWindowSwitchListener(this)
        // Each tracked window is popped without animation, one manager pop per stack entry.
        while (!windowStack.isEmpty()) {
            windowStack.pop()
            windowManager.popWindow(false)
        }
        currentWindow = null
    }

    override fun onGetViewBehind(view: View): View? {
        // Returns the view at the manager's current stack index.
        return env.windowManager
            .getViewAt(env.windowManager.currentWindowStackIndex)
    }

    override fun onNotification(what: Int, msg: Message) {
    }

    override fun onPrePushWindow(
        pendingPop: AbsWindow,
        pendingPush: AbsWindow,
        exitAnimation: Boolean
    ) {
    }

    override fun onWindowExitEvent(exitAnimation: Boolean) {
    }

    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        // Returning false leaves every key event unconsumed.
        return false
    }

    override fun onWindowStateChange(
        target: AbsWindow,
        state: Byte
    ) {
    }

    override fun onWindowSwitch(
        type: SwitchType?,
        inWindow: AbsWindow?,
        outWindow: AbsWindow?,
        inWinIsLastElement: Boolean
    ) {
        // Only an incoming editor window sets resize mode. Switching away leaves the mode
        // unchanged.
        if (inWindow is BrareLorMainWindow) {
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }
}
