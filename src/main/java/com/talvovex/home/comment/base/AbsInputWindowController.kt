/*
 * Base controller that registers itself as a window switch listener each time it receives a
 * message, then hands messages and notifications to the subclass's abstract handlers. On each
 * window switch it applies the subclass's soft input mode if either the incoming or the outgoing
 * window needs it. When a SearchPageWindow comes in, it sends a message to reset the search
 * field's focus.
 */
package com.talvovex.home.comment.base

import android.os.Message
import com.alrivik.feature.searchpage.main.view.SearchPageWindow
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.SwitchType
import com.alrivik.ui.base.environment.windowmanager.WindowEventListener
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

abstract class AbsInputWindowController : BaseController(), WindowEventListener {
    override fun onMessage(what: Int, msg: Message?) {
        getWindowManager().addWindowSwitchListener(this)
        onWindowMessage(what, msg)
    }

    override fun onNotification(what: Int, msg: Message?) {
        onWindowNotification(what, msg)
    }

    abstract fun onWindowMessage(what: Int, msg: Message?)

    abstract fun onWindowNotification(what: Int, msg: Message?)

    override fun onWindowSwitch(
        type: SwitchType?,
        inWindow: AbsWindow?,
        outWindow: AbsWindow?,
        inWinIsLastElement: Boolean
    ) {
        if (needHandleInput(inWindow) || needHandleInput(outWindow)) {
            setSoftInputMode(getOnSwitchSoftInputMode())
        }
        if (inWindow is SearchPageWindow) {
            // 搜索页返回后，清除焦点
            MessageBus.getInstance().sendMessage(MessageDef.MSG_SEARCH_PAGE_RESET_EDITTEXT_FOCUS)
        }
    }

    /**
     * window 切换时，是否需要修改软键盘模式
     */
    abstract fun needHandleInput(window: AbsWindow?): Boolean

    /**
     * 返回切换 SoftInputMode
     */
    abstract fun getOnSwitchSoftInputMode(): Int

    protected fun setSoftInputMode(soft: Int) {
        // Does nothing while no activity or window is attached.
        if (activity != null && activity?.window != null) {
            activity?.window?.setSoftInputMode(soft)
        }
    }

    /**
     * Nothing is done before a push.
     */
    override fun onPrePushWindow(window: AbsWindow?, newWindow: AbsWindow?, flag: Boolean) {
    }
}
