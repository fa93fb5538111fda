package subtitle4

import codec.JsonCodec
import com.bririlin.kmp.base.net.HttpResponse
import com.bririlin.kmp.kmp_clouddrive.api.subtitle.impl.guest.GuestSession
import com.bririlin.kmp.kmp_clouddrive.net.AiSubtitleHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.TalteTiaSubmitData
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import logging.LogLevel2
import logging.Logger2
import subtitle.AISubmitTask
import subtitle.SubtitleErrorTask

/**
 * The AI subtitle service of the video AI subtitle host: the check of a video (its languages and
 * earlier tasks), the recognition and translation tasks, their results, and the export of a
 * task's subtitle into the drive as an .srt file. Task status: 1 = in progress, 2 = ready,
 * 3 = failed. Replies are the drive envelope; one that is not code 0 / status 200 fails with the
 * server's code and message.
 */
class TalteTiaController {

    /** A reply: [data] with [errorCode] 0 on success, otherwise the error and [data]'s empty form. */
    class ApiResult<T>(val data: T, val errorCode: Int = 0, val errorMessage: String? = null) {
        val isSuccess: Boolean
            get() = errorCode == 0

        val errMsg: String?
            get() = errorMessage
    }

    /** The state of a task: its languages and, once ready, the subtitle text. */
    @Serializable
    data class TaskResult(
        @SerialName("task_id")
        val taskId: String = "",
        val status: Int = 0,
        @SerialName("source_language")
        val sourceLanguage: String = "",
        @SerialName("translate_language")
        val translateLanguage: String = "",
        val bilingual: Int = 0,
        @SerialName("subtitle_content")
        val subtitleContent: String? = null,
        val vendor: String = "",
        @SerialName("ai_model")
        val aiModel: String = "",
        val correction: String = "",
        @SerialName("err_code")
        val errCode: Int = 0,
        @SerialName("err_msg")
        val errMsg: String? = null,
    )

    /** The state of an export: the .srt file made and the folder it went to. */
    @Serializable
    data class ExportResult(
        val status: Int = 0,
        val fid: String = "",
        @SerialName("parent_fid")
        val parentFid: String = "",
    )

    /** The check of the video [fid]: its languages and the tasks it already has. */
    suspend fun checkVideo(fid: String, guestApi: GuestSession?): ApiResult<TalteTiaCheckData?> {
        val params = baseParams(fid, null, guestApi)
        return request(PATH_AI_SUBTITLE_CHECK, params, null, null) {
            JsonCodec.json().decodeFromJsonElement(TalteTiaCheckData.serializer(), it)
        }
    }

    /** The recognition task of the video [fid] for [language] (and [translate]) and its status. */
    suspend fun fetchCheckResult(
        fid: String,
        checkData: TalteTiaCheckData,
        language: String,
        translate: String,
    ): ApiResult<TalteTiaSubmitData> {
        val params = baseParams(fid, checkData, null)
        params["language"] = language
        params["translate"] = translate
        return request(PATH_AI_SUBTITLE_TASK, params, null, TalteTiaSubmitData()) {
            JsonCodec.json().decodeFromJsonElement(TalteTiaSubmitData.serializer(), it)
        }
    }

    /** Submits the recognition of the video [fid] in [language]. */
    suspend fun submitSubtitle(
        fid: String,
        checkData: TalteTiaCheckData,
        language: String,
        guestApi: GuestSession?,
    ): ApiResult<TalteTiaSubmitData> {
        val body = baseParams(fid, checkData, guestApi)
        body["language"] = language
        return request(PATH_AI_SUBTITLE_SUBMIT, emptyMap(), body, TalteTiaSubmitData()) {
            JsonCodec.json().decodeFromJsonElement(TalteTiaSubmitData.serializer(), it)
        }
    }

    /**
     * Submits the translation of the recognition task [transferTaskId] from [language] into
     * [translate] ([bilingual] 1: both languages in one subtitle). [isAuto]: submitted without a
     * pick of the user; [force]: submitted again even when the task exists.
     */
    suspend fun requestTranslate(
        transferTaskId: String,
        fid: String,
        checkData: TalteTiaCheckData,
        language: String,
        translate: String,
        bilingual: Int,
        fileName: String?,
        isAuto: Boolean,
        force: Boolean,
        guestApi: GuestSession?,
    ): ApiResult<TalteTiaSubmitData> {
        val body = baseParams(fid, checkData, guestApi)
        body["transfer_task_id"] = transferTaskId
        body["language"] = language
        body["translate"] = translate
        body["bilingual"] = bilingual.toString()
        if (!fileName.isNullOrEmpty()) {
            body["file_name"] = fileName
        }
        body["auto"] = if (isAuto) "1" else "0"
        body["force"] = if (force) "1" else "0"
        return request(PATH_AI_SUBTITLE_TRANSLATE, emptyMap(), body, TalteTiaSubmitData()) {
            JsonCodec.json().decodeFromJsonElement(TalteTiaSubmitData.serializer(), it)
        }
    }

    /** Submits a translation (see [requestTranslate]) and tells [callback] how the submit ended. */
    suspend fun submitAISubtitleTranslate(
        transferTaskId: String,
        fid: String,
        checkData: TalteTiaCheckData,
        language: String,
        translate: String,
        bilingual: Int,
        isAuto: Boolean,
        force: Boolean,
        callback: TalteTiaSubmitCallback,
    ) {
        val result = requestTranslate(transferTaskId, fid, checkData, language, translate, bilingual, null, isAuto, force, null)
        reportSubmit(result, callback)
    }

    /** The state of the task [taskId] of the video [fid]. */
    suspend fun queryTaskResult(taskId: String, fid: String, bilingual: Int, guestApi: GuestSession?): ApiResult<TaskResult> {
        val params = baseParams(fid, null, guestApi)
        params["task_id"] = taskId
        params["bilingual"] = bilingual.toString()
        return request(PATH_AI_SUBTITLE_RESULT, params, null, TaskResult(taskId = taskId)) {
            JsonCodec.json().decodeFromJsonElement(TaskResult.serializer(), it)
        }
    }

    /**
     * Exports the subtitle of the task [taskId] into the drive as [fileName] and waits for the
     * file: [TalteTiaTaskCallback.onCompleted] with the file and its folder, or onError.
     */
    suspend fun pollSubtitleTask(taskId: String?, fid: String, fileName: String, bilingual: Int, callback: TalteTiaTaskCallback) {
        if (taskId.isNullOrEmpty()) {
            callback.onError(ERROR_NO_TASK, "导出失败")
            return
        }
        val body = baseParams(fid, null, null)
        body["task_id"] = taskId
        body["file_name"] = fileName
        body["bilingual"] = bilingual.toString()
        var result = request(PATH_AI_SUBTITLE_EXPORT, emptyMap(), body, ExportResult()) {
            JsonCodec.json().decodeFromJsonElement(ExportResult.serializer(), it)
        }
        var tries = 0
        while (result.isSuccess && result.data.status == 1 && tries < EXPORT_POLL_TIMES) {
            delay(EXPORT_POLL_INTERVAL_MS)
            tries++
            result = request(PATH_AI_SUBTITLE_EXPORT_RESULT, mapOf("fid" to fid, "task_id" to taskId), null, ExportResult()) {
                JsonCodec.json().decodeFromJsonElement(ExportResult.serializer(), it)
            }
        }
        Logger2.info(LogLevel2.DEFAULT, TAG, "export ai subtitle task=$taskId status=${result.data.status} code=${result.errorCode}")
        when {
            !result.isSuccess -> callback.onError(result.errorCode, result.errorMessage ?: "导出失败")
            result.data.status == 2 -> callback.onCompleted(result.data.fid, result.data.parentFid)
            result.data.status == 1 -> callback.onError(0, "字幕正在导出中，请稍后查看")
            else -> callback.onError(ERROR_TASK_FAILED, "导出失败")
        }
    }

    /**
     * Tells [callback] on the main thread how a submit ended: status 1 or 2 is submitted, any
     * other reply an error (the transfer error text when the server gives none). True when
     * submitted.
     */
    suspend fun reportSubmit(result: ApiResult<TalteTiaSubmitData>, callback: TalteTiaSubmitCallback): Boolean {
        val submitted = result.isSuccess && (result.data.status == 1 || result.data.status == 2)
        val task: Runnable = if (submitted) {
            val dataRef = Ref.ObjectRef<TalteTiaSubmitData>()
            dataRef.element = result.data
            AISubmitTask(callback, dataRef)
        } else {
            val errorIdRef = Ref.IntRef()
            errorIdRef.element = if (result.isSuccess) ERROR_TASK_FAILED else result.errorCode
            val errorMsgRef = Ref.ObjectRef<String?>()
            errorMsgRef.element = result.errorMessage
            SubtitleErrorTask(callback, errorIdRef, errorMsgRef)
        }
        withContext(Dispatchers.Main) { task.run() }
        return submitted
    }

    private fun baseParams(fid: String, checkData: TalteTiaCheckData?, guestApi: GuestSession?): HashMap<String, String> {
        val params = HashMap<String, String>()
        params["fid"] = fid
        checkData?.userRight?.let { params["user_right"] = it }
        guestApi?.let { params.putAll(it.toMap()) }
        return params
    }

    /** GETs [path] with [params], or POSTs [body] as JSON when given, and decodes the data. */
    private suspend fun <T> request(
        path: String,
        params: Map<String, String>,
        body: Map<String, String>?,
        empty: T,
        decode: (JsonElement) -> T,
    ): ApiResult<T> {
        return try {
            val response: HttpResponse = if (body == null) {
                AiSubtitleHostRequest.execute(path, params)
            } else {
                val json = JsonObject(body.mapValues { JsonPrimitive(it.value) }).toString()
                AiSubtitleHostRequest.post(path, params, json.encodeToByteArray())
            }
            if (response.httpCode != 200) {
                return ApiResult(empty, ERROR_NETWORK, response.error?.message ?: "http ${response.httpCode}")
            }
            val base = response.jsonData?.let {
                withContext(Dispatchers.Default) { JsonCodec.json().decodeFromString(BaseResponse.serializer(), it) }
            } ?: return ApiResult(empty, ERROR_NETWORK, "empty response")
            if (base.code != 0 || base.status != 200) {
                return ApiResult(empty, base.code?.takeIf { it != 0 } ?: ERROR_NETWORK, base.message)
            }
            val data = base.data ?: return ApiResult(empty, ERROR_NETWORK, "empty data")
            ApiResult(withContext(Dispatchers.Default) { decode(data) })
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger2.error(LogLevel2.DEFAULT, TAG, "request $path failed: ${e.message}")
            ApiResult(empty, ERROR_NETWORK, e.message)
        }
    }

    companion object {
        private const val TAG = "VideoSubtitle"

        private const val PATH_AI_SUBTITLE_CHECK = "/1/clouddrive/video/ai_subtitle/check"
        private const val PATH_AI_SUBTITLE_TASK = "/1/clouddrive/video/ai_subtitle/task"
        private const val PATH_AI_SUBTITLE_SUBMIT = "/1/clouddrive/video/ai_subtitle/submit"
        private const val PATH_AI_SUBTITLE_TRANSLATE = "/1/clouddrive/video/ai_subtitle/translate"
        private const val PATH_AI_SUBTITLE_RESULT = "/1/clouddrive/video/ai_subtitle/result"
        private const val PATH_AI_SUBTITLE_EXPORT = "/1/clouddrive/video/ai_subtitle/export"
        private const val PATH_AI_SUBTITLE_EXPORT_RESULT = "/1/clouddrive/video/ai_subtitle/export/result"

        /** The request failed before the server answered (or its answer was unreadable). */
        const val ERROR_NETWORK = -1

        /** There is no task to export. */
        const val ERROR_NO_TASK = -2

        /** The server answered that the task failed. */
        const val ERROR_TASK_FAILED = -3

        private const val EXPORT_POLL_INTERVAL_MS = 2000L
        private const val EXPORT_POLL_TIMES = 30
    }
}
