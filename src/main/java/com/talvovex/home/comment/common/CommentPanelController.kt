/*
 * Routes AI UGC comment UI requests to the app message bus, where the panels are actually shown or
 * removed. A comment-edit request first checks the shared lock flag, then the login check. Only a
 * logged-in result sends the open-edit message carrying a CommentPanelDto; otherwise a toast asks
 * the user to log in. The comment list panel is built here and passed as the open message's
 * payload, and the panel sends its own close message when it collapses.
 */
package com.talvovex.home.comment.common

import android.content.Context
import appcontext.AppContextHolder
import com.talvovex.home.comment.base.AbsBottomSheetPanel
import com.talvovex.home.comment.panel.AIUgcCommentPanel
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import messaging.MessageBus

/**
 * 全局 AI UGC评论面板管理控制器
 */
object CommentPanelController {
    /**
     * While true, requestCommentEdit returns at once, so neither the login check nor the panel is
     * triggered; nothing in this object clears it again.
     */
    private var locked: Boolean = false

    fun isLocked() = locked
    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    /**
     * 请求评论编辑面板
     *
     * reply 回复对象
     * hint 评论框placeholder
     */
    fun requestCommentEdit(
        reply: CommentViewModel?,
        id: String? = null,
        hint: String = "说点什么",
    ) {
        if (isLocked()) return
        // The callback receives whether the user is logged in, and showCommentEditPanel chooses
        // between opening the panel and showing the toast.
        QuarkAiAuthorizeHelper.ensureLoggedIn { result ->
            showCommentEditPanel(reply, id, hint, result)
        }
    }

    /**
     * 打开评论编辑面板，未登录时提示先登录
     *
     * viewModel 回复对象
     * hint 评论框placeholder
     * result 是否登录结果
     */
    private fun showCommentEditPanel(viewModel: CommentViewModel?, id: String?, hint: String, result: Boolean) {
        // A false result only shows the toast, so no open message is sent.
        if (result) {
            MessageBus.getInstance().sendMessage(
                MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_EDIT_PANEL,
                0,
                0,
                CommentPanelDto(viewModel, id, hint),
            )
        } else {
            //登录失败
            ToastManager.getInstance().showToast("发送评论请先登录~", 0)
        }
    }

    /**
     * Payload of the open-edit message; a null viewModel or id is passed through unchanged, and
     * all three fields stay mutable after sending.
     */
    data class CommentPanelDto(var viewModel: CommentViewModel?, var id: String?, var hint: String)

    /**
     * 关闭评论编辑面板
     */
    fun closeCommentEditPanel() {
        /**
         * Carries no payload, so it does not say which edit panel to close.
         */
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_EDIT_PANEL)
    }

    /**
     * 展示评论面板
     */
    fun showCommentPanel(templateData: ASHomeGalbeTixData?, sourceId: String?, sourceType: String?, sourceExtra: String?) {
        // The panel is built with the context from AppContextHolder rather than a caller-supplied
        // one.
        val context: Context = AppContextHolder.getContext()
        val commentPanel = AIUgcCommentPanel(context)
        commentPanel.setData(templateData, sourceId, sourceType, sourceExtra)
        // Only the COLLAPSED state sends the close message; other state changes are ignored.
        commentPanel.setOnStateChangeListener { _, newState ->
            if (newState == AbsBottomSheetPanel.State.COLLAPSED) {
                closeCommentPanel()
            }
        }
        val bus = MessageBus.getInstance()
        // The panel instance itself is the message object, so the receiver gets the view to
        // display.
        bus.sendMessage(MessageDef.MSG_OPEN_AI_UGC_DETAIL_COMMENT_PANEL, 0, 0, commentPanel)
    }

    /**
     * 关闭评论面板
     */
    private fun closeCommentPanel() {
        val bus = MessageBus.getInstance()
        bus.sendEmptyMessage(MessageDef.MSG_CLOSE_AI_UGC_DETAIL_COMMENT_PANEL)
    }

}
