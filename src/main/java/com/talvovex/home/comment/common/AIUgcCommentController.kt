package com.talvovex.home.comment.common

import android.os.Message
import android.view.View
import android.view.WindowManager
import com.talvovex.home.comment.base.AbsInputWindowController
import com.talvovex.home.comment.edit.AIUgcCommentEditView
import com.talvovex.home.comment.edit.AIUgcCommentEditWindow
import com.talvovex.home.comment.edit.AIUgcCommentEditWindow2
import com.talvovex.home.comment.panel.AIUgcCommentWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.ucweb.common.util.msg.MessageDef

/**
 * Opens and closes the AI UGC comment windows that [CommentPanelController] asks for: the comment
 * panel (the message carries the panel view) and the comment edit panel (the message carries a
 * CommentPanelDto). Each window is pushed over the page; a close pops it only while it is on top.
 * While the edit window comes or goes, the keyboard resizes the page.
 */
class AIUgcCommentController : AbsInputWindowController(), WindowCallbacks {

    private var commentWindow: AIUgcCommentWindow? = null
    private var editWindow: AIUgcCommentEditWindow? = null
    private var editView: AIUgcCommentEditView? = null

    override fun onWindowMessage(what: Int, msg: Message?) {
        when (what) {
            MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_PANEL -> {
                val window = AIUgcCommentWindow(context, msg?.obj as? View)
                window.setWindowCallBacks(this)
                commentWindow = window
                windowManager.pushWindow(window, true)
            }
            MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_PANEL -> {
                popIfCurrent(commentWindow)
                commentWindow = null
            }
            MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_EDIT_PANEL -> {
                val dto = msg?.obj as? CommentPanelController.CommentPanelDto
                // The edit window's lifecycle owner also takes its window callbacks.
                val lifecycle = AIUgcCommentEditWindow2(windowManager, dto?.viewModel)
                val view = AIUgcCommentEditView(context).apply {
                    hint = dto?.hint
                    viewModel = lifecycle.viewModel
                    initViewModelObserve(lifecycle)
                }
                val window = AIUgcCommentEditWindow(context, view)
                window.setWindowCallBacks(lifecycle)
                editView = view
                editWindow = window
                windowManager.pushWindow(window, false)
                view.show()
                view.focusEditText()
            }
            MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_EDIT_PANEL -> {
                editView?.hide()
                popIfCurrent(editWindow)
                editView = null
                editWindow = null
            }
        }
    }

    private fun popIfCurrent(window: AbsWindow?) {
        if (window != null && windowManager.getCurrentWindow() === window) {
            windowManager.popWindow(false)
        }
    }

    override fun onWindowNotification(what: Int, msg: Message?) {
    }

    override fun needHandleInput(window: AbsWindow?): Boolean = window is AIUgcCommentEditWindow

    override fun getOnSwitchSoftInputMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
}
