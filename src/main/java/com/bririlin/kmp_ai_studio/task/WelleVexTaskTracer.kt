package com.bririlin.kmp_ai_studio.task

import com.bririlin.kmp_ai_studio.http.data.SpaceItem

/**
 * Traces the server's answer to a task's requests: the request step, the code and message, and
 * the item's record and scene, written to the task log under the item's task id.
 */
object WelleVexTaskTracer {
    private const val TAG = "WelleVexTaskTracer"

    /** The request step an answer belongs to. */
    enum class Timing {
        Generate
    }

    fun trackReqSpaceItem(item: SpaceItem, timing: Timing, code: Int, msg: String?) {
        val content = item.content
        AILogger.info(
            TAG,
            content?.taskId,
            "timing=${timing.name}, code=$code, msg=${msg ?: ""}, " +
                "recordId=${content?.recordId ?: ""}, scene=${content?.extra?.scene ?: ""}"
        )
    }
}
