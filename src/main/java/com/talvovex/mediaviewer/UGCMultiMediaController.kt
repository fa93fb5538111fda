/*
 * Opens a multimedia viewer window when the open-viewer message arrives, keeping that message's
 * ViewerState and the new window in fields. It registers itself as the window's callbacks, so
 * window events come back here, though most of those callbacks do nothing. On destroy it
 * deactivates the window and drops the reference.
 */
package com.talvovex.mediaviewer

import android.os.Message
import android.view.KeyEvent
import android.view.View
import appcontext.AppContextHolder
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.msg.MessageDef
import com.ui.edittext.ContextMenuItem

class UGCMultiMediaController: BaseController(), WindowCallbacks {

    private var currentData: ViewerState? = null
    private var currentWindow: UGCMultiMediaWindow? = null

    override fun onMessage(what: Int, msg: Message) {
        if (msg.what == MessageDef.MSG_OPEN_AI_UGC_MUTIL_MEDIA_VIEWER) {
            // An obj that is not a ViewerState leaves currentData null, and the window is still
            // built and pushed with null.
            currentData = msg.obj as? ViewerState
            val ugcMultiMediaWindow = UGCMultiMediaWindow(AppContextHolder.getContext(), windowManager, currentData)
            ugcMultiMediaWindow.setWindowCallBacks(this)
            currentWindow = ugcMultiMediaWindow
            env.windowManager.pushWindow(ugcMultiMediaWindow, true)
        }
    }



    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, userData: Any?) {
    }

    override fun onContextMenuShow() {
    }

    /**
     * Deactivates the window before clearing the field, so no reference to it remains here.
     */
    override fun onDestroy() {
        super.onDestroy()
        currentWindow?.setActive(false)
        currentWindow = null
    }

    /**
     * Any view that is not an AbsWindow falls back to the view behind the current window.
     */
    override fun onGetViewBehind(view: View): View? {
        return if (view is AbsWindow) {
            windowManager.getViewBehind(view)
        } else {
            windowManager.getViewBehind(windowManager.getCurrentWindow())
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
    }

    override fun onWindowKeyEvent(target: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        // Returns false for every key event, so this controller handles none of them.
        return false
    }

    override fun onWindowStateChange(target: AbsWindow, stateFlag: Byte) {
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }
}
