/*
 * Reports a finished upload as a send task, then tells the observer the outcome on the main
 * thread. The report runs in the caller's context. Only the observer calls switch to
 * Dispatchers.Main, and a failure in the report or in the success notification ends in
 * fetchFileSendFailure.
 */
package com.alrivik.feature.relay.req

import com.bririlin.kmp.kmp_clouddrive.upload.unet.UploadTaskResponse
import com.alrivik.feature.relay.RelayData
import com.alrivik.feature.relay.RelayObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/*
** Reports the uploaded files as a send task, then notifies the observer on the main thread.
*/
private suspend fun fileSendBody(
    uploadTaskResponse: UploadTaskResponse,
    relayData: RelayData,
    device: Device,
    observer: RelayObserver,
    startTime: Long,
    secondTransfer: Boolean,
    sendSpeed: Double
) {
    try {
        val taskId = uploadTaskResponse.taskId
        // A null fileResults gives a null list, and entries without a fileSha256 are dropped.
        val items = uploadTaskResponse.fileResults?.mapNotNull { it.value.fileSha256 }
        RelayNetworkManager.fetchSyncTaskSendSuspend(relayData, device, 3, taskId, items)
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            fetchFileSendFailure(observer, e)
        }
        // Returning here keeps the success notification from running after a failed report.
        return
    }

    try {
        withContext(Dispatchers.Main) {
            fetchFileSendSuccess(observer, startTime, relayData, device, secondTransfer, sendSpeed)
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            fetchFileSendFailure(observer, e)
        }
    }
}
