/*
 * Callback that receives a feedback message and the failed downloads' fids, then either shows a
 * short failure toast or hands both to a FeedbackSubmitTask on ThreadManager.
 */
package com.alrivik.feature.clouddrive.newshare

import android.widget.Toast
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import functional.Callback2

class FeedbackSubmitAction(private val list: List<CloudShareSendAsFileHelper.FailedDownloadItem>) : Callback2<String, Unit> {
    override fun invoke(value: String) {
        val feedbackMessage = value
        // Blank fids are dropped and duplicates removed, so each fid is sent once in first-seen
        // order; if nothing remains, the toast branch runs.
        val fidList = list.map { it.fileItem.fid }
            .filter { item -> item.isNotBlank() }
            .distinct()
        if (fidList.isEmpty()) {
            ToastManager.getInstance().showToast("反馈提交失败", Toast.LENGTH_SHORT)
        } else {
            ThreadManager.execute(FeedbackSubmitTask(feedbackMessage, fidList))
        }
        return Unit
    }
}
