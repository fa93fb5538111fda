package com.bririlin.qc.net.task.msg.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The answer to exporting an answer to a file: the server's code (0 is success) and message and
 * the exported file.
 */
@Serializable
data class MsgShareToFileResponse(
    val code: Int = 0,
    val msg: String? = null,
    val data: Data? = null,
) {
    /** Whether the export succeeded and named its file. */
    fun isSuccess(): Boolean = code == 0 && data?.fileInfo != null

    /** What the export produced. */
    @Serializable
    data class Data(
        @SerialName("file_info")
        val fileInfo: FileInfo? = null,
    )

    /** The exported file: where to fetch it. */
    @Serializable
    data class FileInfo(
        val url: String? = null,
    )
}
