/*
 * Runs an image-based function request on the IO dispatcher and publishes its outcome. request()
 * starts processSync() as a child job and stores the Deferred in pendingRequests so cancel() can
 * reach it. It then awaits the job, removes the entry and emits the result on resultFlow.
 * processSync() gets image bytes or relies on a remote url, uploads them, and copies the
 * response's function and suggestion lists into FunctionResult2, setting an errorCode at whichever
 * step fails.
 */
package com.alrivik.chat.function

import ai.chat2.AiChatFeatureFacade
import ai.chat2.AiChatSwitch
import app.files.FileUtils2
import util.Logger2
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

class FunctionRequestManager {

    /**
     * Size limit passed to BackupDevice.fetcher when a local image has no compressed copy yet.
     */
    private val maxImageSize = 400

    private val functionService = AiChatFeatureFacade.Companion.instance

    /**
     * Keyed by the task itself, so a second request with an equal task replaces the earlier entry
     * and cancel() reaches only the latest one.
     */
    private val pendingRequests = ConcurrentHashMap<
            RequestTask, Deferred<FunctionResult2>>()

    /**
     * There is no replay, so results emitted while nobody collects are lost, and tryEmit drops a
     * result when slow collectors have filled the 16 slots.
     */
    private val results = MutableSharedFlow<FunctionResult2>(extraBufferCapacity = 16)

    /** Every finished request's result, for listeners that match it by [FunctionResult2.requestId]. */
    val resultFlow: SharedFlow<FunctionResult2> get() = results

    /**
     * Cancelling makes the awaiting request() call return a plain FunctionResult2(task); a task
     * with no pending entry is ignored.
     */
    fun cancel(task: RequestTask) {
        try {
            pendingRequests[task]?.cancel()
        } catch (e: Exception) {
            Logger2.logError("", e)
        }
    }

    /**
     * Upload and parse failures do not escape: cancellation and exceptions both become a
     * FunctionResult2(task), and every outcome is also emitted on resultFlow.
     */
    suspend fun request(task: RequestTask): FunctionResult2? = withContext(Dispatchers.IO) {
        val deferred = async {
            if (!AiChatSwitch.instance.isAiChatEnabled()) {
                return@async FunctionResult2(task).apply {
                    success = false
                    errorCode = "disable"
                    debugInfo = "issue_disable"
                }
            }
            val start = System.currentTimeMillis()
            return@async try {
                processSync(task).also {
                    val end = System.currentTimeMillis()
                    BookInfoTask.instance.reportDuration(it, end - start)
                }
            } catch (e: CancellationException) {
                // Rethrown so a cancelled job ends as cancelled instead of being logged and turned
                // into a result by the branch below.
                throw e
            } catch (e: Exception) {
                Logger2.logError("", e)
                FunctionResult2(task)
            }
        }
        pendingRequests[task] = deferred
        val result = try {
            deferred.await()
        } catch (e: CancellationException) {
            FunctionResult2(task)
        } catch (e: Exception) {
            Logger2.logError("", e)
            FunctionResult2(task)
        }
        pendingRequests.remove(task)
        results.tryEmit(result)
        return@withContext result
    }

    private suspend fun processSync(
        task: RequestTask
    ): FunctionResult2 {
        val result = FunctionResult2(task)
        val cPath = task.compressPath;
        // With a remote url no local bytes are read; otherwise the image is compressed first when no compressed copy exists
        val imageData = if (!task.url.isNullOrEmpty()) null else if (cPath.isNullOrEmpty()) {
            // If fetcher yields no path, the result returns here with no errorCode set; otherwise
            // the new path stays on the result.
            val newPath = BackupDevice.fetcher(task.path, maxImageSize)
            result.compressPath = newPath
            if (newPath.isNullOrEmpty()) return result else FileUtils2.readBytesIfExists(File(newPath))
        } else {
            FileUtils2.readBytesIfExists(File(cPath))
        }

        // Null bytes reach this check only when a local file could not be read; a url request
        // passes it with null imageData.
        if (imageData == null && task.url.isNullOrEmpty()) {
            result.errorCode = "compress_error"
            return result
        }

        val params = UploadParams(task.url, imageData, task.requestSug, task.requestFunction, task.bizId, task.path, task.entry)
        val response = FunctionRequestAPI.instance.upload(params)
        val innerResponse = response.response
        // Both lists are optional: a missing list leaves its part of ParseResult null, and
        // functions whose lookup returns null are dropped.
        val parseResult = if (response.isSuccess && innerResponse != null) {
            val functionGroup = innerResponse.data?.function?.asSequence()
                ?.filter { it.isValidFunction() }
                ?.map { it.toFunctionResult() }
                ?.filterNotNull()?.toList()?.let {
                    FunctionGroup(it)
                }
            val sugList = innerResponse.data?.suggest?.asSequence()
                ?.filterNotNull()
                ?.map { it.toImageSugData() }
                ?.toList()?.let {
                    ImageSugConfig(it)
                }

            ParseResult(functionGroup, sugList)
        } else null
        if (parseResult == null) {
            result.errorCode = "request_error"
            result.debugInfo = "${response.code}:${response.message}"
            return result
        }
        result.let {
            // Success needs at least one item in either list; for example, 0 functions and 2
            // suggestions still count as success.
            it.success = parseResult.functionGroup?.items?.isNotEmpty() == true || parseResult.sugConfig?.list?.isNotEmpty() == true
            it.functionGroup = parseResult.functionGroup
            it.sugConfig = parseResult.sugConfig
            it.imageShorts = innerResponse?.data?.image_shorts
            it.questionCropBox = innerResponse?.data?.question_crop_box
            if (!it.isValid()) {
                it.errorCode = "config_error"
                it.debugInfo = "function=${it.functionGroup?.items?.size} sug=${it.sugConfig?.list?.size}"
            }
        }
        return result
    }

    private fun ResponseFunction.isValidFunction(): Boolean = !name.isNullOrEmpty()

    /**
     * The !! relies on isValidFunction removing empty names before this mapping runs.
     */
    private fun ResponseFunction.toFunctionResult(): FunctionItem? {
        val result = functionService.getFunctionItem(name!!, load_url)
        result?.scene = this.scene
        return result
    }


    private fun SugItem.toImageSugData(): ImageSugData = ImageSugData().also {
        it.text = sug
        it.type = this.type
        it.url = this.url
        it.from = "1"
    }
}
