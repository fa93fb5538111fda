package com.alrivik.chat.upload.serivce

import com.alrivik.chat.config.UploadConfig

/**
 * Converts a byte count to kilobytes (truncates).
 */
fun Long.toKilobytes(): Long = this / 1024

/**
 * Creates a chat file uploader from the hosts, biz ids, formats and size limits of [uploadConfig].
 */
object ChatFileUploaderFactory {

    @JvmStatic
    fun createUploader(
        bizId: String,
        subBizId: String?,
        traceId: String?,
        uploadConfig: UploadConfig,
    ): UploadSessionManager {
        // Inside with, uploadHost, reviewHost, subHost, image and document resolve to members of
        // uploadConfig, not to parameters of this function.
        with(uploadConfig) {
            // Both maxFileSize values are passed unchanged as the Kb limits; toKilobytes is not
            // applied here.
            return ChatFileUploader(
                bizId = bizId,
                subBizId = subBizId,
                traceKey = traceId,
                uploadHost = uploadHost,
                uploadBizId = uploadBizId,
                reviewHost = reviewHost,
                reviewBizId = reviewBizId,
                subHost = subHost,
                supportImageFormat = image.supportFormat,
                supportDocFormat = document.supportFormat,
                docSizeLimit = document.maxFileSize.toLong(),
                imageSizeLimit = image.maxFileSize.toLong(),
                uploadConfig = uploadConfig,
            )
        }
    }
}
