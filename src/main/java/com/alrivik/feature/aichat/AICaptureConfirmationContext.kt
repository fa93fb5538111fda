package com.alrivik.feature.aichat

import android.graphics.Bitmap
import android.graphics.Rect
import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.feature.study.main.ai.VqaCameraProcess
import java.lang.ref.WeakReference
import java.util.UUID

/**
 * What the capture confirmation page works on, built by AICaptureConfirmationController from the
 * ChatSessionState the camera sends: the captured picture (first item of [cameraCaptureParams]),
 * where the camera found it (positions, scores, title, position), the stat entry and extras, and
 * the camera's callback (held weakly). The page's view model also keeps its running state here:
 * the trace and request ids, the stage, the decoded bitmaps and whether the chat was opened.
 */
class AICaptureConfirmationContext(
    val cameraCaptureParams: CameraCaptureParams?,
    val positions: IntArray?,
    val scores: Map<Any, Int>?,
    val title: String?,
    val position: Int,
    val entry: String,
    val subtitle: String?,
    val footer: String?,
    val tag: String?,
    val params: Map<String, Any>?,
    val ownerRef: WeakReference<VqaCameraProcess.ProcessCallback>?
) {
    /** One trace per confirmation page. */
    val traceId: String = UUID.randomUUID().toString()

    /** The page id the picture is handed on under when the chat opens. */
    val pageId: String = UUID.randomUUID().toString()

    /** When the image session was created; passed on with the queries. */
    val imageCreateTime: Long = System.currentTimeMillis()

    private val firstItem: ChatFileItem?
        get() = cameraCaptureParams?.items?.firstOrNull()

    /** The upload session the captured picture belongs to. */
    val sessionId: String
        get() = cameraCaptureParams?.sessionId ?: ""

    /** The captured picture's own path (its edit cache is found from it). */
    val imagePath: String?
        get() = firstItem?.fileKey ?: firstItem?.filePath

    /** The captured picture's source path. */
    val sourcePath: String?
        get() = firstItem?.sourcePath

    /** "shoot" for a picture taken with the camera, "album" for one picked. */
    val sceneType: String
        get() = if (firstItem?.sourceType == FileSourceType.CAMERA) "shoot" else "album"

    /** The camera's capture mode; 0 is a single shot. */
    var captureMode: Int = 0

    /** The callback of the camera that opened the page; null once it is gone. */
    val processCallbackRef: WeakReference<VqaCameraProcess.ProcessCallback>?
        get() = ownerRef

    /** Files handed on to the chat together with the picture. */
    val extraFiles: List<String> = ArrayList()

    /** Extra info handed on to the chat window. */
    val extInfo: Any?
        get() = params

    var requestId: String? = null
    var stage: String = ""
    var originBitmap: Bitmap? = null
    var previewBitmap: Bitmap? = null
    var chatOpened: Boolean = false
    var syncPullEvents: Boolean = false
    var rotation: Int = 0
    var cropRect: Rect? = null

    /** The id of the chat session prepared while the page shows; null until one is. */
    var preheatResult: String? = null

    /** Where the suggested queries came from: "cms" or "request". */
    var sugSource: String = ""
    var queryFrom: String = ""
    var midSugId: String = ""

    val tabType: String
        get() = tag ?: ""

    /** The camera's extra stat params (String values only). */
    fun extraParams(): Map<String, String>? =
        params?.entries?.filter { it.value is String }?.associate { it.key to it.value as String }
}
