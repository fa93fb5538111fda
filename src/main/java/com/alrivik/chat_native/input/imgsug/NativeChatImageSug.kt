/*
 * Gets image suggestions by turning the request's image path into an upload file, sending it as a
 * RequestTask through a lazily created FunctionRequestManager, and mapping the returned config
 * list into ImageSug items. Calls share currentTask, so starting a new request cancels one still
 * in flight. Each request runs under a CMS-configured timeout, and its cost and outcome (success,
 * timeout or error) are reported to ImageSugTracker. The returned result stays null when there is
 * no file, the path is blank, or the request times out or throws.
 */
package com.alrivik.chat_native.input.imgsug

import com.uc.sdk.cms.CMSService
import com.alrivik.aiuploader.fileupload.factory.ImageSug
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.aiuploader.fileupload.factory.ImageSugService
import com.alrivik.aiuploader.fileupload.factory.SugRequest
import com.alrivik.chat.function.FunctionRequestManager
import com.alrivik.chat.function.FunctionResult2
import com.alrivik.chat.function.RequestTask
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat_native.upload.UploadFileFactory
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import logging.AppLogger
import util.StringUtils2

/**
 * 图片推荐服务
 * 通过 FunctionRequestManager 请求推荐结果
 */
class NativeChatImageSug : ImageSugService {
    override suspend fun getSuggestions(sugRequest: SugRequest, tag: String?): ImageSug {
        val text = sugRequest.text
        val file: UploadFile2? =
            UploadFileFactory.createUploadFile(sugRequest.image.path)
        val result = requestSug(text.orEmpty(), file, tag)
        // A missing result, config or list yields an ImageSug built with a null list rather than
        // an empty one.
        return ImageSug(result?.config?.list?.map { ImageSugItem(it.text, it.type, it.url) }?.toMutableList())
    }

    /**
     * Set before each request and cleared only after a request finishes inside the timeout, so
     * after a timeout or error it stays set and the next call cancels it.
     */
    private var currentTask: RequestTask? = null
    private val requestManager by lazy {
        createManager()
    }

    suspend fun requestSug(input: String, file: UploadFile2?, tag: String?): FunctionResult2? {
        if (file == null) return null
        val path = file.path
        if (path.isNullOrBlank()) return null

        // 取消上一次尚未完成的请求
        currentTask?.let {
            requestManager.cancel(it)
        }
        // A null tag sends the task with entry "chat".
        val realTag = tag ?: "chat"
        val task = RequestTask(
            path = path,
            entry = realTag
        )
        currentTask = task
        val uploadTrace: TraceRecord = ImageSugTracker.INSTANCE.createUploadTrace(file)
        // Taken before the timeout is read, so every reported cost covers config lookup, request
        // and logging.
        val startTime = System.currentTimeMillis()
        var result: FunctionResult2? = null
        try {
            val timeout =
                StringUtils2.parseLong(CMSService.getInstance().getParamConfig("chat_img_sug_request_timeout", null), 3000L)
            withTimeout(timeout) {
                result = requestManager.request(task)
                currentTask = null
                val state = result?.isSuccess
                val fc = result?.group?.functions?.size
                val sc = result?.config?.list?.size
                AppLogger.i("ChatImgSug", "request function finish success=$state , functions=$fc sug=$sc")
                val cost = System.currentTimeMillis() - startTime
                ImageSugTracker.INSTANCE.reportSugRequest(cost, uploadTrace, result)
            }
        } catch (e: TimeoutCancellationException) {
            AppLogger.e("ChatImgSug", "request function timeout , use cms instead")
            val cost = System.currentTimeMillis() - startTime
            // Built only for reporting; it is not assigned to result, so the caller still receives
            // null.
            val timeoutResult = FunctionResult2(task).apply {
                success = false
                errorCode = "-1001"
                debugInfo = e.message.toString()
            }
            ImageSugTracker.INSTANCE.reportSugRequest(cost, uploadTrace, timeoutResult)
        } catch (e: Exception) {
            AppLogger.e("ChatImgSug", "requestSug error $e")
            val cost = System.currentTimeMillis() - startTime
            val errResult = FunctionResult2(task).apply {
                success = false
                errorCode = "-1000"
                debugInfo = e.message.toString()
            }
            ImageSugTracker.INSTANCE.reportSugRequest(cost, uploadTrace, errResult)
        }
        return result
    }

    /**
     * Runs once, on the first access to requestManager.
     */
    private fun createManager(): FunctionRequestManager {
        return FunctionRequestManager()
    }
}
