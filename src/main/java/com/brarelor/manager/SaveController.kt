/*
 * Opens the save result page when asked by message and ties that page's window callbacks back to
 * this controller. onMessage builds a SaveWindow from the message payload, records it as the
 * current window and pushes it; onDestroy pops that same window only while it is still on top.
 * Every method first offers its call to the instrumentation hook held in the companion, using its
 * own string id, and skips its own body where it returns after forwarding.
 */
package com.brarelor.manager

import android.os.Message
import android.view.KeyEvent
import android.view.View
import appcontext.AppContextHolder
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.msg.MessageDef
import com.ui.edittext.ContextMenuItem
import editorsave.SaveData

class SaveController : BaseController(), WindowCallbacks {
    
    /**
     * The window opened by the latest open-save message; onDestroy compares it by identity with
     * the top window.
     */
    private var currentWindow: SaveWindow? = null

    override fun onMessage(what: Int, msg: Message) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, what, msg))
            return
        }
        // Tests msg.what, not the what parameter, so only the open-save message builds a window.
        if (msg.what == MessageDef.MSG_AI_EDITOR_OPEN_SAVE_VIEW) {
            // A payload that is not SaveData becomes null here, and SaveWindow is built with that
            // null data.
            val result = msg.obj as? SaveData
            val context = AppContextHolder.getContext()
            val window = SaveWindow(context, windowManager, result)
            // Registering this controller as the window's callbacks is what routes its key, state
            // and context menu events to the methods below.
            window.setWindowCallBacks(this)
            currentWindow = window
            env.windowManager.pushWindow(window, true)
        }
    }

    override fun onDestroy() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
            return
        }
        super.onDestroy()
        // Pops the tracked save window, without animation, after the base teardown, when it is on top.
        if (currentWindow != null && windowManager.getCurrentWindow() === currentWindow) {
            windowManager.popWindow(false)
        }
        // Cleared even when the window was not on top, so the reference is dropped in both cases.
        currentWindow = null
    }

    override fun onWindowExitEvent(withAnimation: Boolean) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "4")) {
            // This callback has no body of its own; without hook support it does nothing.
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, withAnimation))
        }
    }

    override fun onWindowStateChange(target: AbsWindow, stateFlag: Byte) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, target, stateFlag))
        }
    }

    override fun onGetViewBehind(view: View): View? {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "7")) {
            return surgeon!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, view)) as View?
        }
        // A window argument is looked up directly; any other view falls back to the window behind
        // whatever is currently on top.
        return if (view is AbsWindow) {
            windowManager.getWindowBehind(view)
        } else {
            windowManager.getWindowBehind(windowManager.getCurrentWindow())
        }
    }

    override fun onContextMenuShow() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
        }
    }

    override fun onContextMenuHide() {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(this))
        }
    }

    /**
     * Takes no action and, unlike the other callbacks, has no hook check.
     */
    override fun popBackgroundWindow(window: AbsWindow?) {
    }

    override fun onContextMenuItemClick(item: ContextMenuItem, userData: Any?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, item, userData))
        }
    }

    override fun onWindowKeyEvent(absWindow: AbsWindow, keyCode: Int, event: KeyEvent): Boolean {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "6")) {
            return surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, absWindow, keyCode, event)) as Boolean
        }
        // Without the hook, key events are left unconsumed here; the window itself handles the
        // back key.
        return false
    }

    override fun onNotification(what: Int, msg: Message?) {
        val surgeon = surgeonFlag
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, what, msg))
        }
    }

    companion object {
        /**
         * Shared by every instance of the controller; each method passes it with its own id to
         * InstrumentAPI.support.
         */
        @Transient
        private var surgeonFlag: ISurgeon? = null
    }
}
