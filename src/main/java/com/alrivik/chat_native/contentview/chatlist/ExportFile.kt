/*
 * Exports the current chat session as a PDF or Word file while an exporting dialog is shown. If
 * the export succeeds and returns a file URL, it opens that URL and marks the dialog as succeeded.
 * Otherwise it shows a failure toast, which includes the error detail in debug mode. Afterwards it
 * clears the view model's export job, dismisses the dialog and reports the export click.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.bridge2.AiOfficeManagerProvider
import android.widget.Toast
import com.bririlin.qc.net.task.msg.model.MsgShareToFileResponse
import com.bririlin.qc.net.task.msg.model.QcFileExportType
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import com.alrivik.chat_native.export.FileExportingDialog
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/** 文件导出 */
suspend fun exportFile(scope:CoroutineScope,dialog: FileExportingDialog, viewModel: BaseChatMessageViewModel, type: QcFileExportType, name: String){
    dialog.showExporting()
    val chatSession: ChatSession? = viewModel.chatSession.sessionFlow.value   // 当前会话
    // The result is null when there is no current session, and that case is handled by the failure
    // branch.
    val result: Result<MsgShareToFileResponse>? = chatSession?.getShareFile(viewModel,type, name)
    if (result?.isSuccess == true) {
        // A successful result with no value returns here, so the job is not cleared, the dialog
        // stays open and nothing is reported.
        val response = result.getOrNull() ?: return
        // A URL is used only if the response itself reports success, not just the request.
        val url = if (response.isSuccess()) {
            response.data?.fileInfo?.url
        } else null
        if (null != url) {
            // If the scope was cancelled, the file is not opened and success is not shown, but the
            // cleanup below still runs.
            if(scope.isActive) {
                ChatFileUtil.openUrl(url, ChatOpenUrlParamsCmsModel.SCENE.EXPORT_FILE.sceneName)
                dialog.onExportSuccess()
            }
        } else {
            val msg = if (AiOfficeManagerProvider.instance.isDebugMode())response.msg else ""
            ToastManager.getInstance().showToast("导出失败${msg}", Toast.LENGTH_SHORT)
        }
    } else {
        val message =
            if (AiOfficeManagerProvider.instance.isDebugMode()) result?.exceptionOrNull()?.message else ""
        ToastManager.getInstance().showToast("导出失败$message", Toast.LENGTH_SHORT)
    }

   // The job is cleared on every outcome that reaches this point, so a new export can be started.
   viewModel.exportJob = null

    dialog.dismiss()
    // The report runs only when a current request id exists, and it passes that id as the title;
    // the URL is null when the export failed.
    viewModel.qaContainer.currentRequestId?.let{ sessionTitle ->
        viewModel.bizContext.resultCardReporter.let{ reporter ->
            when(type){
               QcFileExportType.PDF -> reporter.reportExportPdfClick(sessionTitle, result?.getOrNull()?.data?.fileInfo?.url)
               QcFileExportType.DOC -> reporter.reportExportWordClick(sessionTitle, result?.getOrNull()?.data?.fileInfo?.url)
            }
        }
    }
}
