/*
 * When an auth-agreement card call returns code 0, this takes the question stored for that card
 * and sends a copy of it, as a resend or as a new question.
 */
package com.alrivik.chat_native.contentview.chatlist

import app.bridge.ApiResult

internal suspend fun ChatSessionViewModel.onAuthAgreementCardAgree(
    result: ApiResult,
    cardId: String,
) {
    if (result.getCode() != 0) return
    // A card with nothing pending ends the call here.
    val data = authAgreementController.takePending(cardId) ?: return
    val copiedInputData = copyInputData(data.inputData)
    val resendOriginRequestId = data.resendOriginRequestId
    if (resendOriginRequestId != null) {
        resendQuestion(data.session, copiedInputData, resendOriginRequestId)
    } else {
        sendNewQuestion(data.session, copiedInputData)
    }
}
