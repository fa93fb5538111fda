package com.bririlin.kmp_ai_studio.http.oss_v2

import upload.UploaderProvider

/**
 * Uploads a local file through the app's registered material uploader (upload.UploaderProvider)
 * and answers in the OSS V2 form: the uploader's code ("0" is success) and message, and where the
 * file ended up. No registered uploader, or no answer from it, is a failed Result.
 */
class OssV2UploadManager {

    /**
     * Uploads [fileUrl] for [bizId] / [entry]. [preferredHost] and [progressListener] are handed
     * to the uploader as its bid and status data; [fileName] names the material.
     */
    suspend fun upload(
        preferredHost: String?,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String?,
        fileMd5: String?,
        fileType: String?,
        progressListener: ((Float, Int, Map<String, Any>?) -> Unit)?,
    ): Result<OssV2CallbackResponse> {
        val uploader = UploaderProvider.getUploader()
            ?: return Result.failure(OssV2UploadException(-1, "no uploader"))
        val result = uploader.upload(
            preferredHost,
            bizId,
            entry,
            fileUrl,
            false,
            fileName.orEmpty(),
            progressListener,
        ) ?: return Result.failure(OssV2UploadException(-1, "upload failed"))
        return Result.success(
            OssV2CallbackResponse(
                code = result.code?.toIntOrNull() ?: -1,
                msg = result.message.orEmpty(),
                data = OssUploadResult(
                    objectKey = result.path.orEmpty(),
                    url = result.url ?: result.materialUrl.orEmpty(),
                    fileName = result.fileName ?: fileName.orEmpty(),
                    fileType = result.fileType ?: fileType.orEmpty(),
                    fileMd5 = fileMd5.orEmpty(),
                    previewUrl = result.previewUrl.orEmpty(),
                )
            )
        )
    }
}
