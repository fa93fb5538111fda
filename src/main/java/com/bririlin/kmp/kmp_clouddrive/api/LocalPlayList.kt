package com.bririlin.kmp.kmp_clouddrive.api

import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.download.CloudDownloadServiceManager
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.uc.framework.fileupdown.download.FileDownloadRecord
import mediatype.MediaTypeUtil
import java.io.File
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * One page of the drive videos downloaded to the phone (the account's finished download records
 * that are videos), in file name order. The page starts at the item named by "cur_fid" (or, when
 * that id is not among them, "cur_file_name") and holds it: "direction" "before" gives the "size"
 * items up to and including it, any other direction the "size" items from it on.
 */
internal suspend fun loadLocalPlayList(params: Map<String, String>): Result<LocalPlayListInfo> {
    val records = queryDownloadedRecords()
        ?: return Result.failure(ResultException(1004, "download records unavailable"))
    val videos = records
        .filter { !it.isFolder && MediaTypeUtil.isVideo(it.fileName, it.contentType) }
        .sortedWith(compareBy<FileDownloadRecord, String>(String.CASE_INSENSITIVE_ORDER) { it.fileName.orEmpty() }
            .thenBy { it.fid.orEmpty() })
    val size = params["size"]?.toIntOrNull()?.takeIf { it > 0 } ?: videos.size
    val curFid = params["cur_fid"].orEmpty()
    val curFileName = params["cur_file_name"].orEmpty()
    var cursor = videos.indexOfFirst { curFid.isNotEmpty() && it.fid == curFid }
    if (cursor < 0) {
        cursor = videos.indexOfFirst { curFileName.isNotEmpty() && it.fileName == curFileName }
    }
    val page = when {
        videos.isEmpty() -> emptyList()
        params["direction"] == "before" -> {
            val end = if (cursor < 0) videos.size else cursor + 1
            videos.subList(maxOf(0, end - size), end)
        }
        else -> {
            val start = if (cursor < 0) 0 else cursor
            videos.subList(start, minOf(videos.size, start + size))
        }
    }
    return Result.success(LocalPlayListInfo(page.map { it.toPlayItem() }))
}

/** The finished download records of the current account, or null when the service cannot say. */
private suspend fun queryDownloadedRecords(): List<FileDownloadRecord>? =
    suspendCancellableCoroutine { continuation ->
        CloudDownloadServiceManager.getInstance().runWhenBound { manager ->
            val records = try {
                manager.queryRecordsWithFilter(
                    CloudDriveHelper.getSessionId(),
                    intArrayOf(FileDownloadRecord.State.Downloaded.code()),
                    "",
                    true,
                    -1,
                    true,
                )?.filterNotNull()
            } catch (e: Exception) {
                null
            }
            if (continuation.isActive) {
                continuation.resume(records)
            }
        }
    }

private fun FileDownloadRecord.toPlayItem(): PlayItem {
    val localName = fileNameLocalInReal?.takeIf { it.isNotEmpty() } ?: fileName
    val localPath = if (filePath.isNullOrEmpty() || localName.isNullOrEmpty()) null else filePath + File.separator + localName
    return PlayItem(
        fileModel = FileModel(
            fid = fid,
            fileName = fileName,
            pFid = pFid,
            parentFid = pFid,
            size = fileSize,
            fileSize = fileSize,
            fileSource = fileSource,
        ),
        playInfo = PlayInfo(localFilePath = localPath),
    )
}
