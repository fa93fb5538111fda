@file:JvmName("FileInfoLookup")

package util

import com.bririlin.kmp.kmp_clouddrive.api.impl.CloudDriveFileService
import kotlinx.coroutines.runBlocking

/**
 * The name of the cloud file [fid], asked of the file info service; "" when the request fails or
 * the fid is unknown. Blocks the calling thread until the answer comes, so callers run it off the
 * main thread.
 */
fun resolveFileName(fid: String): String = runBlocking {
    CloudDriveFileService.getFileInfoList(listOf(fid), false).getOrNull()?.firstOrNull()?.fileName ?: ""
}
