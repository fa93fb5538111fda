/*
 * Groups upload tasks under one session and trace identity, keeping tasks, their handles and
 * results in insertion-ordered maps.
 */
package com.alrivik.chat.upload.serivce

import java.util.LinkedHashMap
import java.util.UUID

class UploadSession(
    val sessionId: String,
    val traceId: String,
    val bizId: String,
    val parentId: String?,
    val entry: String,
    val uploadBizId: String,
    val reviewBizId: String
) {
    companion object {
        fun createSessionId(): String {
            // Concatenation yields the UUID's standard text form; each call produces a new random
            // value.
            return "" + UUID.randomUUID()
        }

        fun createTraceId(): String {
            return "" + UUID.randomUUID()
        }
    }

    val taskProgressMap: MutableMap<UploadTask, DeferredHandle> = LinkedHashMap()
    val tasks: LinkedHashMap<String, UploadTask> = LinkedHashMap()
    val results: LinkedHashMap<String, UploadResult> = LinkedHashMap()

    /**
     * Returns null when no task was stored under this key.
     */
    fun findTask(data: String): UploadTask? {
        return tasks[data]
    }
}
