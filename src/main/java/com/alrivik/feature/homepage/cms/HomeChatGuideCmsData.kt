/*
 * CMS data for a chat guide bubble; the enable flag, time and text all arrive as nullable strings,
 * so callers must null-check and parse them.
 */
package com.alrivik.feature.homepage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class HomeChatGuideCmsData : BaseCMSBizData() {

    @JSONField(name = "bubble_enable")
    var bubbleEnable: String? = null

    @JSONField(name = "bubble_time")
    var bubbleTime: String? = null

    @JSONField(name = "bubble_text")
    var bubbleText: String? = null

}
