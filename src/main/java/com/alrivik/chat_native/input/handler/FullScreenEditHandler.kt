/*
 * Opens a separate full-screen editor seeded with the inline input's current text and keeps the
 * inline field in sync with it. A debounced click reports the event, packs the text, a callback
 * and the business context into an InputConfig, and sends it over the message bus. The editor then
 * drives the callback: show drops inline focus, setShown(false) restores focus and the keyboard,
 * onText copies edited text back, and send submits through the inline bar. Focus work is posted to
 * the input view, so it runs on the view's message queue after the current event.
 */
package com.alrivik.chat_native.input.handler

import android.os.Build
import android.text.Spanned
import android.view.View
import messaging.MessageBus
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.ucweb.common.util.msg.MessageDef
import chat.input.bar.InputConfig
import app.brarelor.listener.AiChatInputBar
import app.brarelor.listener.BrareLorContainer as ToolLayer
import chat.session.resource.CountBadgeSpan

/**
 * 全屏编辑触发 + 回调。
 */
class FullScreenEditHandler(
    private val controller: InputBarController,
    private val editorLayer: ToolLayer,
) : ViewUtils.DebouncedClickListener() {

    override fun onDebouncedClick(v: View?) {
        controller.inputBarModel.inputTracker.reportFullscreenClick("1")
        // A null editable is treated as empty, so the editor always gets a string.
        val text = editorLayer.getInputEditText().text ?: ""
        val config = InputConfig(
            text.toString(),
            FullScreenEditCallback(editorLayer, controller),
            controller.bizContext,
        )
        MessageBus.getInstance().send(MessageDef.MSG_SEARCH_PAGE_OPEN_FULL_SCREEN_EDIT, 0, 0, config)
    }

    class FullScreenEditCallback(
        private val editorLayer: ToolLayer,
        private val controller: InputBarController,
    ) : InputConfig.Callback {

        override fun show() {
            editorLayer.getInputEditText().post { clearEditorFocus(editorLayer) }
        }

        override fun setShown(shown: Boolean) {
            if (!shown) {
                controller.inputBarModel.inputTracker.reportFullscreenClick("0")
            }
            editorLayer.getInputEditText().post { applyFocusChange(shown, editorLayer, controller) }
        }

        override fun onText(text: String) {
            val editable = editorLayer.getInputEditText().text
            // Only a CountBadgeSpan on the first character is looked for, and it is kept so
            // setText does not drop it.
            val biggestName = if (editable != null && editable.isNotEmpty()) {
                val countSpan = editable.getSpans(0, 1, CountBadgeSpan::class.java)
                countSpan?.firstOrNull()
            } else null
            var label = text
            // The badge needs one character to sit on, so empty text becomes a single space: with
            // a badge and "", the field holds " " and the span covers [0,1).
            if (biggestName != null && text.isEmpty()) {
                label = " "
            }
            editorLayer.getInputEditText().setText(label)
            if (biggestName != null && editorLayer.getInputEditText().text != null && editorLayer.getInputEditText().text!!.isNotEmpty()) {
                editorLayer.getInputEditText().text!!.setSpan(biggestName, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            editorLayer.getInputEditText().setSelection(editorLayer.getInputEditText().text?.length ?: 0)
        }

        /**
         * The result argument is not used; the inline bar's own text and upload result are sent,
         * and nothing happens unless the editor context is an AiChatInputBar.
         */
        override fun send(result: String) {
            val cx = editorLayer.getEditorContext()
            if (cx is AiChatInputBar) {
                val uploadResult = cx.previewView.getUploadResult()
                cx.onInputText(cx.text, uploadResult)
            }
        }

        companion object {
            fun applyFocusChange(shown: Boolean, editorLayer: ToolLayer, controller: InputBarController) {
                if (!shown && editorLayer.getInputEditText().isAttachedToWindow) {
                    editorLayer.getInputEditText().requestFocus()
                    editorLayer.getInputEditText().setSelection(editorLayer.getInputEditText().text?.length ?: 0)
                    // Waits 250 ms on Android R and above and 350 ms below before trying to show
                    // the keyboard.
                    val delayMillis = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 250L else 350L
                    editorLayer.getInputEditText().postDelayed({
                        showKeyboardIfFocused(editorLayer, controller)
                    }, delayMillis)
                }
            }

            fun showKeyboardIfFocused(editorLayer: ToolLayer, controller: InputBarController) {
                // Rechecked after the delay because the view may have been detached, hidden or
                // unfocused meanwhile.
                if (editorLayer.getInputEditText().isAttachedToWindow
                    && editorLayer.getInputEditText().visibility == View.VISIBLE
                    && editorLayer.getInputEditText().isFocused
                ) {
                    controller.imeControl.showSoftInput(editorLayer.getInputEditText(), null)
                }
            }

            fun clearEditorFocus(editorLayer: ToolLayer) {
                editorLayer.getInputEditText().clearFocus()
            }
        }
    }
}
