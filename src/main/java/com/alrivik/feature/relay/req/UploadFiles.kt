/*
 * Starts uploading a relay's files by passing the paths that still exist on disk to
 * RelayNetworkManager.initSyncTask, and reports any failure to the observer on the main thread.
 */
package com.alrivik.feature.relay.req

import com.alrivik.feature.relay.RelayData
import com.alrivik.feature.relay.RelayObserver
import com.alrivik.feature.relay.UploadState
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun uploadFiles(relayData: RelayData, observer: RelayObserver) {
    try {
        val models = relayData.sendFileToPCModels

        if (models.isNullOrEmpty()) {
            withContext(Dispatchers.Main) {
                observer.onState(UploadState.Failed(-1, "No files to upload"))
            }
            return
        }

        // Missing files are dropped without notice, so this list may be shorter than the models or
        // even empty.
        val filePaths = models.map { it.filePath }.filter { File(it).exists() }

        RelayNetworkManager.initSyncTask(filePaths, observer)

    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            observer.onState(UploadState.Failed(-1, e.message ?: "Error"))
        }
    }
}
