/*
 * Sends one chat input for each picked file, and ties each send to an upload session. For each
 * file it sets the model's sendText, chooses a session id, works out a request type and tool
 * scene, and passes the assembled ChatInputSendData to checkOrSendData. The text holder is passed
 * by reference, and this loop only reads it.
 */
package com.alrivik.chat_native.input.model

import chat.bridge.CameraCaptureParams
import chat.bridge.ChatFileItem
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat.config.BizType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.CameraSelectRequest
import com.alrivik.chat.upload.serivce.ChatFileUploader
import com.alrivik.chat.upload.upload.ChatNativeFileUploadImpl
import com.alrivik.chat_native.config.ChatNativeConfigProvider
import com.alrivik.chat_native.input.InputQuerySource
import com.alrivik.chat_native.input.tools.data.AiToolScene
import kotlin.jvm.internal.Ref

private class OnAddFileInputAction(
    private val localFileList: List<ChatFileItem>,
    private val model: InputBarVModel,
    private val sendText: Ref.ObjectRef<String>,
    private val uploadSessionId: String,
    private val moreInputType: MoreInputType,
    private val selectData: CameraSelectRequest,
) {

    suspend fun run() {
        for (localFile in localFileList) {
            val uploadSession = model.uploadTasks[localFile.cacheId]

            // This runs for each file: a non-empty given text wins, otherwise the model resolves a
            // prompt from the request and the input type. The result is written into the input
            // state and read back below.
            model.mutableInputState.value.sendText =
                sendText.element.takeIf { it.isNotEmpty() } ?: model.resolvePromptText(
                    selectData,
                    moreInputType
                )
            // Order of preference: a non-empty caller id is reused for every file, then a stored
            // session is taken out of uploadTasks so it serves one send, and otherwise a new task
            // is built from the current biz type's upload config. A key mapped to null, as
            // preUploadImage leaves it while its upload runs, also leads to a new task.
            val uploadSessionIdNew =
                if (uploadSessionId.isNotEmpty()) {
                    uploadSessionId
                } else if (uploadSession != null) {
                    model.uploadTasks.remove(localFile.cacheId)
                    ChatNativeFileUploadImpl.useExistSession(
                        listOf(localFile),
                        (model.uploadService as ChatFileUploader),
                        uploadSession
                    )
                } else {
                    ChatNativeFileUploadImpl.createTask(
                        BizType.getCurrent().sceneKey,
                        BizType.getCurrent().sceneName,
                        null,
                        ChatNativeConfigProvider.get().forConfig(BizType.getCurrent())
                            .agentConfig(null)!!.uploadConfig,
                        listOf(localFile)
                    )
                }
            // Only capture input carries camera params, and they list the whole batch, not just
            // this file.
            val cameraCaptureParams = if (moreInputType == MoreInputType.CAPTURE) {
                CameraCaptureParams(uploadSessionIdNew, moreInputType, localFileList, true)
            } else {
                null
            }

            // When the CMS switch is "1", which is also its default, a non-empty req_type in the
            // file's extraInfo overrides the request's type. When the switch is off, or req_type
            // is missing or empty, the request's type is used.
            val requestType = ("1" == CMSServiceUtil.getParam("qwen_enable_fill_statInfo_map", "1"))
                .let { enableFill ->
                    if (enableFill) localFile.extraInfo?.get("req_type")?.toString()?.takeIf {
                        it.isNotEmpty()
                    } ?: selectData.requestType
                    else selectData.requestType
                }

            val sendData = ChatInputSendData(
                text = model.mutableInputState.value.sendText.toString(),
                querySource = InputQuerySource.CAMERA_STUDY,
                isDefaultQuery = model.mutableInputState.value.isDefaultQuery,
                uploadTaskId = uploadSessionIdNew,
                requestType = requestType,
                supplementInfo = cameraCaptureParams,
                aiToolScene = if(moreInputType == MoreInputType.CAPTURE) {
                    // Capture falls back to the AI answer scene when the request names none, and
                    // other types send an empty scene.
                    selectData.toolScene ?: AiToolScene.AI_ANSWER.value
                } else {
                    ""
                },
                uploadFiles = selectData.fileKeys?.map {
                    // A null fileKeys list gives null uploadFiles, and each key becomes an item
                    // with empty other fields.
                    ImageSugItem(it, "", "")
                }
            )

            model.checkOrSendData(sendData)
        }
    }
}

/**
 * Sends [localFileList] with [sendText]; the model's onAddFileInput runs this. The action may
 * rewrite the text between files, so it gets its own holder for it.
 */
internal suspend fun InputBarVModel.onAddFileInputTask(
    localFileList: List<ChatFileItem>,
    sendText: String,
    uploadSessionId: String,
    moreInputType: MoreInputType,
    selectData: CameraSelectRequest,
) {
    val text = Ref.ObjectRef<String>()
    text.element = sendText
    OnAddFileInputAction(localFileList, this, text, uploadSessionId, moreInputType, selectData).run()
}
