package com.alrivik.chat.upload

import com.alrivik.chat.ChatWindowContext
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.ucweb.common.util.msg.MessageDef
import jsapi.JsApiCallback
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import messaging.MessageBus
import org.json.JSONObject

/**
 * Picks documents for the chat input in the file picker window, at most as many as the agent's
 * upload config allows; the files chosen come back ready to upload. A cancelled or failed pick
 * gives none.
 */
class DocumentPicker : CameraCapture {

    suspend fun pickDocuments(windowContext: ChatWindowContext): List<UploadFile> =
        pickDocuments(windowContext.agentConfig.uploadConfig.document.maxCount)

    /** The [CameraCapture] form: at most the request's count of documents. */
    override suspend fun select(selectData: CameraSelectRequest): UploadResult =
        UploadResult(files = pickDocuments(selectData.maxCount))

    private suspend fun pickDocuments(maxCount: Int): List<UploadFile> {
        val params = JSONObject()
        params.put("file_type", "doc")
        params.put("maxCount", maxCount)
        val apiParams = JSApiParams()
        apiParams.setParams(params)
        val paths = suspendCancellableCoroutine<List<String>> { cont ->
            val callback = JsApiCallback { result ->
                if (cont.isActive) cont.resume(readPaths(result))
            }
            MessageBus.getInstance().send(MessageDef.MSG_JS_OPEN_FILE_PICKER_WINDOW_NORMAL, 0, 0, arrayOf<Any>(apiParams, callback))
        }
        return paths.map { path ->
            CameraResultMapper.toUploadFile(chat.bridge.ChatFileItem(path = path, name = CameraResultMapper.getFileName(path),
                sourceType = com.alrivik.chat.qk_export.FileSourceType.UNKNOWN, extraInfo = null))
        }
    }

    /** The "file_path" of each entry of a successful pick's "data". */
    private fun readPaths(result: JSApiResult?): List<String> {
        if (result == null || result.status != JSApiResult.JsResultStatus.OK) return emptyList()
        return try {
            val json = JSONObject(result.result ?: return emptyList())
            if (json.optInt("status", 0) == 0) return emptyList()
            val data = json.optJSONArray("data") ?: return emptyList()
            (0 until data.length()).mapNotNull { i ->
                data.optJSONObject(i)?.optString("file_path")?.takeIf { it.isNotEmpty() }
            }
        } catch (e: org.json.JSONException) {
            emptyList()
        }
    }
}
