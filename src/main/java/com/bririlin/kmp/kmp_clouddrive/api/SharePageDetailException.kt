package com.bririlin.kmp.kmp_clouddrive.api

import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse

/**
 * A failed request for a share page's detail: the server's [errorCode] and its message, or -1
 * when the answer could not be read.
 */
class SharePageDetailException(val errorCode: Int, message: String?) : Exception(message) {
    companion object {
        /** The answer came but its metadata could not be parsed. */
        fun parseError(): SharePageDetailException =
            SharePageDetailException(-1, "share page detail parse error")

        /** The server refused or answered without data; null when there was no envelope. */
        fun fromResponse(response: BaseResponse?): SharePageDetailException =
            SharePageDetailException(response?.code ?: -1, response?.message)
    }
}
