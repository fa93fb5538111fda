/*
 * Drives the shell's status view from a stream of nullable status-bar states, sharing the shell's
 * hideRunnable slot with AnswerLoadingCollector. A null state hides at once, and a state with
 * hideDelayed true schedules a hide two seconds later. Any other state cancels pending hides,
 * shows the view and applies only the properties that differ from shell.lastState. Clickable
 * states with related documents open a dialog on tap through the companion's showRelateDialog.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import appcontext.AppContextHolder
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.CustomStatusBarState
import com.alrivik.chat_native.contentview.chatlist.EndImg
import com.alrivik.chat_native.dialog.ChatDialogs
import com.alrivik.chat_native.dialog.DisplayScene
import kotlinx.coroutines.flow.FlowCollector
import logging.LogHelper
import viewutils.CustomStatusViewUtils

/**
 * 订阅当前消息的 UI 事件（Loading / 隐藏 / 状态栏等），并更新自定义状态栏视图。
 * <p>
 * 支持延迟隐藏、点击弹出相关文档 Dialog 以及状态图标切换。
 *
 */
internal class AnswerStatusCollector(
    private val shell: MessageCardEmbedShell,
    private val model: BaseChatMessageViewModel
) : FlowCollector<CustomStatusBarState?> {

    override suspend fun emit(customStatusBarState: CustomStatusBarState?) {
        when {
            // Any pending delayed hide is cancelled first, so it cannot fire after this immediate
            // hide.
            customStatusBarState == null -> {
                // ui event hide
                if (shell.hideRunnable != null) {
                    shell.removeCallbacks(shell.hideRunnable)
                    shell.hideRunnable = null
                }
                shell.hideStatusViewImmediate()
            }
            // Only the most recent delayed hide survives: the old runnable is unposted and
            // replaced before the new one is posted.
            customStatusBarState.hideDelayed == true -> {
                // 如果已有隐藏任务，先取消
                if (shell.hideRunnable != null) {
                    shell.removeCallbacks(shell.hideRunnable)
                }
                shell.hideRunnable = Runnable {
                    hideStatusViewDelayed(shell)
                }
                // With hideDelayed events at 0 ms and 1500 ms, only the second runnable stays
                // posted, so the view hides at about 3500 ms.
                shell.postDelayed(shell.hideRunnable, 2000)
            }
            else -> {
                if (shell.hideRunnable != null) {
                    shell.removeCallbacks(shell.hideRunnable)
                    shell.hideRunnable = null
                }
                CustomStatusViewUtils.makeVisible(shell.statusView)
                val lastState = shell.lastState
                // When the state is not clickable the existing listener is left untouched. When it
                // is clickable without related documents, the listener is removed.
                if (customStatusBarState.isClickable) {
                    if(customStatusBarState.relatedDocs != null) {
                        shell.statusView.setOnClickListener { view ->
                            // 弹出Dialog
                            showRelateDialog(model,customStatusBarState,view)
                        }
                    } else {
                        shell.statusView.setOnClickListener(null)
                    }
                }
                // On the first shown state lastState is null, so each comparison has null on the
                // left and the setter runs unless the new value is also null.
                if (lastState?.iconState != customStatusBarState.iconState) {
                    shell.statusView.switchIconState(
                        customStatusBarState.iconState
                    )
                }
                if (lastState?.title != customStatusBarState.title) {
                    shell.statusView.setTitle(customStatusBarState.title)
                }
                // Collapsing both turns loading off and pauses the loading text. Expanding only
                // turns loading on.
                if (lastState?.isExpanded != customStatusBarState.isExpanded
                ) {
                    shell.statusView.setLoading(customStatusBarState.isExpanded)
                    if (!customStatusBarState.isExpanded) {
                        shell.statusView.pauseLoadingText()
                    }
                }
                if (lastState?.endImg != customStatusBarState.endImg) {
                    when (customStatusBarState.endImg) {
                        EndImg.HIDE -> shell.statusView.hideDownArrow()
                        EndImg.NORMAL_DOWN_ARROW -> shell.statusView.showDownArrow()
                    }
                }
                // Stored last so the next shown state is diffed against this one. The hide
                // branches never change lastState, so after a hide the diff is still against the
                // last state that was shown.
                shell.lastState = customStatusBarState
            }
        }
    }

    companion object {
        private fun hideStatusViewDelayed(shell: MessageCardEmbedShell) {
            shell.hideStatusViewImmediate()
        }
        // 展示相关文档弹框
        fun showRelateDialog(
            model: BaseChatMessageViewModel,
            customStatusBarState: CustomStatusBarState,
            view: View
        ) {   // 获取当前的 AppCompatActivity
            // Nothing is shown when the top activity is not an AppCompatActivity, because the
            // dialog needs its supportFragmentManager.
            val activity = AppContextHolder.getTopActivity()
            if (activity is AppCompatActivity) {
                try {
                    val chatDialogs =  ChatDialogs()
                    chatDialogs.show(model.bizContext.sessionId,model.chatQA.qaUiState.requestId,model.bizContext,customStatusBarState.relatedDocs,activity.supportFragmentManager, DisplayScene.ANSWER_RAG)

                } catch (e: Exception) {
                    // Any exception while building or showing the dialog is logged and swallowed,
                    // so a failed tap does not propagate.
                    LogHelper.error("QuarkBlockHandler", "showRelateDialog Error: ${e.message}")
                }
            }
        }
    }
}
