/*
 * Saves an edited session title. It shows a loading dialog and sends the new title to the session
 * API. When the response arrives, it either updates the selected row, reports the event, syncs the
 * view model and closes the edit dialog, or shows a failure toast.
 */
package com.alrivik.chat_native.history.more

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.qa.ServiceHolder
import com.alrivik.chat_native.dialog.LoadingDialog
import com.alrivik.chat_native.history.ChatHistorySessionData
import com.alrivik.ui.toast.ToastManager
import historylist.TitleEditListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UpdateSessionTitleCallback(
    private val window: MoreChatHistoryListWindow,
    private val sessionData: ChatHistorySessionData
) : TitleEditListener {

    override fun onSaveTitleClick(title: String) {
        // androidContext must be an AppCompatActivity, or this cast throws.
        window.loadingDialog.show(
            (window.androidContext as AppCompatActivity).supportFragmentManager,
            "修改中"
        )
        ServiceHolder.getService().sessionApiImpl.modifySessionTitle(sessionData.originData?.id ?: "", title, sessionData.sessionId) { response ->
            // The result arrives off the main thread; the list and dialogs are updated on it
            window.historyViewModel.scope.launch(Dispatchers.Main) {
                // A null success value counts as failure.
                if (response.success == true) {
                    (window.sessionList[window.selectedIndex] as ChatHistorySessionData).title = title
                    window.adapter.setDataList(window.sessionList)
                    // selectedIndex is read when the response arrives, so it must still point at
                    // the row the long press chose.
                    window.adapter.notifyItemChanged(window.selectedIndex)
                    ServiceHolder.getService().sessionApi.reportSessionEvent(title, sessionData.originData?.id ?: "", sessionData.sessionId)
                    window.historyViewModel.updateSessions(window.sessionList)
                    window.dialogFragment?.dismissAllowingStateLoss()
                } else {
                    ToastManager.getInstance().showToast("修改失败，请稍后再试", Toast.LENGTH_SHORT)
                }
                // This runs in both branches, so the loading dialog closes after success or
                // failure.
                window.loadingDialog.dismiss()
            }
        }
    }

    override fun onCancelClick() {
    }
}
