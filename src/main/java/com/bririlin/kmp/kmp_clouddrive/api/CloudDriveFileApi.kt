package com.bririlin.kmp.kmp_clouddrive.api

import app.clouddrive.data2.FileListInfo

/**
 * The common type of the cloud-drive services kept in the service registry. A file service
 * answers [getFileInfoList]; a service that holds no file data answers it with a failure.
 */
interface CloudDriveFileApi {

    /**
     * The file infos of [fIds]; with [filterSecretCheckFail] files that failed the secret check
     * are left out.
     */
    suspend fun getFileInfoList(
        fIds: List<String>,
        filterSecretCheckFail: Boolean
    ): Result<List<FileListInfo>> =
        Result.failure(UnsupportedOperationException("${this::class.simpleName} holds no file infos"))
}
