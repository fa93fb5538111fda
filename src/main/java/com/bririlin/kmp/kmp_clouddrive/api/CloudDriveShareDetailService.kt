/*
 * Fetches the detail of a share page from the drive host and wraps the outcome in a Result. The
 * HTTP code is checked first. The body is then decoded as a BaseResponse, whose code, status and
 * data decide success. On success, data is decoded into SharePageDetailResponse, and the top-level
 * "metadata" object, when present, is decoded on its own and attached to it.
 */
package com.bririlin.kmp.kmp_clouddrive.api

import sharemodel.SharePageMetaData
import codec.JsonCodec
import com.bririlin.kmp.kmp_clouddrive.api.data.SharePageDetailResponse
import com.bririlin.kmp.kmp_clouddrive.net.DriveHostRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject

object CloudDriveShareDetailService {



    /**
     * 请求分享文件详情
     * 
     * 调用分享详情接口
     * 
     * @param parameters 请求参数
     * @return Result<SharePageDetailResponse> 封装了解析好的 SharePageDetailResponse 数据或异常
     */
    suspend fun requestSharePageDetail(
        parameters: Map<String, String>
    ): Result<SharePageDetailResponse> {
        // 发起请求
        val response = DriveHostRequest.request(
            path = "/1/clouddrive/share/sharepage/detail",
            parameters = parameters
        )

        // 检查响应是否成功
        if (response.httpCode != 200) {
            // The error carried by the response is preferred; only when it is null is a generic
            // one built, e.g. a 404 with no error gives "HTTP error: 404".
            return Result.failure(response.error ?: Exception("HTTP error: ${response.httpCode}"))
        }

        // 解析基础响应
        val baseResponse = withContext(Dispatchers.IO) {
            // A null body leaves baseResponse null, which ends in the fromResponse failure below;
            // decode exceptions here are not caught and leave the function.
            response.jsonData?.let { jsonString ->
                val jsonCodec = JsonCodec.decoder() 
                jsonCodec.decodeFromString<BaseResponse>(jsonString)
            }
        }
        
        // 检查响应状态
        val code = baseResponse?.code
        val status = baseResponse?.status
        val data = baseResponse?.data
        // All of code 0, status 200 and non-null data are required, e.g. code 0 with status 500
        // still fails.
        if (baseResponse != null && code == 0 && status == 200 && data != null) {
            // 解析 data 字段到 SharePageDetailResponse
            val shareDetailData = withContext(Dispatchers.IO) {
                JsonCodec.decoder().decodeFromJsonElement<SharePageDetailResponse>(data)
            }

            // 尝试解析 metaData 字段
            try {
                // The raw body is parsed a second time because metadata sits beside data at the
                // top level, not inside it.
                response.jsonData?.let { jsonString ->
                    val jsonDecoder = JsonCodec.decoder()
                    // 解析整个响应并取出 metadata 字段
                    val jsonElement = jsonDecoder.parseToJsonElement(jsonString)
                    // jsonObject throws when the top-level element is not an object, and the catch
                    // below turns that, like any decode error, into parseError while discarding
                    // the already decoded detail.
                    val metaDataElement = jsonElement.jsonObject["metadata"]

                    // Without a "metadata" key, metaData keeps whatever the data decode gave it.
                    if (metaDataElement != null) {
                        shareDetailData.metaData = jsonDecoder.decodeFromJsonElement<SharePageMetaData?>(metaDataElement)
                    }
                }
            } catch (e: Exception) {
                // 如果解析 metaData 失败，返回自定义异常
                return Result.failure(SharePageDetailException.parseError())
            }

            return Result.success(shareDetailData)
        } else {
            return Result.failure(SharePageDetailException.fromResponse(baseResponse))
        }
    }


}
