package com.alrivik.feature.searchpage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

/**
 * 输入框历史记录icon样式的配置
 */
@Keep
class InputHistoryCmsData:BaseCMSBizData() {

    /**
     * 是否展示icon
     */
    @JSONField(name = "show_icon")
    var showIcon:Boolean = false

    /**
     * 配置内容
     */
    @JSONField(name = "items")
    var items:List<InputHistoryItemConfig>? = null
}
