/*
 * Exports a chat message as a DOC or PDF file. It shows loading on the dialog and asks the current
 * chat session for a share file. It then either toasts a failure or opens the returned URL.
 * Afterwards it clears the model's export job, dismisses the dialog and reports the export for the
 * latest message.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.bridge.ChatFeatureSwitch
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import com.alrivik.chat_native.contentview.utils.ChatOpenUtils
import com.alrivik.chat_native.export.ExportDialog
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

internal class ExportFileLambda(
    private val dialog: ExportDialog,
    private val model: BaseChatMessageViewModel,
    private val type: QcFileExportType,
    private val name: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        dialog.showLoading()
        // A missing session yields a null result, which takes the same failure path as an
        // unsuccessful call.
        val result = model.chatSession.sessionFlow.value
            ?.getShareFile(model, type, name)
        if (result == null || !result.isSuccess) {
            val exception = result?.exceptionOrNull()
            val error =
                if (ChatFeatureSwitch.getConfig().isErrorDetailEnabled) exception?.message else ""
            ToastManager.getInstance().showToast("导出失败${error}", 0)
        } else {
            val data = result.getOrNull() ?: return
            // A response that reports failure, or one with no file URL, is treated as a failure,
            // and its msg may be shown.
            val url = if (!data.isSuccess) null else data.data?.file?.url
            if (url == null) {
                val error = if (ChatFeatureSwitch.getConfig().isErrorDetailEnabled) data.msg else ""
                ToastManager.getInstance().showToast("导出失败${error}", 0)
            } else if (scope.isActive) {
                ChatOpenUtils.openUrl(
                    url,
                    ChatOpenUrlParamsCmsModel.SCENE.EXPORT_FILE.sceneName
                )
                dialog.closeAfterSuccess()
            }
        }
        BaseChatMessageViewModel.setExportJob(model,null)
        dialog.dismiss()
        // Reporting is skipped when the container has no latest message id.
        val itemId = model.qaContainer.latestMessageId ?: return
        val reporter = model.bizContext.reporter
        // On any failure this is null, and the report still goes out with a null URL.
        val fileUrl = result?.getOrNull()?.data?.file?.url
        when (type) {
            QcFileExportType.DOC -> reporter.reportDoc(itemId, fileUrl)
            QcFileExportType.PDF -> reporter.reportPdf(itemId, fileUrl)
        }
    }
}
