/*
 * Handles the confirm dialog for deleting a history session. The positive button logs the choice,
 * clears the open session if it is the one being deleted, and queries the record service with a
 * callback. The negative button only logs. The nested callback toasts the outcome and, on success,
 * tells the history view to drop the session.
 */
package com.alrivik.chat_native.slide.session

import android.widget.Toast
import app.qa.BizKey
import com.bririlin.qc.api.SessionApi
import com.bririlin.qc.service.QcGlobal
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.prodialog.ProDialogClickListener
import com.alrivik.ui.toast.ToastManager

class DeleteSessionDialogListener(
    private val chatView: ChatSessionHistoryView,
    private val item: SessionItem2.SessionRowItem,
) : ProDialogClickListener {

    override fun onDialogClick(dialog: ProDialog3?, which: Int, data: Any?): Boolean {
        if (ProDialog3.BUTTON_POSITIVE == which) {
            chatView.chatContext.analytics().logDialogAction(
                "",
                item.sessionData.sessionId,
                "1"
            )
            val bizKey = BizKey(
                chatView.chatContext.getBizInfo().bizId,
                chatView.chatContext.getBizInfo().agentId
            )
            // Compared against the view model's current id. This clearing runs before the service
            // replies, so it happens whatever the result.
            val clearCurrent = item.sessionData.sessionId == chatView.sessionViewModel.sessionIdFlow.value
            if (clearCurrent) chatView.sessionViewModel.clearCurrentSession()

            QcGlobal.getRecordService().queryMessageStates(
                bizKey,
                listOf(item.sessionData.sessionId),
                DeleteSessionCallback(chatView, item)
            )
        } else if (ProDialog3.BUTTON_NEGATIVE == which) {
            chatView.chatContext.analytics().logDialogAction(
                "",
                item.sessionData.sessionId,
                "0"
            )
        }
        // Every path returns false, including buttons other than positive and negative, which do
        // nothing.
        return false
    }

    class DeleteSessionCallback(
        private val chatView: ChatSessionHistoryView,
        private val item: SessionItem2.SessionRowItem
    ) : SessionApi.ListResultCallback {
        override fun onResult(success: Boolean, ids: List<String>) {
            // The toast shows for both outcomes; only success updates the history view.
            ToastManager.getInstance().showToast(if (success) "删除成功" else "删除失败", Toast.LENGTH_SHORT)
            if (success) {
                val sessionId = item.sessionData.sessionId
                chatView.updateWhenDeleteSuccess(sessionId)
            }
        }
    }

}
