package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * 输入框历史记录对应专题icon
 */
@Keep
class InputHistoryItemConfig {

    /**
     * 工具id
     */
    @JSONField(name = "tool_id")
    var toolId:String = ""

    /**
     * icon资源
     */
    @JSONField(name = "icon")
    var icon:String = ""
}
