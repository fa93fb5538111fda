package com.bririlin.kmp_ai_studio.image_editor.history.v2.net

import kotlinx.serialization.Serializable

/**
 * A generation task on the server: the reply [code] and [errorMessage], the task id and status
 * (see the TASK_STATUS_ constants), the file id of the result, the URLs of the image sent
 * ([queryImgUrl]) and of the result ([retImgUrl]), and the outcome of the upload that started it.
 */
@Serializable
data class ImageProcessTask(
    val code: Int = 0,
    val errorMessage: String? = null,
    val taskId: String? = null,
    val taskStatus: Int = TASK_STATUS_INERT,
    val fid: String? = null,
    val queryImgUrl: String? = null,
    val retImgUrl: String? = null,
    val uploadCode: Int = 0,
    val uploadMsg: String? = null,
) {
    /** The task finished and produced its result. */
    val isSuccess: Boolean get() = code == 0 && taskStatus == TASK_STATUS_SUCCESS

    /** The task ended, whatever the outcome. */
    val isFinished: Boolean get() = taskStatus > TASK_STATUS_QUEUED

    companion object {
        /** Created, not yet picked up. */
        const val TASK_STATUS_INERT: Int = 0

        /** Being processed. */
        const val TASK_STATUS_RUNNING: Int = 1

        /** Waiting in the server's queue. */
        const val TASK_STATUS_QUEUED: Int = 2

        /** Done; the result is at [retImgUrl]. */
        const val TASK_STATUS_SUCCESS: Int = 3

        /** Failed. */
        const val TASK_STATUS_FAILED: Int = 4

        /** Refused by the content check. */
        @JvmStatic
        val TASK_STATUS_NONPASSED: Int = 5
    }
}
