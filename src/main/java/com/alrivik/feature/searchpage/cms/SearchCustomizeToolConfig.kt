/*
 * CMS business data that links each business id to a list of AI tools. fastjson reads it from the
 * biz_tool_list and ai_tool_list keys.
 */
package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import com.alrivik.feature.searchpage.aitool.BaseAiToolData

@Keep
class SearchCustomizeToolConfig : BaseCMSBizData() {

    /**
     * Stays null when the payload has no biz_tool_list.
     */
    @JSONField(name = "biz_tool_list")
    var bizToolList: List<CustomizeToolData>? = null

    @Keep
    class CustomizeToolData {
        // 业务标识
        @JSONField(name = "biz_id")
        var bizId: String = ""

        // AI 工具列表
        @JSONField(name = "ai_tool_list")
        var toolList: List<BaseAiToolData>? = null
    }
}
