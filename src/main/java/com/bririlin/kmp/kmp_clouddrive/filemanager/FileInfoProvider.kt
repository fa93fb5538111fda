package com.bririlin.kmp.kmp_clouddrive.filemanager

import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel
import locator.ServiceLocator

/**
 * What the device holds of cloud videos (downloads finished or under way, and the video facts of
 * local files), from the host's [FileProviderService]; without one registered there is nothing.
 */
object FileInfoProvider {

    private fun service(): IFileProviderService? = ServiceLocator.get(IFileProviderService::class.java)

    /** The downloads of [fid] under way that can already be played, by resolution; null without a service. */
    suspend fun loadDownloadPlayModels(fid: String): Map<String, DownloadPlayModel>? =
        service()?.getDownloadingResolutionWithFid(fid)

    /** Width, height, rotate and duration (ms) of the video at [path]; empty when unknown. */
    suspend fun loadRawVideoInfo(path: String?): Map<String, Any?> {
        if (path.isNullOrEmpty()) return emptyMap()
        return service()?.getLocalVideoInfo(path) ?: emptyMap()
    }

    /** The finished downloads of [fid], by resolution; empty when none. */
    suspend fun loadDownloadResolutionMap(fid: String): Map<String, DownloadResolutionModel> =
        service()?.getDownloadResolutionWithFid(fid) ?: emptyMap()
}
