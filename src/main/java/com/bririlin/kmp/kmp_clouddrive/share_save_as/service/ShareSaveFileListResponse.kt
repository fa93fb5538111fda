/*
 * Turns a BaseResponse from the save-as list request into typed fields. When the inherited
 * isSuccess() check passes, the data element becomes a SaveFileList and the metadata element
 * becomes a map; otherwise both fields stay null.
 */
package com.bririlin.kmp.kmp_clouddrive.share_save_as.service

import com.bririlin.kmp.kmp_clouddrive.share.service.CloudShareResponse
import codec.JsonCodec
import jsonutil.JsonUtils
import kotlinx.serialization.json.jsonObject
import app.log.DelegatingLogger
import sharemodel.SaveFileListData as SaveFileList

/**
 * 获取常规转存列表的接口返回对象。
 * 包含 [SaveFileList] 及 metadata 解析结果。
 */
class ShareSaveFileListResponse(
    response: com.bririlin.kmp.kmp_clouddrive.share.service.BaseResponse? = null
) : CloudShareResponse(response) {
    var shareSaveFileList: SaveFileList? = null
    var metadata: kotlin.collections.Map<kotlin.String, kotlin.Any?>? = null

    init {
        if (isSuccess()) {
            // Data that is not a JSON object, or that does not match SaveFileList, makes the
            // constructor throw.
            response?.data?.let { data ->
                shareSaveFileList = JsonCodec.json().decodeFromString(
                    SaveFileList.serializer(),
                    data.jsonObject.toString()
                )
                // Keeps at most three entries, so a reply with 5 items keeps the first 3, and a
                // null list becomes an empty one.
                shareSaveFileList?.list = shareSaveFileList?.list?.take(3) ?: emptyList()
                DelegatingLogger.i(
                    "ShareSaveFileListResponse",
                    "ShareSaveFileList.list 最多 3 个更新文件展示，ShareSaveFileList.list 列表长度 = ${shareSaveFileList?.list?.size}"
                )
            }
            response?.metadata?.let { metadata ->
                this.metadata = JsonUtils.toMap(metadata.jsonObject)
            }
        }
    }
}
