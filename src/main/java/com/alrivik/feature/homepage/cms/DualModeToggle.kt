/*
 * CMS data carrying a "mode" integer, left at -1 when the key is missing.
 */
package com.alrivik.feature.homepage.cms

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData

@Keep
class DualModeToggle : BaseCMSBizData() {

    @JSONField(name = "mode")
    var mode = -1
}
