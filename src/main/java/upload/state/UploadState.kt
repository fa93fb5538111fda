/*
 * Closed set of upload stages: idle, started with an optional task id, progress in percent and
 * bytes, success with its task response, or failure with a code and message.
 */
package upload.state

import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse

sealed class UploadState {
    data object Idle : UploadState()
    data class UploadStarted(val taskId: String?) : UploadState()
    data class Progress(val percent: Int, val uploadedBytes: Long, val totalBytes: Long) : UploadState()
    data class Success(val response: UploadTaskResponse) : UploadState()
    data class Failed(val code: Int, val message: String) : UploadState()
}
