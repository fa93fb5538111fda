package com.bririlin.kmp.kmp_clouddrive.api

import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.api.data.ShareVideoPreviewResponse
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Asks the drive how a video of a share can be previewed (played before it is saved). */
object CloudDriveShareVideoPreviewService {

    private const val PATH_SHARE_VIDEO_PREVIEW = "/1/clouddrive/share/sharepage/video/preview"

    /**
     * Requests the preview of the share video given by [parameters] (fid, pwd_id, stoken, ...).
     * Fails with the transport error on a non-200 answer, and with a [VideoPreviewException] of the
     * server's code and message when the envelope refuses or its data can't be read.
     */
    suspend fun requestVideoPreview(parameters: Map<String, String>): Result<ShareVideoPreviewResponse> {
        val response = DriveHostRequest.request(
            path = PATH_SHARE_VIDEO_PREVIEW,
            parameters = parameters,
        )
        if (response.httpCode != 200) {
            return Result.failure(response.error ?: VideoPreviewException(response.httpCode, "HTTP error: ${response.httpCode}"))
        }
        return try {
            val base = withContext(Dispatchers.IO) {
                response.jsonData?.let { JsonCodec.decoder().decodeFromString(BaseResponse.serializer(), it) }
            }
            val data = base?.data
            if (base != null && base.code == 0 && data != null) {
                Result.success(
                    withContext(Dispatchers.IO) {
                        JsonCodec.decoder().decodeFromJsonElement(ShareVideoPreviewResponse.serializer(), data)
                    }
                )
            } else {
                Result.failure(VideoPreviewException(base?.code ?: -1, base?.message ?: "请求失败"))
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Result.failure(VideoPreviewException(-1, e.message))
        }
    }
}
