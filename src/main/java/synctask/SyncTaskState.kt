package synctask

import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse

/**
 * State of a sync (relay) upload task as its [SyncTaskStateListener] hears it: started, progress
 * in percent and bytes, done with the server's response, or failed with a code and message.
 */
sealed class SyncTaskState {
    data object Started : SyncTaskState()

    data class Progress(
        val percent: Int,
        val uploadedBytes: Long,
        val totalBytes: Long
    ) : SyncTaskState()

    data class Success(val response: UploadTaskResponse) : SyncTaskState()

    data class Failure(val code: Int, val message: String) : SyncTaskState()
}
