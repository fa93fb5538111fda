/*
 * Decides whether an image upload should be recompressed and, if so, produces a compressed copy
 * and returns upload data that points to it. Each setting is read from remote config on first use,
 * mostly under keys prefixed with cdKey. The handle method filters by file type and suffix, and
 * reuses a compressed result cached in the file's extras. Otherwise it compresses under a
 * semaphore that limits how many compressions run at once. Failures other than cancellation return
 * the original sourceData, and the stats map records sizes, dimensions, timings and the outcome.
 */
package com.alrivik.chat.upload.jpg

import com.uc.sdk.cms.CMSService
import com.alrivik.chat.upload.FileType
import com.alrivik.chat.upload.UploadFileMeta
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.UploadData
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.buildTraceKey
import com.alrivik.chat.upload.serivce.toUploadData
import app.files.FileUtils2
import function.TwoArgFunction
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.Semaphore
import logging.Logger2
import util.StringUtils2
import app.ui.ExifUtil

/**
 * The log function takes a tag and a message, and every call here uses the tag "ChatFile".
 */
class JpegPreHandler(
    private val maxConcurrent: Int,
    private val cdKey: String,
    private val log: TwoArgFunction<String, String, Unit>
) {
    /**
     * The semaphore is created lazily with maxConcurrent permits, and kotlinx Semaphore requires
     * at least one permit.
     */
    private val semaphore by lazy {
        Semaphore(maxConcurrent)
    }

    /**
     * Compression is on unless the config value differs from "1". For example, "0" disables it for
     * both size-based and forced compression.
     */
    private val jpegEnabled by lazy {
        CMSService.getInstance().getParamConfig(cdKey + "_enable_compress_jpeg", "1") == "1"
    }

    /**
     * This is compared against fileSize. With the default of 0, any file with a known positive
     * size passes the size check.
     */
    private val jpegThreshold by lazy {
        StringUtils2.parseInt(
            CMSService.getInstance().getParamConfig(cdKey + "_enable_compress_jpeg_threshold", null),
            0
        )
    }

    private val scaleEnabled by lazy {
        "1" == CMSService.getInstance().getParamConfig(cdKey + "_enable_compress_scale", "1")
    }

    /**
     * An empty list disables suffix filtering entirely, so every image suffix is considered.
     */
    private val compressTypes by lazy {
        CMSService.getInstance().getParamConfig(cdKey + "_compress_enable_type", null)?.let {
            try {
                it.split(";")
            } catch (e: Throwable) {
                emptyList<String>()
            }
        } ?: emptyList<String>()
    }

    /**
     * This uses a global key without the cdKey prefix. Suffixes listed here bypass both the
     * compressTypes filter and the size threshold. Entries must be lowercase to match, because
     * suffixes are lowercased before comparing.
     */
    private val forceTypes by lazy {
        CMSService.getInstance().getParamConfig("ai_chat_force_compress_image_type", "heif;heic")
            ?.let {
                try {
                    it.split(";")
                } catch (e: Throwable) {
                    emptyList<String>()
                }
            } ?: emptyList<String>()
    }

    /**
     * This is the short-side target passed to compressForUpload when the task config gives none.
     * It defaults to 1080.
     */
    private val inSampleSize by lazy {
        CMSService.getInstance().getParamConfig(cdKey + "_compress_jpeg_in_sample_size", null).let {
            try {
                StringUtils2.parseInt(it, 1080)
            } catch (e: Throwable) {
                1080
            }
        }
    }

    private val quality by lazy {
        StringUtils2.parseDouble(CMSService.getInstance().getParamConfig(cdKey + "_compress_jpeg_quality", null), 0.8)
    }

    suspend fun handle(
        session: UploadSession,
        sourceData: UploadData,
        taskConfig: TaskConfig,
        stats: MutableMap<String, String?>
    ): UploadData {
        val uploadFile = sourceData.data
        if (uploadFile.fileType != FileType.image) {
            return sourceData
        }
        // Example: with compressTypes [jpg, png], the suffix "HEIC" lowercases to "heic" and is
        // still accepted through forceTypes. A null suffix is rejected whenever compressTypes is
        // non-empty.
        if (compressTypes.isNotEmpty() && uploadFile.suffix?.lowercase(Locale.ROOT) !in compressTypes
            && uploadFile.suffix?.lowercase(Locale.ROOT) !in forceTypes) {
            return sourceData
        }
        // A compressed copy cached by an earlier call is reused only while its file still exists.
        // If the file has been deleted, compression runs again.
        val compress = uploadFile.extras["image_compress"] as? UploadFileMeta
        if (compress != null && FileUtils2.isPathExists(compress.name)) {
            stats["use_compress_image"] = "1"
            return compress.toUploadData(uploadFile)
        }
        val filePath = uploadFile.filePath
        // 超过阈值或者类型在强制压缩列表中
        if (((uploadFile.fileSize?.let { it.toLong() > jpegThreshold } ?: false)
                    || forceTypes.isNotEmpty() && (uploadFile.suffix?.lowercase(Locale.ROOT) in forceTypes))
            && jpegEnabled
        ) {
            // The finally block releases a permit only if one was actually acquired. If acquire is
            // cancelled while waiting, no permit is released.
            var acquired = false
            try {
                stats["use_compress_image"] = "1"
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)}  start require compress semaphore (${semaphore.availablePermits}/$maxConcurrent)"
                )
                // startTime is taken before the semaphore wait so that compress_with_wait_time
                // includes queueing. startTimeRun measures compression alone.
                val startTime = System.currentTimeMillis()
                semaphore.acquire()
                acquired = true
                val startTimeRun = System.currentTimeMillis()
                val compressQuality = quality.toFloat()
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)} start compress (${semaphore.availablePermits}/$maxConcurrent) with quality:$compressQuality"
                )
                val bitmapCompressResult = compressForUpload(
                    filePath,
                    compressQuality,
                    taskConfig.shortSide ?: inSampleSize,
                    scaleEnabled
                )
                val destPath = bitmapCompressResult.outputPath
                // On this path stats keep use_compress_image = "1" but get no compress_success
                // entry.
                if (destPath.isNullOrEmpty()) {
                    return sourceData
                }
                val isSuccess = bitmapCompressResult.changed
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)} origin ${bitmapCompressResult.originSize?.width}x${bitmapCompressResult.originSize?.height} decode to bitmap " +
                            "${bitmapCompressResult.decodedSize?.width}x${bitmapCompressResult.decodedSize?.height} scale to ${bitmapCompressResult.outputSize?.width}x${bitmapCompressResult.outputSize?.height}"
                )
                // An unchanged result counts as a failure only for EXIF-capable suffixes. Other
                // formats continue and upload destPath.
                if (!isSuccess && ExifUtil.supportsExif(uploadFile.suffix)) {
                    stats["compress_success"] = "0"
                    stats["compress_error"] = "save_exif_error"
                    return sourceData
                }
                val encodeSize = FileUtils2.getFileSize(destPath)
                val destFileName = FileUtils2.getPathTail(destPath)
                stats["origin_file_size"] = uploadFile.fileSize.toString()
                stats["origin_image_width"] = bitmapCompressResult.originSize?.width.toString()
                stats["origin_image_height"] = bitmapCompressResult.originSize?.height.toString()
                stats["compress_image_width"] = bitmapCompressResult.outputSize?.width.toString()
                stats["compress_image_height"] = bitmapCompressResult.outputSize?.height.toString()
                stats["compress_file_size"] = encodeSize.toString()
                stats["compress_time"] = (System.currentTimeMillis() - startTimeRun).toString()
                stats["compress_with_wait_time"] = (System.currentTimeMillis() - startTime).toString()
                stats["compress_quality"] = compressQuality.toString()
                stats["compress_success"] = "1"
                // name holds the full output path and url holds only its last path segment.
                val newUploadFile = UploadFileMeta().apply {
                    this.name = destPath
                    this.url = destFileName
                    this.size = encodeSize
                    this.hash = "jpg"
                }
                // This mutates the caller's extras, so a later call for the same file takes the
                // reuse branch above.
                uploadFile.extras["image_compress"] = newUploadFile
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)} finish compress size:${uploadFile.fileSize}->${encodeSize} use:${System.currentTimeMillis() - startTime}"
                )
                return newUploadFile.toUploadData(uploadFile)
            } catch (e: Exception) {
                // Cancellation is rethrown so that coroutine cancellation propagates. The finally
                // block still returns the permit.
                if (e is CancellationException) throw e
                stats["compress_success"] = "0"
                stats["compress_error"] = e.message
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)} compress error :${e.message}"
                )
                Logger2.logThrowable("", e)
                return sourceData
            } finally {
                if (acquired) semaphore.release()
                log.invoke(
                    "ChatFile",
                    "${buildTraceKey(session, uploadFile)} release compress semaphore (${semaphore.availablePermits}/$maxConcurrent)"
                )
            }
        } else {
            return sourceData
        }
    }
}
