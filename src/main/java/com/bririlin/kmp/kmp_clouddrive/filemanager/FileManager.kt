package com.bririlin.kmp.kmp_clouddrive.filemanager

import locator.ServiceLocator

/**
 * Local paths of cloud files, from the host's [FileProviderService]; without one registered no
 * file has a local copy.
 */
object FileManager {

    private fun service(): IFileProviderService? = ServiceLocator.get(IFileProviderService::class.java)

    /**
     * Path of a readable local copy of the file [fid] ([path] and [md5] name the cloud file it
     * must be) in [resolution] (null: the original); "" when there is none.
     */
    suspend fun getRawLocalPath(fid: String, path: String?, md5: Long?, resolution: String?): String {
        if (fid.isEmpty()) return ""
        return service()?.getLocalPathWithFid(fid, resolution).orEmpty()
    }
}
