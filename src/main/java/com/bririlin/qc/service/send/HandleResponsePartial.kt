/*
 * Handles one streamed partial response: converts it to a result, decides whether to persist it,
 * records how long the save took, then sets the UI state to receiving and pushes the result to
 * listeners.
 */
package com.bririlin.qc.service.send

import com.bririlin.kmp.base.utils.currentClock
import com.bririlin.qc.api.QcQAUIState
import com.bririlin.qc.core.qa.toQaResponse
import com.bririlin.qc.net.ChatResponse

private suspend fun QcQASendTask.handleResponsePartial(
    chatResponse: ChatResponse,
    firstPackage: Boolean,
    beforeNotify: (MutableMap<String, String>) -> Unit
) {
    val result = chatResponse.toQaResponse(requestId)
    val data = mutableMapOf<String, String>()
    result.isFirstPackage = firstPackage
    if (firstPackage) {
        lastSaveTime = currentClock().now()
    }
    lastRequest = result
    // Later packages are saved again once more than 5 seconds have passed since the last save
    val autoSave = !firstPackage && lastSaveTime.let { it != null && (currentClock().now() - it) > 5 * 1000 }
    // Example: first package at 0 ms, a package at 4000 is not saved, one at 6000 is saved and
    // resets the clock to 6000.
    if (autoSave) {
        lastSaveTime = currentClock().now()
    }
    if (firstPackage || autoSave) {
        val t1 = currentClock().now()
        // The first package writes status and ids only, while autosaves also write answers, since
        // firstPackage and autoSave are passed as the two flags.
        repo.runInScope(
            bizId = qcSession.bizId!!,
            logTag = "save_partial",
            block = partialSaveBlock(firstPackage, this, chatResponse, autoSave, result)
        )
        data["update_db_status"] = "${currentClock().now() - t1}"
    }
    // The map holds update_db_status only when a save ran; otherwise the callback gets an empty
    // map.
    beforeNotify.invoke(data)
    changeState(QcQAUIState.MainState.RECEIVING)
    notifyListenersWith(partialNotifyBlock(result))
}
