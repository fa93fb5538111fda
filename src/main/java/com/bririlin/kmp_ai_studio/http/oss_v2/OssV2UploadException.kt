package com.bririlin.kmp_ai_studio.http.oss_v2

/**
 * A failed OSS V2 upload step with its error code (e.g. -2 when the file cannot be read).
 */
class OssV2UploadException(val code: Int, message: String) : Exception(message)
