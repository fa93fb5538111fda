/*
 * Finds the in-progress and paused downloads of one cloud file and returns, per resolution, the
 * download URL and the cache key the provider derives for the record. The current account's
 * records in those two states are fetched first, then the records from the call that takes no
 * account. Both lists are filtered by fid in memory, and the map is delivered by resuming the
 * coroutine waiting in getDownloadingResolutionWithFid.
 */
package com.alrivik.base.kmp

import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import kotlinx.coroutines.CancellableContinuation

internal class DownloadingResolutionRunnable(
    private val fid: String,
    private val provider: FileProviderServiceImpl,
    private val continuation: CancellableContinuation<Map<String, DownloadPlayModel>>
) : Runnable {
    override fun run() {
        val accountId = CloudDriveHelper.getUserId()
        val repository = CloudDownloadServiceManager.getInstance().getServiceBlocking()
        // The query is not given the fid, so the loop below keeps only the records whose fid
        // matches.
        val currentUserRecords = repository.queryRecordsByIds(
            accountId,
            intArrayOf(
                FileDownloadRecord.State.Downloading.code(),
                FileDownloadRecord.State.Pause.code()
            ),
            0,
            -1
        )
        val remoteVideoInfoList = mutableMapOf<String, DownloadPlayModel>()
        currentUserRecords?.forEach { record ->
            if (record.getFid() != fid) {
                return@forEach
            }
            val resolution = record.getResolution() ?: return@forEach
            // A record without a resolution or with a blank URL cannot be played from, so it adds
            // no entry.
            val url = record.getUrl()?.takeIf { it.isNotBlank() } ?: return@forEach
            remoteVideoInfoList[resolution] = DownloadPlayModel(
                resolutionName = resolution,
                recordIdMd5 = provider.getRecordCacheKey(record),
                downloadUrl = url
            )
        }
        val shareUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking().queryRecordsByIdsRange(
            intArrayOf(
                FileDownloadRecord.State.Downloading.code(),
                FileDownloadRecord.State.Pause.code()
            ),
            0,
            -1
        )
        // Runs after the first loop, so a record here replaces a current-account entry of the same
        // resolution.
        shareUserRecords?.forEach { record ->
            if (record.getFid() != fid) {
                return@forEach
            }
            val resolution = record.getResolution() ?: return@forEach
            val url = record.getUrl()?.takeIf { it.isNotBlank() } ?: return@forEach
            remoteVideoInfoList[resolution] = DownloadPlayModel(
                resolutionName = resolution,
                recordIdMd5 = provider.getRecordCacheKey(record),
                downloadUrl = url
            )
        }
        continuation.resume(remoteVideoInfoList, onCancellation = DownloadingResolutionErrorCallback)
    }
}
