/*
 * Wraps OssV2UploadManager.upload so callers receive an OssV2CallbackResponse rather than a failed
 * Result or an exception from the upload. The suspend entry runs the upload on Dispatchers.IO, and
 * the blocking entry runs that same suspend call under runBlocking. A failure becomes a response
 * whose code and msg come from an OssV2UploadException when there is one, or else -1 and "unknown
 * error", with empty strings in every data field.
 */
package com.bririlin.kmp_ai_studio.http.oss_v2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * AI Studio OSS 上传 V2 API
 * 1. 上传结果使用 OssV2CallbackResponse 返回
 * 2. 支持进度回调
 */
object AIStudioOssUploadAPI {

    /**
     * One shared manager instance serves every call made through this object.
     */
    private val uploadManager = OssV2UploadManager()

    /**
     * 请求二进制文件还原（上传）
     * @param preferredHost 优先使用的节点域名
     * @param bizId 业务 ID
     * @param entry 入口标识
     * @param fileUrl 文件 URL
     * @param fileName 文件名（可选）
     * @param fileMd5 文件 MD5（可选）
     * @param fileType 文件类型（可选）
     * @param progressListener 进度回调（可选）
     * @return 上传结果
     */
    suspend fun requestBinaryRestore(
        preferredHost: String?,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String?,
        fileMd5: String?,
        fileType: String?,
        progressListener: ((Float, Int, Map<String, Any>?) -> Unit)?
    ): OssV2CallbackResponse = withContext(Dispatchers.IO) {
        // runCatching catches anything the upload throws, so a thrown failure is turned into a
        // response by the getOrElse branch below instead of reaching the caller.
        runCatching {
            val result = uploadManager.upload(
                preferredHost = preferredHost,
                bizId = bizId,
                entry = entry,
                fileUrl = fileUrl,
                fileName = fileName,
                fileMd5 = fileMd5,
                fileType = fileType,
                progressListener = progressListener
            )

            if (result.isSuccess) {
                result.getOrNull()!!
            } else {
                // Reached only for a failed Result, where getOrNull is null, so code and msg come
                // from the exception. For example, an OssV2UploadException with code 500 yields
                // code 500 and its message, while any other exception yields -1 and "unknown
                // error".
                OssV2CallbackResponse(
                    code = result.getOrNull()?.code
                        ?: (result.exceptionOrNull() as? OssV2UploadException)?.code
                        ?: -1,
                    msg = result.getOrNull()?.msg
                        ?: (result.exceptionOrNull() as? OssV2UploadException)?.message
                        ?: "unknown error",
                    data = OssUploadResult("", "", "", "", "", "")
                )
            }
        }.getOrElse { throwable ->
            OssV2CallbackResponse(
                code = (throwable as? OssV2UploadException)?.code ?: -1,
                msg = throwable.message ?: "unknown error",
                data = OssUploadResult("", "", "", "", "", "")
            )
        }
    }

    /**
     * 请求二进制文件还原（同步版本）
     */
    fun requestBinaryRestoreSync(
        preferredHost: String?,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String?,
        fileMd5: String?,
        fileType: String?,
        progressListener: ((Float, Int, Map<String, Any>?) -> Unit)?
    ): OssV2CallbackResponse = kotlinx.coroutines.runBlocking {
        // Blocks the calling thread until the upload on Dispatchers.IO finishes, then returns its
        // response.
        requestBinaryRestore(
            preferredHost = preferredHost,
            bizId = bizId,
            entry = entry,
            fileUrl = fileUrl,
            fileName = fileName,
            fileMd5 = fileMd5,
            fileType = fileType,
            progressListener = progressListener
        )
    }
}
