/*
 * Turns a share-update reply into a ShareFileList once the base response reports success.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as.service

import com.bririlin.kmp.kmp_clouddrive.share.service.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.share.service.CloudShareResponse
import codec.JsonCodec
import fh.ShareFileList

/**
 * 分享更新文件列表接口的返回对象：成功且有 data 时解析为 [ShareFileList]，否则为空。
 */
class ShareUpdateDataResponse(
    response: BaseResponse? = null
) : CloudShareResponse(response) {
    /**
     * Stays null when the response is null, is not a success, or has no data.
     */
    var shareUpdateFileList: ShareFileList? = null

    init {
        if (isSuccess()) {
            // A data element that does not match ShareFileList makes the constructor throw.
            response?.data?.let { data ->
                shareUpdateFileList = JsonCodec.json().decodeFromJsonElement(ShareFileList.serializer(), data)
            }
        }
    }
}
