/*
 * Registers the model as a listener on the task and waits for the future to finish. It then marks
 * the matching panel entry as succeeded or failed and rechecks whether the input can be sent.
 */
package com.alrivik.chat.input

import com.alrivik.chat.upload.serivce.TaskFuture
import com.alrivik.chat.upload.serivce.UploadTask

/**
 * 监听上传任务结果，根据上传成功或失败更新上传面板中对应文件的状态。
 *
 * @param uploadTask 当前 pending 上传任务，用于注册监听。
 * @param future 对应的 [TaskFuture]，包含业务数据和异步结果。
 */
suspend fun InputBarVModel.observerUploadFuture(
    uploadTask: UploadTask,
    future: TaskFuture
) {
    // 需要确保监听器不会重复，先移除再添加
    uploadTask.removeListener(this)
    uploadTask.addListener(this)
    // The panel is read only after this await, so entries added or removed in the meantime are
    // kept.
    val uploadResult = future.future.await()
    val panelList = (state.value as ChatInputState).uploadPanel.data.map {
        // Entries are matched by equal data, and every match gets the same result.
        if (it.data == future.data) {
            it.copy(
                state = if (uploadResult.isSuccess) UploadFileState.UploadingState.SUCCESS else UploadFileState.UploadingState.FAILED,
                progress = 1.0f,
                uploadResult = uploadResult
            )
        } else {
            it
        }
    }
    // 根据上传结果刷新上传面板状态
    setUiState((state.value as ChatInputState).copy(uploadPanel = (state.value as ChatInputState).uploadPanel.copy(data = panelList)))
    // Runs after the panel update, so the send check sees the final upload state.
    refreshSendableState()
}
