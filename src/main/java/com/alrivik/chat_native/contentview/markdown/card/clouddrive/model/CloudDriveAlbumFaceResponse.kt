package com.alrivik.chat_native.contentview.markdown.card.clouddrive.model

import com.bririlin.kmp.kmp_clouddrive.share.service.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudGroupResponse
import hg.JsonProvider
import kotlinx.serialization.json.jsonObject
import app.clouddrive.album.CloudDriveAlbumFaceData

/**
 * 响应模型：继承 [CloudGroupResponse]，并将 `data` 解析为 [CloudDriveAlbumFaceData]。
 */
class CloudDriveAlbumFaceResponse(response: BaseResponse? = null) : CloudGroupResponse(response) {

    /**
     * 相册的人像数据模型，仅在请求成功且底层返回 data 时有效。
     */
    var albumFaceData: CloudDriveAlbumFaceData? = null
        set(value) {
            field = value
        }
        get() {
            return field
        }

    init {
        // Otherwise albumFaceData stays null.
        if (isSuccess() && response?.data != null) {
            val json = JsonProvider.getJson()
            // Throws, failing construction, if data is not a JSON object or does not match
            // CloudDriveAlbumFaceData.
            val r = json.decodeFromString(
                CloudDriveAlbumFaceData.serializer(),
                response.data!!.jsonObject.toString()
            )
            albumFaceData = r
        }
    }
}
