/*
 * Bridges sync-task state events to a relay observer and a suspended caller: each state is mapped
 * to an UploadState and forwarded, and the terminal Success or Failure state also completes the
 * waiting continuation, either with the response or with an exception carrying the failure
 * message.
 */
package com.alrivik.feature.relay.req

import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse
import com.alrivik.feature.relay.ErrorReportTask
import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.UploadState
import com.ucweb.common.util.thread.ThreadManager
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CancellableContinuation
import synctask.SyncTaskState
import synctask.SyncTaskStateListener

/**
 * 文件上传回调
 */
internal class SyncTaskInitCallback(
    private val observer: RelayObserver,
    private val continuation: CancellableContinuation<UploadTaskResponse>
) : SyncTaskStateListener {

    override fun onState(state: SyncTaskState) {
        when (state) {
            is SyncTaskState.Started -> {
                observer.onState(UploadState.UploadStarted)
            }
            is SyncTaskState.Progress -> {
                observer.onState(
                    UploadState.Progress(
                        state.percent,
                        state.uploadedBytes,
                        state.totalBytes
                    )
                )
            }

            is SyncTaskState.Success -> {
                observer.onState(UploadState.UploadSuccess(state.response))
                // The observer sees the success before the suspended caller resumes with the same
                // response.
                continuation.resume(state.response)
            }
            is SyncTaskState.Failure -> {
                observer.onState(UploadState.Failed(state.code, state.message))
                // A failure is also reported in the background under the sync-task-init path
                // before the caller is resumed with an exception.
                ThreadManager.execute(ErrorReportTask("/api/v1/sync_task_init", state.code, state.message))
                continuation.resumeWithException(Exception(state.message))
            }
        }
    }
}
