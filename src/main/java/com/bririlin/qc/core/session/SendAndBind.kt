/*
 * Sends a question through the QA send service and reports the outcome to the view model. A null
 * question returns an unsent result with an error and changes no state. Otherwise sending state is
 * set, and the service is called with a listener that updates the record named by beReplacedQA.
 * The view model's resume channel is then signalled before the service result is returned.
 */
package com.bririlin.qc.core.session

import com.bririlin.qc.api.QcQARequestErrorType
import com.bririlin.qc.service.send.QcSendResult
import com.bririlin.qc.service.send.SendRequest
import app.qa.QcQuestionRequest
import app.chat.model.RequestError
import app.qa.ServiceHolder
import app.qa.SessionInfo
import kotlinx.coroutines.CoroutineScope

 private suspend fun CoroutineScope.sendAndBind(viewModel: QcSessionViewModelImpl, question: QcQuestionRequest?, qcSession: SessionInfo, beReplacedQA: String?): QcSendResult {
     // Returns before setSendingState, so sending state is untouched on this path.
     if (question == null) {
         viewModel.appContext.chatTracker?.log("QcSession", "[${viewModel.logTag}] start send error: invalid question")
         return QcSendResult(
             isSend = false,
             error = RequestError(
                 QcQARequestErrorType.UNKNOWN_ERROR, msg = "without valid send question"
             )
         )
     }
     viewModel.setSendingState(true)
     val sendRequest = SendRequest(
         null,
         question = question
     )
     val result = ServiceHolder.getService().getQaSendService().send(qcSession, sendRequest,
         object : SendListener {
             override fun onSuccess(transId: String) {
                 // Sending state is not cleared here; only the two failure callbacks reset it.
                 viewModel.updateQuestion(beReplacedQA, transId, ChatRecord.Status.SUCCESS)
             }

             override fun onServiceNotOpen() {
                 viewModel.updateQuestion(beReplacedQA, null, ChatRecord.Status.FAILED, errorMsg = "QA not open")
                 viewModel.setSendingState(false)
             }

             override fun onFailed(error: RequestError) {
                 viewModel.updateQuestion(beReplacedQA, null, ChatRecord.Status.FAILED, errorMsg = error.errorDetail)
                 viewModel.setSendingState(false)
             }
         }
     )
     // Runs on every non-null path once send returns, whatever its result.
     viewModel.resumeChannel.send("send")
     return result
}
