/*
 * Implements IFileProviderService by moving each lookup off the calling coroutine. Every suspend
 * method suspends with suspendCancellableCoroutine and posts a runnable that holds the
 * continuation; the runnable does blocking store and file work on a background thread and then
 * resumes it. The internal helpers below are shared by those runnables to turn download records
 * into readable files, format names and cache keys.
 */
package com.alrivik.base.kmp

import com.bririlin.kmp.kmp_clouddrive.filemanager.IFileProviderService
import com.bririlin.kmp.kmp_clouddrive.filemanager.LocalPathInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.files.util.FileThreadManager
import com.ucweb.common.util.thread.ThreadManager
import hashing.HashHelper
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

class FileProviderServiceImpl : IFileProviderService {

    /**
     * Returns an empty string when no local source holds a readable file.
     */
    override suspend fun getLocalPathWithFid(fid: String, resolution: String?): String {
        return getLocalPathInfoWithFid(fid, resolution).path
    }

    override suspend fun getLocalPathInfoWithFid(fid: String, resolution: String?): LocalPathInfo {
        return suspendCancellableCoroutine { continuation ->
            ThreadManager.execute(LocalPathInfoRunnable(resolution, fid, this, continuation))
        }
    }

    override suspend fun getDownloadingResolutionWithFid(fid: String): Map<String, DownloadPlayModel> {
        return suspendCancellableCoroutine { continuation ->
            ThreadManager.execute(DownloadingResolutionRunnable(fid, this, continuation))
        }
    }

    override suspend fun query(
        projection: Array<out String>,
        selection: String,
        selectionArgs: Array<String>,
        groupBy: String?,
        having: String?,
        orderBy: String?
    ): List<Map<String, Any>> {
        // Posts through FileThreadManager.postTask with 2 as its first argument rather than
        // ThreadManager.execute. QueryRunnable turns any query failure into an empty list.
        return suspendCancellableCoroutine { continuation ->
            FileThreadManager.postTask(
                2,
                QueryRunnable(continuation, this, projection, selection, selectionArgs, groupBy, having, orderBy)
            )
        }
    }

    override suspend fun getDownloadResolutionWithFid(fid: String):  Map<String, DownloadResolutionModel> {
        return suspendCancellableCoroutine { continuation ->
            ThreadManager.execute(DownloadResolutionRunnable(fid, this, continuation))
        }
    }

    override suspend fun getLocalVideoInfo(path: String):  Map<String, Any?> {
        return suspendCancellableCoroutine { continuation ->
            ThreadManager.execute(LocalVideoInfoRunnable(path, this, continuation))
        }
    }

    internal fun resolveExistingFile(path: String?): File? {
        return openExistingFile(path)
    }

    /**
     * Joins directory and file name, and returns the file only when it is an existing, readable
     * regular file. A blank directory or no usable name gives null. For example, directory /d,
     * format m3u8, real name a.mp4 and name a.m3u8 give /d/a.mp4; /d/a.m3u8 is used only when the
     * real name is blank.
     */
    internal fun resolveRecordFile(record: FileDownloadRecord): File? {
        val directory = record.getFilePath()?.takeIf { it.isNotBlank() } ?: return null
        val fileName = record.getFileName()?.takeIf { it.isNotBlank() }
        // m3u8 downloads are stored under their real file name when it is known
        val finalName = if (record.getVideoFormat() == "m3u8") {
            record.getFileNameInReal()?.takeIf { it.isNotBlank() } ?: fileName
        } else {
            fileName
        } ?: return null
        val file = File(directory, finalName)
        return openExistingFile(file.absolutePath)
    }

    /**
     * A raw or missing resolution reports the record's own format. A converted m3u8 whose file on
     * disk carries the real name reports mp4, for example resolution 720p with a file name equal
     * to getFileNameInReal. Every other case gives null.
     */
    internal fun resolveFileExtension(record: FileDownloadRecord, file: File): String? {
        val resolution = record.getResolution()
        return if (resolution.isNullOrEmpty() || resolution == "raw") {
            record.getVideoFormat()?.takeIf { it.isNotBlank() }
        } else if (record.getVideoFormat() == "m3u8" && record.isVideoHasBeenConvert() && file.name == record.getFileNameInReal()) {
            "mp4"
        } else {
            null
        }
    }

    /**
     * Records retried after a no-permission failure hash file name plus record id. Otherwise a
     * non-empty custom key is preferred, falling back to the hash of the record id, and a null
     * hash becomes an empty string.
     */
    internal fun getRecordCacheKey(record: FileDownloadRecord): String {
        return if (record.hasRetryByDlNoPermission()) {
            HashHelper.hash(record.getFileName() + record.getRecordId()).orEmpty()
        } else {
            record.getCustomCacheKey()?.takeIf { it.isNotEmpty() } ?: HashHelper.hash(record.getRecordId()).orEmpty()
        }
    }

    private fun openExistingFile(path: String?): File? {
        val normalizedPath = path?.takeIf { it.isNotBlank() } ?: return null
        val file = File(normalizedPath)
        return file.takeIf { it.exists() && it.isFile && it.canRead() }
    }
}
