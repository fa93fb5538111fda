package subtitle4

import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaResultData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.LogLevel2
import logging.Logger2

/**
 * The AI subtitle tasks of one play item: the item's check (made once per item), the recognition
 * and translation it submits, and the tasks it waits for. When a task ends, the result callback of
 * the call hears it and [stateChanged] tells the item's observer the subtitle text (or the
 * failure). Its lifetime follows the item's subtitle repository.
 */
class TalteTiaBridge(
    private val controller: TalteTiaController,
    val stateChanged: TalteTiaStateChanged,
) {

    @Volatile
    private var scope = newScope()

    @Volatile
    private var checked = false

    fun init() {
        scope.cancel()
        scope = newScope()
        checked = false
    }

    fun release() {
        scope.cancel()
        checked = false
        stateChanged.clear()
    }

    /** Whether the item's AI subtitle check is still to be made. */
    fun hasPendingTask(): Boolean = !checked

    /** The check of the video [fid]: its languages and the tasks it already has. */
    suspend fun queryTaskInfo(fid: String, guestApi: GuestSession?): TalteTiaController.ApiResult<TalteTiaCheckData?> {
        val result = controller.checkVideo(fid, guestApi)
        if (result.data != null) {
            checked = true
        }
        return result
    }

    /** Submits the recognition of [info]'s source language and waits for its subtitle. */
    suspend fun submitSubtitleInfo(
        fid: String,
        checkData: TalteTiaCheckData,
        info: SubtitleInfo,
        submitCallback: TalteTiaSubmitCallback,
        resultCallback: TalteTiaResultCallback,
        guestApi: GuestSession?,
    ) {
        val aiInfo = info.aiInfo
        val language = aiInfo?.sourceLanguage.orEmpty().ifEmpty { checkData.defaultLanguage.orEmpty() }
        val result = controller.submitSubtitle(fid, checkData, language, guestApi)
        if (controller.reportSubmit(result, submitCallback)) {
            waitTask(result.data.taskId, fid, aiInfo?.bilingual ?: 0, resultCallback, guestApi)
        }
    }

    /** Submits the translation of the recognition task [transferTaskId] and waits for its subtitle. */
    suspend fun submitAISubtitleTranslate(
        transferTaskId: String,
        fid: String,
        checkData: TalteTiaCheckData,
        sourceLanguage: String,
        translateLanguage: String,
        bilingual: Int,
        fileName: String?,
        isAuto: Boolean = false,
        force: Boolean = false,
        submitCallback: TalteTiaSubmitCallback,
        resultCallback: TalteTiaResultCallback,
        guestApi: GuestSession?,
    ) {
        val result = controller.requestTranslate(
            transferTaskId, fid, checkData, sourceLanguage, translateLanguage, bilingual, fileName, isAuto, force, guestApi
        )
        if (controller.reportSubmit(result, submitCallback)) {
            waitTask(result.data.taskId, fid, bilingual, resultCallback, guestApi)
        }
    }

    /**
     * Resumes the item's last AI subtitle task (the translation, else the recognition, of the
     * subtitle state or of the check): [callback] hears its state now, and the task is waited for
     * while it is in progress.
     */
    fun updateSubtitleState(
        state: SubtitleState,
        data: TalteTiaCheckData,
        videoFid: String,
        callback: TalteTiaResultCallback,
        api: GuestSession?,
    ) {
        val aiState = state.aiSubtitleState
        val taskId = aiState.translateTaskId.takeUnless { it.isNullOrEmpty() }
            ?: aiState.transcriptTaskId.takeUnless { it.isNullOrEmpty() }
            ?: data.playInfo?.translateTaskId.takeUnless { it.isNullOrEmpty() }
            ?: data.playInfo?.transferTaskId.takeUnless { it.isNullOrEmpty() }
            ?: return
        val bilingual = if (aiState.translateTaskId.isNullOrEmpty()) data.playInfo?.bilingual ?: 0 else aiState.bilingual
        scope.launch {
            val result = controller.queryTaskResult(taskId, videoFid, bilingual, api)
            val task = result.data
            if (result.isSuccess && (task.status == 1 || task.status == 2)) {
                withContext(Dispatchers.Main) { callback.onResult(taskId, bilingual, null, task.toResultData()) }
                if (task.status == 1) {
                    waitTask(taskId, videoFid, bilingual, null, api)
                } else {
                    withContext(Dispatchers.Main) { notifyEnd(result) }
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback.onFailed(failCode(result), failMessage(result), taskId, bilingual, task.toResultData())
                }
            }
        }
    }

    /** Waits in the item's scope for the task [taskId] to end and tells [resultCallback] and the observer. */
    private fun waitTask(
        taskId: String,
        fid: String,
        bilingual: Int,
        resultCallback: TalteTiaResultCallback?,
        guestApi: GuestSession?,
    ) {
        if (taskId.isEmpty()) return
        scope.launch {
            var result = controller.queryTaskResult(taskId, fid, bilingual, guestApi)
            var tries = 0
            while (result.isSuccess && result.data.status == 1 && tries < RESULT_POLL_TIMES) {
                delay(RESULT_POLL_INTERVAL_MS)
                tries++
                result = controller.queryTaskResult(taskId, fid, bilingual, guestApi)
            }
            Logger2.info(LogLevel2.DEFAULT, TAG, "ai subtitle task=$taskId status=${result.data.status} code=${result.errorCode}")
            if (result.isSuccess && result.data.status == 1) {
                // Still in progress: it is picked up again when the item resumes its task.
                return@launch
            }
            withContext(Dispatchers.Main) {
                if (result.isSuccess && result.data.status == 2) {
                    resultCallback?.onResult(taskId, bilingual, null, result.data.toResultData())
                } else {
                    resultCallback?.onFailed(failCode(result), failMessage(result), taskId, bilingual, result.data.toResultData())
                }
                notifyEnd(result)
            }
        }
    }

    private fun notifyEnd(result: TalteTiaController.ApiResult<TalteTiaController.TaskResult>) {
        val task = result.data
        if (result.isSuccess && task.status == 2) {
            stateChanged.notifyGenerated(true, task.subtitleContent, task.vendor, task.sourceLanguage, 0, "", task.aiModel, task.correction)
        } else {
            stateChanged.notifyGenerated(false, null, task.vendor, task.sourceLanguage, failCode(result), failMessage(result), "", "")
        }
    }

    private fun failCode(result: TalteTiaController.ApiResult<TalteTiaController.TaskResult>): Int {
        return if (result.isSuccess) result.data.errCode.takeIf { it != 0 } ?: TalteTiaController.ERROR_TASK_FAILED else result.errorCode
    }

    private fun failMessage(result: TalteTiaController.ApiResult<TalteTiaController.TaskResult>): String {
        return (if (result.isSuccess) result.data.errMsg else result.errorMessage) ?: "AI字幕生成失败"
    }

    private fun TalteTiaController.TaskResult.toResultData(): TalteTiaResultData =
        TalteTiaResultData(taskId = taskId, status = status, sourceLanguage = sourceLanguage, translateLanguage = translateLanguage)

    private fun newScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    private companion object {
        const val TAG = "VideoSubtitle"
        const val RESULT_POLL_INTERVAL_MS = 3000L
        const val RESULT_POLL_TIMES = 200
    }
}
