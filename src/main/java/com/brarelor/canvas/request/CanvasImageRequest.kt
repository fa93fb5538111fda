package com.brarelor.canvas.request

import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.IAlgorRequestManager
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.SecurityCheck
import locator.ServiceLocator
import java.util.UUID

/**
 * Content security check of an edited image. The server's JSON reply goes to the listener as is,
 * under the chid the request was sent with; null when nothing could be sent or no reply came.
 */
object CanvasImageRequest {

    suspend fun requestSecurity(
        sessionId: String?,
        fid: String,
        taskId: String,
        auditType: Int,
        imageBytes: ByteArray?,
        listener: CanvasImageRequestListener
    ) {
        val algorithm = SecurityCheck()
        // The 32 hex digits of a random UUID, as for the other algorithm uploads.
        val chid = UUID.randomUUID().toString().replace("-", "")
        val algParams = hashMapOf(
            "task_type" to algorithm.taskType,
            "fid" to fid,
            "task_name" to taskId,
            "biz_identifier" to auditType.toString()
        )
        sessionId?.let { algParams["session_id"] = it }
        val manager = ServiceLocator.get(IAlgorRequestManager::class.java)
        val json = if (imageBytes == null || manager == null) {
            null
        } else {
            manager.uploadImage(
                chid,
                Pair(listOf(imageBytes), null),
                algorithm.product,
                headers = emptyMap(),
                algParams = algParams,
                backId = null,
                connectTimeoutMs = 60 * 1000,
                host = ASHomeRequester.host
            ).getOrNull()
        }
        listener.onResult(chid, json)
    }
}
