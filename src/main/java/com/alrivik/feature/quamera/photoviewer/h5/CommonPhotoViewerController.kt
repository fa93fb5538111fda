/*
 * Routes photo viewer open and close messages to the window manager, and serves as the window
 * callbacks for the viewer windows it pushes. An open message carries the CommonPhotoViewerWindow
 * in Message.obj. The controller registers itself as that window's callbacks and then pushes it
 * without animation. Close messages and window exit events pop the top window only when it is a
 * CommonPhotoViewerWindow, so any other window on top is left in place. The context menu,
 * notification, state and background callbacks do nothing.
 */
package com.alrivik.feature.quamera.photoviewer.h5

import android.os.Message
import android.view.KeyEvent
import android.view.View
import com.alrivik.feature.quamera.dialog.SuspendHelper
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.msg.MessageDef
import com.ui.edittext.ContextMenuItem

class CommonPhotoViewerController : BaseController(), WindowCallbacks {
    override fun onContextMenuHide() {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem?, userData: Any?) {
    }

    override fun onContextMenuShow() {
    }

    /**
     * The view behind is whatever window sits under the current one in the window manager's stack.
     */
    override fun onGetViewBehind(view: View?): View {
        return windowManager.getWindowBehind(windowManager.getCurrentWindow())
    }

    override fun onMessage(messageID: Int, message: Message?) {
        when (messageID) {
            MessageDef.MSG_OPEN_QUARK_PHOTO_VIEWER -> {
               // A null message, a null obj or an obj of any other type skips this branch, and
               // nothing is pushed.
               message?.obj?.takeIf { it is CommonPhotoViewerWindow }?.run {
                   SuspendHelper.runInMain {
                       // The callbacks are set before the push so that the window's exit events
                       // reach onWindowExitEvent here.
                       this@CommonPhotoViewerController.let {
                           (message.obj as CommonPhotoViewerWindow).setWindowCallBacks(
                                it
                           )
                       }
                       windowManager.pushWindow(message.obj as CommonPhotoViewerWindow, false)
                   }
                   return
               }

            }
            // A close message always pops with animation, and only if the viewer is the current
            // window.
            MessageDef.MSG_CLOSE_QUARK_PHOTO_VIEWER -> {
                (windowManager.getCurrentWindow() as? CommonPhotoViewerWindow)?.let {
                    windowManager.popWindow(true)
                }
            }
        }
    }

    override fun onNotification(what: Int, msg: Message?) {
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        (windowManager.getCurrentWindow() as? CommonPhotoViewerWindow)?.let {
            // The caller's animation flag is passed through unchanged.
            windowManager.popWindow(withAnimation)
        }
    }

    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false leaves key events unconsumed.
        return false
    }

    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {
    }

    override fun popBackgroundWindow(window: AbsWindow?) {
    }
}
