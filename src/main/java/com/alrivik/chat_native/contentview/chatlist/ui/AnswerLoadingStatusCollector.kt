/*
 * Drives the shell's status bar from a stream of nullable ChatStatusBarState values. A null state
 * cancels any queued hide and hides the bar at once. A state asking to hide after the first frame
 * queues a single delayed hide on the shell. Any other state shows the bar and updates only the
 * parts that differ from the last applied state, which is kept in the shell's pendingCallback.
 * Tapping the bar can open a related-sources dialog on the top activity.
 */
package com.alrivik.chat_native.contentview.chatlist.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.chat.util.show
import logging.AppLogger
import com.alrivik.chat_native.contentview.chatlist.BaseChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.ChatStatusBarState
import com.alrivik.chat_native.contentview.chatlist.EndImg
import com.alrivik.chat_native.contentview.chatlist.MessageData2
import com.alrivik.chat_native.dialog.CommonRelateDialogFragment
import com.alrivik.chat_native.dialog.DisplayScene
import appcontext.AppContextHolder
import kotlinx.coroutines.flow.FlowCollector

internal class AnswerLoadingStatusCollector(
    private val shell: MessageCardEmbedShell,
    private val model: BaseChatMessageViewModel<out MessageData2>
) : FlowCollector<ChatStatusBarState?> {
    override suspend fun emit(value: ChatStatusBarState?) {
        if (value == null) {
            // The queued hide is removed so it cannot fire after the bar has already been hidden
            // here.
            if (shell.pendingRunnable != null) {
                shell.removeCallbacks(shell.pendingRunnable)
                shell.pendingRunnable = null
            }
            shell.hideStatusViewImmediate()
            return
        }
        // Written as == true so that a null flag falls through to the show branch, the same as
        // false.
        if (value.hideBarWhenFirstFrameRendered == true) {
            if (shell.pendingRunnable != null) {
                shell.removeCallbacks(shell.pendingRunnable)
            }
            // Any earlier queued hide is removed first, so at most one delayed hide is pending; it
            // runs 2000 ms after this emission.
            shell.pendingRunnable = Runnable { runHideStatus(shell) }
            shell.postDelayed(shell.pendingRunnable, 2000L)
        } else {
            show(shell.statusView)
            // When the state is not clickable the existing listener is left in place.
            if (value.clickable) {
                if (value.webSource != null) {
                    // The listener captures this emission's value, so the dialog uses this state's
                    // webSource until a later clickable state replaces the listener.
                    shell.statusView!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            showRelateDialog(model, value, v)
                        }
                    })
                } else {
                    shell.statusView!!.setOnClickListener(null)
                }
            }
            // Each setter runs only when its field differs from the last applied state; before any
            // state is recorded each field is compared with null, so every non-null field is
            // applied.
            if (shell.pendingCallback?.iconState != value.iconState) {
                shell.statusView!!.switchIconState(value.iconState)
            }
            if (shell.pendingCallback?.titleText != value.titleText) {
                shell.statusView!!.setTitle(value.titleText)
            }
            if (shell.pendingCallback?.titleBlinking != value.titleBlinking) {
                shell.statusView!!.setLoading(value.titleBlinking)
                // Turning blinking off also pauses the loading text, not just the loading flag.
                if (!value.titleBlinking) {
                    shell.statusView!!.pauseLoadingText()
                }
            }
            if (shell.pendingCallback?.endImg != value.endImg) {
                when (value.endImg) {
                    EndImg.HIDE -> {
                        shell.statusView!!.hideDownArrow()
                    }

                    EndImg.NORMAL_DOWN_ARROW -> {
                        shell.statusView!!.showDownArrow()
                    }
                }
            }
            // Recorded as the baseline for the next comparison; the null and delayed-hide branches
            // leave it unchanged.
            shell.pendingCallback = value
        }
    }

    companion object {
        private fun runHideStatus(shell: MessageCardEmbedShell) {
            shell.hideStatusViewImmediate()
        }

        /**
         * Does nothing when the top activity is not an AppCompatActivity, since the dialog needs
         * its supportFragmentManager.
         */
        private fun showRelateDialog(
            model: BaseChatMessageViewModel<*>, value: ChatStatusBarState, v: View?
        ) {
            val activity = AppContextHolder.getTopActivity()
            if (activity is AppCompatActivity) {
                try {
                    val dialog = CommonRelateDialogFragment()
                    dialog.showDialog(
                        model.bizContext.sessionId,
                        model.chatQA.currentMessage().requestId,
                        model.bizContext,
                        value.webSource,
                        activity.supportFragmentManager,
                        DisplayScene.ANSWER_RAG
                    )
                } catch (e: Exception) {
                    // Failures while building or showing the dialog are logged and swallowed, so a
                    // tap never propagates an exception.
                    AppLogger.error("QuarkBlockHandler", "showRelateDialog Error: ${e.message}")
                }
            }
        }
    }
}
