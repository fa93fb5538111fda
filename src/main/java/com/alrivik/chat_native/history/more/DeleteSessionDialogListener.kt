/*
 * Confirms deletion of one history session. On the yes button it puts the session's id into the
 * window's deletedSessionIds and passes that list, with the session's business id, to the record
 * service. The result callback shows a toast and, on success, asks the window to update its list.
 */
package com.alrivik.chat_native.history.more

import android.widget.Toast
import app.qa.BizKey
import com.bririlin.qc.service.QcGlobal
import com.bririlin.qc.api.SessionApi
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.ui.prodialog.DialogClickHandler
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.toast.ToastManager

class DeleteSessionDialogListener(
    private val window: MoreChatHistoryListWindow,
    private val sessionData: ChatHistorySessionData
) : DialogClickHandler {
    override fun onDialogClick(viewId: DialogCommandTarget, id: Int, params: Any?): Boolean {
        if (DialogCommandTarget.YES_BUTTON_ID == id) {
            // The list is cleared first so that only this session's id is sent, even if an earlier
            // deletion left ids behind. A missing id is sent as an empty string.
            window.deletedSessionIds.clear()
            window.deletedSessionIds.add(sessionData.sessionId ?: "")
            QcGlobal.getRecordService().queryMessageStates(
                BizKey(sessionData.originData?.bizId ?: "", ""),
                window.deletedSessionIds,
                DeleteResultCallback(window)
            )
        }
        // Returns false for every button, including yes.
        return false
    }

    class DeleteResultCallback(private val window: MoreChatHistoryListWindow) : SessionApi.ListResultCallback {
        override fun onResult(success: Boolean, ids: List<String>) {
            ToastManager.getInstance().showToast(if (success) "删除成功" else "删除失败", Toast.LENGTH_SHORT)
            if (success) {
                window.updateWhenDeleteSuc()
            }
        }
    }
}
