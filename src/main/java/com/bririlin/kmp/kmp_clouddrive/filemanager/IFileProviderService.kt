package com.bririlin.kmp.kmp_clouddrive.filemanager

import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel

/**
 * The host's access to cloud files kept on the device (downloads, backups, saved copies), which
 * the shared cloud-drive code uses to play local copies instead of streaming.
 */
interface IFileProviderService {

    /** Path of a readable local copy of [fid] in [resolution] (null or "raw": the original); "" when none. */
    suspend fun getLocalPathWithFid(fid: String, resolution: String?): String

    /** Like [getLocalPathWithFid], with the source the copy came from. */
    suspend fun getLocalPathInfoWithFid(fid: String, resolution: String?): LocalPathInfo

    /** The downloads of [fid] still in progress that can already be played, by resolution. */
    suspend fun getDownloadingResolutionWithFid(fid: String): Map<String, DownloadPlayModel>

    /** Rows of the local file records, as in a database query. */
    suspend fun query(
        projection: Array<out String>,
        selection: String,
        selectionArgs: Array<String>,
        groupBy: String?,
        having: String?,
        orderBy: String?,
    ): List<Map<String, Any>>

    /** The finished downloads of [fid], by resolution. */
    suspend fun getDownloadResolutionWithFid(fid: String): Map<String, DownloadResolutionModel>

    /** Width, height, rotate and duration (ms) of the video file at [path]; empty when unreadable. */
    suspend fun getLocalVideoInfo(path: String): Map<String, Any?>
}
