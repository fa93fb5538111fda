/*
 * Saves shared files by posting a JSON-encoded ShareSaveRequest to the share save path with a
 * fixed entry parameter. The reply body is decoded as a BaseResponse regardless of HTTP status,
 * and parse errors are logged and treated as no response. Success needs code 0, status 200 and
 * data. Data is decoded as ShareSaveResponse and given the tq gap from the response metadata.
 * Every other outcome becomes a ShareSaveException.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import sharemodel.ShareSaveRequest
import codec.JsonCodec
import app.log.FallbackDelegatingLogger
import com.bririlin.kmp.kmp_clouddrive.api.data.ShareSaveResponse
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import kotlinx.serialization.json.jsonObject

object CloudDriveShareSaveService {
    /**
     * Log tag for the parse warnings below.
     */
    private const val TAG = "CloudDriveShareSaveService"

    /**
     * 请求保存到云盘
     * 
     * 调用分享保存接口
     * 
     * @param shareSaveRequest 分享保存请求参数
     * @return Result<ShareSaveResponse> 封装了解析好的 ShareSaveResponse 数据或异常
     */
    suspend fun requestSaveToCloud(
        shareSaveRequest: ShareSaveRequest
    ): Result<ShareSaveResponse> {
        // 1. 序列化请求体
        val body = JsonCodec.encoder().encodeToString(
            shareSaveRequest
        ).encodeToByteArray()

        // 2. URL 参数
        val parameters = mapOf(
            "entry" to "quark_mobile_group_player"
        )

        // 3. 发起请求
        val response = DriveHostRequest.requestWithBody(
            path = "/1/clouddrive/share/sharepage/save",
            parameters = parameters,
            body = body
        )

        // 4. 解析响应体 (不检查 HTTP 状态码)
        val baseResponse = try {
            // Only the body bytes are used, so an HTTP error reply with a valid JSON body still
            // reaches the business check.
            response.data?.decodeToString()?.let {
                JsonCodec.decoder().decodeFromString<BaseResponse>(it)
            }
        } catch (e: Exception) {
            FallbackDelegatingLogger.instance.warn(TAG, "requestSaveToCloud parse error: ${e.message}")
            // A null here leads to the failure branch with code -1 and "请求失败".
            null
        }

        // 5. 业务状态校验
        if (baseResponse != null && baseResponse.code == 0 && baseResponse.status == 200 && baseResponse.data != null) {
            // Data is turned back into text for decodeFromString; if it is not a JSON object,
            // jsonObject throws here outside any try and the exception leaves the function.
            val jsonData = baseResponse.data!!.jsonObject.toString()
            val saveData = try {
                JsonCodec.decoder().decodeFromString<ShareSaveResponse>(jsonData)
            } catch (e: Exception) {
                FallbackDelegatingLogger.instance.warn(TAG, "requestSaveToCloud parse ShareSaveResponse error: ${e.message}")
                null
            }
            return if (saveData != null) {
                // 将 metaData 中的 tq_gap 注入 ShareSaveResponse
                val tqGap = baseResponse.metaData?.tqGap
                // copy keeps every decoded field and replaces only tqGap, which becomes null when
                // metadata or its tqGap is absent, overriding any value decoded from data.
                Result.success(saveData.copy(tqGap = tqGap))
            } else {
                Result.failure(ShareSaveException(-1, "Failed to parse response"))
            }
        } else {
            // E.g. a decoded code 7 with a message gives ShareSaveException(7, that message); no
            // decodable body gives (-1, "请求失败").
            return Result.failure(
                ShareSaveException(
                    baseResponse?.code ?: -1, 
                    baseResponse?.message ?: "请求失败"
                )
            )
        }
    }

}
