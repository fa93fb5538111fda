package com.alrivik.chat.upload

import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat_native.input.tools.question.ChatNativeCameraCapture

/**
 * Takes pictures for the chat input: the camera opens for the chat's biz and session, at most as
 * many pictures as the agent's upload config allows, and the pictures taken come back ready to
 * upload. A cancelled capture gives none.
 */
class ChatCameraCapture : CameraCapture {

    private val camera = ChatNativeCameraCapture()

    suspend fun capture(windowContext: ChatWindowContext): List<UploadFile> {
        val request = CameraSelectRequest(windowContext.agentConfig.uploadConfig.image.maxCount)
        request.setWindowContext(windowContext)
        request.setBizId(windowContext.bizId)
        request.setSessionId(windowContext.sessionId)
        request.setSource("chat_input")
        return camera.select(request).files
    }

    /** The [CameraCapture] form: the request as the caller built it. */
    override suspend fun select(selectData: CameraSelectRequest): UploadResult = camera.select(selectData)
}
