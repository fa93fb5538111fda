/*
 * Carries everything one chat send needs from the input layer: the query text, search mode, upload
 * state, AI tool scene and tracking fields. Every field has a default, so callers set only what
 * their send uses. Only mineType, text, searchMode, uploadSession and isRetry are var and can
 * change after construction. bizParams is recomputed from requestType on each read, and
 * ChatSendScene reads aiToolScene to pick the request scene.
 */
package com.alrivik.chat_native.input.model

import chat.bridge.CameraCaptureParams
import com.alibaba.fastjson.JSONObject
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.SendOptions
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.window.InputSearchMode
import app.chat.model.QcQuestion
import attachment.AttachmentInfo
import com.alrivik.chat.upload.serivce.UploadResult
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

/**
 * As a data class, its equals, hashCode and copy cover all constructor properties, including the
 * var ones, so changing text or uploadSession changes the hash of an instance already stored in a
 * hash-based collection. bizParams is not part of equality. When requestType is null, bizParams is
 * null rather than an empty map. For example, requestType "regen" gives {req_type=regen}.
 */
data class ChatInputSendData(
    var mineType: String? = null,
    var text: String? = null,
    var searchMode: InputSearchMode? = null,
    val querySource: InputQuerySource = InputQuerySource.INPUT,
    val isDefaultQuery: Boolean = false,
    var uploadSession: UploadSession? = null,
    val uploadTaskId: String? = null,
    val aiToolScene: String? = null,
    val aiToolSceneKey: String? = null,
    val uSupplement: String? = null,
    val transferMemoryInfo: String? = null,
    val transferFiles: List<QcQuestion>? = null,
    val uploadFiles: List<ImageSugItem>? = null,
    val supplementInfo: CameraCaptureParams? = null,
    val conversationId: String? = null,
    val queryExtra: String? = null,
    val extraJson: JSONObject? = null,
    val drsInfo: DrsInfo? = null,
    val qaTemplateId: String? = null,
    val channelId: String? = null,
    val extraParams: Map<String, String>? = null,
    var isRetry: Boolean = false,
    /** The AI tool panel's pick, serialised (AiToolContentSelectDataHelper.serializeSelectData). */
    val selectData: String? = null,
    // Fields the input layer sets when it builds a send (InputMessageParams); all optional.
    val isRecommendQuestion: Boolean = false,
    val uploadResult: UploadResult? = null,
    val warehouseId: String? = null,
    val searchEntrance: String? = null,
    val title: String? = null,
    val promptParamForMT: String? = null,
    val chatHistory: List<QcQuestion>? = null,
    val inputType: String? = null,
    val sendOrigin: String? = null,
    val needThinking: Boolean = false,
    val extra: Any? = null,
    val chatScene: String? = null,
    val attachmentFiles: List<AttachmentInfo>? = null,
    val queryId: String? = null,
    val isAutoSearch: Boolean = false,
    val searchFrom: String? = null,
    val uploadResults: List<SearchFileItem>? = null,
    val messageSource: SendOptions.Question? = null,
    val writingQuery: String? = null,
    val cardStyleName: String? = null,
    val taskId: String? = null,
    val isResend: Boolean = false,
    val quoteText: String? = null,
    val chatShortcutName: String? = null,
    val hitSearch: String? = null,
    val docMessage: Boolean = false,
    val requestType: String? = null,
) {
    /** Tracking params of this send: the request type goes out as req_type. */
    val bizParams: Map<String, String>?
        get() = requestType?.let { mapOf("req_type" to it) }

    // Replaces the generated toString and prints only a subset of the fields. The upload session
    // shows as a task count: a session with 3 tasks prints uploadSession=3, and a null session or
    // null task list prints 0. drsInfo prints through DrsInfo.toString, which shows only
    // drsTaskId.
    override fun toString(): String {
        // Only the number of upload tasks is printed for the upload session.
        return "ChatInputSendData(mimeType-$mineType, text=$text, searchMode=$searchMode, querySource=$querySource, isDefaultQuery=$isDefaultQuery, uploadSession=${uploadSession?.tasks?.size ?: 0}, uploadTaskId=$uploadTaskId, aiToolScene=$aiToolScene, uSupplement=$uSupplement, transferMemoryInfo=$transferMemoryInfo, drsInfo=$drsInfo)"
    }
}
