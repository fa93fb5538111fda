/*
 * Collects the locally downloaded, readable copies of one cloud file, one entry per resolution,
 * and hands the map to a waiting coroutine. It runs on a background thread started by
 * FileProviderServiceImpl.getDownloadResolutionWithFid. It queries the current account's download
 * records for the fid first, then the records queried by fid without an account, and relies on the
 * provider to locate each file and pick its format.
 */
package com.alrivik.base.kmp

import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import kotlinx.coroutines.CancellableContinuation

internal class DownloadResolutionRunnable(
    private val fid: String,
    private val provider: FileProviderServiceImpl,
    private val continuation: CancellableContinuation<Map<String, DownloadResolutionModel>>
) : Runnable {
    override fun run() {
        val accountId = CloudDriveHelper.getUserId()
        val repository = CloudDownloadServiceManager.getInstance().getServiceBlocking()
        val currentUserRecords = repository.querySessionRecordsByList(
            accountId,
            listOf(fid),
            "",
            -1
        )
        // Keyed by resolution. A later record with the same resolution replaces an earlier one, so
        // entries from the second query win over those from the first.
        val remoteVideoInfoList = mutableMapOf<String, DownloadResolutionModel>()
        currentUserRecords?.forEach { record ->
            val file = provider.resolveRecordFile(record) ?: return@forEach
            if (!file.exists() || !file.isFile || !file.canRead()) {
                return@forEach
            }
            val resolution = record.getResolution() ?: return@forEach
            remoteVideoInfoList[resolution] = DownloadResolutionModel(
                filePath = file.absolutePath,
                videoHeight = Tools.parseInt(record.getVideoHeight()),
                videoWidth = Tools.parseInt(record.getVideoWidth()),
                videoRotate = Tools.parseInt(record.getVideoRotate()),
                dolbyProfile = Tools.parseInt(record.getVideoProfile()),
                format = provider.resolveFileExtension(record, file)
            )
        }
        // The same per-record rules apply to these records, which are looked up without the
        // account id.
        val shareUserRecords = CloudDownloadServiceManager.getInstance().getServiceBlocking()
            .queryRecordsByList(listOf(fid), "", -1)
        shareUserRecords?.forEach { record ->
            val file = provider.resolveRecordFile(record) ?: return@forEach
            if (!file.exists() || !file.isFile || !file.canRead()) {
                return@forEach
            }
            val resolution = record.getResolution() ?: return@forEach
            remoteVideoInfoList[resolution] = DownloadResolutionModel(
                filePath = file.absolutePath,
                videoHeight = Tools.parseInt(record.getVideoHeight()),
                videoWidth = Tools.parseInt(record.getVideoWidth()),
                videoRotate = Tools.parseInt(record.getVideoRotate()),
                dolbyProfile = Tools.parseInt(record.getVideoProfile()),
                format = provider.resolveFileExtension(record, file)
            )
        }
        // Resumes even when the map is empty. If the coroutine was already cancelled, the result
        // is dropped and the no-op callback runs instead.
        continuation.resume(remoteVideoInfoList, onCancellation = DownloadResolutionErrorCallback)
    }
}
