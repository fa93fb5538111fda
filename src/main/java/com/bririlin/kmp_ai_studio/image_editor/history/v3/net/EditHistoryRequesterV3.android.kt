/*
 * Both functions upload one image for an edit-history sync through IAlgorRequestManager and turn
 * the JSON reply into ResponseResult<ImageProcessTask>. Each one resolves a URI, reads its bytes,
 * detects the file extension, sends the bytes under a timeout, and parses the reply. The first
 * takes the URI and fid from an EditHistory, and the second takes both from its caller. Each
 * return path first ends the trace span with the same request id, byte size and extension that
 * went into the upload.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3.net

import trace.TraceProvider
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ImageProcessTask
import com.bririlin.kmp_ai_studio.image_editor.history.v2.net.ResponseResult
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import app.bridge4.RequestIdGenerator
import locator.ServiceLocator
import java.util.LinkedHashMap
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * 同步编辑历史
 * @param history 编辑历史
 * @param requestTimeout 超时时间
 * @param uriMapper  URI转换器
 */
@Deprecated("逐步废弃，请用draft")
suspend fun syncEditHistoryLegacy(
    history: EditHistory,
    requestTimeout: Long,
    uriMapper: ((String) -> String)?
): ResponseResult<ImageProcessTask> {

    // The span may be null, and every finishSpan call is guarded by let, so a null session only
    // skips tracing.
    val traceSession = TraceProvider.startSpan("span_as_editor_sync_history_v3")
    // The mapper can only return a String, so the elvis falls back to the original URI only when
    // no mapper is given.
    val uri = history.findUndoCommit()?.imageUri?.let { origin ->
        uriMapper?.invoke(origin) ?: origin
    }
    // If the URI or the bytes are null, everything derived here is null, and imgSize becomes 0f.
    val imageBytes = uri?.let { toImageBytes(it) }
    val imageDataArray = imageBytes?.let { listOf(it) to null }
    val fileExit = imageBytes?.let { detectFileExt(it) }
    val imgSize = (imageBytes?.size ?: 0).toFloat()

    // A UUID without dashes gives a 32-character hex id, which is sent as reqId and returned in
    // every ResponseResult.
    val chId = UUID.randomUUID().toString().replace("-", "")

    // This is null when there is no undo commit, no URI, or toImageBytes returned null, and then
    // the server is never called.
    if (imageDataArray == null) {
        traceSession?.let { TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", "入参为空", "-1", false) }
        return ResponseResult(-1, "入参为空", chId, null)
    }

    // These parameters are sent as the backId JSON, and fileName is newly generated on each call.
    val extParams: Map<String, Any?> = mapOf(
        "needSaveAssets" to true,
        "fid" to history.fid,
        "fileName" to RequestIdGenerator.generateId(),
        "fileExt" to fileExit,
        "sync" to false
    )

    // The result is null when the ServiceLocator has no IAlgorRequestManager.
    val uploadResult: Result<JSONObject>? = try {
        // The timeout covers both the service lookup and the upload, separately from the 20000
        // passed to uploadImage.
        withTimeout(requestTimeout) {
            val manager = ServiceLocator.getService(IAlgorRequestManager::class.java)
            // `listOf(it) to null` infers a Nothing? second element, so a cast is needed to match
            // the parameter type.
            @Suppress("UNCHECKED_CAST")
            manager?.uploadImage(
                reqId = chId,
                imageDataArray = imageDataArray as Pair<List<ByteArray>, List<String>?>,
                serviceType = "upload_local_version",
                headers = LinkedHashMap(),
                algParams = LinkedHashMap(),
                backId = JSONObject(extParams),
                20000,
                ASHomeRequester.host
            )
        }
    } catch (e: Throwable) {
        traceSession?.let {
            val isTimeout = e is TimeoutCancellationException
            TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", if (isTimeout) "timeout" else e.message, "-1", isTimeout)
        }
        // A cancellation from outside is rethrown so it reaches the caller, while a timeout or any
        // other error becomes code -1.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        return ResponseResult(-1, e.message, chId, null)
    }

    println("$uploadResult")
    // This is null when the upload Result failed or there was no manager.
    val resp: JSONObject? = uploadResult?.getOrNull()

    if (resp != null) {
        // A missing "code" reads as -1, and the span counts only code 0 as a success.
        val code = resp.optInt("code", -1)
        val msg = resp.optString("errorMessage", "")
        val urlArray = resp.optJSONArray("resultImageUrls")
        // The first entry of resultImageUrls wins. The singular key is used only when the array is
        // missing, so an empty array yields "".
        val resultUrl = urlArray?.optString(0, "") ?: resp.optString("resultImageUrl", "")
        val originUrl = resp.optString("originalImageUrl", "")
        val taskId = resp.optString("taskId", "")
        val fid = resp.optString("fid", "")
        val taskStatus = resp.optInt("taskStatus", 0)

        traceSession?.let { TraceProvider.finishSpan(it, code == 0, chId, imgSize, fileExit ?: "unKnow", msg, code.toString(), false) }

        // A non-zero server code is still returned together with a filled ImageProcessTask.
        return ResponseResult(code, msg, chId, ImageProcessTask(code, msg, taskId, taskStatus, fid, originUrl, resultUrl))
    } else {
        traceSession?.let { TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", "内部错误", "-1", false) }
        // The upload failure message is preferred. A null uploadResult (no manager) falls back to
        // the fixed message.
        return ResponseResult(-1, uploadResult?.exceptionOrNull()?.message ?: "内部错误", chId, null)
    }
}

/**
 * 同步编辑历史（通过 fid）
 *
 * @param historyFid 编辑历史的 fid
 * @param uri 图片 URI（需要重新上传的图片）
 * @param requestTimeout 超时时间
 * @param uriMapper URI转换器，为空时直接使用 uri
 * @return 同步结果
 */
suspend fun syncEditHistoryByFidLegacy(
    historyFid: String?,
    uri: String?,
    requestTimeout: Long,
    uriMapper: ((String) -> String)?
): ResponseResult<ImageProcessTask> {

    val traceSession = TraceProvider.startSpan("span_as_editor_sync_history_v3")
    // Here the caller's uri is used directly instead of a history commit. The rest of the flow
    // matches syncEditHistoryLegacy.
    val imageUri = uri?.let { origin ->
        uriMapper?.invoke(origin) ?: origin
    }
    val imageBytes = imageUri?.let { toImageBytes(it) }
    val imageDataArray = imageBytes?.let { listOf(it) to null }
    val fileExit = imageBytes?.let { detectFileExt(it) }
    val imgSize = (imageBytes?.size ?: 0).toFloat()

    val chId = UUID.randomUUID().toString().replace("-", "")

    if (imageDataArray == null) {
        traceSession?.let { TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", "入参为空", "-1", false) }
        return ResponseResult(-1, "入参为空", chId, null)
    }

    // historyFid may be null here and is passed into the JSON map as given.
    val extParams: Map<String, Any?> = mapOf(
        "needSaveAssets" to true,
        "fid" to historyFid,
        "fileName" to RequestIdGenerator.generateId(),
        "fileExt" to fileExit,
        "sync" to false
    )

    val uploadResult: Result<JSONObject>? = try {
        withTimeout(requestTimeout) {
            val manager = ServiceLocator.getService(IAlgorRequestManager::class.java)
            @Suppress("UNCHECKED_CAST")
            manager?.uploadImage(
                reqId = chId,
                imageDataArray = imageDataArray as Pair<List<ByteArray>, List<String>?>,
                serviceType = "upload_local_version",
                headers = LinkedHashMap(),
                algParams = LinkedHashMap(),
                backId = JSONObject(extParams),
                20000,
                ASHomeRequester.host
            )
        }
    } catch (e: Throwable) {
        traceSession?.let {
            val isTimeout = e is TimeoutCancellationException
            TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", if (isTimeout) "timeout" else e.message, "-1", isTimeout)
        }
        // A timeout is returned as code -1, but cancellation of the calling coroutine propagates.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        return ResponseResult(-1, e.message, chId, null)
    }

    println("$uploadResult")
    val resp: JSONObject? = uploadResult?.getOrNull()

    if (resp != null) {
        val code = resp.optInt("code", -1)
        val msg = resp.optString("errorMessage", "")
        val urlArray = resp.optJSONArray("resultImageUrls")
        val resultUrl = urlArray?.optString(0, "") ?: resp.optString("resultImageUrl", "")
        val originUrl = resp.optString("originalImageUrl", "")
        val taskId = resp.optString("taskId", "")
        // The returned task carries the server's fid, not historyFid.
        val newFid = resp.optString("fid", "")
        val taskStatus = resp.optInt("taskStatus", 0)

        traceSession?.let { TraceProvider.finishSpan(it, code == 0, chId, imgSize, fileExit ?: "unKnow", msg, code.toString(), false) }

        return ResponseResult(code, msg, chId, ImageProcessTask(code, msg, taskId, taskStatus, newFid, originUrl, resultUrl))
    } else {
        traceSession?.let { TraceProvider.finishSpan(it, false, chId, imgSize, fileExit ?: "unKnow", "内部错误", "-1", false) }
        // The upload failure message is preferred, and the fixed message is used when there is
        // none.
        return ResponseResult(-1, uploadResult?.exceptionOrNull()?.message ?: "内部错误", chId, null)
    }
}
