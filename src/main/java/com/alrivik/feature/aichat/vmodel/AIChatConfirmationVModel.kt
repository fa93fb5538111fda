package com.alrivik.feature.aichat.vmodel

import aichat.track.AIChatStats
import aichat.track.AIChatTrack
import chat.bridge.ImageSource
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.function.FinishType
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionQuery
import com.alrivik.chat.function.RequestTask
import com.alrivik.feature.aichat.SaveInfo
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.delay

private suspend fun AIChatConfirmationVModel.runDoFunction(functionItem: FunctionItem) {
    // a function is already being executed
    if (isHandled) {
        return
    }
    val saveInfo: SaveInfo = prepareSaveInfo() ?: return
    val path = saveInfo.path
    if (path.isBlank()) {
        return
    }
    AIChatStats.trackFunction(getBizContext(), functionItem)
    val functionQuery = FunctionQuery(path, saveInfo.cacheId)
    // The flag is set only after the save info and path checks pass, so those early returns leave
    // it untouched. It blocks another run while the dispatcher call is suspended.
    isHandled = true
    val result = getResultDispatcher().handleRequest(functionQuery, functionItem)
    isHandled = false
    if (!result.isSuccess()) {
        return
    }
    result.getMessage()?.let {
        ToastManager.getInstance().showToast(it, 1)
    }
    if (result.getFinishType() == FinishType.ChatQuery) {
        // A missing query becomes an empty string, so an image source is always built for a
        // ChatQuery finish.
        val source = ImageSource(result.getQuery() ?: "")
        source.setSessionId(result.getSessionId())
        source.setTraceId(result.getTraceId())
        source.setSourceType("is_mid_vqa_func")
        processImageSource(source)
    }
}

private suspend fun AIChatConfirmationVModel.runPreheat(capturePreHeatManager: CapturePreHeatManager) {
    // Waits 200 ms before requesting a preheat. A null result leaves the stored preheat as it was.
    delay(200)
    // a failed preheat is ignored
    val preheat = runCatching { capturePreHeatManager.requestPreheat().await() }.getOrNull()
    if (preheat != null) {
        getBizContext().setPreheatResult(preheat)
    }
}

private suspend fun AIChatConfirmationVModel.runRequestFunctionInner(task: RequestTask) {
    val result = getFunctionRequestManager().request(task)
    // The job reference is cleared as soon as the request returns, before the UI state is updated.
    requestFunctionJob = null

    val oldState = _uiState.value
    // A result without a function group keeps the group already shown.
    val functionGroupFinal = result.functionGroup ?: _uiState.value.functionGroup
    _uiState.value = oldState.copy(
        functionGroup = functionGroupFinal,
        sugConfig = result.imageSugConfig ?: readSugConfig(),
        listSug = result.getSugList(),
        finishRequestFunctions = result.isFinished() == true
    )
    // Reports "cms" exactly when the sug config above fell back to readSugConfig().
    getBizContext().setSugSource(if (result.imageSugConfig == null) "cms" else "request")
    ULog.e(
        "AICameraConfirm",
        "request function finish success=" + result.isSuccess() + " , functions=" + result.functionGroup?.functions?.size +
            " sug=" + result.imageSugConfig?.list?.size
    )
    AIChatTrack.report(result.isSuccess(), result.getErrorCode(), result.getErrorMsg(), getBizContext())
}
