/*
 * Handles debounced taps on a request-text message and saves the answer only when a chain of
 * guards all pass. The tap is ignored if it comes within 300 ms of the view's last link click, or
 * if the QA carries the audit error code, belongs to a session that is not current, or has a blank
 * or DRS tool scene.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view

import android.view.View
import com.bririlin.qc.api.QcQARequestServiceErrorCode
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.RequestTextMessageViewModel
import com.alrivik.chat_native.contentview.utils.ViewUtils
import com.alrivik.chat_native.input.tools.data.AiToolScene

class RequestTextClickListener(
    private val view: RequestTextMessageView,
    private val model: RequestTextMessageViewModel
) : ViewUtils.DebouncedClickListener() {
    override fun onDebouncedClick(v: View?) {
        if (System.currentTimeMillis() - view.lastLinkClickTime < 300) {
            return
        }
        if (model.chatQA.data.errorCode == QcQARequestServiceErrorCode.ERROR_AUDIT) {
            return
        }
        if (!model.isCurrentSession()) {
            return
        }
        if (model.chatQA.data.aiToolScene.isNullOrBlank()) {
            return
        }
        if (model.chatQA.data.aiToolScene == AiToolScene.DRS.value) {
            return
        }
        // Reached only after every earlier guard has let the tap through.
        model.onSaveAnswer()
    }
}
