/*
 * Fastjson-mapped CMS data holding the button labels and input placeholders for search and chat
 * modes; each stays empty when its key is absent.
 */
package com.alrivik.feature.homepage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class DualModeConfig : BaseCMSBizData() {

    @JSONField(name = "search_btn_text")
    var searchBtnText = ""

    @JSONField(name = "chat_btn_text")
    var chatBtnText = ""

    @JSONField(name = "search_placeholder")
    var searchPlaceholder = ""

    @JSONField(name = "chat_placeholder")
    var chatPlaceholder = ""
}
